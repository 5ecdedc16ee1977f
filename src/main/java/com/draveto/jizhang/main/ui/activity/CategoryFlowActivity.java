/*
 * Shows the account records of one main or sub category within a time range, grouped by day.
 * onCreate reads the filters from the Intent, builds the title and list, then loadData starts a
 * QueryCategoryFlowThread whose callback moves to the UI thread and hands the rows to
 * refreshListView. refreshListView flattens the rows into mDataSet as a date title row followed by
 * that day's account rows, and CategoryFlowAdapter renders that list. A ChangeAccountsTableEvent
 * from EventBus reloads the list, and mQueryCategoryFlowThread keeps a second query from starting
 * while one is running.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.main.data.model.AccountsFlow;
import com.draveto.jizhang.main.data.model.WarpCategoryIcon;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.thread.QueryCategoryFlowThread;
import com.draveto.jizhang.main.ui.adapter.CategoryFlowAdapter;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;
import com.draveto.module.smartad.BaseNativeAd;
import com.draveto.module.smartad.LoadNativeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFlowActivity extends BaseActivity {

    /**
     * Keys for the Intent extras read in preData; EXTRA_CATEGORY_TYPE takes
     * MODE_CATEGORY_TYPE_MAIN or MODE_CATEGORY_TYPE_SUB.
     */
    public static final String EXTRA_ACCOUNTS_TYPE = "EXTRA_ACCOUNTS_TYPE";
    public static final String EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE";
    public static final String EXTRA_START_TS = "EXTRA_START_TS";
    public static final String EXTRA_END_TS = "EXTRA_END_TS";
    public static final String EXTRA_MAIN_CATEGORY_NAME = "EXTRA_MAIN_CATEGORY_NAME";
    public static final String EXTRA_SUB_CATEGORY_NAME = "EXTRA_SUB_CATEGORY_NAME";

    private View mActionBarLeft;
    private TextView mActionBarTitle;

    /**
     * The adapter is built on this same list object, so refreshListView clears and refills it in
     * place and never assigns a new list.
     */
    private List<AccountsFlow> mDataSet = new ArrayList<>();
    private ListView mListView;
    private CategoryFlowAdapter mAdapter;

    /**
     * Non-null while a query is running; it is set in loadData and cleared inside the callback's
     * UI-thread Runnable.
     */
    private volatile QueryCategoryFlowThread mQueryCategoryFlowThread;

    /**
     * Query filters taken from the Intent in preData; mCurrSubCategoryName stays null unless the
     * category type is MODE_CATEGORY_TYPE_SUB.
     */
    private int mCurrAccountsType;
    private int mCurrCategoryType;
    private long mStartTs;
    private long mEndTs;
    private String mCurrMainCategoryName;
    private String mCurrSubCategoryName;

    /**
     * Runs on the main thread so that loadData can show the loading dialog; an event that arrives
     * while a query is running is dropped by the guard in loadData, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeAccountsTableEvent event) {
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When verifyIntent fails, no layout, data load or EventBus registration happens.
        if (!verifyIntent()) {
            return;
        }

        setContentView(R.layout.activity_category_flow);
        showInterAd("ad_interstitial_statistic2detail");
        preData();
        initView();
        loadData();

        EventBus.getDefault().register(this);
    }

    private void preData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish(false);
            return;
        }
        if (intent.getExtras() == null) {
            finish(false);
            return;
        }

        // Defaults are accounts type 0, main-category mode and the current month from TimeUtils
        // when an extra is absent.
        mCurrAccountsType = intent.getIntExtra(EXTRA_ACCOUNTS_TYPE, 0);
        mCurrCategoryType = intent.getIntExtra(EXTRA_CATEGORY_TYPE, MODE_CATEGORY_TYPE_MAIN);
        mStartTs = intent.getLongExtra(EXTRA_START_TS, TimeUtils.getMonthStart());
        mEndTs = intent.getLongExtra(EXTRA_END_TS, TimeUtils.getMonthEndTime());
        mCurrMainCategoryName = intent.getStringExtra(EXTRA_MAIN_CATEGORY_NAME);
        // In main mode the sub name is never read, even if the extra is present.
        if (mCurrCategoryType == MODE_CATEGORY_TYPE_SUB) {
            mCurrSubCategoryName = intent.getStringExtra(EXTRA_SUB_CATEGORY_NAME);
        }
    }

    /**
     * Action bar title: the main or sub name according to the mode, or a fixed placeholder label
     * when that name is null or empty.
     */
    private String getCategoryName() {
        String categoryName;
        if (mCurrCategoryType == MODE_CATEGORY_TYPE_MAIN) {
            categoryName = mCurrMainCategoryName;
        } else {
            categoryName = mCurrSubCategoryName;
        }
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "未分类";
        }
        return categoryName;
    }

    private void initView() {
        mActionBarTitle = findViewById(R.id.action_bar_title);
        mActionBarTitle.setText(getCategoryName());
        mActionBarLeft = findViewById(R.id.action_bar_left);
        mActionBarLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                CategoryFlowActivity.this.finish();
            }
        });
        mActionBarLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press recreates the activity, which reads the Intent again and runs a
                // fresh query.
                CategoryFlowActivity.this.recreate();
                return true;
            }
        });

        mListView = findViewById(R.id.list_view);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_no_data, null, false);
        mListView.setEmptyView(emptyView);
        mAdapter = new CategoryFlowAdapter(this, mDataSet);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Utils.isFastClick drops repeated taps, so a double tap cannot open two detail
                // pages.
                if (Utils.isFastClick()) {
                    return;
                }
                // position indexes mDataSet directly, which holds both title and item rows; this
                // works because the adapter is backed by that same list.
                AccountsFlow accountsFlowItem = mDataSet.get(position);
                // only account rows (layout mode 1) open the detail page
                if (accountsFlowItem.layoutMode == AccountsFlow.LAYOUT_ITEM) {
                    Intent intent = new Intent(CategoryFlowActivity.this, AccountsDetailActivity.class);
                    // The detail screen gets the record by its table id under the key
                    // ACCOUNTS_TABLE_ID.
                    intent.putExtra("ACCOUNTS_TABLE_ID", accountsFlowItem.accountsTable.getId());
                    startActivity(intent);
                    CategoryFlowActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

    }

    /**
     * If a query is already running, the method returns without showing another dialog.
     */
    private void loadData() {
        if (mQueryCategoryFlowThread != null) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        mQueryCategoryFlowThread = new QueryCategoryFlowThread(this, new QueryCategoryFlowThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(List<AccountsTable> accountsList, WarpCategoryIcon warpCategoryIcon) {
                // Posts to the UI thread before it touches the guard field, mDataSet or the views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The guard is cleared first, so later loadData calls can start a query
                        // again even on the finishing path.
                        mQueryCategoryFlowThread = null;

                        // On a finishing activity the rows are discarded and only the dialog is
                        // closed, through Utils.dismissDialog.
                        if (isFinishing()) {
                            Utils.dismissDialog(loadingDialog);
                            return;
                        }
                        refreshListView(accountsList, warpCategoryIcon);
                        loadingDialog.dismiss();
                    }
                });

            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType,
                mCurrCategoryType, mCurrMainCategoryName, mCurrSubCategoryName, mStartTs, mEndTs);
        mQueryCategoryFlowThread.start();
    }

    /**
     * Groups by a day label, then flattens. LinkedHashMap keeps the days in the order they first
     * appear in accountsList. For example, records on Mon 03/04, Mon 03/04 and Tue 03/05 produce
     * title, item, item, title, item.
     */
    private void refreshListView(List<AccountsTable> accountsList, WarpCategoryIcon warpCategoryIcon) {
        LinkedHashMap<String, List<AccountsTable>> accountsMap = new LinkedHashMap<>();
        for (AccountsTable accountsTable : accountsList) {
            long recordTs = accountsTable.getAccountsTs();
            // The key holds only the weekday and month/day, not the year, so the same date in
            // different years falls into one group.
            String dateStr = com.blankj.utilcode.util.TimeUtils.millis2String(recordTs, "E MM/dd");
            List<AccountsTable> accountsListAtSameDay = accountsMap.get(dateStr);
            if (accountsListAtSameDay == null) {
                accountsListAtSameDay = new ArrayList<>();
                accountsListAtSameDay.add(accountsTable);
                accountsMap.put(dateStr, accountsListAtSameDay);
            } else {
                accountsListAtSameDay.add(accountsTable);
            }
        }
        mDataSet.clear();

        Set<String> dateSet = accountsMap.keySet();
        for (String date : dateSet) {
            AccountsFlow accountsFlowTitle = new AccountsFlow();
            accountsFlowTitle.layoutMode = AccountsFlow.LAYOUT_TITLE;
            accountsFlowTitle.date = date;
            mDataSet.add(accountsFlowTitle);
            List<AccountsTable> accountsListAtDate = accountsMap.get(date);
            // The first item of a day hides its upper connector line and the last hides its lower
            // one; a day with a single record sets both.
            int accountsCount = accountsListAtDate.size();
            for (int i = 0; i < accountsListAtDate.size(); i++) {
                AccountsTable table = accountsListAtDate.get(i);
                AccountsFlow accountsFlowItem = new AccountsFlow(warpCategoryIcon);
                accountsFlowItem.layoutMode = AccountsFlow.LAYOUT_ITEM;
                accountsFlowItem.date = date;
                accountsFlowItem.accountsTable = table;
                if (i == 0) {
                    accountsFlowItem.setHideUpLine(true);
                }
                if (i == accountsCount - 1) {
                    accountsFlowItem.setHideDownLine(true);
                }
                mDataSet.add(accountsFlowItem);

                // Accounts type 0 adds to the title row's outTotalPrice and any other value adds
                // to inTotalPrice; the sums go onto the title object that is already in mDataSet.
                if (table.getAccountsType() == 0) {
                    accountsFlowTitle.outTotalPrice += table.getPrice();
                } else {
                    accountsFlowTitle.inTotalPrice += table.getPrice();
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads native ads for the stream slot and inserts them as ad rows into the adapter's own data
     * list.
     */
    private void addStreamAds() {
        getAd().loadNative("ad_stream_customize_accounts_flow", 3, new LoadNativeListener() {
            @Override
            public void onTaskDone(boolean success, List<BaseNativeAd> nativeAdList) {
                if (nativeAdList == null || nativeAdList.isEmpty()) {
                    return;
                }

                List<AccountsFlow> data = mAdapter.getData();

                int dataCount = data.size();
                // With four rows or fewer, only the first ad is appended at the end.
                if (dataCount <= 4) {
                    BaseNativeAd nativeAd = nativeAdList.get(0);
                    AccountsFlow nativeAdFlow = new AccountsFlow(nativeAd);
                    data.add(nativeAdFlow);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // dataCount is fixed before any insertion, so the ads that are added do not
                    // extend the loop. For example, with 12 rows the first ad goes at 4; if the
                    // random part is 2 the next goes at 10, and the one after that would be at
                    // least 14, so the loop stops.
                    int index = 0;
                    Iterator<BaseNativeAd> iterator = nativeAdList.iterator();
                    // ads are spread out with a random gap of 4 to 7 items
                    for (int i = 4; i < dataCount && iterator.hasNext(); i = index) {
                        BaseNativeAd nativeAd = iterator.next();

                        LogUtils.dTag("stream_ad", "add index:" + i + "," + nativeAd + "--data count:" + dataCount);

                        AccountsFlow accountsFlowNativeAd = new AccountsFlow(nativeAd);
                        data.add(i, accountsFlowNativeAd);
                        mAdapter.notifyDataSetChanged();
                        index = i + 4 + ((int) (Math.random() * 4));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Values for EXTRA_CATEGORY_TYPE; getCategoryName uses the sub name for any value other than
     * MAIN.
     */
    public static final int MODE_CATEGORY_TYPE_MAIN = 0;
    public static final int MODE_CATEGORY_TYPE_SUB = 1;
}
