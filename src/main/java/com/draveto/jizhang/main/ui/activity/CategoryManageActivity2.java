/*
 * Manages main categories for the two accounts types, 0 (outgoing) and 1 (incoming), shown as two
 * ViewPager2 pages with tabs. CategoryManageViewModel exposes LiveData for each type, and that
 * data feeds the page adapters. Adds, renames and deletes run through LoadingActivityTask under
 * SyncDataLock and then post a ChangeCategoryTableEvent, which this activity receives and answers
 * by querying again. mCurrAccountsType follows the selected page and sets the type used for new
 * main categories, new sub-categories and the duplicate-name check in MainCategoryDialog.
 */
package com.draveto.jizhang.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.ActivityCategoryManage2Binding;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.adapter.CategoryManageVpAdapter;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.viewmodel.CategoryManageViewModel;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


public class CategoryManageActivity2 extends BaseActivity implements View.OnClickListener {

    private ActivityCategoryManage2Binding binding;
    private CategoryManageViewModel viewModel;
    private CategoryManageVpAdapter vpAdapter;

    /**
     * Intent extra that gives the accounts type, and so the page, to open on; it defaults to 0.
     */
    public static final String ACCOUNTS_TYPE = "ACCOUNTS_TYPE";

    /**
     * Page positions that also serve as accounts type values, because page 0 lists type 0 and page
     * 1 lists type 1.
     */
    public static final int PAGE_INDEX_OUT = 0;
    public static final int PAGE_INDEX_IN = 1;

    /**
     * Starts from the Intent, then follows onPageSelected.
     */
    private int mCurrAccountsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!verifyIntent()) return;

        // ViewModelProvider returns the same CategoryManageViewModel for this activity across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(CategoryManageViewModel.class);
        binding = ActivityCategoryManage2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // initIntentExtra must run before initView, because initView selects the starting page
        // from mCurrAccountsType.
        initIntentExtra();
        initView();
        EventBus.getDefault().register(this);
    }

    private void initIntentExtra() {
        mCurrAccountsType = getIntent().getIntExtra(ACCOUNTS_TYPE, 0);
    }

    private void initView() {

        binding.ivBack.setOnClickListener(this);
        binding.ivAdd.setOnClickListener(this);

        // One accounts type per page; the order of this list sets the page order and has to match
        // the tab titles below.
        List<Integer>accountsTypes = new ArrayList<>();
        accountsTypes.add(0);
        accountsTypes.add(1);
        // With two pages and a limit of 1, the page that is not shown stays alive next to the
        // visible one.
        binding.vp.setOffscreenPageLimit(1);
        binding.vp.setAdapter(vpAdapter = new CategoryManageVpAdapter(accountsTypes));
        binding.vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mCurrAccountsType = PAGE_INDEX_OUT;
                } else {
                    mCurrAccountsType = PAGE_INDEX_IN;
                }
            }
        });
        // Opens on the tab of the type the caller asked for.
        binding.vp.setCurrentItem(mCurrAccountsType, false);

        // Tab titles by position: 0 gets the outgoing label and 1 the incoming label, matching the
        // accountsTypes order.
        new TabLayoutMediator(binding.tab, binding.vp, ((tab, i) -> {
            tab.view.setBackgroundResource(R.drawable.selector_new_accounts_tab_bg);
            if (i == 0) tab.setText("支出分类");
            if (i == 1) tab.setText("收入分类");
        })).attach();

        vpAdapter.setOnMenuItemClickListener(new CategoryManageVpAdapter.onMenuItemClick() {
            @Override
            public void onEditMainCate(CategoryForListItem mainItem) {
                new MainCategoryDialog(CategoryManageActivity2.this, mainItem.getMainCategory()).show();
            }

            @Override
            public void onDeleteMainCate(CategoryForListItem mainItem) {
                final ConfirmDialog dialog = new ConfirmDialog(CategoryManageActivity2.this, "确认删除 \"" + mainItem.getName() + "\"？");
                dialog.getPositiveButton().setOnClickListener(new MyOnClickListener() {
                    @Override
                    public void onMyClick(View v) {
                        // The delete runs before the event is posted, so the query the event
                        // triggers no longer finds the row; the confirm dialog is dismissed when
                        // the task completes.
                        LoadingActivityTask.start(CategoryManageActivity2.this, () -> {
                            logEvent("UM_EVENT_DEL_MAIN_CATEGORY");
                            mainItem.getMainCategory().delete();
                            EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_DELETE));
                        }, dialog::dismiss, SyncDataLock.class);
                    }
                });
                dialog.show();

            }

            @Override
            public void onAddSubCate(CategoryForListItem mainItem) {
                Intent intent = new Intent(CategoryManageActivity2.this, EditSubCateActivity.class);
                MainCategoryTable parentMainTable = mainItem.getMainCategory();
                // The sub-category editor gets the parent's name and the currently selected page's
                // type, not a type read from the main category row.
                intent.putExtra("EXTRA_TYPE", EditSubCateActivity.TYPE_NEW);
                intent.putExtra("EXTRA_ACCOUNTS_TYPE",
                        mCurrAccountsType);
                intent.putExtra("EXTRA_MAIN_CATE_NAME", parentMainTable.getName());
                startActivity(intent);
            }

            @Override
            public void onEditSubCate(SubCategoryTable item) {
                LogUtils.dTag("categorymanage", "编辑：" + item.getName());
                Intent intent = new Intent(CategoryManageActivity2.this, EditSubCateActivity.class);
                intent.putExtra("EXTRA_TYPE", EditSubCateActivity.TYPE_EDIT);
                // For editing, the whole SubCategoryTable is passed as JSON under EXTRA_DETAIL.
                intent.putExtra("EXTRA_DETAIL", GsonUtil.getGson().toJson(item));
                startActivity(intent);
            }
        });

        viewModel.getCategoryData(0).observe(this, categoryForListItems -> {
            // Data is pushed only once the page's adapter exists; a value that arrives while it is
            // null is skipped.
            if (vpAdapter.outAdapter == null) return;
            vpAdapter.outAdapter.setNewInstance(categoryForListItems);
        });
        viewModel.getCategoryData(1).observe(this, categoryForListItems -> {
            if (vpAdapter.inAdapter == null) return;
            vpAdapter.inAdapter.setNewInstance(categoryForListItems);
        });

        // Posted to the pager's message queue, so the first query starts after onCreate has
        // returned.
        binding.vp.post(()->viewModel.queryCategory());
    }

    @Override
    public void onClick(View v) {
        // Null views and fast repeated taps are ignored before the back and add buttons are
        // checked.
        if (null == v) return;
        if (Utils.isFastClick()) return;
        if (v.equals(binding.ivBack)) finish();
        if (v.equals(binding.ivAdd)) {
            new MainCategoryDialog(CategoryManageActivity2.this, null).show();
        }
    }

    /**
     * This subscriber sets no threadMode, so EventBus uses its default POSTING mode and runs it on
     * the thread that posted the event.
     */
    @Subscribe
    public void onChangeCategoryTableEvent(ChangeCategoryTableEvent event) {
        switch (event.EVENT_TYPE) {
            case ChangeCategoryTableEvent.TYPE_ADD:
            case ChangeCategoryTableEvent.TYPE_DELETE:
            case ChangeCategoryTableEvent.TYPE_UPDATE:
                // An accountsType of -1 refreshes both types; any other value refreshes only that
                // type.
                if (event.accountsType != -1) viewModel.queryCategory(event.accountsType);
                else viewModel.queryCategory();
                break;
            default:
                break;
        }
    }

    /**
     * Dialog for adding a main category (mainCategory null) or renaming one; as an inner class it
     * reads the activity's vpAdapter and mCurrAccountsType.
     */
    private class MainCategoryDialog extends Dialog implements View.OnClickListener {

        private final MainCategoryTable mainCategory;
        private EditText mMainNameEt;

        public MainCategoryDialog(Context context, MainCategoryTable mainCategory) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category_2);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            this.mainCategory = mainCategory;
            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
            TextView dialogTitle = findViewById(R.id.title);
            mMainNameEt = findViewById(R.id.main_name);
            if (mainCategory != null) {
                dialogTitle.setText("编辑分类");
                mMainNameEt.setText(mainCategory.getName());
            }
        }

        @Override
        public void onClick(View v) {
            if (null == v) return;
            if (Utils.isFastClick()) return;
            // The keyboard is hidden before any branch runs, including cancel and failed
            // validation.
            Utils.hideSoftInput(mMainNameEt);

            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right:
                    // Checks run in this order: empty, more than 6 characters after trimming,
                    // blacklisted, the 30-category cap for new entries, then duplicate names in
                    // the current type. The first failure shows a toast and leaves the dialog
                    // open. For example, "  Food  " trims to "Food" and passes the length check at
                    // 4 characters.
                    final String mainName = mMainNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mainName)) {
                        Utils.showToast(getContext(), "请输入分类名");
                        return;
                    }
                    if (mainName.length() > 6) {
                        Utils.showToast(getContext(), "分类名不能超过6个字");
                        return;
                    }
                    for (String str : Config.CATEGORY_NAME_BLACKLIST) {
                        if (str.equals(mainName)) {
                            Utils.showToast(getContext(), "分类名不合法");
                            return;
                        }
                    }
                    // at most 30 main categories in total
                    if (null == mainCategory) {
                        // Sums both pages' data, so the cap counts outgoing and incoming
                        // categories together; renames skip this check.
                        if (vpAdapter.inAdapter.getData().size() + vpAdapter.outAdapter.getData().size() >= 30) {
                            ToastUtils.showShort(getString(R.string.tip2over_main_limit_count, 30));
                            return;
                        }
                    }
                    List<CategoryForListItem> curTypeCate;
                    if (mCurrAccountsType == 0) {
                        curTypeCate = vpAdapter.outAdapter.getData();
                    } else {
                        curTypeCate = vpAdapter.inAdapter.getData();
                    }
                    // Compares exact names within the selected type only, so a name used in the
                    // other type passes. Keeping a category's own name on rename also fails,
                    // because that category is in this list.
                    for (CategoryForListItem cateItem : curTypeCate) {
                        if (cateItem.getName().equals(mainName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                    }

                    if (mainCategory == null) {
                        // A new row belongs to the current user's accounts UUID and the selected
                        // type, and gets a default icon key and the current time.
                        final MainCategoryTable table = new MainCategoryTable();
                        table.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
                        table.setAccountsType(mCurrAccountsType);
                        table.setIcon("category_more");
                        table.setCreateTs(System.currentTimeMillis());
                        table.setName(mainName);
                        LoadingActivityTask.start(CategoryManageActivity2.this, () -> {
                            logEvent("UM_EVENT_ADD_MAIN_CATEGORY");
                            table.saveMainCategory();
                            EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_ADD));
                        }, this::dismiss, SyncDataLock.class);

                    } else {
                        // A rename changes only the name, through the table's own method; the
                        // dialog is dismissed when the task completes.
                        LoadingActivityTask.start(CategoryManageActivity2.this, () -> {
                            logEvent("UM_EVENT_RENAME_MAIN_CATEGORY");
                            mainCategory.updateMainCategoryName(mainName);
                            EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE));
                        }, this::dismiss, SyncDataLock.class);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
