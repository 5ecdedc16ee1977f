/*
 * Builds a per-main-category summary of one account book for a single accounts type, caches it as
 * JSON and reports it through CallBack. The reference month is the current month if it has
 * entries; otherwise it is the month of the first entry returned for the span from the earliest
 * entry's month to now. That month's entries are totalled, grouped by main category with one icon
 * each, and sorted by amount, largest first. The grouping and caching run inside a NonBlockTask
 * created with SyncDataLock.class.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.google.gson.Gson;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.SimpleCategoryStat;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.pref.CachePref;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据当前的数据库内容，计算本月（本月无数据时为最近有数据的月份）的分类统计数据
 */
public class SimpleCategoryStatThread {

    private static final String TAG = "SimpleCategoryStatThread";
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final int mAccountsType;
    private final CallBack mCallBack;

    public SimpleCategoryStatThread(Context context, CallBack callBack, UserAccountsTable userAccounts, int accountsType) {
        mContext = context;
        mCallBack = callBack;
        mAccountsType = accountsType;
        mUserAccounts = userAccounts;
    }

    public void start() {
        // Unlike the other query classes, the start notification fires here, before the task is
        // created, so it runs on the thread that calls start().
        mCallBack.onTaskStarted();

        final NonBlockTask task = new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                // 检测本月是否有数据，如果有，则以本月为主，查询本月的大类统计信息，否则以最近有数据的月份为基准
                final long monthStart = TimeUtils.getMonthStart(System.currentTimeMillis());
                final long monthEnd = TimeUtils.getMonthEndTime(System.currentTimeMillis());

                // This count is taken without mAccountsType. Any entry of any type in the current
                // month keeps this month as the reference, even when the requested type has no
                // entries in it.
                final long curAllTypeCount = AccountsTable.queryTargetAccountsCount(mUserAccounts, monthStart, monthEnd);
                List<AccountsTable> accountsTableList = new ArrayList<>();
                Long referTs;
                // Starts at the current time and is moved to referTs only in the fallback, so the
                // receiver gets the current month whenever no fallback entry is found.
                Calendar calendar = Calendar.getInstance();
                if (curAllTypeCount <= 0) {
                    final Long minTs = AccountsTable.queryFirstAccountsTs(mUserAccounts);
                    List<AccountsTable> allAccountsList = new ArrayList<>();
                    // A null minTs means the first-timestamp query found nothing; the list then
                    // stays empty, giving a total of 0 and no categories.
                    if (minTs != null) {
                        allAccountsList = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType, TimeUtils.getMonthStart(minTs), TimeUtils.getMonthEndTime(calendar.getTimeInMillis()));
                    }
                    // Only the first element of the span query decides the reference month, so the
                    // month chosen depends on the order queryTargetAccountsList returns.
                    if (!allAccountsList.isEmpty()) {
                        final AccountsTable accountsTable = allAccountsList.get(0);
                        if (accountsTable != null) {
                            referTs = accountsTable.getAccountsTs();
                            calendar.setTimeInMillis(referTs);
                            // Re-queries just that entry's month. For example, an entry stamped
                            // mid-March gives the range from the start of March to March's end
                            // time.
                            accountsTableList = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType,
                                    TimeUtils.getMonthStart(referTs), TimeUtils.getMonthEndTime(referTs));
                        }
                    }
                } else {
                    accountsTableList = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType,
                            TimeUtils.getMonthStart(System.currentTimeMillis()), TimeUtils.getMonthEndTime(System.currentTimeMillis()));
                }

                // The total is summed before grouping so each stat created below can store the
                // same month total as total_price.
                double allPrice = 0;
                for (AccountsTable table : accountsTableList) {
                    allPrice += table.getPrice();
                }
                Map<String, SimpleCategoryStat> simpleCategoryStatMap = new HashMap<>();
                for (AccountsTable table : accountsTableList) {
                    // Entries are grouped by their main category string. The first entry of a
                    // group creates the stat and looks up its category and icon; later entries
                    // only add their price. For example, Food 30, Food 20 and Transport 50 give a
                    // total of 100, with Food 50 and Transport 50.
                    String key = table.getMainCategory();
                    SimpleCategoryStat simpleCategoryStat = simpleCategoryStatMap.get(key);
                    if (simpleCategoryStat == null) {
                        simpleCategoryStat = new SimpleCategoryStat();
                        simpleCategoryStat.mainCategory = MainCategoryTable.getMainCategory(mUserAccounts, mAccountsType, table.getMainCategory());
                        simpleCategoryStat.price = table.getPrice();
                        simpleCategoryStat.total_price = allPrice;
                        // When no main category record is found, an empty name is used for the
                        // icon lookup instead of dereferencing null.
                        String iconName = MainCategoryTable.getMainCategoryIcon(mUserAccounts, simpleCategoryStat.mainCategory == null ? "" : simpleCategoryStat.mainCategory.getName(), mAccountsType);
                        int iconId = Utils.getDrawableIdFromString(mContext, iconName);
                        // A zero id is treated as "no drawable for this icon name", and the
                        // generic gengduo_icon is used instead.
                        if (iconId == 0) {
                            iconId = R.drawable.gengduo_icon;
                        }
                        simpleCategoryStat.icon = iconId;
                        simpleCategoryStatMap.put(key, simpleCategoryStat);
                    } else {
                        simpleCategoryStat.price += table.getPrice();
                        simpleCategoryStatMap.put(key, simpleCategoryStat);
                    }
                }
                final List<SimpleCategoryStat> simpleCategoryStatList = new ArrayList<>(simpleCategoryStatMap.values());
                Collections.sort(simpleCategoryStatList, new Comparator<SimpleCategoryStat>() {
                    @Override
                    public int compare(SimpleCategoryStat a, SimpleCategoryStat b) {
                        // The arguments are swapped to sort descending by price.
                        return Double.compare(b.price, a.price);
                    }
                });

                // Only type 0 is cached under the out key; every other type value goes to the in
                // key. Each key stores the account id, the total and the sorted list as Gson JSON.
                if (mAccountsType == 0) {
                    CachePref.CacheModelSimpleOutCategoryStat cacheModelSimpleOutCategoryStat = new CachePref.CacheModelSimpleOutCategoryStat();
                    cacheModelSimpleOutCategoryStat.userAccountsId = mUserAccounts.getId();
                    cacheModelSimpleOutCategoryStat.totalPrice = allPrice;
                    cacheModelSimpleOutCategoryStat.categoryList = simpleCategoryStatList;
                    CachePref.put("simple_out_category_stat", new Gson().toJson(cacheModelSimpleOutCategoryStat));
                } else {
                    CachePref.CacheModelSimpleInCategoryStat cacheModelSimpleInCategoryStat = new CachePref.CacheModelSimpleInCategoryStat();
                    cacheModelSimpleInCategoryStat.userAccountsId = mUserAccounts.getId();
                    cacheModelSimpleInCategoryStat.totalPrice = allPrice;
                    cacheModelSimpleInCategoryStat.categoryList = simpleCategoryStatList;
                    CachePref.put("simple_in_category_stat", new Gson().toJson(cacheModelSimpleInCategoryStat));
                }

                // The receiver gets the same sorted list that was cached, plus the calendar that
                // marks the reference month.
                mCallBack.onTaskDone(allPrice, simpleCategoryStatList, calendar);
            }
        }, SyncDataLock.class);

        task.start();
    }

    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(double allPrice, List<SimpleCategoryStat> simpleCategoryStatList, Calendar referCalendar);
    }

}
