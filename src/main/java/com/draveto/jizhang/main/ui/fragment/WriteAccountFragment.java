/*
 * Shows the entry form for one accounts record: it writes a new record, or edits or deletes an
 * existing one, depending on the mode passed to newInstance. onCreate unpacks the arguments and
 * onCreateView builds the form. loadData then starts two background threads, and their results
 * fill the category caches used by the category field and by the two inner dialogs. The chosen
 * sub-category is kept in mSelectSubCategory: the load callbacks and the dialogs write it, and
 * combineAccounts reads it. Saving, deleting and adding a category each do their storage step
 * through LoadingActivityTask with SyncDataLock.class, then post EventBus change events.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.events.VoiceAccountsDoneEvent;
import com.draveto.jizhang.main.data.model.VoiceAccountsBean;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.thread.CategoryManageThread;
import com.draveto.jizhang.main.data.thread.QueryCommonCategoryThread;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.activity.CategoryManageActivity2;
import com.draveto.jizhang.main.ui.activity.WriteAccountsActivity;
import com.draveto.jizhang.main.ui.dialog.ActionListener;
import com.draveto.jizhang.main.ui.dialog.BaseDialogFragment;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.dialog.DatePickerDialog;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.ui.widget.NumberDecimalFilter;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.ReflectUtils;
import com.draveto.jizhang.util.Tuple;
import com.draveto.jizhang.util.Utils;
import com.draveto.module.smartad.ShowPopupListener;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class WriteAccountFragment extends BaseFragment {
    private static final String TAG = "WriteAccountFragment";
    private static final boolean DEBUG = false;

    /**
     * Argument keys used by newInstance to write the Bundle and by onCreate to read it back.
     */
    private static final String CURR_ACCOUNTS_TYPE = "CURR_ACCOUNTS_TYPE";
    private static final String CURR_MODE = "CURR_MODE";
    private static final String CURR_ACCOUNTS = "CURR_ACCOUNTS";
    private static final String VOICE_ACCOUNTS = "VOICE_ACCOUNTS";

    private static final String DEFAULT_WRITE_TS = "DEFAULT_WRITE_TS";
    /**
     * Accounts-type values; checkFragment compares the dialog's mAccountsType against them to
     * match the activity's current page.
     */
    public static final int TITLE_OUT_TYPE = 0;// 支出
    public static final int TITLE_IN_TYPE = 1; // 收入

    /**
     * Date of the record, with hour, minute, second and millisecond set to zero in initData; only
     * the date picker changes it after that.
     */
    private Calendar mCalendar;
    private TextView mTimeTv;
    private TextView mCategoryTv;
    private EditText mPriceEt;
    private EditText mRemarkEt;
    private TextView mBtnLeft;
    private BottomSheetDialog sheetDialog;

    /**
     * Parsed from the VOICE_ACCOUNTS argument when present; it fills the price, remark and default
     * category in write mode and makes saveAccounts post VoiceAccountsDoneEvent.
     */
    private VoiceAccountsBean voiceAccountsBean;
    /**
     * The category the record will be saved under; null until loading, a tag or a wheel picks one.
     */
    private SubCategoryTable mSelectSubCategory;

    private int mCurrAccountsType;
    private int mCurrMode;
    /**
     * In update mode both come from the same JSON but are parsed separately, so combineAccounts
     * can edit mCurrAccounts while mInitialAccounts keeps the values as loaded.
     */
    private AccountsTable mCurrAccounts;
    private AccountsTable mInitialAccounts;
    private long mDefaultWriteTs;

    /**
     * Filled by the QueryCommonCategoryThread callback; it supplies the tag list in
     * AccountsCategoryDialog and the default category in write mode.
     */
    private List<SubCategoryTable> mCacheSubCategoryList;
    /**
     * Main categories in loader order, each mapped to its sub-categories; the wheels are built
     * from it, and AddCategoryDialog appends new sub-categories to it.
     */
    private LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> mCacheM2sData;

    /**
     * Non-null while that load is running; each callback sets its field to null on the UI thread,
     * and loadData skips reloading while both are non-null.
     */
    private volatile CategoryManageThread mCategoryManageThread;
    private volatile QueryCommonCategoryThread mQueryCommonCategoryThread;

    /**
     * Forwards price edits to the activity; updatePriceEtUI detaches it while setting text.
     */
    private TextWatcher mTextWatcher;

    /**
     * Stores the saved-record JSON only in MODE_UPDATE, and the voice JSON only when it is
     * non-empty, so onCreate finds each one only when it applies.
     */
    public static WriteAccountFragment newInstance(int accountsType,
                                                   int currMode,
                                                   String currAccountsStr,
                                                   String voiceAccounts,
                                                   long newCreateAccountsDefaultTs) {
        WriteAccountFragment fragment = new WriteAccountFragment();
        Bundle args = new Bundle();
        args.putInt(CURR_ACCOUNTS_TYPE, accountsType);
        args.putInt(CURR_MODE, currMode);
        args.putLong(DEFAULT_WRITE_TS, newCreateAccountsDefaultTs);
        if (currMode == WriteAccountsActivity.MODE_UPDATE) {
            args.putString(CURR_ACCOUNTS, currAccountsStr);
        }
        if (!TextUtils.isEmpty(voiceAccounts)) {
            args.putString(VOICE_ACCOUNTS, voiceAccounts);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrAccountsType = getArguments().getInt(CURR_ACCOUNTS_TYPE);
            mCurrMode = getArguments().getInt(CURR_MODE);
            mDefaultWriteTs = getArguments().getLong(DEFAULT_WRITE_TS);

            // Parsing the same JSON twice gives two separate objects, so changes to mCurrAccounts
            // don't reach mInitialAccounts.
            if (mCurrMode == WriteAccountsActivity.MODE_UPDATE) {
                String json = getArguments().getString(CURR_ACCOUNTS);
                mCurrAccounts = GsonUtil.getGson().fromJson(json, AccountsTable.class);
                mInitialAccounts = GsonUtil.getGson().fromJson(json, AccountsTable.class);
            }

            String voiceJson = getArguments().getString(VOICE_ACCOUNTS);
            if (!TextUtils.isEmpty(voiceJson)) {
                voiceAccountsBean = GsonUtil.getGson().fromJson(voiceJson, VoiceAccountsBean.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initView sets the starting text before initListener attaches
        // mTextWatcher, so that text is not forwarded to the activity, and initData needs mTimeTv
        // from initView.
        View rootView = inflater.inflate(R.layout.fragment_write_account, container, false);
        initView(rootView);
        initData();
        initListener(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Preloads the popup under the same key that both save paths later show.
        getAd().loadPopup("ad_interstitial_save_account");
    }

    private void initView(View rootView) {
        mTimeTv = rootView.findViewById(R.id.time_tv);
        mCategoryTv = rootView.findViewById(R.id.category_tv);
        mPriceEt = rootView.findViewById(R.id.price_et);
        mRemarkEt = rootView.findViewById(R.id.remark);
        // The 1E08 cap matches the upper limit that combineAccounts checks again before saving.
        mPriceEt.setFilters(new InputFilter[]{
                new NumberDecimalFilter(1E08).setDigits(2)}); // 限制输入小数点后两位
        mBtnLeft = rootView.findViewById(R.id.btn_left);
        // Write mode labels the left button for saving and starting another record, and prefills
        // from voice data if any; otherwise the form shows the existing record and the button
        // deletes it.
        if (mCurrMode == WriteAccountsActivity.MODE_WRITE) {
            mBtnLeft.setText("再记一笔");
            if (voiceAccountsBean != null) {
                mPriceEt.setText(Utils.doubleToString(voiceAccountsBean.getPrice()));
                mRemarkEt.setText(voiceAccountsBean.getRemark());
            } else {
                mPriceEt.requestFocus();
            }
        } else {
            mBtnLeft.setText("删除");
            mPriceEt.setText(Utils.doubleToString(mCurrAccounts.getPrice()));
            mRemarkEt.setText(mCurrAccounts.getRemark());
        }
        // The remark field becomes focusable 500 ms after the view is built, after the price
        // field's own focus request.
        mRemarkEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemarkEt.setFocusable(true);
                mRemarkEt.setFocusableInTouchMode(true);
            }
        }, 500);
    }

    /**
     * Detaching the watcher while setting text keeps text pushed in from outside from firing
     * afterTextChanged and calling back into the activity's updatePriceEtUI.
     */
    public void updatePriceEtUI(String priceStr) {
        if (mPriceEt == null) return;
        mPriceEt.removeTextChangedListener(mTextWatcher);
        mPriceEt.setText(priceStr);
        mPriceEt.addTextChangedListener(mTextWatcher);

    }

    private void updateTimeUI() {
        // Calendar months start at 0, so the month gets 1 added: MONTH 0 prints as "01".
        mTimeTv.setText(String.format("%s年%02d月%02d日",
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH) + 1,
                mCalendar.get(Calendar.DAY_OF_MONTH)));
    }

    private void updateCategoryUI() {
        if (mSelectSubCategory == null) {
            mCategoryTv.setText("请选择分类");
        } else {
            // Shown as main name, a dash, then sub name.
            mCategoryTv.setText(String.format("%s-%s", mSelectSubCategory.getMainName(),
                    mSelectSubCategory.getName()));
        }
    }

    private void initData() {
        // Starts the category loads first; they finish later on the UI thread, so the category may
        // appear after the date.
        loadData();

        // The null check keeps a date already set, for example by the picker, when the view is
        // rebuilt on the same fragment instance.
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
            mCalendar.setTimeZone(Config.TIME_ZONE);
            if (mCurrMode == WriteAccountsActivity.MODE_WRITE) {
                //获取默认的时间
                mCalendar.setTimeInMillis(mDefaultWriteTs);
            } else {
                mCalendar.setTimeInMillis(mCurrAccounts.getAccountsTs());
            }
            // 将时分秒和毫秒都清零
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
        }
        updateTimeUI();
    }

    private void initListener(final View rootView) {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((WriteAccountsActivity) mActivity).updatePriceEtUI(s.toString());
            }
        };
        mPriceEt.addTextChangedListener(mTextWatcher);

        mBtnLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                // Write mode: validate, save, bump the category count, show the popup, then
                // restart WriteAccountsActivity with the same accounts type for a fresh entry and
                // finish this one.
                if (mCurrMode == WriteAccountsActivity.MODE_WRITE) {
                    final Tuple.Three<Boolean, AccountsTable, SubCategoryTable> result = combineAccounts();
                    // combineAccounts has already shown a toast for the failed field.
                    if (!result.first) {
                        return;
                    }
                    LoadingActivityTask.start(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            // second is null when an edited record matches its initial state, and
                            // third is null when no count change is needed; a null part just skips
                            // that step.
                            if (result.second != null) {
                                logEvent("UM_EVENT_SAVE_ACCOUNTS_NEXT");
                                saveAccounts(result.second);
                            }
                            if (result.third != null) {
                                updateSubCount(result.third);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            getAd().showPopup("ad_interstitial_save_account",
                                    new ShowPopupListener() {
                                        @Override
                                        public void onTaskDone(boolean success) {
                                            Intent intent = new Intent(mActivity,
                                                    WriteAccountsActivity.class);
                                            intent.putExtra("EXTRA_ACCOUNTS_TYPE",
                                                    mCurrAccountsType);
                                            startActivity(intent);
                                            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                            mActivity.finish();
                                        }
                                    });
                        }
                    }, SyncDataLock.class);
                } else {
                    // Update mode: the left button deletes only after the user confirms; the
                    // dialog closes and the activity finishes once the delete step has run.
                    final ConfirmDialog dialog = new ConfirmDialog(getContext(), "确认删除？");
                    dialog.getPositiveButton().setOnClickListener(new MyOnClickListener() {
                        @Override
                        public void onMyClick(View v) {
                            LoadingActivityTask.start(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    deleteAccounts();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            }, SyncDataLock.class);
                        }
                    });
                    dialog.show();
                }
            }
        });

        rootView.findViewById(R.id.btn_right).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                // Same save path as the left button in write mode, but it only finishes the
                // activity; in update mode this is how edits are stored.
                final Tuple.Three<Boolean, AccountsTable, SubCategoryTable> result = combineAccounts();
                if (!result.first) {
                    return;
                }
                LoadingActivityTask.start(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if (result.second != null) {
                            logEvent("UM_EVENT_SAVE_ACCOUNTS_BTN");
                            saveAccounts(result.second);
                        }
                        if (result.third != null) {
                            updateSubCount(result.third);
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The activity finishes only from the popup's done callback, whatever its
                        // success flag.
                        getAd().showPopup("ad_interstitial_save_account",
                                new ShowPopupListener() {
                                    @Override
                                    public void onTaskDone(boolean success) {
                                        mActivity.finish();
                                    }
                                });
                    }
                }, SyncDataLock.class);
            }
        });

        rootView.findViewById(R.id.category).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                // The 100 ms post means the dialog opens after the soft keyboard has been asked to
                // hide.
                Utils.hideSoftInput(mActivity);
                rootView.findViewById(R.id.frame_layout).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If categories have not loaded yet or none exist, the sheet pointing to
                        // category management is shown instead of the picker.
                        if (categoryDataIsEmpty()) {
                            showTip2ManageCategory();
                        } else {
                            AccountsCategoryDialog dialog = new AccountsCategoryDialog(getContext(), mCurrAccountsType);
                            // Skips showing when the activity is finishing, since the delay may
                            // outlast it.
                            if (!mActivity.isFinishing()) {
                                dialog.show();
                            }
                        }
                    }
                }, 100);
            }
        });

        rootView.findViewById(R.id.select_time).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                Utils.hideSoftInput(mActivity);
                // The picker starts at the current date; confirming changes only year, month and
                // day, so the time fields stay at zero.
                DatePickerDialog dialog = DatePickerDialog.newInstance(0,
                        new ActionListener() {
                            @Override
                            public void onDoneClick(BaseDialogFragment dialogFragment) {
                                Calendar selectedDate = ((DatePickerDialog) dialogFragment).getSelectedDate();
                                // 更新年月日
                                mCalendar.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                                mCalendar.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                                mCalendar.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
                                updateTimeUI();
                            }

                            @Override
                            public void onCancelClick(BaseDialogFragment dialogFragment) {

                            }
                        },
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.show(mActivity.getFragmentManager(), "time");
            }
        });
    }

    private void showTip2ManageCategory() {
        // The sheet is built once and reused on later calls.
        if (sheetDialog == null) {
            sheetDialog = new BottomSheetDialog(mActivity, R.style.BaseDialog);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_tip_manage_category, null, false);
            TextView tvTip = contentView.findViewById(R.id.tv_tip2_manage_category);
            tvTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens category management for the same accounts type.
                    Intent intent2 = new Intent(mActivity, CategoryManageActivity2.class);
                    intent2.putExtra("ACCOUNTS_TYPE", mCurrAccountsType);
                    startActivity(intent2);
                }
            });
            tvTip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.dismissDialog(sheetDialog);
                }
            });

            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            sheetDialog.setContentView(contentView);
        }
        Utils.showDialog(sheetDialog);
    }

    private void deleteAccounts() {
        // Deletes the record loaded in update mode; the event carries its timestamp.
        mCurrAccounts.delete();
        EventBus.getDefault().post(new ChangeAccountsTableEvent(
                ChangeAccountsTableEvent.TYPE_DELETE, mCurrAccounts.getAccountsTs()));
    }

    /**
     * Returns (valid, record to save, sub-category whose count to store). valid false means a
     * toast was shown and nothing should happen. valid true with null parts means that step is
     * skipped.
     */
    public Tuple.Three<Boolean, AccountsTable, SubCategoryTable> combineAccounts() {
        // Guards calls made before the view exists, such as from the activity.
        if (mPriceEt == null) return new Tuple.Three<>(false, null, null);

        String priceStr = mPriceEt.getText().toString();
        if (TextUtils.isEmpty(priceStr)) {
            Utils.showToast(getContext(), "请输入金额");
            return new Tuple.Three<>(false, null, null);
        }
        // Any valid amount up to the limit fits in 12 characters, e.g. "100000000.00"; longer text
        // is rejected before parsing.
        if (priceStr.length() > 12) {
            Utils.showToast(getContext(), "金额不能超过1亿元");
            return new Tuple.Three<>(false, null, null);
        }

        double price = Double.valueOf(priceStr);

        if (price <= 0) {
            Utils.showToast(getContext(), "请输入金额");
            return new Tuple.Three<>(false, null, null);
        }
        // A 12-character value such as "123456789.00" passes the length check but fails here.
        if (price > 1E08) {
            Utils.showToast(getContext(), "金额不能超过1亿元");
            return new Tuple.Three<>(false, null, null);
        }
        if (mSelectSubCategory == null) {
            Utils.showToast(getContext(), "请选择分类");
            return new Tuple.Three<>(false, null, null);
        }

        String remark = mRemarkEt.getText().toString().trim();
        // The limit is checked after trimming, so surrounding spaces don't count.
        if (remark.length() > 50) {
            Utils.showToast(getContext(), "备注不能超过50个字");
            return new Tuple.Three<>(false, null, null);
        }

        boolean needUpdateSubCount = false;
        AccountsTable accounts;
        // A new record always bumps its category count; an edited one does so only when its main
        // or sub name differs from the stored one.
        if (mCurrMode == WriteAccountsActivity.MODE_WRITE) {
            accounts = new AccountsTable();
            needUpdateSubCount = true;
        } else {
            // Edits are applied to mCurrAccounts in place, so the saved object is the one loaded
            // in onCreate.
            accounts = mCurrAccounts;
            if (!mSelectSubCategory.getMainName().equals(accounts.getMainCategory()) ||
                    !mSelectSubCategory.getName().equals(accounts.getSubCategory())) {
                needUpdateSubCount = true;
            }
        }
        accounts.setAccountsTs(mCalendar.getTimeInMillis());
        accounts.setAccountsType(mCurrAccountsType);
        accounts.setMainCategory(mSelectSubCategory.getMainName());
        accounts.setSubCategory(mSelectSubCategory.getName());
        accounts.setPrice(price);
        accounts.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
        accounts.setRemark(remark);
        // Objects.equals against the parsed starting values; when it reports them equal, the
        // result is valid with nothing to save or count.
        if (mCurrMode == WriteAccountsActivity.MODE_UPDATE && Objects.equals(mInitialAccounts, accounts)) {
            return new Tuple.Three<>(true, null, null);
        }
        if (!needUpdateSubCount) {
            return new Tuple.Three<>(true, accounts, null);
        }
        // The count is raised on the in-memory object here; updateSubCount later stores it.
        mSelectSubCategory.setCount(mSelectSubCategory.getCount() + 1L);
        return new Tuple.Three<>(true, accounts, mSelectSubCategory);
    }

    private void loadData() {
        // Returns only while both loads are still running, so a second call during loading doesn't
        // start duplicates.
        if (mCategoryManageThread != null && mQueryCommonCategoryThread != null) {
            return;
        }

        // One loading dialog covers both threads; whichever callback runs second finds both fields
        // null and dismisses it.
        final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.show();

        mCategoryManageThread = new CategoryManageThread(getContext(), new CategoryManageThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> m2sData) {
                // Callbacks come from worker threads; the fields are written and checked on the UI
                // thread, so the two callbacks can't interleave.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryManageThread = null;
                        mCacheM2sData = m2sData;

                        // When the activity is finishing, only the dialog is closed and no
                        // selection is made.
                        if (mActivity.isFinishing()) { Utils.dismissDialog(loadingDialog); return; }
                        if (mCurrMode == WriteAccountsActivity.MODE_UPDATE) { // 编辑账目时，选中账目原有的分类
                            // Matches by main then sub name; break leaves only the inner loop.
                            for (MainCategoryTable main : mCacheM2sData.keySet()) {
                                if (main.getName().equals(mCurrAccounts.getMainCategory())) {
                                    for (SubCategoryTable sub : mCacheM2sData.get(main)) {
                                        if (sub.getName().equals(mCurrAccounts.getSubCategory())) {
                                            mSelectSubCategory = sub;
                                            updateCategoryUI();
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Dismisses only if the other load has finished too.
                        if (mQueryCommonCategoryThread == null && mCategoryManageThread == null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType);

        mQueryCommonCategoryThread = new QueryCommonCategoryThread(getContext(), new QueryCommonCategoryThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final List<SubCategoryTable> subCategoryList) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQueryCommonCategoryThread = null;
                        mCacheSubCategoryList = subCategoryList;

                        if (mActivity.isFinishing()) { Utils.dismissDialog(loadingDialog); return; }
                        // This callback also dismisses only when the other thread field is already
                        // null.
                        if (mQueryCommonCategoryThread == null && mCategoryManageThread == null) {
                            loadingDialog.dismiss();
                        }

                        //智能识别记账
                        if (mCurrMode == WriteAccountsActivity.MODE_WRITE) {
                            // In write mode the voice result's category wins; otherwise the first
                            // common category becomes the default, and an empty list leaves no
                            // selection.
                            if (voiceAccountsBean != null && voiceAccountsBean.getSubCategory() != null) {
                                mSelectSubCategory = voiceAccountsBean.getSubCategory();
                                updateCategoryUI();
                                return;
                            }
                            if (!mCacheSubCategoryList.isEmpty()) {
                                mSelectSubCategory = mCacheSubCategoryList.get(0);
                                updateCategoryUI();
                            }
                        }
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType);

        // Both threads are created before either starts, so each field is already set when either
        // callback checks them.
        mCategoryManageThread.start();
        mQueryCommonCategoryThread.start();
    }

    private void saveSubCategory(SubCategoryTable subCategory) {
        logEvent("UM_EVENT_ADD_CATEGORY_DIALOG");
        // Stores the new sub-category and posts an add event; called from AddCategoryDialog's
        // storage step.
        subCategory.saveSubCategory();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_ADD));
    }

    public void saveAccounts(AccountsTable accounts) {
        // The event type follows the fragment's mode: add in write mode, update in update mode,
        // keyed by the record timestamp.
        MyAppUtils.saveAccounts(accounts);
        EventBus.getDefault().post(new ChangeAccountsTableEvent(mCurrMode == WriteAccountsActivity.MODE_WRITE ?
                ChangeAccountsTableEvent.TYPE_ADD :
                ChangeAccountsTableEvent.TYPE_UPDATE, accounts.getAccountsTs()));

        // Posted only when the form was prefilled from voice data.
        if (voiceAccountsBean != null) {
            EventBus.getDefault().post(new VoiceAccountsDoneEvent());
        }
    }

    public void updateSubCount(SubCategoryTable subCategoryTable) {
        // Stores the count raised in combineAccounts, then posts a count-update event.
        subCategoryTable.updateSubCategoryCount();
        EventBus.getDefault().post(
                new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE_SUB_COUNT));
    }

    /**
     * Bottom picker for the category: tags for common sub-categories plus two joined wheels for
     * main and sub names, all built from the fragment's caches when the dialog is constructed.
     */
    private class AccountsCategoryDialog extends Dialog implements View.OnClickListener,
            DialogInterface.OnKeyListener {
        private int mAccountsType;
        private WheelView<String> mMainWheelView;
        private WheelView<String> mSubWheelView;
        private TagFlowLayout mTagLayout;
        private TagAdapter<SubCategoryTable> mTagAdapter;
        private List<SubCategoryTable> mCategoryList = new ArrayList<>();
        private View mAddCategoryTv;
        private View mCommonCategoryTv;
        private List<String> mCategoryWheelListData;
        private HashMap<String, List<String>> mName2SubWheelViewData;
        private Window mDialogWindow;
        private LayoutInflater mInflater;

        public AccountsCategoryDialog(Context context, int accountsType) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_accounts_category);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            // onKey closes the dialog on the back key.
            setOnKeyListener(this);

            mDialogWindow = getWindow();
            mDialogWindow.setGravity(Gravity.BOTTOM);
            mDialogWindow.setWindowAnimations(R.style.cart_dailog_anim);
            WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is the screen height minus the navigation bar and status bar.
            lp.height = getContext().getResources().getDisplayMetrics().heightPixels -
                    Utils.getNavBarHeight(getContext()) - Utils.getStatusBarHeight(context);
            mDialogWindow.setAttributes(lp);

            mAccountsType = accountsType;
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            initView();
            initData();
        }

        private void initView() {
            findViewById(R.id.close).setOnClickListener(this);
            findViewById(R.id.filling_view).setOnClickListener(this);
            mCommonCategoryTv = findViewById(R.id.common_category);
            mTagLayout = findViewById(R.id.tag_layout);
            mTagLayout.setMaxLine(2);
            mTagAdapter = new TagAdapter<SubCategoryTable>(mCategoryList) {

                @Override
                public View getView(FlowLayout parent, int position, SubCategoryTable subCategory) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.text_view_category,
                            parent, false);
                    tv.setText(subCategory.getName());
                    return tv;
                }
            };
            mTagLayout.setAdapter(mTagAdapter);

            mTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A dialog whose type no longer matches the visible page closes without
                    // changing the selection.
                    if (!checkFragment()) {
                        dismiss();
                        return true;
                    }
                    mSelectSubCategory = mCategoryList.get(position);
                    updateCategoryUI();
                    dismiss();
                    return true;
                }
            });

            mAddCategoryTv = findViewById(R.id.add_category);
            mAddCategoryTv.setOnClickListener(this);

            initWheel();
        }

        private void initData() {
            // Copies the common list at construction; later changes to the cache don't reach an
            // open dialog.
            mCategoryList.clear();
            mCategoryList.addAll(mCacheSubCategoryList);
            // With no common categories, the label and the tags are both hidden.
            if (mCategoryList.isEmpty()) {
                mCommonCategoryTv.setVisibility(View.GONE);
                mTagLayout.setVisibility(View.GONE);
            } else {
                mCommonCategoryTv.setVisibility(View.VISIBLE);
                mTagLayout.setVisibility(View.VISIBLE);
                mTagAdapter.notifyDataChanged();
            }
        }

        // 新建账目时，检查弹窗的账目类型是否与当前页面一致
        private boolean checkFragment() {
            // Edit mode has a single type. In write mode, the out page must match TITLE_OUT_TYPE,
            // and any other page must match TITLE_IN_TYPE.
            if (mCurrMode == WriteAccountsActivity.MODE_UPDATE) {
                return true;
            }
            int index = ((WriteAccountsActivity) mActivity).getCurrentPageIndex();
            if (index == WriteAccountsActivity.PAGE_INDEX_OUT) {
                if (mAccountsType != TITLE_OUT_TYPE) {
                    return false;
                }
            } else {
                if (mAccountsType != TITLE_IN_TYPE) {
                    return false;
                }
            }
            return true;
        }

        private boolean initWheel() {
            // Without main categories it returns before touching either wheel.
            mCategoryWheelListData = createMainCategoryList();
            if (mCategoryWheelListData.size() == 0) {
                return false;
            }
            mName2SubWheelViewData = createSubCategoryList();
            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.textColor = Color.parseColor("#ffc6c6c6");
            style.selectedTextSize = 15;
            style.textSize = 12;
            style.selectedTextColor = WriteAccountFragment.this.getResources().getColor(R.color.qx_text_color);

            mMainWheelView = findViewById(R.id.main_wheelview);
            mMainWheelView.setWheelAdapter(new ArrayWheelAdapter(getContext()));
            mMainWheelView.setSkin(WheelView.Skin.None);
            mMainWheelView.setWheelSize(5);
            mMainWheelView.setWheelData(mCategoryWheelListData);
            mMainWheelView.setStyle(style);

            mSubWheelView = findViewById(R.id.sub_wheelview);
            mSubWheelView.setWheelAdapter(new ArrayWheelAdapter(getContext()));
            mSubWheelView.setSkin(WheelView.Skin.None);
            mSubWheelView.setWheelSize(5);
            // The sub wheel starts with the list for whichever main entry is selected when it is
            // created.
            mSubWheelView.setWheelData(mName2SubWheelViewData.get(mCategoryWheelListData.get(mMainWheelView.getSelection())));
            mSubWheelView.setStyle(style);
            //设置显示位置
            if (mSelectSubCategory != null) {
                mMainWheelView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSubWheelView.post(new Runnable() {
                            @Override
                            public void run() {
                                ReflectUtils mainReflectUtils = ReflectUtils.reflect(mMainWheelView);
                                // If the chosen main name is not among the wheel entries, nothing
                                // is positioned.
                                int mainSelectedIndex = mCategoryWheelListData.indexOf(mSelectSubCategory.getMainName());

                                if (mainSelectedIndex < 0 || mainSelectedIndex >= mCategoryWheelListData.size()) {
                                    return;
                                }
                                // WheelView exposes no call for this, so the private mSelection
                                // field and the internal getRealPosition, setSelectionFromTop and
                                // refreshCurrentPosition methods are reached through ReflectUtils.
                                mainReflectUtils.field("mSelection", mainSelectedIndex);
                                int mainFixPos = (Integer) mainReflectUtils.method("getRealPosition", mainSelectedIndex).get();
                                mainReflectUtils.method("setSelectionFromTop", mainFixPos, 0);
                                mainReflectUtils.method("refreshCurrentPosition", false);

                                String mainWheelViewData = mCategoryWheelListData.get(mainSelectedIndex);
                                // The sub wheel is reloaded with the matching main entry's names
                                // before its index is looked up.
                                mSubWheelView.setWheelData(mName2SubWheelViewData.get(mainWheelViewData));
                                ReflectUtils subReflectUtils = ReflectUtils.reflect(mSubWheelView);
                                int subSelectedIndex = mName2SubWheelViewData.get(mainWheelViewData).indexOf(mSelectSubCategory.getName());
                                subReflectUtils.field("mSelection", subSelectedIndex);
                                int subFixPos = (Integer) subReflectUtils.method("getRealPosition", subSelectedIndex).get();
                                subReflectUtils.method("setSelectionFromTop", subFixPos, 0);
                                subReflectUtils.method("refreshCurrentPosition", false);

                                // Moving by reflection fires no selection listener, so the add
                                // button's visibility is updated here.
                                updateAddCategoryUI(subSelectedIndex);

                                mSubWheelView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        //子类必须在设置数据后延时执行，主类join
                                        mMainWheelView.join(mSubWheelView);
                                        mMainWheelView.joinDatas(mName2SubWheelViewData);

                                        // The listener is attached only after joining, so
                                        // positioning doesn't count as the user picking an item.
                                        setWheelListener();
                                    }
                                }, 500);
                            }
                        });
                    }
                });
            } else {
                // Without a current choice the wheels are joined at once and the listener
                // attached.
                mMainWheelView.join(mSubWheelView);
                mMainWheelView.joinDatas(mName2SubWheelViewData);

                setWheelListener();
            }

            return true;
        }

        private void updateAddCategoryUI(int pos) {
            // Shows the add button when fewer than 3 items remain from the position to the end: 10
            // items at position 8 gives 2, so it is visible.
            int count = mSubWheelView.getWheelCount() - pos;
            mAddCategoryTv.setVisibility(count < 3 ? View.VISIBLE : View.INVISIBLE);
        }

        private void setWheelListener() {
            mSubWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
                @Override
                public void onItemSelected(int position, String subCategory) {
                    // Same page check as the tags: on a mismatch the dialog closes without a
                    // change.
                    if (!checkFragment()) {
                        dismiss();
                        return;
                    }
                    // An empty name is the placeholder from createSubCategoryList for a main
                    // category with no sub-categories, and it clears the selection.
                    if (!TextUtils.isEmpty(subCategory)) {
                        String main = mMainWheelView.getSelectionItem();
                        // The wheel gives only names, so the matching SubCategoryTable is looked
                        // up in mCacheM2sData by main name and then sub name.
                        for (MainCategoryTable m : mCacheM2sData.keySet()) {
                            if (m.getName().equals(main)) {
                                for (SubCategoryTable s : mCacheM2sData.get(m)) {
                                    if (s.getName().equals(subCategory)) {
                                        mSelectSubCategory = s;
                                        updateCategoryUI();
                                        break;
                                    }
                                }
                                // Stops at the first main category with a matching name.
                                break;
                            }
                        }
                    } else {
                        mSelectSubCategory = null;
                        updateCategoryUI();
                    }
                    updateAddCategoryUI(position);
                }
            });
        }

        private List<String> createMainCategoryList() {
            List<String> mainList = new ArrayList<>();
            // The LinkedHashMap keeps the main wheel in the loader's order.
            for (MainCategoryTable main : mCacheM2sData.keySet()) {
                mainList.add(main.getName());
            }
            return mainList;
        }

        private HashMap<String, List<String>> createSubCategoryList() {
            HashMap<String, List<String>> dataMap = new HashMap<>();
            for (MainCategoryTable main : mCacheM2sData.keySet()) {
                List<String> subCategoryList = new ArrayList<>();
                for (SubCategoryTable subCategory : mCacheM2sData.get(main)) {
                    subCategoryList.add(subCategory.getName());
                }
                // An empty main category gets a single "" entry so its sub wheel still has a row;
                // AddCategoryDialog removes it when the first sub-category is added.
                if (subCategoryList.isEmpty()) {
                    subCategoryList.add("");
                }
                dataMap.put(main.getName(), subCategoryList);
            }
            return dataMap;

        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Every non-UP key event is consumed, so only the key release is handled.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    return true;
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                // Utils.isFastClick drops rapid repeat taps.
                if (Utils.isFastClick()) return;
                switch (v.getId()) {
                    case R.id.add_category:
                        // Passes the same wheels and the same map object, so the add dialog's
                        // changes appear in this picker.
                        AddCategoryDialog dialog = new AddCategoryDialog(getContext(),
                                mMainWheelView, mSubWheelView, mName2SubWheelViewData);
                        if (!mActivity.isFinishing()) {
                            dialog.show();
                        }
                        break;
                    case R.id.close:
                    case R.id.filling_view:
                        dismiss();
                        break;
                }
            }
        }

    }

    public boolean categoryDataIsEmpty() {
        if (mCacheM2sData == null || mCacheM2sData.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Collects a new sub-category name under the main category selected when it opens, stores it,
     * and inserts it into the shared caches and the open wheels.
     */
    private class AddCategoryDialog extends Dialog implements View.OnClickListener {
        private WheelView<String> mMainWheelView;
        private WheelView<String> mSubWheelView;
        private String mMainName;
        private HashMap<String, List<String>> mName2SubWheelViewData;

        public AddCategoryDialog(Context context, WheelView<String> mainWheelView,
                                 WheelView<String> subWheelView,
                                 HashMap<String, List<String>> name2SubWheelViewData) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category);
            setCancelable(false);
            setCanceledOnTouchOutside(true);

            mMainWheelView = mainWheelView;
            mSubWheelView = subWheelView;
            mName2SubWheelViewData = name2SubWheelViewData;
            // Captured once; changing the main wheel while this is open does not change the
            // target.
            mMainName = mainWheelView.getSelectionItem();

            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
            TextView mainNameTv = findViewById(R.id.main_name);
            mainNameTv.setText(mMainName);
        }

        @Override
        public void onClick(View v) {
            if (v != null) {
                if (Utils.isFastClick()) return;
                switch (v.getId()) {
                    case R.id.btn_left:
                        dismiss();
                        break;
                    case R.id.btn_right:
                        EditText mSubNameEt = findViewById(R.id.sub_name);
                        final String subName = mSubNameEt.getText().toString();
                        // Checks run in order: non-empty, at most 6 characters, not on the
                        // blacklist, under the sub-category limit, not already present.
                        if (TextUtils.isEmpty(subName)) {
                            Utils.showToast(getContext(), "请输入分类名");
                            return;
                        }
                        if (subName.length() > 6) {
                            Utils.showToast(getContext(), "分类名不能超过6个字");
                            return;
                        }

                        String[] blacklist = Config.CATEGORY_NAME_BLACKLIST;
                        for (String s : blacklist) {
                            if (s.equals(subName)) {
                                Utils.showToast(getContext(), "分类名不合法");
                                return;
                            }
                        }

                        // When over the limit it returns without a toast of its own here.
                        if (MyAppUtils.overSubCategoryLimitCount(mName2SubWheelViewData.get(mMainName))) {
                            return;
                        }

                        // The duplicate check compares names only within this main category.
                        if (mName2SubWheelViewData.get(mMainName).contains(subName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                        final SubCategoryTable subCategory = new SubCategoryTable();
                        subCategory.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
                        subCategory.setCreateTs(System.currentTimeMillis());
                        // New sub-categories use this fixed icon and the accounts type of the
                        // fragment.
                        subCategory.setIcon("category_more");
                        subCategory.setAccountsType(mCurrAccountsType);
                        subCategory.setMainName(mMainName);
                        subCategory.setName(subName);
                        LoadingActivityTask.start(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                saveSubCategory(subCategory);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // After the save, the new object is appended to the cached list so
                                // the wheel listener can find it by name.
                                for (MainCategoryTable m : mCacheM2sData.keySet()) {
                                    if (m.getName().equals(mMainName)) {
                                        mCacheM2sData.get(m).add(subCategory);
                                        break;
                                    }
                                }
                                // remove returns true only if the "" placeholder was there,
                                // meaning this is the first sub-category of its main.
                                boolean isCommonEmpty = mName2SubWheelViewData.get(mMainName).remove("");
                                mName2SubWheelViewData.get(mMainName).add(subName);
                                mSubWheelView.setWheelData(mName2SubWheelViewData.get(mMainName));
                                // Selects the new entry, which is last in the list.
                                mSubWheelView.setSelection(mName2SubWheelViewData.get(mMainName).size() - 1);
                                // Re-joining refreshes the data the main wheel uses when it
                                // switches sub lists.
                                mMainWheelView.joinDatas(mName2SubWheelViewData);
                                // When the list was empty before, the new sub-category also
                                // becomes the form's selection.
                                if (isCommonEmpty) {
                                    mSelectSubCategory = subCategory;
                                    updateCategoryUI();
                                }
                                dismiss();
                            }
                        }, SyncDataLock.class);
                        break;
                }
            }
        }

    }

}
