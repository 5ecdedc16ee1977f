/*
 * Lists the user's account books in a RecyclerView and lets the user switch, edit, delete or add
 * one, or start a data sync. Background work runs through LoadingActivityTask or NonBlockTask with
 * SyncDataLock.class, and a follow-up runnable then updates the UI. This covers loading the list,
 * switching books, deleting a book and syncing. The currentAccounts field is shared across these
 * paths. It is seeded from the app-wide current book, replaced by a tapped row or by the first
 * remaining row after a selected book is deleted, and passed back in when EventBus list-change or
 * sync-success events trigger a reload.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.SyncSuccessEvent;
import com.draveto.jizhang.events.UserAccountsListEvent;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.adapter.ManageUserAccountsAdapter;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.BaseRecyclerAdapter;
import com.draveto.jizhang.util.BaseRecyclerHolder;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManageUserAccountsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Written by the background step of loadAccounts and read by its UI step; when a refresh
     * returns no list, the previous value is handed to the adapter again.
     */
    List<UserAccountsTable> userAccountsData;
    private ManageUserAccountsAdapter accountsAdapter;
    /**
     * Counts aligned by index with userAccountsData; recomputed only when a load asks for fresh
     * counts, otherwise the last counts are reapplied to the new rows by position.
     */
    private ArrayList<Long> countList;
    /**
     * The book the adapter marks as selected and that switchUserAccounts switches to; the
     * background runnables read it, so it must be assigned before they start.
     */
    private UserAccountsTable currentAccounts;
    private ImageView btnManage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_choose_accounts);

        showInterAd("ad_interstitial_home2manage_user_account");

        initCustomActionBar("选择账本", new MyOnClickListener() {
            @Override
            public void onMyClick(View view) {
                logEvent("UM_EVENT_MUA_BACK");
                finish();
            }
        });
        initView();
        loadAccounts(null, true, true);
        EventBus.getDefault().register(this);

        getAd().loadBanner("ad_banner_choose_useraccounts", findViewById(R.id.ads_container));
    }

    /**
     * isInit chooses the app's current book over the passed one; for example, onCreate passes null
     * with isInit true, while event handlers pass the field itself with isInit false.
     */
    private void loadAccounts(final UserAccountsTable userAccounts,
            final boolean freshAccountsCount, boolean isInit) {
        currentAccounts = isInit ? MyApp.getCurrUserAccounts() : userAccounts;
        LoadingActivityTask.start(this, new Runnable() {
            @Override
            public void run() {
                Pair<UserAccountsTable, List<UserAccountsTable>> pair =
                        MyAppUtils.refreshSyncedUserAccounts(currentAccounts);
                // The refresh may return a replacement for the current book; a null first keeps
                // the existing selection.
                if (pair.first != null) {
                    currentAccounts = pair.first;
                }
                // With no list returned, the background step stops early, but the UI step still
                // runs with whatever userAccountsData already held.
                if (pair.second == null) {
                    return;
                }
                userAccountsData = pair.second;
                if (freshAccountsCount) {
                    long loginUserId = MyAppUtils.getLoginUserId();
                    countList = AccountsTable
                            .attachAccountsCount2Data(loginUserId, userAccountsData);
                }
                if (countList != null) {
                    // Counts are copied by index: extra counts beyond the data size hit the caught
                    // exception and are skipped, and extra rows keep their previous count.
                    for (int i = 0; i < countList.size(); i++) {
                        try {
                            UserAccountsTable userAccounts =
                                    userAccountsData.get(i);
                            if (userAccounts != null) {
                                userAccounts.setAccounts_count(countList.get(i));
                            }
                        } catch (IndexOutOfBoundsException e) {
                            // counts and data out of step; skip this entry
                        }
                    }
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Dereferences currentAccounts to pass its UUID, so a current book has to be known
                // by the time this runs.
                accountsAdapter
                        .setNewDataWithCurrentAccounts(userAccountsData,
                                currentAccounts.getUUID());
            }
        }, SyncDataLock.class);
    }

    private void initView() {
        btnManage = findViewById(R.id.tv_manage);
        btnManage.setOnClickListener(this);

        RecyclerView rv = findViewById(R.id.recy_accounts);
        findViewById(R.id.btn_sync).setOnClickListener(this);

        accountsAdapter = new ManageUserAccountsAdapter(this);
        View footView = LayoutInflater.from(this)
                .inflate(R.layout.list_item_choose_accounts_footer, null,
                        false);
        // The footer row opens the add flow only after requestVipPermission reports a grant
        // through mListener below.
        footView.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View view) {
                requestVipPermission("ad_reward_add_user_account", mListener);
            }

            Listener mListener = new Listener() {
                @Override
                public void onPermissionGranted() {
                    doAddUserAccount();
                }
            };
        });

        accountsAdapter.setFootView(footView);
        accountsAdapter
                .setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder,
                            int position) {
                        // Debounces rapid taps so one selection does not queue several switches.
                        if (Utils.isFastClick()) return;
                        //切换用户，全局刷新
                        logEvent("UM_EVENT_CHANGE_UA");
                        // Assigned before switchUserAccounts because its background step reads
                        // this field rather than a parameter.
                        currentAccounts = accountsAdapter.getData(position);
                        switchUserAccounts();
                    }
                });

        accountsAdapter.setOnItemChildClickListener(R.id.iv_right,
                new BaseRecyclerAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerView parent, BaseRecyclerHolder holder,
                            int position, int viewType) {
                        if (Utils.isFastClick()) return;
                        Intent i = new Intent(ManageUserAccountsActivity.this,
                                EditUserAccountsActivity.class);
                        i.putExtra(EditUserAccountsActivity.TYPE, EditUserAccountsActivity.TYPE_EDIT);
                        UserAccountsTable userAccounts = accountsAdapter
                                .getData(position);
                        // The book travels to the editor as a Gson JSON string.
                        i.putExtra("USER_ACCOUNTS",
                                GsonUtil.getGson().toJson(userAccounts));
                        i.putExtra("IS_CURRENT_SELECTED",
                                accountsAdapter.isSelected(userAccounts));
                        if (!accountsAdapter.getData().isEmpty()) {
                            // Names are joined with a trailing comma, for example two books named
                            // Home and Work give "Home,Work,"; with an empty list the extra is not
                            // added at all.
                            StringBuilder sb = new StringBuilder();
                            for (UserAccountsTable userAccounts1 : accountsAdapter.getData()) {
                                sb.append(userAccounts1.getName()).append(',');
                            }
                            i.putExtra("EDIT_USER_ACCOUNTS_ACTIVITY_NAMES", sb.toString());
                        }
                        startActivityByRightTransferAnim(i);
                    }
                });

        accountsAdapter.setOnItemChildClickListener(R.id.iv_delete,
                new BaseRecyclerAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(RecyclerView parent, BaseRecyclerHolder holder,
                            int position, int viewType) {
                        if (Utils.isFastClick()) return;
                        showDeleteTip(accountsAdapter.getData(position));
                    }
                });

        rv.setAdapter(accountsAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));
    }

    private void doAddUserAccount() {

        List<UserAccountsTable> data = accountsAdapter.getData();
        // With at least one book already present, an unlogged user is sent to the login screen
        // instead of the editor, so only the first book can be created without logging in.
        if (data.size() >= 1) {
            if (!SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN")) {
                startActivityByAlphaAnim(new Intent(this, LoginActivity.class).putExtra("KEY_IS_MANUAL", 1));
                return;
            }
        }

        Intent i = new Intent(ManageUserAccountsActivity.this,
                EditUserAccountsActivity.class);
        i.putExtra(EditUserAccountsActivity.TYPE, EditUserAccountsActivity.TYPE_NEW);
        if (!data.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (UserAccountsTable userAccounts : accountsAdapter.getData()) {
                sb.append(userAccounts.getName()).append(',');
            }
            i.putExtra("EDIT_USER_ACCOUNTS_ACTIVITY_NAMES", sb.toString());
        }
        startActivityByRightTransferAnim(i);
    }

    /**
     * Runs under SyncDataLock; a null currentAccounts makes it a no-op, and otherwise the toast
     * shows the switched book's name.
     */
    private void switchUserAccounts() {
        LoadingActivityTask.start(this, new Runnable() {
            @Override
            public void run() {
                if (currentAccounts == null) {
                    return;
                }
                MyAppUtils.switchUserAccounts(currentAccounts);
                ToastUtils
                        .showShort(getString(R.string.switch_user_accounts,
                                currentAccounts.getName()));
            }
        }, SyncDataLock.class);
    }

    private void showDeleteTip(final UserAccountsTable data) {
        if (data == null) {
            return;
        }
        // Keeps at least one book: a list of exactly one refuses deletion with a toast.
        if (accountsAdapter != null && accountsAdapter.getData().size() == 1) {
            ToastUtils.showShort("剩余一个账本，不可删除");
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.tip2delete_user_accounts, data.getName()))
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logEvent("UM_EVENT_DEL_UA");
                        // The row is deleted on a worker, and the adapter is only updated in the
                        // follow-up runnable, after the delete has finished.
                        new NonBlockTask(new Runnable() {
                            @Override
                            public void run() {
                                data.delete();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (accountsAdapter != null) {
                                    // Selection is checked before removal because the removed row
                                    // can no longer be tested afterwards.
                                    boolean b = accountsAdapter.isSelected(data);
                                    accountsAdapter.remove(data);
                                    if (b) {
                                        if (accountsAdapter.getData() == null || accountsAdapter.getData().isEmpty()) {
                                            currentAccounts = null;
                                            return;
                                        }
                                        // Deleting the selected book moves selection to the first
                                        // remaining row and switches to it; for example, deleting
                                        // selected Work from Home, Work makes Home current.
                                        UserAccountsTable data1 = accountsAdapter.getData(0);
                                        if (data1 != null) {
                                            currentAccounts = data1;
                                            accountsAdapter.setSelected(data1.getUUID());
                                            switchUserAccounts();
                                        }
                                    }
                                }
                                LogUtils.d("删除账本:" + data.getName() + data.getUUID());
                            }
                        }, SyncDataLock.class).start();
                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sync:
                if (Utils.isFastClick()) return;
                logEvent("UM_EVENT_SYNC");
                // Sync passes through the same permission gate as adding; mListener calls syncData
                // once granted.
                requestVipPermission("ad_reward_sync_data", mListener);
                break;
            case R.id.tv_manage:
                if (accountsAdapter != null) {
                    accountsAdapter.switchManageState();
                }
                break;
        }
    }

    /**
     * Gate callback shared by the sync button; distinct from the footer's own listener for adding
     * books.
     */
    Listener mListener = new Listener() {
        @Override
        public void onPermissionGranted() {
            syncData();
        }
    };

    /**
     * Needs the stored login flag; without it the login screen opens with KEY_IS_MANUAL set to 1
     * and no sync starts.
     */
    private void syncData() {
        boolean isLogin = SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN");
        if (!isLogin) {
            Intent i = new Intent(this, LoginActivity.class).putExtra("KEY_IS_MANUAL", 1);
            startActivityByAlphaAnim(i);
            return;
        }

        LoadingActivityTask.start(this, new NonBlockTask.CanCancelUiRunnable() {
            @Override
            public void run() {

                // A failure reported through the callback calls cancelUiRunnable, the hook this
                // task type offers for stopping the follow-up toast step.
                MyAppUtils.syncData(true, new MyCallBack() {
                    @Override
                    public void onFail(String e) {
                        cancelUiRunnable(); // 停止后续的操作
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort("数据同步完成");
            }
        }, SyncDataLock.class, getString(R.string.tip2loading_sync));
    }

    /**
     * MAIN_ORDERED delivers on the main thread in posting order. Counts are recomputed only for
     * TYPE_ADD events; other list changes reuse the cached counts by position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceive(UserAccountsListEvent event) {
        if (accountsAdapter != null) {
            accountsAdapter.closeManageState();
        }

        boolean freshAccountCount = (event.type == UserAccountsListEvent.TYPE_ADD);
        loadAccounts(currentAccounts, freshAccountCount, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceive(SyncSuccessEvent event) {
        // Reloads only when the sync changed the set of books, and then always recounts.
        if (event.userAccountsChanged) {
            if (accountsAdapter != null) {
                accountsAdapter.closeManageState();
            }
            loadAccounts(currentAccounts, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the same event as the action-bar back button so both exits are counted alike.
        logEvent("UM_EVENT_MUA_BACK");
        super.onBackPressed();
    }
}
