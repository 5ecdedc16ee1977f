/*
 * Shows one accounting record by id. The id comes from the intent, the view model loads the record
 * and then looks up its icon, and two LiveData observers fill the views. Delete asks for
 * confirmation, deletes through LoadingActivityTask with SyncDataLock, posts a delete event and
 * closes. Edit passes the record as JSON to NewAccountsActivity in update mode. The activity
 * registers on EventBus and reloads the record when an update event arrives.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.databinding.ActivityAccountsDetailBinding;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.viewmodel.AccountsDetailViewModel;
import com.draveto.jizhang.util.LoadingActivityTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountsDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String ACCOUNTS_TABLE_ID = "ACCOUNTS_TABLE_ID";

    private long accountsTableId;
    private ActivityAccountsDetailBinding binding;
    private AccountsDetailViewModel viewModel;
    private AccountsTable mAccountsTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAccountsDetailBinding.inflate(getLayoutInflater());

        viewModel = new ViewModelProvider(this).get(AccountsDetailViewModel.class);

        // initView runs before setContentView. When the id is missing it calls finish and returns
        // before any listener or observer is attached.
        initView();
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);
    }

    private void initView() {
        // -1 marks a missing id, so callers must pass a real id under ACCOUNTS_TABLE_ID.
        accountsTableId = getIntent().getLongExtra(ACCOUNTS_TABLE_ID, -1);
        if (accountsTableId == -1) {
            finish();
            return;
        }
        binding.tvLedger.setText(MyApp.getCurrUserAccounts().getName());

        binding.ivBack.setOnClickListener(this);
        binding.btnDelete.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);

        viewModel.getIconData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A negative value is skipped, leaving the current image unchanged.
                if (integer >= 0) {
                    binding.ivIcon.setImageResource(integer);
                }
            }
        });

        viewModel.getAccountsDetailData().observe(this, new Observer<AccountsTable>() {
            @Override
            public void onChanged(AccountsTable accountsTable) {
                mAccountsTable = accountsTable;
                // Formats the record's millisecond timestamp as year, month and day using the
                // given pattern.
                binding.tvDate.setText(TimeUtils.millis2String(accountsTable.getAccountsTs(), "yyyy年MM月dd日"));
                binding.tvSubCate.setText(mAccountsTable.getDisplaySubName());
                // Accounts type 0 gets a minus sign and any other type gets none. For example,
                // type 0 with price 12.5 shows -12.50, and type 1 shows 12.50.
                String prefix = accountsTable.getAccountsType() == 0 ? "-" : "";
                binding.tvPrice.setText(StringUtils.format("%s%.2f", prefix, accountsTable.getPrice()));
                String mainCategory = accountsTable.getMainCategory();
                // An empty or null main category shows a fixed placeholder label instead.
                binding.tvMainCate.setText(TextUtils.isEmpty(mainCategory) ? "未分类" : mainCategory);

                binding.tvRemark.setText(accountsTable.getRemark());

                // The icon query is chained here so it always uses the record just loaded. Its
                // result arrives through the icon observer above.
                viewModel.queryIcon(accountsTable.getMainCategory(),
                        accountsTable.getSubCategory(), accountsTable.getAccountsType());
            }
        });
        // Starts the load only after both observers are attached.
        viewModel.queryAccountsById(accountsTableId);
    }

    @Override
    public void onClick(View v) {
        // These are separate ifs, not else-if. Each compares against a different view, so only one
        // matches a click.
        if (v.equals(binding.ivBack)) {
            finish();
        }
        if (v.equals(binding.btnDelete)) {
            ConfirmDialog dialog = new ConfirmDialog(this, "确认删除？");
            dialog.getPositiveButton().setOnClickListener(new MyOnClickListener() {
                @Override
                public void onMyClick(View v) {
                    // The first runnable deletes the record and posts the event; the second
                    // dismisses the dialog and closes the screen. The null check covers a tap made
                    // before the record has loaded.
                    LoadingActivityTask.start(AccountsDetailActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            if (mAccountsTable != null) {
                                mAccountsTable.delete();
                                // The event carries the deleted record's timestamp along with
                                // TYPE_DELETE.
                                EventBus.getDefault().post(new ChangeAccountsTableEvent(ChangeAccountsTableEvent.TYPE_DELETE, mAccountsTable.getAccountsTs()));
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            finish();
                        }
                    }, SyncDataLock.class);
                }
            });
            dialog.show();
        }
        if (v.equals(binding.btnEdit)) {
            // Edit does nothing until the record has loaded.
            if (mAccountsTable == null) return;

            Intent intent = new Intent(this, NewAccountsActivity.class);
            // Sends the record as JSON under a literal key, together with its accounts type and
            // the update mode.
            intent.putExtra("EXTRA_ACCOUNTS_DETAIL", new Gson().toJson(mAccountsTable));
            intent.putExtra("EXTRA_ACCOUNTS_TYPE", mAccountsTable.getAccountsType());
            intent.putExtra(NewAccountsActivity.EXTRA_MODE, NewAccountsActivity.MODE_UPDATE);
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread. Only TYPE_UPDATE triggers a reload, which fires both observers
     * again, so updates posted elsewhere show here. Delete events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeAccountsTableEvent event) {
        if (event.EVENT_TYPE == ChangeAccountsTableEvent.TYPE_UPDATE) {
            viewModel.queryAccountsById(accountsTableId);
        }
    }
}
