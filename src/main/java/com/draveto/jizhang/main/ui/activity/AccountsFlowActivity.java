/*
 * Shows one month of a user's account records as a list grouped by day, with a month picker, a
 * category picker and a minimum-price box that narrow the list. Loading starts with two parallel
 * queries: one for the first and last record timestamps, which build the selectable month list,
 * and one for the main categories. The month list then triggers the load of the selected month's
 * records. Records pass through convert2AdapterData into mAllDataSet, and filterFlowData copies
 * the matching rows with fresh day totals into the adapter, so every filter change reruns only
 * that last step. Database work goes through NonBlockTask or query threads, and results come back
 * through runOnUiThread before views are touched.
 */
package com.draveto.jizhang.main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipeRefresh;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.main.data.model.AccountsFlow;
import com.draveto.jizhang.main.data.model.WarpCategoryIcon;
import com.draveto.jizhang.main.data.model.WarpMainCategoryTable;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.QueryAccountsFlowThread;
import com.draveto.jizhang.main.data.thread.QueryAccountsTsIntervalThread;
import com.draveto.jizhang.main.data.thread.QueryMainCategoryThread;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.adapter.AccountsFlowAdapter;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.AccountsFlowFoot;
import com.draveto.jizhang.main.ui.widget.AccountsFlowHead;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.ui.widget.MyPopupWindow;
import com.draveto.jizhang.main.ui.widget.NumberDecimalFilter;
import com.draveto.jizhang.util.DateUtils;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.abslistview.ViewHolder;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.module.smartad.BaseNativeAd;
import com.draveto.module.smartad.LoadNativeListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in fields shared by UI callbacks and background tasks; the query-thread
 * fields double as busy flags that block repeated loads.
 */
public class AccountsFlowActivity extends BaseActivity {

    private static final boolean DEBUG = false;
    private static final String TAG = "AccountsFlowActivity";

    /**
     * Intent extra key holding a Gson JSON form of a MainCategoryTable; when it is present, the
     * list opens already filtered to that category.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Holds the factory object that is installed as the static SmartSwipeRefresh default while
     * this screen lives; it is cleared in onDestroy.
     */
    private SmartSwipeRefresh.SmartSwipeRefreshViewCreator creator;

    private View mActionBarLeft;
    private TextView mSelectDateTv;
    private TextView mSelectCategoryTv;
    private EditText mPriceEt;
    private ListView mListView;
    private AccountsFlowAdapter mAdapter;

    private LoadingDialog loadingDialog;

    /**
     * Month being shown; any instant inside it works, since every query turns its timestamp into
     * getMonthStart and getMonthEndTime bounds.
     */
    private Calendar mCurrSelectMonth;
    /**
     * Sub-category icon maps passed to each record row; set by loadAccounts and refreshData and
     * reused when paging, because paging queries fetch only records.
     */
    private WarpCategoryIcon mWarpCategoryIcon;

    /**
     * Every row of the selected month before filtering, title rows included. The adapter holds
     * only the filtered copy, so filters can be changed and loosened without a new query.
     */
    private List<AccountsFlow> mAllDataSet = new ArrayList<>();
    /**
     * Selectable months, newest first; isInMonthCalendarList reads index 0 as the newest month and
     * the last index as the oldest.
     */
    private List<Calendar> mMonthCalendarList = new ArrayList<>();

    /**
     * Non-null while a query runs, which makes a second request a no-op; each field is set back to
     * null on the UI thread when its query reports back.
     */
    private volatile QueryAccountsFlowThread mQueryAccountsFlowThread;
    private volatile QueryMainCategoryThread mQueryMainCategoryThread;
    /**
     * Category picker entries: a default wrapper at index 0, then one wrapper per main category.
     */
    private List<WarpMainCategoryTable> mMainCategoryList = new ArrayList<>();
    private volatile QueryAccountsTsIntervalThread mQueryAccountsTsIntervalThread;

    private WarpMainCategoryTable mCurrSelectCategory;
    /**
     * Minimum price a record must reach to be listed; 0 when the box is empty or cannot be parsed.
     */
    private double mCurrInputPrice = 0;

    /**
     * Runs on the main thread, as set in the subscription. If the event carries a timestamp, the
     * selected month jumps to it. The first and last record timestamps are then read again and the
     * month list is rebuilt with getRecent false, so the chosen month stays selected even when it
     * has no records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeAccountsTableEvent event) {
        if (event.getAccountsTs() != null) {
            mCurrSelectMonth.setTimeInMillis(event.getAccountsTs());
        }

        showLoading();
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                UserAccountsTable userAccountsTable = MyApp.getCurrUserAccounts();
                // Both bounds are read inside a NonBlockTask given SyncDataLock.class, like every
                // other database task here, and handed to the UI thread before the month list that
                // the views read is rebuilt.
                final Long oldFirstAccTs = AccountsTable.queryFirstAccountsTs(userAccountsTable);
                final Long oldLastAccTs = AccountsTable.queryLastAccountsTs(userAccountsTable);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initMonthCalendarList(false, oldFirstAccTs, oldLastAccTs, new MyCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                updateSelectDateUI();
                                dismissLoading();
                            }
                        });
                    }
                });
            }
        }, SyncDataLock.class).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops before any view is set up when verifyIntent rejects the start intent.
        if (!verifyIntent()) {
            return;
        }

        setContentView(R.layout.activity_accounts_flow);
        showInterAd("ad_interstitial_home2detail");

        // Order matters: preData sets mCurrSelectCategory, which initData reads through
        // updateSelectCategoryUI, and initView creates the views that initListener and initData
        // use.
        preData();
        initView();
        initListener();
        initData();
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

        // Without the extra the default wrapper is used, and updateSelectCategoryUI then shows
        // that wrapper's name.
        String jsonStr = intent.getStringExtra(EXTRA_DATA);
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            MainCategoryTable mainCategoryTable = gson.fromJson(jsonStr, MainCategoryTable.class);
            mCurrSelectCategory = new WarpMainCategoryTable(mainCategoryTable);
        } else {
            mCurrSelectCategory = new WarpMainCategoryTable();
        }
    }

    private void initListener() {
        // The soft keyboard is hidden before each picker opens, since the price box may still have
        // focus.
        mSelectDateTv.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                Utils.hideSoftInput(AccountsFlowActivity.this);
                // The popup gets the live list, so it shows the months from the latest rebuild by
                // initMonthCalendarList.
                new SelectMonthPopup(AccountsFlowActivity.this, mMonthCalendarList, mSelectDateTv).show();
            }
        });
        mSelectCategoryTv.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                Utils.hideSoftInput(AccountsFlowActivity.this);
                new SelectCategoryPopup(AccountsFlowActivity.this, mMainCategoryList, mSelectCategoryTv).show();
            }
        });

        mPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newPriceStr = editable.toString();

                // An empty box, or a string Utils.stringToDouble cannot parse, leaves the minimum
                // at 0, which keeps every record whose price is 0 or more.
                double newPrice = 0;
                if (!TextUtils.isEmpty(newPriceStr)) {
                    try {
                        newPrice = Utils.stringToDouble(newPriceStr);
                    } catch (ParseException ignored) {
                    }
                }
                mCurrInputPrice = newPrice;

                // Debounce: every edit cancels the pending filter and schedules a new one 100 ms
                // later on the main handler. Typing 1, 2, ., 5 quickly therefore runs
                // filterFlowData once, about 100 ms after the 5, with a minimum of 12.5.
                OkHttpManager.getMainHandler().removeCallbacks(filterRunnable);
                // Created on the first edit and reused afterwards, so removeCallbacks always
                // targets the same Runnable that was posted before.
                if (filterRunnable == null) {
                    filterRunnable = new Runnable() {
                        @Override
                        public void run() {
                            filterFlowData();
                        }
                    };
                }
                OkHttpManager.getMainHandler().postDelayed(filterRunnable, 100);
            }
        });
    }

    /**
     * Single debounced filter task shared by all edits to the price box.
     */
    private Runnable filterRunnable;

    private void initView() {
        mActionBarLeft = findViewById(R.id.action_bar_left);
        mActionBarLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish();
            }
        });

        mSelectDateTv = findViewById(R.id.tv_date_range);
        mSelectCategoryTv = findViewById(R.id.select_category_tv);
        mPriceEt = findViewById(R.id.price);
        mPriceEt.setFilters(new InputFilter[]{new NumberDecimalFilter(1e8).setDigits(2)});


        // Both directions change mCurrSelectMonth and the list only on success; each gesture is
        // always ended through finished(true) or finished(false), so the header or footer does not
        // stay open.
        SmartSwipeRefresh.SmartSwipeRefreshDataLoader dataLoader = new SmartSwipeRefresh.SmartSwipeRefreshDataLoader() {
            // 下拉加载下个月的数据
            @Override
            public void onRefresh(final SmartSwipeRefresh ssr) {
                loadNextMonthData(new SwitchPageCallBack() {
                    @Override
                    public void onSuccess(List<AccountsTable> accountsList, Calendar selectCalendar) {
                        ssr.finished(true);

                        mCurrSelectMonth = selectCalendar;
                        updateSelectDateUI();
                        // Reuses the icon maps from the last full load, since the paging queries
                        // return records only.
                        refreshListView(accountsList, mWarpCategoryIcon);
                    }

                    @Override
                    public void onFail() {
                        ssr.finished(false);
                    }
                });
            }

            // 上拉加载上个月的数据
            @Override
            public void onLoadMore(final SmartSwipeRefresh ssr) {
                loadLastMonthData(new SwitchPageCallBack() {
                    @Override
                    public void onSuccess(List<AccountsTable> accountsList, Calendar selectCalendar) {
                        ssr.finished(true);

                        mCurrSelectMonth = selectCalendar;
                        updateSelectDateUI();
                        refreshListView(accountsList, mWarpCategoryIcon);
                    }

                    @Override
                    public void onFail() {
                        ssr.finished(false);
                    }
                });
            }
        };

        mListView = findViewById(R.id.list_view);
        // The creator is installed as the static default before scaleMode is called on the list;
        // onDestroy sets the default back to null, because this anonymous creator keeps a
        // reference to the activity.
        SmartSwipeRefresh.setDefaultRefreshViewCreator(creator = new SmartSwipeRefresh.SmartSwipeRefreshViewCreator() {
            @Override
            public SmartSwipeRefresh.SmartSwipeRefreshHeader createRefreshHeader(Context context) {
                return new AccountsFlowHead(context);
            }

            @Override
            public SmartSwipeRefresh.SmartSwipeRefreshFooter createRefreshFooter(Context context) {
                return new AccountsFlowFoot(context);
            }
        });

        SmartSwipeRefresh.scaleMode(mListView, false).setDataLoader(dataLoader);

        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_empty_no_data, null, false));

        // Starts with no rows; filterFlowData fills the adapter's list later.
        mAdapter = new AccountsFlowAdapter(this, null);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Repeated fast taps are ignored, so one tap sequence does not start the detail
                // screen twice.
                if (Utils.isFastClick()) {
                    return;
                }
                AccountsFlow data = (AccountsFlow) mAdapter.getItem(position);
                if (data == null) {
                    return;
                }

                // Only record rows open the detail screen, keyed by the record id under
                // ACCOUNTS_TABLE_ID; date title rows and any other layout mode do nothing.
                switch (data.layoutMode) {
                    case AccountsFlow.LAYOUT_ITEM:
                        Intent intent = new Intent(AccountsFlowActivity.this, AccountsDetailActivity.class);
                        intent.putExtra("ACCOUNTS_TABLE_ID", data.accountsTable.getId());
                        startActivity(intent);

                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
            }
        });
    }

    private void initData() {
        // The selected month starts as the current time in Config.TIME_ZONE; loadData may later
        // move it to the month of the newest record.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        mCurrSelectMonth = calendar;
        updateSelectDateUI();

        updateSelectCategoryUI();

        loadData();
    }

    private void updateSelectDateUI() {
        // Calendar.MONTH is zero-based, hence the +1: MONTH 2 renders as the year followed by 03月.
        String selectStr = String.format("%d年%02d月", mCurrSelectMonth.get(Calendar.YEAR), mCurrSelectMonth.get(Calendar.MONTH) + 1);
        mSelectDateTv.setText(selectStr);
    }

    private void updateSelectCategoryUI() {
        mSelectCategoryTv.setText(mCurrSelectCategory.getName());
    }

    /**
     * Matches on main category name and accounts type together, so a spending category and an
     * income category with the same name stay apart; a wrapper reporting isSelectAll lets every
     * record through.
     */
    private boolean checkCategorySelect(AccountsTable accountsTable) {
        if (mCurrSelectCategory.isSelectAll()) {
            return true;
        }

        return mCurrSelectCategory.mainCategoryTable.getName().equals(accountsTable.getMainCategory())
                && mCurrSelectCategory.mainCategoryTable.getAccountsType().equals(accountsTable.getAccountsType());
    }

    /**
     * Inclusive lower bound: with 50 typed, a record of 50.00 is kept and one of 49.99 is hidden.
     */
    private boolean checkAccountsPrice(AccountsTable accountsTable) {
        return accountsTable.getPrice() >= mCurrInputPrice;
    }

    /**
     * Rebuilds the adapter rows from mAllDataSet using the current category and minimum price.
     * mAllDataSet itself is never changed here, so loosening a filter brings rows back.
     */
    private void filterFlowData() {
        mAdapter.clearData();

        // 用 LinkHashMap 保证顺序
        Map<String, List<AccountsFlow>> date2DataMap = new LinkedHashMap<>();
        for (AccountsFlow accountsFlow : mAllDataSet) {
            // Relies on convert2AdapterData placing each day's title before that day's items, so
            // the list for a date exists by the time an item row is added to it.
            List<AccountsFlow> tmpDataList = date2DataMap.get(accountsFlow.date);
            switch (accountsFlow.layoutMode) {
                case AccountsFlow.LAYOUT_TITLE:
                    if (tmpDataList == null) {
                        tmpDataList = new ArrayList<>();
                        date2DataMap.put(accountsFlow.date, tmpDataList);
                    }
                    break;
                case AccountsFlow.LAYOUT_ITEM:
                    // 开始检测选中的分类与价格key
                    boolean categoryMatches = checkCategorySelect(accountsFlow.accountsTable);
                    boolean priceMatches = checkAccountsPrice(accountsFlow.accountsTable);
                    if (categoryMatches && priceMatches) {
                        tmpDataList.add(accountsFlow);
                    }
                    break;
            }
        }

        // Days whose records were all filtered out are dropped together with their title.
        for (String key : date2DataMap.keySet()) {
            List<AccountsFlow> accountsList = date2DataMap.get(key);
            if (accountsList.isEmpty()) {
                continue;
            }

            // date header item holding the day's totals
            AccountsFlow separatorView = new AccountsFlow();
            separatorView.layoutMode = AccountsFlow.LAYOUT_TITLE;
            separatorView.date = accountsList.get(0).date;

            // calculate total in and out price
            double inTotalPrice = 0;
            double outTotalPrice = 0;
            // Type 0 counts as spending and any other type as income. Example: kept rows of 30 and
            // 12.5 with type 0 and 100 with type 1 give outTotalPrice 42.5 and inTotalPrice 100.
            for (AccountsFlow accountsFlow : accountsList) {
                if (accountsFlow.accountsTable.getAccountsType() == 0) {
                    outTotalPrice += accountsFlow.accountsTable.getPrice();
                } else {
                    inTotalPrice += accountsFlow.accountsTable.getPrice();
                }
            }
            separatorView.inTotalPrice = inTotalPrice;
            separatorView.outTotalPrice = outTotalPrice;


            // Appends straight into the adapter's list, which was cleared at the top of this
            // method, and notifies only once, after all days are added.
            List<AccountsFlow> listData = mAdapter.getData();
            listData.add(separatorView);
            listData.addAll(accountsList);
        }
        mAdapter.notifyDataSetChanged();
    }

    // 整理需要显示的日期数据, 每个日期先放一个标题项, 其后是当天的记录
    private List<AccountsFlow> convert2AdapterData(List<AccountsTable> accountsList, WarpCategoryIcon warpCategoryIcon) {
        // Groups records by the formatted day string; the LinkedHashMap keeps days in the order
        // they first appear, so the list follows the order the query returned.
        Map<String, List<AccountsTable>> date2DataMap = new LinkedHashMap<>();
        for (AccountsTable accountsTable : accountsList) {
            // The key holds the weekday, month and day but no year.
            String date = TimeUtils.millis2String(accountsTable.getAccountsTs(), "E MM/dd");
            List<AccountsTable> tmpList = date2DataMap.get(date);
            if (tmpList == null) {
                tmpList = new ArrayList<>();
                tmpList.add(accountsTable);
                date2DataMap.put(date, tmpList);
            } else {
                tmpList.add(accountsTable);
            }
        }


        List<AccountsFlow> adapterList = new ArrayList<>();
        // Example: records on days A, A, B give title A, A1 with its upper line hidden, A2 with
        // its lower line hidden, title B, and B1 with both lines hidden, since it is both first
        // and last of its day.
        for (String date : date2DataMap.keySet()) {
            AccountsFlow title = new AccountsFlow();
            title.layoutMode = AccountsFlow.LAYOUT_TITLE;
            title.date = date;
            adapterList.add(title);

            List<AccountsTable> accountsTableList = date2DataMap.get(date);
            for (int i = 0, s = accountsTableList.size(); i < s; i++) {
                AccountsTable accountsTable = accountsTableList.get(i);

                AccountsFlow accountsFlow = new AccountsFlow(warpCategoryIcon);
                accountsFlow.layoutMode = AccountsFlow.LAYOUT_ITEM;
                accountsFlow.date = date;
                accountsFlow.accountsTable = accountsTable;
                if (i == 0) {
                    accountsFlow.setHideUpLine(true);
                }
                if (i == s - 1) {
                    accountsFlow.setHideDownLine(true);
                }
                adapterList.add(accountsFlow);
            }
        }
        return adapterList;
    }

    /**
     * Replaces the unfiltered set with the new month and reapplies the current filters, so the
     * chosen category and minimum price survive a month change.
     */
    private void refreshListView(List<AccountsTable> accountsList, WarpCategoryIcon warpCategoryIcon) {
        List<AccountsFlow> listData = convert2AdapterData(accountsList, warpCategoryIcon);

        mAllDataSet.clear();
        mAllDataSet.addAll(listData);

        filterFlowData();
    }

    /**
     * Both guards turn a repeat call into a no-op while either first-load query is still running.
     */
    private void loadData() {
        if (mQueryMainCategoryThread != null) {
            return;
        }
        if (mQueryAccountsTsIntervalThread != null) {
            return;
        }
        showLoading();
        // Both thread fields are assigned before either start call. Whichever callback runs first
        // therefore still sees the other field non-null and leaves the loading dialog up, and the
        // last one to finish dismisses it.
        mQueryAccountsTsIntervalThread = new QueryAccountsTsIntervalThread(this, new QueryAccountsTsIntervalThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final Long minTs, final Long maxTs) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQueryAccountsTsIntervalThread = null;
                        // When the screen is closing, only the dialog is dismissed and no list
                        // work starts.
                        if (isFinishing()) {
                            dismissLoading();
                            return;
                        }
                        // getRecent is true here, so an empty current month is replaced by the
                        // month of the newest record.
                        initMonthCalendarList(true, minTs, maxTs, new MyCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                if (mQueryMainCategoryThread == null
                                        && mQueryAccountsTsIntervalThread == null) {
                                    dismissLoading();
                                }
                            }
                        });
                    }
                });
            }
        }, MyApp.getCurrUserAccounts());

        mQueryMainCategoryThread = new QueryMainCategoryThread(this, new QueryMainCategoryThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final List<MainCategoryTable> mainCategoryTables) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQueryMainCategoryThread = null;
                        if (isFinishing()) {
                            dismissLoading();
                            return;
                        }
                        mMainCategoryList.clear();
                        // Entry 0 of the picker is the default wrapper, the same kind preData uses
                        // when no extra is given, followed by one wrapper per main category in
                        // query order.
                        mMainCategoryList.add(new WarpMainCategoryTable());
                        for (MainCategoryTable mainCategoryTable : mainCategoryTables) {
                            WarpMainCategoryTable warpMainCategoryTable = new WarpMainCategoryTable();
                            warpMainCategoryTable.mainCategoryTable = mainCategoryTable;
                            mMainCategoryList.add(warpMainCategoryTable);
                        }

                        if (mQueryMainCategoryThread == null
                                && mQueryAccountsTsIntervalThread == null) {
                            dismissLoading();
                        }
                    }
                });
            }
        }, MyApp.getCurrUserAccounts());
        mQueryAccountsTsIntervalThread.start();
        mQueryMainCategoryThread.start();
    }

    // 根据记账流水里的最小timestamp与最大timestamp, 生成可选月份列表, 显示最新月的流水(若当月没有记账记录，则显示最近一条记录所处月份流水）
    private void initMonthCalendarList(final boolean getRecent, Long firstAccountsTs, Long lastAccountsTs, final MyCallBack<String> callBack) {
        mMonthCalendarList.clear();
        Calendar now = Calendar.getInstance();
        now.setTimeZone(Config.TIME_ZONE);
        now.setTimeInMillis(System.currentTimeMillis());

        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH);
        int startYear = currentYear;
        int startMonth = currentMonth;
        int endYear = currentYear;
        int endMonth = currentMonth;

        if (firstAccountsTs != null && lastAccountsTs != null) {
            now.setTimeInMillis(firstAccountsTs);
            startYear = now.get(Calendar.YEAR);
            startMonth = now.get(Calendar.MONTH);

            now.setTimeInMillis(lastAccountsTs);
            // Months are compared as year*12+month, so year boundaries work: month 0 of Y+1 gives
            // (Y+1)*12, which is larger than Y*12+11 for month 11 of Y, so the end moves to that
            // later month.
            if (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) > currentYear * 12 + currentMonth) {
                endYear = now.get(Calendar.YEAR);
                endMonth = now.get(Calendar.MONTH);
            }
        }

        for (int tmpYear = endYear; tmpYear >= startYear; tmpYear--) {
            for (int tmpMonth = 11; tmpMonth >= 0; tmpMonth--) {
                // Months before the first record's month in the start year and after the end month
                // in the end year are skipped; years in between keep all twelve months.
                if (tmpYear == startYear && tmpMonth < startMonth) {
                    continue;
                }
                if (tmpYear == endYear && tmpMonth > endMonth) {
                    continue;
                }
                // Day 1, so a short month does not roll over on the 29th to 31st; the time of day
                // stays as now.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(Config.TIME_ZONE);
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.YEAR, tmpYear);
                calendar.set(Calendar.MONTH, tmpMonth);
                mMonthCalendarList.add(calendar);
            }
        }

        // The month list is already rebuilt when the records load; loadAccounts may switch to
        // another month and reports it through hasDataSlectCalendar.
        loadAccounts(getRecent, new CallBack() {
            @Override
            public void onTaskDone(final List<AccountsTable> accountsList, final WarpCategoryIcon warpCategoryIcon, final Calendar hasDataSlectCalendar) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            dismissLoading();
                            return;
                        }

                        refreshListView(accountsList, warpCategoryIcon);

                        // Null means the selected month was kept, because it had records,
                        // getRecent was false, or no record was found at all.
                        if (hasDataSlectCalendar != null) {
                            mCurrSelectMonth = hasDataSlectCalendar;
                            updateSelectDateUI();
                        }
                        // The caller's callback runs last, after the list and the month label are
                        // updated; when the screen is finishing it is not called at all.
                        callBack.onSuccess("");
                    }
                });
            }
        });
    }

    /**
     * Loads one month chosen in the month picker. A pick made while a query is running is ignored,
     * and the dialog is closed on the UI thread when the result arrives.
     */
    private void refreshData(long startTs, long endTs) {
        if (mQueryAccountsFlowThread != null) {
            return;
        }
        showLoading();
        mQueryAccountsFlowThread = new QueryAccountsFlowThread(this, new QueryAccountsFlowThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final List<AccountsTable> accountsList, final WarpCategoryIcon warpCategoryIcon) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQueryAccountsFlowThread = null;
                        if (isFinishing()) {
                            dismissLoading();
                            return;
                        }
                        // Stored so that later paging reuses these icon maps.
                        mWarpCategoryIcon = warpCategoryIcon;
                        refreshListView(accountsList, warpCategoryIcon);

                        dismissLoading();
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), startTs, endTs);
        mQueryAccountsFlowThread.start();
    }

    private void loadNextMonthData(final SwitchPageCallBack callBack) {
        // Fails without a query when no months are known, or when the shifted timestamp falls
        // outside the selectable range, which ends the gesture at either end of the month list.
        if (mMonthCalendarList.isEmpty()) {
            callBack.onFail();
            return;
        }

        // Offset 1 here and -1 in loadLastMonthData move away from the current selection's
        // timestamp in opposite directions, matching the pull directions set up in initView.
        final long time = DateUtils.getDayOfPreMonth(mCurrSelectMonth.getTimeInMillis(), 1).getTime();
        if (!isInMonthCalendarList(time)) {
            callBack.onFail();
            return;
        }
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                final List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(MyApp.getCurrUserAccounts(),
                        com.draveto.jizhang.util.TimeUtils.getMonthStart(time), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(time));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new Calendar built from the shifted timestamp becomes the selected
                        // month in the swipe callback; unlike the month list entries, it gets no
                        // Config.TIME_ZONE.
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.setTimeInMillis(time);
                        callBack.onSuccess(accountsTables, selectCalendar);
                    }
                });
            }
        }, SyncDataLock.class).start();
    }

    /**
     * Needs a non-empty list, which both callers check first. The range runs from the start of the
     * oldest listed month to the end of the newest, both inclusive, so a step past either end is
     * rejected.
     */
    private boolean isInMonthCalendarList(long time) {
        Calendar oldestMonth = mMonthCalendarList.get(mMonthCalendarList.size() - 1);
        long rangeStart = com.draveto.jizhang.util.TimeUtils.getMonthStart(oldestMonth.getTimeInMillis());
        Calendar newestMonth = mMonthCalendarList.get(0);
        long rangeEnd = com.draveto.jizhang.util.TimeUtils.getMonthEndTime(newestMonth.getTimeInMillis());
        if (rangeStart <= time && time <= rangeEnd) {
            return true;
        }
        return false;
    }

    private void loadLastMonthData(final SwitchPageCallBack callBack) {
        if (mMonthCalendarList.isEmpty()) {
            callBack.onFail();
            return;
        }

        // Same steps as loadNextMonthData with the opposite offset; the range check stops it once
        // the oldest listed month is shown.
        final long time = DateUtils.getDayOfPreMonth(mCurrSelectMonth.getTimeInMillis(), -1).getTime();
        if (!isInMonthCalendarList(time)) {
            callBack.onFail();
            return;
        }
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                final List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(MyApp.getCurrUserAccounts(),
                        com.draveto.jizhang.util.TimeUtils.getMonthStart(time), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(time));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Calendar selectCalendar = Calendar.getInstance();
                        selectCalendar.setTimeInMillis(time);
                        callBack.onSuccess(accountsTables, selectCalendar);
                    }
                });
            }
        }, SyncDataLock.class).start();
    }

    /**
     * Reads mCurrSelectMonth and sets mWarpCategoryIcon inside the NonBlockTask runnable and calls
     * callBack from there as well; initMonthCalendarList wraps its callback body in runOnUiThread
     * before touching views.
     */
    private void loadAccounts(final boolean getRecent, final CallBack callBack) {
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                UserAccountsTable userAccountsTable = MyApp.getCurrUserAccounts();
                List<AccountsTable> accountsList = AccountsTable.queryTargetAccountsList(userAccountsTable, com.draveto.jizhang.util.TimeUtils.getMonthStart(mCurrSelectMonth.getTimeInMillis()), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(mCurrSelectMonth.getTimeInMillis()));
                Calendar hasDataSlectCalendar = null;
                // Only on the first load, and only when the selected month is empty: records from
                // the first record's month up to the end of the current month are read newest
                // first, the newest one is taken, and its whole month is queried instead.
                if (getRecent && accountsList.isEmpty()) {
                    Calendar now = Calendar.getInstance();
                    List<AccountsTable> allAccounts = new ArrayList<>();
                    Long oldFirstAccts = AccountsTable.queryFirstAccountsTs(userAccountsTable);
                    if (oldFirstAccts != null) {
                        allAccounts = AccountsTable.queryAccountsListOrderDescTs(userAccountsTable, com.draveto.jizhang.util.TimeUtils.getMonthStart(oldFirstAccts), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(now.getTimeInMillis()));
                    }
                    // If no record is found, the list stays empty and hasDataSlectCalendar stays
                    // null, so the selection is kept.
                    if (!allAccounts.isEmpty()) {
                        AccountsTable accountsTable = allAccounts.get(0);
                        if (accountsTable != null) {
                            Long accountsTs = accountsTable.getAccountsTs();
                            now.setTimeInMillis(accountsTs);
                            accountsList = AccountsTable.queryTargetAccountsList(userAccountsTable, com.draveto.jizhang.util.TimeUtils.getMonthStart(accountsTs), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(accountsTs));
                        }
                        // now has been moved to the newest record's timestamp, so it marks the
                        // month that was actually loaded.
                        hasDataSlectCalendar = now;
                    }
                }

                // Icon maps are read for type 0 and type 1, the two types filterFlowData splits
                // into spending and income totals.
                Map<WarpSubCategory, String> allOutSubCateg = SubCategoryTable.getAllSubCategoryIcon(userAccountsTable, 0);
                Map<WarpSubCategory, String> allInSubCateg = SubCategoryTable.getAllSubCategoryIcon(userAccountsTable, 1);
                mWarpCategoryIcon = new WarpCategoryIcon();
                mWarpCategoryIcon.mOutSubName2Icon = allOutSubCateg;
                mWarpCategoryIcon.mInSubName2Icon = allInSubCateg;

                if (callBack != null) {
                    callBack.onTaskDone(accountsList, mWarpCategoryIcon, hasDataSlectCalendar);
                }
            }
        }, SyncDataLock.class).start();
    }

    /**
     * One dialog is created on first use and reused for every load.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        Utils.showDialog(loadingDialog);
    }

    public void dismissLoading() {
        Utils.dismissDialog(loadingDialog);
    }

    /**
     * Result of loadAccounts; hasDataSelectCalendar is null unless another month was loaded
     * because the selected one was empty.
     */
    public interface CallBack {
        void onTaskDone(List<AccountsTable> accountsList, WarpCategoryIcon warpCategoryIcon, Calendar hasDataSelectCalendar);
    }

    /**
     * Result of a paging load; onFail is used when the neighbouring month is outside the
     * selectable range or no months are known.
     */
    public interface SwitchPageCallBack {
        void onSuccess(List<AccountsTable> accountsList, Calendar selectCalendar);

        void onFail();
    }

    private class SelectCategoryPopup extends MyPopupWindow<WarpMainCategoryTable> {

        public SelectCategoryPopup(Activity activity, List<WarpMainCategoryTable> dataSet, View anchorView) {
            super(activity, dataSet, anchorView);
        }

        @Override
        public void popupConvert(ViewHolder holder, WarpMainCategoryTable item) {
            ((TextView) holder.getView(R.id.text)).setText(item.getName());
        }

        @Override
        public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes mMainCategoryList, the same list handed to the popup, so index 0 is
            // the default wrapper. Picking the current category does nothing; any other pick
            // reruns only the filter, with no new query.
            WarpMainCategoryTable selectData = mMainCategoryList.get(position);
            if (mCurrSelectCategory.equals(selectData)) {
                return;
            }
            mCurrSelectCategory = selectData;
            updateSelectCategoryUI();
            filterFlowData();
        }
    }

    private class SelectMonthPopup extends MyPopupWindow<Calendar> {

        public SelectMonthPopup(Activity activity, List<Calendar> dataSet, View anchorView) {
            super(activity, dataSet, anchorView);
        }

        @Override
        public void popupConvert(ViewHolder holder, Calendar item) {
            // Same year and zero-based-month-plus-one format as updateSelectDateUI, so the picker
            // labels match the header.
            String dateStr = String.format("%d年%02d月", item.get(Calendar.YEAR), item.get(Calendar.MONTH) + 1);
            ((TextView) holder.getView(R.id.text)).setText(dateStr);
        }

        @Override
        public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only year and month are compared, so the entry for the month already shown is
            // ignored even though its day and time differ from mCurrSelectMonth. Any other pick
            // makes the list entry itself the selected month before refreshData loads its range.
            Calendar selectData = mMonthCalendarList.get(position);
            if (selectData.get(Calendar.YEAR) == mCurrSelectMonth.get(Calendar.YEAR)
                    && selectData.get(Calendar.MONTH) == mCurrSelectMonth.get(Calendar.MONTH)) {
                return;
            }
            mCurrSelectMonth = selectData;

            updateSelectDateUI();
            refreshData(com.draveto.jizhang.util.TimeUtils.getMonthStart(mCurrSelectMonth.getTimeInMillis()), com.draveto.jizhang.util.TimeUtils.getMonthEndTime(mCurrSelectMonth.getTimeInMillis()));
        }
    }

    /**
     * Inserts native ads into the adapter's current rows. When no more than 4 rows exist, one ad
     * is appended at the end. listSize stays fixed while inserting, so with 12 rows and 3 ads, ads
     * land at index 4 and at one index from 8 to 11; the next index is at least 12, so the third
     * ad is not used.
     */
    private void addStreamAds() {
        getAd().loadNative("ad_stream_accounts_flow", 3, new LoadNativeListener() {
            @Override
            public void onTaskDone(boolean isHD, List<BaseNativeAd> nativeAdList) {
                if (nativeAdList == null || nativeAdList.isEmpty()) {
                    return;
                }

                List<AccountsFlow> accountFlowList = mAdapter.getData();
                int listSize = accountFlowList.size();

                int preIndex = 4; // 第一个广告放在第4项, 之后每隔4到7项加一个广告
                if (listSize <= preIndex) {
                    BaseNativeAd data = nativeAdList.get(0);
                    accountFlowList.add(new AccountsFlow(data));
                    mAdapter.notifyDataSetChanged();
                } else {
                    Iterator<BaseNativeAd> dataIter = nativeAdList.iterator();
                    int extraGap = 0;
                    int index = preIndex;
                    while (index < listSize) {
                        if (dataIter.hasNext()) {
                            BaseNativeAd data = dataIter.next();
                            LogUtils.dTag("stream_ad", "add index:" + index + "," + data.toString() + "--data count:" + listSize);
                            accountFlowList.add(index, new AccountsFlow(data));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            break;
                        }
                        // (int)(Math.random()*4) gives 0 to 3, so consecutive ads sit 4 to 7
                        // indexes apart.
                        extraGap = (int) (Math.random() * 4);
                        index = index + preIndex + extraGap;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Resets the static default creator, so it no longer holds this activity once the screen
        // is destroyed.
        SmartSwipeRefresh.setDefaultRefreshViewCreator(null);
        creator = null;
        super.onDestroy();
    }
}
