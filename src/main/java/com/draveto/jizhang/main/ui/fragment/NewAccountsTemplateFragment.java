/*
 * Lists account templates in two RecyclerViews, "out" and "in", each filled from its own
 * view-model LiveData and started by a single query. Tapping a row applies that template to the
 * host NewAccountsActivity. A row's edit button opens that activity in template-update mode, and
 * its delete button asks for confirmation and then deletes through the view model. The add buttons
 * open the activity in template-new mode. The new or changed template comes back as a sticky
 * AccountsTemplateEvent, which is received while the fragment is registered between onStart and
 * onStop. It is passed to the view model and then removed.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentNewAccountTemplateBinding;
import com.draveto.jizhang.events.AccountsTemplateEvent;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.main.ui.activity.NewAccountsActivity;
import com.draveto.jizhang.main.ui.adapter.AccountsTemplateAdapter;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.viewmodel.AccountsTemplateViewModel;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewAccountsTemplateFragment extends BaseFragment implements View.OnClickListener {

    private FragmentNewAccountTemplateBinding binding;
    private AccountsTemplateViewModel viewModel;
    private AccountsTemplateAdapter mInAdapter;
    private AccountsTemplateAdapter mOutAdapter;

    public static NewAccountsTemplateFragment newInstance() {
        return new NewAccountsTemplateFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding must exist before initView runs, because every listener and adapter below is
        // attached to its views.
        binding = FragmentNewAccountTemplateBinding.inflate(getLayoutInflater());
        // Scoped to this fragment, so the same view model and its LiveData survive a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(AccountsTemplateViewModel.class);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        binding.ivAddOutTemplate.setOnClickListener(this);
        binding.ivAddInTemplate.setOnClickListener(this);

        // Each list needs a layout manager before it can show anything, so both are set before the
        // adapters are attached.
        binding.rvOut.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvIn.setLayoutManager(new LinearLayoutManager(getContext()));
        initAdapter();

        // These observers follow the view lifecycle, so they stop when the view is destroyed. Each
        // emission replaces the adapter's whole list through setNewInstance.
        viewModel.getOutTemplatesData().observe(getViewLifecycleOwner(), list -> {
            mOutAdapter.setNewInstance(list);
        });
        viewModel.getInTemplatesData().observe(getViewLifecycleOwner(), list -> {
            mInAdapter.setNewInstance(list);
        });
        // Called after both observers are registered, so its results reach the adapters through
        // the two LiveData above.
        viewModel.queryAllTemplateList();
    }

    private void initAdapter() {
        // Both adapters share this listener. The cast requires the host to be NewAccountsActivity,
        // and the null check skips the tap once the fragment is detached.
        OnItemClickListener itemClickListener = (adapter, view, position) -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ((NewAccountsActivity) activity).applyTemplate((AccountsTemplate) adapter.getItem(position));
                logEvent("UM_EVENT_ADD_ACCOUNTS_FROM_TEMPLATE");
            }
        };
        OnItemChildClickListener childClickListener = (adapter, view, position) -> {
            int id = view.getId();
            // The item is looked up before branching, so the delete and edit buttons act on the
            // same template.
            AccountsTemplate template = (AccountsTemplate) adapter.getItem(position);
            if (id == R.id.iv_delete) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "确认删除？");
                confirmDialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed first, then the template that was captured when the
                        // row was tapped is deleted.
                        Utils.dismissDialog(confirmDialog);
                        viewModel.deleteTemplate(template);
                    }
                });
                confirmDialog.show();
            } else if (id == R.id.iv_edit) {
                // The editor gets the template's accountsType and the whole template as Gson JSON,
                // plus MODE_TEMPLATE_UPDATE so it edits instead of creating.
                Intent intent = new Intent(getContext(), NewAccountsActivity.class);
                intent.putExtra("EXTRA_ACCOUNTS_TYPE", template.accountsType);
                intent.putExtra("EXTRA_ACCOUNTS_DETAIL",
                        GsonUtil.getGson().toJson(template));
                intent.putExtra(NewAccountsActivity.EXTRA_MODE, NewAccountsActivity.MODE_TEMPLATE_UPDATE);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        };

        mOutAdapter = new AccountsTemplateAdapter();
        mOutAdapter.setOnItemClickListener(itemClickListener);
        mOutAdapter.setOnItemChildClickListener(childClickListener);
        binding.rvOut.setAdapter(mOutAdapter);


        mInAdapter = new AccountsTemplateAdapter();
        mInAdapter.setOnItemClickListener(itemClickListener);
        mInAdapter.setOnItemChildClickListener(childClickListener);
        binding.rvIn.setAdapter(mInAdapter);
    }

    @Override
    public void onClick(View v) {
        // Defaults to 0, which the out button keeps. Only ivAddInTemplate switches it to 1, and
        // any other view also gets 0.
        int accountsType = 0;

        if (v.equals(binding.ivAddOutTemplate)) {
        } else if (v.equals(binding.ivAddInTemplate)) {
            accountsType = 1;
        }
        Intent intent = new Intent(getContext(), NewAccountsActivity.class);
        intent.putExtra("EXTRA_ACCOUNTS_TYPE", accountsType);
        intent.putExtra(NewAccountsActivity.EXTRA_MODE, NewAccountsActivity.MODE_TEMPLATE_NEW);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        logEvent("UM_EVENT_ADD_TEMPLATE");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart means a sticky event posted while another activity covered this
        // one is delivered as soon as the fragment starts again.
        EventBus.getDefault().register(this); //注册
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this); //注销
    }

    @Subscribe(sticky = true)
    public void onAccountsTemplateEvent(AccountsTemplateEvent event) {
        LogUtils.dTag("template", "event:" + event.toString());
        if (event.type == AccountsTemplateEvent.TYPE_NEW) {
            viewModel.addTemplate(event.template);
        } else if (event.type == AccountsTemplateEvent.TYPE_UPDATE) {
            viewModel.updateTemplate(event.template);
        }
        // Without this removal, the same sticky event would be delivered again on the next onStart
        // and the template would be added or updated a second time.
        EventBus.getDefault().removeStickyEvent(AccountsTemplateEvent.class); //删除粘性事件
    }
}
