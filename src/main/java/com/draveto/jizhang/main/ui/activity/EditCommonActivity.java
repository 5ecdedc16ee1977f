/*
 * Lets the user edit the list of common subcategories for one accounts type, which is passed as an
 * int extra. Two view models feed one MediatorLiveData: the current common list and all categories
 * are merged into a shared EditCommonData holder, and the items it generates become the adapter's
 * data. Saving goes through a confirm dialog and then shows a loading dialog. The view model's
 * save result sets the activity result and closes the screen. Category add, delete and update
 * events for the same accounts type re-query all categories, so the list follows edits made on
 * other screens.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.databinding.ActivityEditCommonBinding;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.repository.model.EditCommonData;
import com.draveto.jizhang.main.ui.adapter.EditCommonAdapter;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.viewmodel.EditCommonCateViewModel;
import com.draveto.jizhang.main.viewmodel.NewAccountsViewModel;
import com.draveto.jizhang.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditCommonActivity extends BaseActivity implements View.OnClickListener {

    private ActivityEditCommonBinding binding;
    private EditCommonAdapter mAdapter;

    private EditCommonCateViewModel viewModel;
    private NewAccountsViewModel newAccountsViewModel;
    private LoadingDialog loadingDialog;

    public static final String ACCOUNT_TYPE = "ACCOUNT_TYPE";
    /**
     * Read from ACCOUNT_TYPE, with -1 meaning the extra was absent. It picks the title label,
     * drives both queries and filters incoming category change events.
     */
    private int accountsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEditCommonBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(this).get(EditCommonCateViewModel.class);
        newAccountsViewModel = new ViewModelProvider(this).get(NewAccountsViewModel.class);
        // initView works on the already inflated binding, so it can run before the root view is
        // set. If initView calls finish() because the extra is missing, setContentView and the
        // EventBus registration below still run.
        initView();
        setContentView(binding.getRoot());

        // Registration lets EventBus deliver ChangeCategoryTableEvent to
        // onChangeCategoryTableEvent.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        accountsType = getIntent().getIntExtra(ACCOUNT_TYPE, -1);
        if (accountsType == -1) {
            finish();
            return;
        }
        // An accountsType of 0 selects the first label; any other value selects the second.
        binding.tvTitle.setText(String.format("编辑%s常用分类", accountsType == 0 ? "支出" : "收入"));
        binding.ivBack.setOnClickListener(this);
        binding.tvSave.setOnClickListener(this);
        binding.rvCate.setLayoutManager(new LinearLayoutManager(this));
        // 20dp converted to pixels. Left and right insets use the whole value and the top inset
        // uses two thirds of it, so at 3x density the sides get 60px and the top gets 40px.
        int padding = ConvertUtils.dp2px(20);
        mAdapter = new EditCommonAdapter();
        binding.rvCate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.right = padding;
                outRect.left = padding;
                outRect.top = (int) (padding * 2f / 3f);
            }
        });
        binding.rvCate.setAdapter(mAdapter);
        // True sets RESULT_OK and false sets RESULT_CANCELED. Either way the loading dialog is
        // dismissed and the screen closes, and a failed save leaves the adapter marked as changed.
        viewModel.getSaveNewCommonListData().observe(this, saveSuccess -> {
            dismissLoading();
            setResult(saveSuccess ? RESULT_OK : RESULT_CANCELED, new Intent());
            finish();
            if (mAdapter != null) {
                mAdapter.setChanged(!saveSuccess);
            }
        });

        // Both sources write into this one holder and re-post the same object. Each source fills
        // only its own half, so genItems() always sees the latest common list and category list
        // that have arrived so far.
        EditCommonData editCommonData = new EditCommonData();
        MediatorLiveData<EditCommonData> liveData = new MediatorLiveData<>();
        // MediatorLiveData forwards its sources only while it has an active observer, so this
        // lifecycle-bound observer is what makes both addSource callbacks fire.
        liveData.observe(this, newData -> mAdapter.setNewInstance(newData.genItems()));
        liveData.addSource(viewModel.getCommonSubData(accountsType), subList -> {
            editCommonData.setCommonList(subList);
            // The adapter keeps the raw common list as well as the generated items.
            mAdapter.setCommonList(subList);
            liveData.setValue(editCommonData);
        });
        liveData.addSource(newAccountsViewModel.getAllCateData(), cateList -> {
            editCommonData.setCateItems(cateList);
            liveData.setValue(editCommonData);
        });
        // Both queries start after the sources are attached, so their results reach the mediator.
        viewModel.queryCommonSubCateList(accountsType);
        newAccountsViewModel.queryAllCategory(accountsType);
    }

    @Override
    public void onClick(View v) {
        // The back icon asks to save only when the adapter reports unsaved changes; otherwise it
        // closes at once.
        if (v.equals(binding.ivBack)) {
            if (mAdapter != null && mAdapter.isChanged()) {
                showSaveConfirmDialog(true);
            } else {
                finish();
            }
        }
        // Save always asks first. isBackBtn is false, so declining keeps the screen open.
        if (v.equals(binding.tvSave)) {
           showSaveConfirmDialog(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon: the dialog appears only for pending changes.
        if (mAdapter != null && mAdapter.isChanged()) {
            showSaveConfirmDialog(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * isBackBtn decides whether the negative button also closes the screen.
     */
    private void showSaveConfirmDialog(boolean isBackBtn) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "是否保存？");
        confirmDialog.getPositiveButton().setOnClickListener(v -> {
            try {
                // The edited list is taken from the adapter's first item, cast to
                // EditCommonData.Item. An empty data list or a different first item throws, and
                // the catch only closes the dialog, with no save and no loading shown.
                List<SubCategoryTable> newCommonList = ((EditCommonData.Item) mAdapter.getData().get(0)).getCommonList();
                viewModel.saveNewCommonList(newCommonList);
            } catch (Exception e) {
                e.printStackTrace();
                Utils.dismissDialog(confirmDialog);
                return;
            }
            Utils.dismissDialog(confirmDialog);
            // The loading dialog stays up until the save result observer dismisses it.
            showLoading();
        });
        confirmDialog.getNegativeButton().setOnClickListener(v -> {
            Utils.dismissDialog(confirmDialog);
            if (isBackBtn) {
                finish();
            }
        });
        Utils.showDialog(confirmDialog);
    }

    @Subscribe
    public void onChangeCategoryTableEvent(ChangeCategoryTableEvent event) {
        // 0: added, 1: deleted, 2: edited
        if (event.EVENT_TYPE == ChangeCategoryTableEvent.TYPE_ADD
                || event.EVENT_TYPE == ChangeCategoryTableEvent.TYPE_DELETE
                || event.EVENT_TYPE == ChangeCategoryTableEvent.TYPE_UPDATE) {
            // Events for the other accounts type are ignored. The refreshed list comes back
            // through the getAllCateData source registered in initView.
            if (event.accountsType == accountsType) {
                newAccountsViewModel.queryAllCategory(accountsType);
            }
        }
    }

    public void showLoading() {
        // The loading dialog is created lazily once and reused for later saves.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        Utils.showDialog(loadingDialog);
    }

    public void dismissLoading() {
        Utils.dismissDialog(loadingDialog);
    }
}
