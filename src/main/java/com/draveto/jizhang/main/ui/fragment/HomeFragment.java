/*
 * Shows the current month's entry list with its income, expense and balance, and the name of the
 * active user account. Data comes from the activity-scoped MainActivityViewModel through a
 * LiveData observer bound to the view lifecycle. The account name is read once from MyApp when the
 * view is built and later replaced by ChangeUserAccountsEvent messages. The EventBus subscription
 * lasts from onViewCreated to onDestroyView, so the handler only runs while binding holds a live
 * view.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentHomeBinding;
import com.draveto.jizhang.events.ChangeUserAccountsEvent;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;
import com.draveto.jizhang.main.ui.activity.AccountsDetailActivity;
import com.draveto.jizhang.main.ui.activity.ManageUserAccountsActivity;
import com.draveto.jizhang.main.ui.adapter.HomeCurrentMonthDataAdapter;
import com.draveto.jizhang.main.viewmodel.MainActivityViewModel;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private FragmentHomeBinding binding;
    private MainActivityViewModel viewModel;
    private HomeCurrentMonthDataAdapter mAdapter;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same activity-scoped instance that FlowFragment obtains, so both fragments share its
        // LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        initView();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered after the view exists and unregistered in onDestroyView, so
        // onUserAccountsChange never touches a destroyed view's binding.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // With no current account the name view keeps its layout default.
        UserAccountsTable currUserAccounts = MyApp.getCurrUserAccounts();
        if (currUserAccounts != null) {
            binding.tvAccountsName.setText(currUserAccounts.getName());
            binding.tvAccountsName.setSelected(true);
        }

        // Pull to refresh is disabled for the user, but the spinner is still driven by code:
        // turned on before the first data and off in the observer.
        binding.swip.setEnabled(false);

        binding.recyData.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeCurrentMonthDataAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeFragmentData.HomeCurrDataItem item = mAdapter.getItem(position);
            // header rows have no detail page
            if (item.getItemType() == 0) {
                return;
            }
            Intent intent = new Intent(getActivity(), AccountsDetailActivity.class);
            intent.putExtra("ACCOUNTS_TABLE_ID", item.accountsId);
            // The detail screen receives only the entry id under "ACCOUNTS_TABLE_ID".
            startActivityByRightTransferAnim(intent, true);
        });
        binding.recyData.setAdapter(mAdapter);
        // The empty layout appears whenever the adapter's list is empty, including after an update
        // with no items.
        mAdapter.setEmptyView(R.layout.layout_accounts_empty);
        binding.tvLedger.setOnClickListener(view -> {
            // Records an analytics event before opening the ledger management screen.
            logEvent("UM_EVENT_S_MUA_A_TITLE");
            Intent intent = new Intent(getActivity(), ManageUserAccountsActivity.class);
            startActivityByRightTransferAnim(intent, true);
        });
        binding.swip.setOnRefreshListener(() -> viewModel.loadCurrentMonthData());
        binding.swip.setRefreshing(true);
        viewModel.getCurrentPageShowData().observe(getViewLifecycleOwner(), currentMonthData -> {
            LogUtils.dTag("FragmentHome", "getCurrentMonthData，observe:" + currentMonthData.toString());
            Calendar hasDataCalendar = currentMonthData.getHasDataCalendar();
            if (hasDataCalendar != null) {
                // Calendar.MONTH starts at 0, so a MONTH of 0 gives "1月份流水账单"; with no calendar
                // the title is left unchanged.
                binding.tvName.setText(hasDataCalendar.get(Calendar.MONTH) + 1 + "月份流水账单");
            }
            mAdapter.setNewInstance(currentMonthData.getItems());
            // Formatted with the default locale, for example a balance of 1234.5 gives "结余 ￥
            // 1234.50".
            binding.tvBalance.setText(String.format("结余 ￥ %.2f", currentMonthData.getBalance()));
            Double monthIn = currentMonthData.getMonthIn();
            binding.tvMonthIn.setText(String.format("￥%.2f", monthIn));
            Double monthOut = currentMonthData.getMonthOut();
            binding.tvMonthOut.setText(String.format("￥%.2f", monthOut));
            // Each delivered update stops the spinner started before the first load.
            binding.swip.setRefreshing(false);
        });

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAccountsChange(ChangeUserAccountsEvent event) {
        // Null or empty names are ignored, so the current label stays.
        if (!TextUtils.isEmpty(event.name)) {
            binding.tvAccountsName.setText(event.name);
        }
    }
}
