/*
 * Screen for writing one bill or bill template of a single accounts type, chosen by a mode read
 * from its arguments: new bill, edit bill, new template or edit template. Arguments are parsed
 * once in onCreate, then onCreateView builds the view, fills the fields from the edited bill, the
 * template or voice input, and wires the calculator keypad through the activity-scoped view model.
 * Category choice meets in selectOtherPageSubcate, which is fed by the view model's sub-category
 * query, by the result of the full category picker arriving as a sticky EventBus event, and by
 * taps on the common-category grid. Price and remark edits are echoed to the host activity, which
 * can write them back through updatePriceEt and updateRemarkEt without the watchers firing again.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentNewAccountWriteBinding;
import com.draveto.jizhang.events.SelectSubCateEvent;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.main.data.model.VoiceAccountsBean;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.ui.activity.AllCategoryForSelectActivity;
import com.draveto.jizhang.main.ui.activity.EditCommonActivity;
import com.draveto.jizhang.main.ui.activity.NewAccountsActivity;
import com.draveto.jizhang.main.ui.adapter.NewAccountsCommonCateAdapter;
import com.draveto.jizhang.main.ui.dialog.ActionListener;
import com.draveto.jizhang.main.ui.dialog.BaseDialogFragment;
import com.draveto.jizhang.main.ui.dialog.DatePickerDialog;
import com.draveto.jizhang.main.ui.widget.ActionModeCallbackInterceptor;
import com.draveto.jizhang.main.viewmodel.EditCommonCateViewModel;
import com.draveto.jizhang.main.viewmodel.NewAccountsViewModel;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.keyboard.KeyboardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewAccountsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys for the Bundle built in newInstance; CURR_ACCOUNTS_TYPE is also the extra key
     * sent to the category picker.
     */
    private static final String CURR_ACCOUNTS_TYPE = "CURR_ACCOUNTS_TYPE";
    private static final String CURR_MODE = "CURR_MODE";
    private static final String ACCOUNTS_DETAIL = "ACCOUNTS_DETAIL";
    private static final String CURR_TEMPLATE = "CURR_TEMPLATE";
    private static final String DEFAULT_WRITE_TS = "DEFAULT_WRITE_TS";
    private static final String VOICE_ACCOUNTS = "VOICE_ACCOUNTS";

    private static final int REQUEST_SELECT_CATE = 1;

    /**
     * Every category, template and event handled here is ignored unless its accounts type equals
     * this value.
     */
    private int mCurrAccountsType;
    private int mCurrMode;//0新增账单 1编辑账单 2新建模版 3编辑模版
    /**
     * Bill being edited in MODE_UPDATE; mInitialAccounts holds the same bill unchanged, and both
     * go to saveAccounts.
     */
    private AccountsTable mCurrAccounts;
    private AccountsTemplate mCurrTemplate;
    private NewAccountsViewModel viewModel;
    private AccountsTable mInitialAccounts;
    private FragmentNewAccountWriteBinding binding;
    /**
     * Date the bill or template will carry; set in initData, by the date picker or from the edited
     * bill, and read when saving.
     */
    private Calendar mSelectCalendar;
    /**
     * Category that will be saved; stays null until the user taps one or a query or event selects
     * one.
     */
    private SubCategoryTable mSelectSubCategory;
    private NewAccountsCommonCateAdapter cateAdapter;
    private EditCommonCateViewModel commonCateViewModel;

    private TextWatcher mPriceWatcher, mRemarkWatcher;
    private VoiceAccountsBean voiceAccountsBean;

    /**
     * The detail JSON is stored only for the two update modes, and the voice JSON only when it is
     * non-empty, so onCreate finds nothing under those keys in the other cases.
     */
    public static NewAccountsFragment newInstance(int currAccountsType, int mode, String detail, String voiceAccountsJson) {

        Bundle args = new Bundle();
        args.putInt(CURR_ACCOUNTS_TYPE, currAccountsType);
        args.putInt(CURR_MODE, mode);
        if (mode == NewAccountsActivity.MODE_UPDATE || mode == NewAccountsActivity.MODE_TEMPLATE_UPDATE) {
            args.putString(ACCOUNTS_DETAIL, detail);
        }
        if (!TextUtils.isEmpty(voiceAccountsJson)) {
            args.putString(VOICE_ACCOUNTS, voiceAccountsJson);
        }
        NewAccountsFragment fragment = new NewAccountsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrAccountsType = getArguments().getInt(CURR_ACCOUNTS_TYPE);
            mCurrMode = getArguments().getInt(CURR_MODE);
            // The same JSON is parsed twice so that mCurrAccounts and mInitialAccounts are
            // separate objects, and edits to the working copy leave the original values intact for
            // saveAccounts.
            if (mCurrMode == NewAccountsActivity.MODE_UPDATE) {//编辑账单
                String mCurrAccountsJson = getArguments().getString(ACCOUNTS_DETAIL);
                if (!TextUtils.isEmpty(mCurrAccountsJson)) {
                    mCurrAccounts = GsonUtil.getGson().fromJson(mCurrAccountsJson, AccountsTable.class);
                    // 备份一份原始数据
                    mInitialAccounts = GsonUtil.getGson().fromJson(mCurrAccountsJson, AccountsTable.class);
                }
            }
            // In MODE_TEMPLATE_UPDATE the detail string holds a template rather than a bill, so it
            // is parsed into a different type.
            if (mCurrMode == NewAccountsActivity.MODE_TEMPLATE_UPDATE) {//编辑模版
                String templateJson = getArguments().getString(ACCOUNTS_DETAIL);
                mCurrTemplate = GsonUtil.getGson().fromJson(templateJson, AccountsTemplate.class);
            }
            // Voice input can come with any mode; initData applies it after the mode-specific
            // values, so its price, remark and category override them.
            String voiceAccountsJson = getArguments().getString(VOICE_ACCOUNTS);
            if (!TextUtils.isEmpty(voiceAccountsJson)) {
                //从语音创建
                voiceAccountsBean = GsonUtil.getGson().fromJson(voiceAccountsJson, VoiceAccountsBean.class);
            }
        }
    }

    private ActivityResultLauncher<Integer> editCommonLauncher;

    /**
     * Records the type given at launch. The result counts as a change only if that type equals
     * this fragment's type (or is unknown, after the page was recreated), an intent came back and
     * the result is RESULT_OK.
     */
    public class CommonCateChange extends ActivityResultContract<Integer, Boolean> {
        /**
         * Set by createIntent on each launch and compared against this fragment's type in
         * parseResult.
         */
        private Integer type;

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            type = input;
            Intent intent = new Intent(context, EditCommonActivity.class);
            intent.putExtra("ACCOUNT_TYPE", type);
            return intent;
        }

        @Override
        public final Boolean parseResult(int resultCode, @Nullable Intent intent) {
            // The comparison unboxes type, which is why the null check comes first.
            return (type == null || type == mCurrAccountsType) && intent != null && resultCode == Activity.RESULT_OK;
        }

        @Override
        public final SynchronousResult<Boolean> getSynchronousResult(@NonNull Context context, Integer input) {
            // Returning null means no result is available up front, so every launch starts the
            // edit activity.
            return null;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentNewAccountWriteBinding.inflate(getLayoutInflater());
        // Both view models are scoped to the host activity, so the activity and other fragments in
        // it share these instances and their LiveData.
        viewModel = new ViewModelProvider(getActivity()).get(NewAccountsViewModel.class);
        commonCateViewModel = new ViewModelProvider(getActivity()).get(EditCommonCateViewModel.class);

        initView();

        return binding.getRoot();
    }

    /**
     * Called from onCreateView, so it runs again each time the view is rebuilt; it ends with
     * initData, which needs the adapter and watchers created here.
     */
    private void initView() {

        mSelectCalendar = Calendar.getInstance();

        binding.tvDate.setOnClickListener(this);
        binding.tvCAgain.setOnClickListener(this);
        binding.tvCDone.setOnClickListener(this);
        binding.gridLayout.setOnClickListener(this);
        binding.llPrice.setOnClickListener(this);
        binding.etPrice.setOnClickListener(this);
        binding.tvEditCommon.setOnClickListener(this);

        // 初始化分类列表
        binding.rvCate.setLayoutManager(new GridLayoutManager(getContext(), 5));
        cateAdapter = new NewAccountsCommonCateAdapter();
        cateAdapter.setOnItemClickListener((adapter, view, position) -> {
            SubCategoryTable currItem = cateAdapter.getItem(position);
            if (currItem == null) {
                return;
            }
            // The spare and "more" entries are placeholders and are not selected directly; both
            // open the full category picker, whose choice returns as a SelectSubCateEvent. Only
            // the "more" tap is logged.
            if ("更多".equals(currItem.getIcon()) || "备用".equals(currItem.getIcon())) {
                Intent intent = new Intent(getActivity(), AllCategoryForSelectActivity.class);
                intent.putExtra(CURR_ACCOUNTS_TYPE, mCurrAccountsType);
                startActivityResultByAlphaAnim(intent, REQUEST_SELECT_CATE);
                if ("更多".equals(currItem.getIcon())) {
                    logEvent("UM_EVENT_MORE_CATEGORY");
                }
            } else {
                cateAdapter.select(currItem);
                mSelectSubCategory = currItem;
            }
        });
        binding.rvCate.setAdapter(cateAdapter);

        mPriceWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit is forwarded to the host activity with this fragment's accounts type. Any
            // exception, such as a host of another class or no host at all, is ignored and the
            // edit is simply not forwarded.
            public void afterTextChanged(Editable s) {
                try {
                    ((NewAccountsActivity) getActivity()).updatePriceEtUI(s.toString(), mCurrAccountsType);
                } catch (Exception e) {
                }
            }
        };
        mRemarkWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                try {
                    ((NewAccountsActivity) getActivity()).updateRemarkEtUI(s.toString(), mCurrAccountsType);
                } catch (Exception ex) {
                }
            }
        };
        binding.etPrice.addTextChangedListener(mPriceWatcher);
        binding.etRemark.addTextChangedListener(mRemarkWatcher);

        // A new template has no date and cannot be saved-and-continued, so those two controls are
        // disabled.
        boolean isWaitForAdd = mCurrMode == NewAccountsActivity.MODE_TEMPLATE_NEW;
        binding.tvDate.setEnabled(!isWaitForAdd);
        binding.tvCAgain.setEnabled(!isWaitForAdd);

        initData();
    }

    private Observer<SubCategoryTable> querySubCateObserver;

    private void initData() {
        // A true result means the common categories changed; requerying pushes the new list
        // through the getCommonSubData observer below, which rebuilds the grid.
        editCommonLauncher = registerForActivityResult(new CommonCateChange(), changed -> {
            if (changed) {
                commonCateViewModel.queryCommonSubCateList(mCurrAccountsType);
            }
        });

        // Placeholder spare so that spareItem is not null before the first list arrives; the list
        // observer replaces it with the stored spare when one exists.
        spareItem = new SubCategoryTable();
        spareItem.setName("备用");
        spareItem.setIcon("备用");

        if (mCurrMode == NewAccountsActivity.MODE_UPDATE) {// 编辑模式，设置数据
            if (mCurrAccounts != null) {
                binding.etPrice.setText(Utils.doubleToString(mCurrAccounts.getPrice().doubleValue()));
                binding.etPrice.setSelection(binding.etPrice.getText().length());
                binding.etRemark.setText(mCurrAccounts.getRemark());
                Long ts = mCurrAccounts.getAccountsTs();
                binding.tvDate.setText(TimeUtils.millis2String(ts, "yyyy年MM月dd日"));
                mSelectCalendar.setTimeInMillis(ts);

                // A bill of another accounts type does not query its category, so the grid keeps
                // no selection for it.
                if (checkAccountsType(mCurrAccounts.getAccountsType())) {
                    viewModel.querySubCate(mCurrAccountsType, mCurrAccounts.getMainCategory(), mCurrAccounts.getSubCategory());
                }
            }
        } else if (mCurrMode == NewAccountsActivity.MODE_TEMPLATE_UPDATE) {  //模版信息初始化
            applyTemplate(mCurrTemplate);
        } else {//新增账单和模版设时间
            long now = System.currentTimeMillis();
            mSelectCalendar.setTimeInMillis(now);
            binding.tvDate.setText(TimeUtils.millis2String(now, "yyyy年MM月dd日"));
        }
        if (voiceAccountsBean != null) {
            binding.etPrice.setText(Utils.doubleToString(voiceAccountsBean.getPrice()));
            binding.etPrice.setSelection(binding.etPrice.getText().length());
            binding.etRemark.setText(voiceAccountsBean.getRemark());
            // Voice input carries no date of its own, so the label shows whatever mSelectCalendar
            // already holds from the branches above.
            binding.tvDate.setText(TimeUtils.millis2String(mSelectCalendar.getTimeInMillis(), "yyyy年MM月dd日"));

            SubCategoryTable item = voiceAccountsBean.getSubCategory();
            if (checkAccountsType(item.getAccountsType())) {
                viewModel.querySubCate(mCurrAccountsType, item.getMainName(), item.getName());
            }
        }

        // 禁用文本长按功能：粘贴、替换、全选等
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.etPrice.setCustomInsertionActionModeCallback(new ActionModeCallbackInterceptor());
        }
        binding.etPrice.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());

        // The view model wires the keypad buttons to etPrice, including the "again" and "done"
        // keys that this fragment also handles in onClick.
        viewModel.initCalculatorView(binding.etPrice, binding.tvCDelete,
                binding.tvC1, binding.tvC2, binding.tvC3, binding.tvCAdd,
                binding.tvC4, binding.tvC5, binding.tvC6, binding.tvCReduce,
                binding.tvC7, binding.tvC8, binding.tvC9, binding.tvCAgain,
                binding.tvCPoint, binding.tvC0, binding.tvCDone);

        this.querySubCateObserver = sub -> {
            LogUtils.dTag("newAccounts", "query Subcate:" + sub);
            selectOtherPageSubcate(sub);
        };

        // Each list emission is copied before the spare and "more" entries are appended, so the
        // LiveData's own list is left unchanged.
        commonCateViewModel.getCommonSubData(mCurrAccountsType).observe(getViewLifecycleOwner(), list -> {
            ArrayList<SubCategoryTable> div = new ArrayList<>(list);
            LogUtils.dTag("newAccounts", "queryCommonSubCateList" + div.size());

            /// check spare
            String spareItemJson = SmartPref.getSPUtils()
                    .getString(SmartPref.combineKeyByUserAndUa("KEY_SPARE_SUBCATE" + mCurrAccountsType), "");
            try {

                this.spareItem = GsonUtil.getGson().fromJson(spareItemJson, SubCategoryTable.class);
                if (this.spareItem == null || TextUtils.isEmpty(this.spareItem.getUUID())) {
                    this.spareItem = new SubCategoryTable();
                    this.spareItem.setName("备用");
                    this.spareItem.setIcon("备用");
                }

            } catch (Exception e) {
                if (this.spareItem == null || TextUtils.isEmpty(this.spareItem.getUUID())) {
                    this.spareItem = new SubCategoryTable();
                    this.spareItem.setName("备用");
                    this.spareItem.setIcon("备用");
                }
            } finally {
                if (this.spareItem == null || TextUtils.isEmpty(this.spareItem.getUUID())) {
                    this.spareItem = new SubCategoryTable();
                    this.spareItem.setName("备用");
                    this.spareItem.setIcon("备用");
                }
            }
            div.add(this.spareItem);

            //更多icon
            SubCategoryTable item = new SubCategoryTable();
            item.setName("更多");
            item.setIcon("更多");
            div.add(item);

            cateAdapter.setNewInstance(div);
            // The sub-category observer is attached only after the grid has data, so a queried
            // category can be matched against the list. Passing the same observer instance each
            // time makes LiveData ignore the repeat registrations instead of stacking them.
            viewModel.getQuerySubData().observe(getViewLifecycleOwner(), this.querySubCateObserver);
        });
        commonCateViewModel.queryCommonSubCateList(mCurrAccountsType);
    }

    private SubCategoryTable spareItem;

    /**
     * Selects sub in the grid. Items are matched by accounts type, main name and name rather than
     * by reference, since sub may come from another screen. A category not in the grid is copied
     * into the spare item, which is already in the adapter's list, so the spare entry shows and
     * holds it.
     */
    private void selectOtherPageSubcate(@Nullable SubCategoryTable sub) {
        if (sub == null || sub.getAccountsType() != mCurrAccountsType) {
            return;
        }

        List<SubCategoryTable> list1 = cateAdapter.getData();
        SubCategoryTable inList = null;
        for (SubCategoryTable item : list1) {
            if (item == null) {
                continue;
            }
            boolean equal = Objects.equals(item.getAccountsType(), sub.getAccountsType())
                    && TextUtils.equals(item.getMainName(), sub.getMainName())
                    && TextUtils.equals(item.getName(), sub.getName());
            if (equal) {
                inList = item;
                break;
            }
        }
        if (inList == null) { //不在列表中
            this.spareItem.copyData(sub);
            this.mSelectSubCategory = this.spareItem;
            cateAdapter.select(this.mSelectSubCategory);
        } else { //在列表中
            this.mSelectSubCategory = inList;
            cateAdapter.select(this.mSelectSubCategory);
        }

        // Posted so the scroll runs after the adapter has applied the selection and the list has
        // been laid out.
        binding.rvCate.post(() -> {
            int index = cateAdapter.getData().indexOf(mSelectSubCategory);
            binding.rvCate.scrollToPosition(index);
        });
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; tapping the keypad area or the price
        // moves focus away from the remark and hides the system keyboard, so the custom keypad is
        // used instead.
        if (v.equals(binding.gridLayout) || v.equals(binding.llPrice) || v.equals(binding.etPrice)) {
            binding.etRemark.clearFocus();
            KeyboardUtils.hideSoftInput(v);
        }

        if (v.equals(binding.tvEditCommon)) {
            editCommonLauncher.launch(mCurrAccountsType);
        }

        if (v.equals(binding.tvDate)) {
            // Calendar months are zero-based and are passed through as they are; the picker's
            // chosen date replaces the whole timestamp in mSelectCalendar.
            DatePickerDialog.newInstance(0, mSelectCalendar.get(Calendar.YEAR),
                    mSelectCalendar.get(Calendar.MONTH), mSelectCalendar.get(Calendar.DAY_OF_MONTH),
                    new ActionListener() {
                        @Override
                        public void onDoneClick(BaseDialogFragment dialog) {
                            long selectTime = ((DatePickerDialog) dialog).getSelectedDate().getTimeInMillis();
                            mSelectCalendar.setTimeInMillis(selectTime);
                            binding.tvDate.setText(TimeUtils.millis2String(selectTime, "yyyy年MM月dd日"));
                        }

                        @Override
                        public void onCancelClick(BaseDialogFragment dialog) {

                        }
                    }).show(mActivity.getFragmentManager(), "time");
        }

        if (v.equals(binding.tvCAgain)) {
            // Save-and-continue applies only to bills. After saving, a fresh NewAccountsActivity
            // of the same type is started and this one finished, giving an empty form for the next
            // entry.
            if (mCurrMode == NewAccountsActivity.MODE_UPDATE || mCurrMode == NewAccountsActivity.MODE_WRITE) {
                // KeyboardUtil.splitString is applied to the price text before saving, while the
                // template branch below passes the raw text.
                viewModel.saveAccounts(mActivity, KeyboardUtil.splitString(binding.etPrice.getText().toString()), binding.etRemark,
                        mCurrMode, mCurrAccountsType, mCurrAccounts, mInitialAccounts, mSelectCalendar, mSelectSubCategory,
                        voiceAccountsBean, new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                // The callback returns early only when the fragment is detached
                                // and the activity reference is null together.
                                if (!isAdded() && mActivity == null) {
                                    return;
                                }
                                Intent intent = new Intent(mActivity, NewAccountsActivity.class);
                                intent.putExtra("EXTRA_ACCOUNTS_TYPE", mCurrAccountsType);
                                startActivity(intent);
                                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                mActivity.finish();
                            }
                        });
            }
        }

        if (v.equals(binding.tvCDone)) {
            if (mCurrMode == NewAccountsActivity.MODE_UPDATE || mCurrMode == NewAccountsActivity.MODE_WRITE) {
                viewModel.saveAccounts(mActivity, KeyboardUtil.splitString(binding.etPrice.getText().toString()), binding.etRemark,
                        mCurrMode, mCurrAccountsType, mCurrAccounts, mInitialAccounts, mSelectCalendar, mSelectSubCategory,
                        voiceAccountsBean, new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (!isAdded() && mActivity == null) {
                                    return;
                                }
                                mActivity.finish();
                            }
                        });
                // Only new bills are counted, and the event is logged when the button is tapped,
                // before the save callback runs.
                if (mCurrMode == NewAccountsActivity.MODE_WRITE) {
                    logEvent("UM_EVENT_ADD_ACCOUNTS");
                }
            }

            // Templates are saved with price, remark, type and category only; mSelectCalendar is
            // not passed.
            if (mCurrMode == NewAccountsActivity.MODE_TEMPLATE_NEW || mCurrMode == NewAccountsActivity.MODE_TEMPLATE_UPDATE) {// 编辑模板，或新建模板
                viewModel.saveTemplate(binding.etPrice.getText().toString(), binding.etRemark.getText().toString(),
                        mCurrMode, mCurrAccountsType, mSelectSubCategory, mCurrTemplate, new MyCallBack<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                if (!isAdded() && mActivity == null) {
                                    return;
                                }
                                mActivity.finish();
                            }
                        });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart delivers any sticky SelectSubCateEvent posted while the fragment
        // was stopped, such as the picker's choice made while its screen covered this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events of another accounts type return early and keep the sticky event, so the fragment for
     * that type can still receive it.
     */
    @Subscribe(sticky = true)
    public void onSelectSubCateEvent(SelectSubCateEvent evt) {
        if (evt.item.getAccountsType() != mCurrAccountsType) {
            return;
        }

        //选中分类
        selectOtherPageSubcate(evt.item);

        // write a spare
        String spare = GsonUtil.getGson().toJson(this.mSelectSubCategory);
        SmartPref.getSPUtils().put(SmartPref.combineKeyByUserAndUa("KEY_SPARE_SUBCATE" + mCurrAccountsType), spare);

        // Removing the sticky event stops it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(SelectSubCateEvent.class);
    }

    /**
     * Lets the host activity set the price; does nothing before the view exists. The watcher is
     * detached during setText so the change is not echoed back to the activity.
     */
    public void updatePriceEt(String price) {
        if (binding == null) {
            return;
        }
        binding.etPrice.removeTextChangedListener(mPriceWatcher);
        binding.etPrice.setText(price);
        // The cursor is moved to the end, so with "12.5" the selection is placed at 4.
        if (price != null) {
            binding.etPrice.setSelection(price.length());
        }
        binding.etPrice.addTextChangedListener(mPriceWatcher);
    }

    /**
     * Same as updatePriceEt for the remark, without moving the cursor.
     */
    public void updateRemarkEt(String remark) {
        if (binding == null) {
            return;
        }
        binding.etRemark.removeTextChangedListener(mRemarkWatcher);
        binding.etRemark.setText(remark);
        binding.etRemark.addTextChangedListener(mRemarkWatcher);
    }

    public void applyTemplate(AccountsTemplate item) {
        applyTemplate(item, true);
    }

    /**
     * Fills price, remark and category from the template; the date and save-and-continue controls
     * are enabled only when clickable is false. A null template leaves the form as it is.
     */
    public void applyTemplate(AccountsTemplate item, boolean clickable) {
        if (item == null) {
            return;
        }

        //应用显示内容
        String price = Utils.doubleToString(item.price);
        binding.etPrice.setText(price);
        binding.etPrice.setSelection(price.length());

        binding.etRemark.setText(item.remark);
        binding.tvDate.setEnabled(!clickable);
        binding.tvCAgain.setEnabled(!clickable);

        String mainCateName = item.mainCateName;
        String subCateName = item.subCateName;

        // The category is selected through the view model's query, whose result reaches
        // selectOtherPageSubcate via the observer attached in initData.
        if (checkAccountsType(item.getAccountsType())) {
            viewModel.querySubCate(mCurrAccountsType, mainCateName, subCateName);
        }
    }

    /**
     * True only when the given type equals this fragment's accounts type; guards every category
     * query made from bill, voice or template data.
     */
    public boolean checkAccountsType(int accountsType) {
        return accountsType == mCurrAccountsType;
    }
}
