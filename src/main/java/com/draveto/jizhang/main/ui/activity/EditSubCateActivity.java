/*
 * Creates or edits one subcategory under a main category. TYPE_NEW reads the accounts type and
 * main category name from extras. TYPE_EDIT rebuilds the SubCategoryTable from a JSON extra and
 * preselects its icon once the icon list loads. Saving checks the name, icon, length and a
 * blacklist, then asks the view model whether the name already exists under the main category
 * before inserting or updating through LoadingActivityTask. Delete is hidden in new mode and sits
 * behind a confirm dialog. Each successful insert, update or delete posts a
 * ChangeCategoryTableEvent with the record's accounts type so listening screens reload their
 * categories.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.databinding.ActivityEditCategoryBinding;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.adapter.EditSubCateIconAdapter;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.viewmodel.CategoryManageViewModel;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class EditSubCateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values carried by EXTRA_TYPE; a missing extra defaults to TYPE_NEW.
     */
    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_ACCOUNTS_TYPE = "EXTRA_ACCOUNTS_TYPE";
    public static final String EXTRA_MAIN_CATE = "EXTRA_MAIN_CATE";
    public static final String EXTRA_MAIN_CATE_NAME = "EXTRA_MAIN_CATE_NAME";
    public static final String EXTRA_DETAIL = "EXTRA_DETAIL";
    /**
     * Stays true until the first icon list arrives, so the stored icon is selected only on that
     * first emission and later emissions keep the user's own choice.
     */
    private boolean isInitData = true;

    private ActivityEditCategoryBinding binding;
    private CategoryManageViewModel viewModel;
    private int mType;
    private String mainCateName;
    private int mAccountsType;

    private EditSubCateIconAdapter iconAdapter;

    /**
     * The record being edited, parsed from EXTRA_DETAIL. It is null in new mode, which makes the
     * delete branch return early.
     */
    private SubCategoryTable currSubCate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CategoryManageViewModel.class);
        binding = ActivityEditCategoryBinding.inflate(getLayoutInflater());
        initView();
        setContentView(binding.getRoot());
    }

    private void initView() {
        binding.ivBack.setOnClickListener(this);
        binding.ivDelete.setOnClickListener(this);
        binding.btnSave.setOnClickListener(this);
        binding.recyIcon.setLayoutManager(new GridLayoutManager(this, 5));
        iconAdapter = new EditSubCateIconAdapter();
        binding.recyIcon.setAdapter(iconAdapter);
        Intent intent = getIntent();
        mType = intent.getIntExtra(EXTRA_TYPE, TYPE_NEW);
        if (mType == TYPE_NEW) {
            binding.ivDelete.setVisibility(View.GONE);
            // Defaults to 0 when absent; it is written only into newly created records.
            mAccountsType = intent.getIntExtra(EXTRA_ACCOUNTS_TYPE, 0);
            mainCateName = intent.getStringExtra(EXTRA_MAIN_CATE_NAME);
            // The main category name shown here is what save reads back, so without it the screen
            // closes.
            if (TextUtils.isEmpty(mainCateName)) {
                finish();
                return;
            }
            binding.tvMainName.setText(mainCateName);
        }
        if (mType == TYPE_EDIT) {
            String detail = intent.getStringExtra(EXTRA_DETAIL);
            if (TextUtils.isEmpty(detail)) {
                return;
            }
            // Update and delete later run on this deserialized record, and its accounts type is
            // used in the posted events.
            currSubCate = GsonUtil.getGson().fromJson(detail, SubCategoryTable.class);
            if (currSubCate == null) {
                finish();
                return;
            }
            binding.tvMainName.setText(currSubCate.getMainName());
            binding.etSubName.setText(currSubCate.getName());
            LogUtils.dTag("categorymanage", "icon:" + currSubCate.getIcon());
        }
        initData();
    }

    private void initData() {
        viewModel.queryAllIcon().observe(this, iconList -> {
            iconAdapter.setNewInstance(iconList);
            if (isInitData && currSubCate != null) {
                // Selection is deferred with post rather than called directly after
                // setNewInstance.
                binding.recyIcon.post(() -> iconAdapter.select(currSubCate.getIcon()));
            }
            isInitData = false;
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (Utils.isFastClick()) {
            return;
        }
        if (v.equals(binding.ivBack)) {
            finish();
        }
        if (v.equals(binding.ivDelete)) {
            if (currSubCate == null) {
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "确认删除？");
            confirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first lambda performs the delete and the second runs the success steps,
                    // with SyncDataLock passed as the lock class. The dialog is dismissed only in
                    // that success lambda.
                    LoadingActivityTask.start(
                            EditSubCateActivity.this,
                            () -> {
                                currSubCate.delete();
                            },
                            () -> {
                                ToastUtils.showShort("删除成功");
                                logEvent("UM_EVENT_DEL_SUB_CATEGORY");
                                // 1: category deleted
                                EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_DELETE, currSubCate.getAccountsType()));
                                finish();
                                Utils.dismissDialog(confirmDialog);
                            },
                            SyncDataLock.class
                    );
                }
            });
            confirmDialog.show();
        }
        if (v.equals(binding.btnSave)) {
            Editable editable = binding.etSubName.getText();
            if (TextUtils.isEmpty(editable)) {
                ToastUtils.showShort("请填写名称");
                return;
            }

            // The icon stays null when there is no adapter, and the empty check below then rejects
            // the save.
            String selectedIcon = null;
            if (iconAdapter != null) {
                selectedIcon = iconAdapter.getSelectedIcon();
            }
            if (TextUtils.isEmpty(selectedIcon)) {
                ToastUtils.showShort("请选择图标");
                return;
            }
            // The length check uses the untrimmed text, but the trimmed name is what gets saved.
            // For example, " 早餐 " counts as 4.
            if (editable.length() > 6) {
                Utils.showToast("分类名不能超过6个字");
                return;
            }

            for (String blackName : Config.CATEGORY_NAME_BLACKLIST) {
                // Each blacklisted name is compared exactly with the trimmed input.
                if (blackName.contentEquals(editable.toString().trim())) {
                    Utils.showToast("分类名不合法");
                    return;
                }
            }

            // The main name is read back from the title view, which holds the extra in new mode
            // and the record's main name in edit mode.
            String mainName = binding.tvMainName.getText().toString().trim();
            if (TextUtils.isEmpty(mainName)) {
                return;
            }
            String subName = editable.toString().trim();
            String icon = selectedIcon;
            // The existence lookup answers through a callback, which is moved onto the UI thread
            // before any toast or task starts.
            viewModel.querySubCategoryName(mainName, subName, exists -> runOnUiThread(() -> {
                if (mType == TYPE_NEW) {
                    // In new mode, any existing subcategory with this name under the same main
                    // category blocks creation.
                    if (exists) {
                        Utils.showToast("项目已存在");
                        return;
                    } else {
                        // The new-mode task passes no lock class, unlike delete and update.
                        LoadingActivityTask.start(
                                this,
                                () -> {
                                    // Fields come from the activity state and the current user's
                                    // accounts UUID. The create time is taken when the task body
                                    // runs.
                                    SubCategoryTable subCategoryTable = new SubCategoryTable();
                                    subCategoryTable.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
                                    subCategoryTable.setCreateTs(System.currentTimeMillis());
                                    subCategoryTable.setIcon(icon);
                                    subCategoryTable.setAccountsType(mAccountsType);
                                    subCategoryTable.setMainName(mainName);
                                    subCategoryTable.setName(subName);
                                    logEvent("UM_EVENT_ADD_CATEGORY_ACTIVITY");
                                    subCategoryTable.saveSubCategory();
                                    // 0: category added
                                    EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_ADD, subCategoryTable.getAccountsType()));
                                },
                                () -> {
                                    ToastUtils.showShort("保存成功");
                                    finish();
                                }
                        );
                    }
                } else {
                    // In edit mode, a match is accepted only when it is the record's own name. For
                    // example, record 早餐 with icon a saved as 早餐 with icon a closes without
                    // writing. Saved as 早餐 with icon b, it falls through to the update. A new name
                    // that does not exist also updates.
                    if (exists) {
                        if (!currSubCate.getName().equals(subName)) {
                            Utils.showToast("项目已存在");
                            return;
                        }
                        if (TextUtils.equals(currSubCate.getIcon(), icon)) {
                            finish();
                            return;
                        }
                    }
                    // Both a rename and an icon change go through updateSubCategoryName with the
                    // new name and icon.
                    logEvent("UM_EVENT_RENAME_SUB_CATEGORY");
                    LoadingActivityTask.start(this, () -> {
                        currSubCate.updateSubCategoryName(subName, icon);
                        // 2: category edited
                        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE, currSubCate.getAccountsType()));
                    }, () -> {
                        ToastUtils.showShort("保存成功");
                        finish();
                    }, SyncDataLock.class);
                }
            }));
        }
    }
}
