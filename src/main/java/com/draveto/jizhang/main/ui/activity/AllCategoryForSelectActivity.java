/*
 * Lets the user pick a sub-category for the accounts type given in the intent. The view model's
 * LiveData fills the adapter, and a pick is posted as a sticky SelectSubCateEvent before the
 * screen closes.
 */
package com.draveto.jizhang.main.ui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.databinding.ActivityAllCategoryListBinding;
import com.draveto.jizhang.events.SelectSubCateEvent;
import com.draveto.jizhang.main.ui.adapter.AllCategoryForSelectAdapter;
import com.draveto.jizhang.main.viewmodel.NewAccountsViewModel;

import org.greenrobot.eventbus.EventBus;

public class AllCategoryForSelectActivity extends BaseActivity {

    public static final String CURR_ACCOUNTS_TYPE = "CURR_ACCOUNTS_TYPE";

    private ActivityAllCategoryListBinding binding;
    private NewAccountsViewModel viewModel;
    private AllCategoryForSelectAdapter mAdapter;

    private int mAccountsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAllCategoryListBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(this).get(NewAccountsViewModel.class);

        initView();
        setContentView(binding.getRoot());
    }

    private void initView() {
        // -1 marks a missing type and closes the screen. Otherwise 0 selects one title and any
        // other value selects the other.
        mAccountsType = getIntent().getIntExtra(CURR_ACCOUNTS_TYPE, -1);
        if (mAccountsType == -1) {
            finish();
            return;
        }

        binding.tvTitle.setText(mAccountsType == 0 ? "支出分类" : "收入分类");

        binding.ivBack.setOnClickListener(view -> finish());

        binding.rvCate.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AllCategoryForSelectAdapter();
        binding.rvCate.setAdapter(mAdapter);

        mAdapter.setSelectListener(table -> {
            // Posted sticky, so a subscriber that registers after this screen finishes still
            // receives the selection.
            EventBus.getDefault().postSticky(new SelectSubCateEvent(table));
            finish();
        });

        // Each emission replaces the whole adapter list through setNewInstance.
        viewModel.queryAllCategory(mAccountsType).observe(this,
                subCategoryTables -> mAdapter.setNewInstance(subCategoryTables));

    }
}
