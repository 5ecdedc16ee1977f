/*
 * Hosts the app's main screen: a four-page pager driven by bottom tab buttons, a floating "tip to
 * record" animation and app-wide refreshes after data changes. Creation first checks stored login
 * flags, then builds the views, runs database and account setup under SyncDataLock, and only after
 * that attaches the pager adapter, update check, tip animation and rating observer. EventBus
 * events about record, category, account and sync changes come back into refreshHomeFragments or
 * narrower reloads. Fragment references for pages 0 to 2 are kept so these handlers can refresh
 * pages that already exist.
 */
package com.draveto.jizhang.main.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.databinding.ActivityMainBinding;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.events.ChangeUserAccountsEvent;
import com.draveto.jizhang.events.HomeTipRecordAnimEvent;
import com.draveto.jizhang.events.SyncSuccessEvent;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.fragment.FlowFragment;
import com.draveto.jizhang.main.ui.fragment.HomeFragment;
import com.draveto.jizhang.main.ui.fragment.MineFragment;
import com.draveto.jizhang.main.ui.fragment.StatisticsFragment;
import com.draveto.jizhang.main.viewmodel.MainActivityViewModel;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.BarUtils;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only when the login check passes; after the early redirect in onCreate it stays null and
     * no views are built.
     */
    private ActivityMainBinding binding;
    private HomeFragment homeFragment;
    private FlowFragment flowFragment;
    private StatisticsFragment statisticsFragment;
    /**
     * Indexed in page order (home, detail, statistics, mine), so a pager position maps directly to
     * its tab button.
     */
    private ArrayList<CheckedTextView> bottomBtns;
    /**
     * Created lazily on the first refreshTipRecord call and reused; nulled whenever it is
     * cancelled, so a later start builds it again.
     */
    private ObjectAnimator tipRecordAnimator;

    private MainActivityViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        boolean loggedIn = SmartPref.getSPUtils().getBoolean("KEY_LOGGED_IN");
        boolean isLogin = SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN");
        // A user who has logged in before but is now logged out is sent to login, and the method
        // returns before any binding, data setup or EventBus registration.
        if (loggedIn && !isLogin) {
            LogUtils.dTag("app", "登录过APP && 此时未登录,跳转到登录页");
            startActivityByAlphaAnim(new Intent(this, LoginActivity.class));
            forceFinish(false);
            return;
        }
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // initView must run before initData, because initData's follow-up block uses viewModel
        // (initRate) and binding.vp (initVpData).
        initView();
        initData();
        initAppFlag();
        EventBus.getDefault().register(this);
    }

    private void initView() {
        bottomBtns = new ArrayList<>();
        bottomBtns.add(binding.cbHome);
        bottomBtns.add(binding.cbDetail);
        bottomBtns.add(binding.cbStatistics);
        bottomBtns.add(binding.cbMine);
        binding.cbHome.setOnClickListener(this);
        binding.cbDetail.setOnClickListener(this);
        binding.cbStatistics.setOnClickListener(this);
        binding.cbMine.setOnClickListener(this);
        binding.vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Skips the loop when the tab for this page is already checked, e.g. after a tab
                // click that already set its own state.
                if (bottomBtns.get(position).isChecked()) {
                    return;
                }
                // Leaves exactly one button checked, the one at the selected position.
                for (int i = 0; i < bottomBtns.size(); i++) {
                    CheckedTextView btn = bottomBtns.get(i);
                    if (i == position) {
                        btn.setChecked(true);
                    } else {
                        btn.setChecked(false);
                    }
                }
            }
        });
        binding.ivAdd.setOnClickListener(this);
        ViewModelProvider mViewModelProvider = new ViewModelProvider(this);
        // The speech view model receives the add button, so its behaviour is set up there; onClick
        // does nothing for it.
        mViewModelProvider.get(SpeechViewModel.class).initSpeech(this, binding.ivAdd);
        this.viewModel = mViewModelProvider.get(MainActivityViewModel.class);
    }

    private void initData() {
        // The first block does database, account and category setup; the second updates the UI
        // once setup is done, and SyncDataLock is the same lock used for the sync refresh below.
        LoadingActivityTask.start(this, new NonBlockTask.CanCancelUiRunnable() {
            @Override
            public void run() {
                MyApp.initGreenDao();
                MyApp.getDbUpUtils().correct();
                boolean run = MyApp.preInitAccounts(MainActivity.this);
                // If account preparation fails, cancelUiRunnable is called before redirecting to
                // login and finishing, so the pager and the other UI steps are not set up.
                if (!run) {
                    cancelUiRunnable();
                    LogUtils.dTag("app", "preInitAccounts失败,跳转了登录页");
                    startActivityByAlphaAnim(new Intent(MainActivity.this, LoginActivity.class));
                    forceFinish(false);
                    return;
                }
                MyAppUtils.initCategory(MyApp.getCurrUserAccounts(), MainActivity.this);
                MyAppUtils.dataHealthCheck(MyApp.getCurrUserAccounts(), MainActivity.this);
            }
        }, () -> {
            initVpData();
            updateApp();
            refreshTipRecord();
            initRate();
        }, SyncDataLock.class);
    }

    private void initRate() {
        // Fires when onMsgEvent sets the rate value after a record is added, tying the add-record
        // path to a rating prompt.
        this.viewModel.getShowRateData().observe(this, aVoid -> {
            triggerRate("rate_condition_add_accounts");
            LogUtils.dTag("MainActivity", "triggerRate(Config.RATE_CONDITION_ADD_ACCOUNTS)" + getLifecycle().getCurrentState());
        });
    }

    private void initVpData() {
        // Swiping is turned off, so pages change only through the tab buttons and setCurrentItem.
        binding.vp.setUserInputEnabled(false);
        binding.vp.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 2 store the new fragment in a field for later refresh calls;
                // position 3, and any other index, gets an unstored MineFragment.
                if (position == 0) {
                    homeFragment = HomeFragment.newInstance();
                    return homeFragment;
                } else if (position == 1) {
                    flowFragment = FlowFragment.newInstance();
                    return flowFragment;
                } else if (position == 2) {
                    statisticsFragment = StatisticsFragment.newInstance();
                    return statisticsFragment;
                }
                return MineFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
    }

    private void initAppFlag() {
        // Resets three static flags in MyApp each time a logged-in MainActivity is created.
        MyApp.isShowedAppUpdate = false;
        MyApp.isShowAccountingRewardAd = false;
        MyApp.isShowRecordActRewardAd = false;
    }

    @Override
    public void onClick(View v) {
        if (binding.cbHome.equals(v) || binding.cbDetail.equals(v) || binding.cbStatistics.equals(v)
                || binding.cbMine.equals(v)) {
            // Each tab's view tag must hold its page index as a numeric string, e.g. "2" opens the
            // statistics page; a non-numeric tag would throw NumberFormatException.
            final int pageIdx = Integer.parseInt(v.getTag().toString());
            binding.vp.setCurrentItem(pageIdx);
            if (binding.cbDetail.equals(v)) {
                triggerRate("rate_condition_accounts_flow");
                LogUtils.dTag("MainActivity", "triggerRate(Config.RATE_CONDITION_ACCOUNTS_FLOW)");
            }
            if (binding.cbStatistics.equals(v)) {
                triggerRate("rate_condition_statistic");
                LogUtils.dTag("MainActivity", "triggerRate(Config.RATE_CONDITION_STATISTIC)");
            }
        } else if (v.equals(binding.ivAdd)) {
        }
    }

    private void refreshTipRecord() {
        // Defaults to true, so the tip shows until onTipRecordAnim stores false.
        boolean anim = SmartPref.getSPUtils().getBoolean("KEY_HOME_TIP_RECORD_ANIM", true);
        if (!anim) {
            return;
        }

        if (tipRecordAnimator == null) {
            // Moves the tip up 30 pixels and back, with overshoot, once every 1500 ms, repeating
            // until cancelled.
            tipRecordAnimator = ObjectAnimator.ofFloat(binding.tvTip2record, "translationY", 0, -30, 0);
            tipRecordAnimator.setInterpolator(new OvershootInterpolator());
            tipRecordAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            tipRecordAnimator.setDuration(1500);
        }
        binding.tvTip2record.setVisibility(View.VISIBLE);
        tipRecordAnimator.start();
    }

    private void updateApp() {
        // The update check runs on OkHttpManager's fixed thread pool instead of the calling
        // thread.
        OkHttpManager.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                MyAppUtils.checkAppUpdate(MainActivity.this, true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When triggerRate returns true the back press is consumed and the activity stays open;
        // otherwise default back handling runs.
        boolean shown = triggerRate("rate_condition_exit_app");
        LogUtils.dTag("MainActivity", "triggerRate(RATE_CONDITION_EXIT_APP):" + !shown);
        if (!shown) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.dTag("activity_life", "MainActivity onDestroy");
        // getInstance may return null here, so release is only called on an existing manager.
        DownloadManager manager = DownloadManager.getInstance();
        if (manager != null) {
            manager.release();
        }
        // Cancelling stops the infinite repeat so the animator no longer drives the tip view after
        // destruction.
        if (tipRecordAnimator != null) {
            tipRecordAnimator.cancel();
            tipRecordAnimator = null;
        }
    }

    /**
     * Reloads the current month's data and refreshes the detail and statistics pages if they have
     * been created; the mine page is not touched.
     */
    private void refreshHomeFragments() {
        viewModel.loadCurrentMonthData();
        if (flowFragment != null) {
            flowFragment.refreshTotalData();
        }
        if (statisticsFragment != null) {
            statisticsFragment.refreshTotalData();
        }
    }

    /**
     * Uses EventBus's default POSTING mode, so it runs on the thread that posted the event, unlike
     * the MAIN handlers below.
     */
    @Subscribe
    public void onMsgEvent(ChangeAccountsTableEvent event) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);

        // The timestamp is unboxed by setTimeInMillis, so a null value would throw.
        Long accountsTs = event.getAccountsTs();
        calendar.setTimeInMillis(accountsTs);
        int accountsMonth = calendar.get(Calendar.MONTH);

        // Only month fields (0 to 11) are compared; e.g. a record dated in March gives
        // accountsMonth 2, matching a current month of 2.
        boolean isCurrentMonth = currentMonth == accountsMonth;
        LogUtils.dTag("MainActivity", "isCurrentMonth:" + isCurrentMonth + ",ChangeAccountsTableEvent:" + event);
        if (isCurrentMonth) {
            viewModel.loadCurrentMonthData();
        }
        if (flowFragment != null) {
            // isSelectMonth is passed a 1-based month, e.g. 3 for March, since Calendar.MONTH is
            // zero-based.
            if (flowFragment.isSelectMonth(accountsMonth + 1)) {
                flowFragment.refreshTotalData();
                // The day-of-month comes from the same calendar, now set to the record's
                // timestamp, so the day list reloads only for the selected day.
                if (flowFragment.isSelectDay(calendar.get(Calendar.DAY_OF_MONTH))) {
                    viewModel.loadAccountsFlowByDay(accountsTs);
                }
            }
        }
        if (statisticsFragment != null) {
            statisticsFragment.refreshTotalData();
        }
        // 0: a record was added
        if (event.EVENT_TYPE == ChangeAccountsTableEvent.TYPE_ADD) {
            LogUtils.dTag("MainActivity", "收到记账TYPE_ADD通知 状态：" + getLifecycle().getCurrentState());
            // Setting 1 triggers the observer registered in initRate.
            viewModel.setRateDataValue(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onTipRecordAnim(HomeTipRecordAnimEvent event) {
        // Hiding is permanent: the stored false makes refreshTipRecord return early on later
        // launches.
        if (event.gone) {
            if (tipRecordAnimator != null) {
                tipRecordAnimator.cancel();
                tipRecordAnimator = null;
            }
            binding.tvTip2record.setVisibility(View.GONE);
            SmartPref.put("KEY_HOME_TIP_RECORD_ANIM", false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeCategoryTableEvent event) {
        // Category deletes and updates may change how existing records are shown, so every page
        // that is already loaded is refreshed.
        if (event.EVENT_TYPE == ChangeCategoryTableEvent.TYPE_DELETE
                || event.EVENT_TYPE == ChangeCategoryTableEvent.TYPE_UPDATE) {
            refreshHomeFragments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeUserAccounts(ChangeUserAccountsEvent event) {
        if (event.type == ChangeUserAccountsEvent.TYPE_SWITCH) {
            refreshHomeFragments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncSuccessEvent(SyncSuccessEvent event) {
        // After a sync that changed user accounts, accounts are reloaded under SyncDataLock before
        // the UI refresh.
        if (event.userAccountsChanged) {
            MainActivity activity = MainActivity.this;
            NonBlockTask nbt = new NonBlockTask(new NonBlockTask.CanCancelUiRunnable() {
                @Override
                public void run() {
                    // A non-null first element of the result cancels the UI refresh; only a null
                    // first element lets refreshHomeFragments run.
                    if (MyAppUtils.refreshSyncedUserAccounts(MyApp.getCurrUserAccounts()).first != null) {
                        cancelUiRunnable();
                    }
                }
            }, () -> {
                activity.refreshHomeFragments();
            }, SyncDataLock.class);
            nbt.start();
            return;
        }
        // Syncs that did not change user accounts refresh straight away on the main thread.
        refreshHomeFragments();
    }
}
