/*
 * Builds category spending statistics for one user account and account type over a time range, as
 * a background task that reports through a callback. start() queries the records in [mStartTs,
 * mEndTs] and, when the range is empty under date type 0, falls back to the month of a record
 * found between the last entry of monthCalendarList and the current month. It then groups records
 * by main and subcategory and sums prices. It sorts subcategories and groups by descending amount
 * and prepends a title row per group. paddingData fills each first-seen subcategory row. Set
 * monthCalendarList and currSelectDateType before start(), since run() reads them when it
 * executes.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.CategoryStat;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryStatThread {
    private static final String TAG = "CategoryStatThread";
    private static final boolean DEBUG = false;
    /**
     * Read only by the empty-range fallback; its last element sets the month where that fallback
     * search begins, and a null or empty list disables the fallback.
     */
    private List<Calendar> monthCalendarList;

    public int getCurrSelectDateType() {
        return currSelectDateType;
    }

    public void setCurrSelectDateType(int currSelectDateType) {
        this.currSelectDateType = currSelectDateType;
    }

    /**
     * Only the value 0 allows the empty-range fallback in run(); any other value returns the empty
     * result unchanged.
     */
    private int currSelectDateType = 0;

    public List<Calendar> getMonthCalendarList() {
        return monthCalendarList;
    }

    public void setMonthCalendarList(List<Calendar> monthCalendarList) {
        this.monthCalendarList = monthCalendarList;
    }

    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(
                double totalPrice,
                LinkedHashMap<CategoryStat, List<CategoryStat>> map,
                List<AccountsTable> accounts,
                Calendar calendar);
    }

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final int mAccountsType;
    private final CallBack mCallBack;
    private final long mStartTs, mEndTs;

    public CategoryStatThread(Context context,
                              CallBack callBack,
                              UserAccountsTable userAccounts,
                              int accountsType,
                              long startTs,
                              long endTs) {

        mContext = context;
        mCallBack = callBack;
        mAccountsType = accountsType;
        mUserAccounts = userAccounts;
        mStartTs = startTs;
        mEndTs = endTs;
    }

    public void start() {
        new NonBlockTask(
                new Runnable() {
                    @Override
                    public void run() {
                        // 开始请求
                        mCallBack.onTaskStarted();

                        List<AccountsTable> listAccounts =
                                AccountsTable.queryTargetAccountsList(
                                        mUserAccounts,
                                        mAccountsType,
                                        mStartTs,
                                        mEndTs);
                        // Stays null unless the fallback finds a record, so onTaskDone gets a null
                        // Calendar for any normal, non-empty range.
                        Calendar c = null;
                        //说明是全部日期 且查到的list是0 说明这一年或是这一些日期没有账，继续查询 最新的有账单 是哪一月
                        if (monthCalendarList != null && !monthCalendarList.isEmpty() && currSelectDateType == 0 && listAccounts.isEmpty()) {
                            // c starts at the current time only to derive the end of the search
                            // window; if a record is found it is moved to that record's timestamp.
                            c = Calendar.getInstance();
                            Calendar calendar = monthCalendarList.get(monthCalendarList.size() - 1);
                            // The search window runs from the start of the last listed month to
                            // the end of the current month; e.g. if the list ends at January and
                            // it is now May, January 1 through May 31 is searched.
                            long monthEndTime = TimeUtils.getMonthEndTime(c.getTimeInMillis());
                            long monthStart = TimeUtils.getMonthStart(calendar.getTimeInMillis());
                            //acconunts的创建时间 倒序 寻找第一条
                            List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType, monthStart, monthEndTime);
                            if (!accountsTables.isEmpty()) {
                                // Only the first returned record is used; its month replaces the
                                // range, so a record on 14 March makes listAccounts every record
                                // from March 1 to the end of March.
                                AccountsTable accountsTable = accountsTables.get(0);
                                if (accountsTable != null) {
                                    //报表的当前应该选中 有账单的月份 哪一月
                                    Long accountsTs = accountsTable.getAccountsTs();
                                    c.setTimeInMillis(accountsTs);
                                    //总结列表就是这个月的数据
                                    listAccounts = AccountsTable.queryTargetAccountsList(
                                            mUserAccounts,
                                            mAccountsType,
                                            TimeUtils.getMonthStart(accountsTs),
                                            TimeUtils.getMonthEndTime(accountsTs));
                                }
                            } else {
                                // Reset so the callback sees null instead of the current time when
                                // the wider window is also empty.
                                c = null;
                            }

                        }

                        // 列表项：总计
                        double totalPrice = 0;
                        // Grand total over listAccounts, which may be the fallback month's
                        // records; every title row later reports this as its total_price.
                        for (AccountsTable data : listAccounts) {
                            totalPrice += data.getPrice();
                        }

                        // 一级分类建表。 K：分类名，V：该大类下的数据集合
                        Map<String, Map<WarpSubCategory, CategoryStat>> mapMain =
                                new HashMap<String, Map<WarpSubCategory, CategoryStat>>();

                        // Two-level grouping: the outer key is the main-category string, the inner
                        // key pairs main and sub names. Records whose keys match add their price
                        // to one CategoryStat; e.g. lunch 20, lunch 15, snack 5 under food give
                        // lunch 35 and snack 5.
                        for (AccountsTable accountsDetail : listAccounts) {
                            String mainCategoryDetailKey =
                                    accountsDetail.getMainCategory();

                            Map<WarpSubCategory, CategoryStat> mapSub =
                                    mapMain.get(mainCategoryDetailKey);
                            WarpSubCategory subCategoryDetailKey = new
                                    WarpSubCategory(accountsDetail.getMainCategory(), accountsDetail.getSubCategory());
                            // The first record of a main category creates both the inner map and
                            // its first row, so every inner map holds at least one row.
                            if (mapSub == null) {
                                mapSub = new HashMap<WarpSubCategory, CategoryStat>();
                                CategoryStat categoryDetail = new CategoryStat();
                                categoryDetail.LAYOUT_MODE = CategoryStat.LAYOUT_ITEM;

                                // padding data
                                paddingData(accountsDetail, categoryDetail);
                                mapSub.put(subCategoryDetailKey, categoryDetail);
                                mapMain.put(mainCategoryDetailKey, mapSub);
                            } else {
                                CategoryStat categoryDetail = mapSub.get(subCategoryDetailKey);

                                if (categoryDetail == null) {
                                    categoryDetail = new CategoryStat();
                                    categoryDetail.LAYOUT_MODE = CategoryStat.LAYOUT_ITEM;

                                    // padding data
                                    paddingData(accountsDetail, categoryDetail);
                                    mapSub.put(subCategoryDetailKey, categoryDetail);
                                } else {
                                    // 如果已存在，则累加价格
                                    categoryDetail.price += accountsDetail.getPrice();
                                }
                            }
                        }

                        // mapMain is a HashMap, so this list's order is arbitrary until the sort
                        // below fixes it.
                        List<List<CategoryStat>> listMain = new ArrayList<List<CategoryStat>>();
                        for (String key : mapMain.keySet()) {
                            Map<WarpSubCategory, CategoryStat> subMap = mapMain.get(key);
                            List<CategoryStat> list = new ArrayList<CategoryStat>(subMap.values());
                            // Within a group, rows are ordered by price, largest first; this puts
                            // the biggest subcategory at index 0.
                            Collections.sort(list, new Comparator<CategoryStat>() {
                                @Override
                                public int compare(CategoryStat categoryDetail, CategoryStat t1) {
                                    // 价格高者在前
                                    return Double.compare(t1.price, categoryDetail.price);
                                }
                            });
                            listMain.add(list);
                        }

                        // 求出该一级大类下的总消费额度
                        for (List<CategoryStat> listSub : listMain) {
                            double itemTotalPrice = 0;
                            for (CategoryStat data : listSub) {
                                itemTotalPrice += data.price;
                            }

                            for (CategoryStat data : listSub) {
                                data.total_price += itemTotalPrice;
                            }
                        }

                        // Groups are ordered by group total, largest first, read from element 0;
                        // this is safe because every group has at least one row.
                        Collections.sort(listMain, new Comparator<List<CategoryStat>>() {
                            @Override
                            public int compare(List<CategoryStat> categoryDetailsA, List<CategoryStat> categoryDetailsB) {
                                double aTotalPrice = categoryDetailsA.get(0).total_price;
                                return Double.compare(categoryDetailsB.get(0).total_price, aTotalPrice);
                            }
                        });


                        LinkedHashMap<CategoryStat, List<CategoryStat>> map =
                                new LinkedHashMap<CategoryStat, List<CategoryStat>>();

                        for (List<CategoryStat> list : listMain) {
                            CategoryStat categoryDetail = list.get(0);

                            // The title row carries the grand total in total_price and the group
                            // total in price; with food 40 and travel 60, the food title has price
                            // 40 and total_price 100.
                            CategoryStat tmp = new CategoryStat();
                            tmp.mainCategory = categoryDetail.mainCategory;
                            tmp.LAYOUT_MODE = CategoryStat.LAYOUT_TITLE;
                            tmp.total_price = totalPrice;
                            tmp.price = categoryDetail.total_price;
                            // An empty name is passed when the row has no resolved main category,
                            // so the icon lookup still gets a non-null string.
                            String mainCategoryIcon =
                                    MainCategoryTable
                                            .getMainCategoryIcon(
                                                    mUserAccounts,
                                                    tmp.mainCategory == null ?
                                                            "" : tmp.mainCategory.getName(),
                                                    mAccountsType);
                            int id = Utils.getDrawableIdFromString(mContext, mainCategoryIcon);

                            // A lookup result of 0 means no drawable matched the name, so the
                            // shared fallback icon is shown instead.
                            tmp.icon = id != 0 ? id : R.drawable.gengduo_icon;

                            // Titles go in descending group order, and the LinkedHashMap keeps
                            // that insertion order for the callback.
                            map.put(tmp, list);
                        }

                        // listAccounts and c reflect the fallback month when it was used, so the
                        // caller can move its month selection to c.
                        mCallBack.onTaskDone(totalPrice, map, listAccounts, c);
                    }
                }
                , SyncDataLock.class).start();
    }

    /**
     * Fills a new row from the first record seen for its subcategory: category objects, starting
     * price and icon. Later records in run() only add to price.
     */
    private void paddingData(AccountsTable accountsDetail, CategoryStat categoryDetail) {
        categoryDetail.mainCategory = MainCategoryTable.getMainCategory(
                mUserAccounts,
                mAccountsType,
                accountsDetail.getMainCategory());

        SubCategoryTable subCategoryTable = SubCategoryTable.getSubCategory(
                mUserAccounts,
                mAccountsType,
                accountsDetail.getMainCategory(),
                accountsDetail.getSubCategory());
        categoryDetail.subCategory = subCategoryTable;

        categoryDetail.price = accountsDetail.getPrice();

        // Empty names are passed when the subcategory lookup returns null, and a 0 drawable id
        // falls back to the shared icon.
        String subCategoryIcon =
                SubCategoryTable
                        .getSubCategoryIcon(
                                mUserAccounts,
                                subCategoryTable == null ?
                                        "" : subCategoryTable.getMainName(),
                                subCategoryTable == null ? "" : subCategoryTable.getName(),
                                mAccountsType);
        int id = Utils.getDrawableIdFromString(mContext, subCategoryIcon);
        categoryDetail.icon = id != 0 ? id : R.drawable.gengduo_icon;
    }
}
