/*
 * Builds home-screen data from the current user's account records. It covers a month summary with
 * rows grouped by day, one day's flow, month totals, and the set of dates in a month that have
 * records. Each method queries records for a time window through AccountsTable and sums their
 * prices, counting type 0 as expense and any other type as income. When the current month is
 * empty, the month summary shows the month of the latest record instead. Within each group the
 * first and last rows get hide-up-line and hide-down-line flags.
 */
package com.draveto.jizhang.main.repository;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.main.data.model.CalendarFlow;
import com.draveto.jizhang.main.data.model.WarpCategoryIcon;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.repository.model.HomeFlowData;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;
import com.draveto.jizhang.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeFragmentRepository {

    public HomeFragmentData loadHomeCurrentMonthData() {
        UserAccountsTable curUser = MyApp.getCurrUserAccounts();
        long targetAccountsCount = AccountsTable.queryTargetAccountsCount(curUser,
                TimeUtils.getMonthStart(System.currentTimeMillis()), TimeUtils.getMonthEndTime(System.currentTimeMillis()));
        Calendar tempCal = Calendar.getInstance();
        List<AccountsTable> targetAccountsList = new ArrayList<>();
        // When the current month has no records, find the newest record in the span from the first
        // record's month to the end of this month, and load that record's whole month. tempCal
        // moves to that record's time so the returned calendar names the month actually shown.
        if (targetAccountsCount <= 0) {
            // This is null when the user has no records at all; the list then stays empty and
            // tempCal keeps the current time.
            Long firstAccountsTs = AccountsTable.queryFirstAccountsTs(curUser);
            List<AccountsTable> totalAccountsList = new ArrayList<>();
            if (firstAccountsTs != null) {
                totalAccountsList = AccountsTable.queryAccountsListOrderDescTs(curUser,
                        TimeUtils.getMonthStart(firstAccountsTs), TimeUtils.getMonthEndTime(tempCal.getTimeInMillis()));
            }
            if (!totalAccountsList.isEmpty()) {
                // Index 0 is the newest record because the query orders by timestamp descending.
                AccountsTable latest = totalAccountsList.get(0);
                if (latest != null) {
                    Long latestTs = latest.getAccountsTs();
                    tempCal.setTimeInMillis(latestTs);
                    targetAccountsList = AccountsTable.queryTargetAccountsList(curUser,
                            TimeUtils.getMonthStart(latestTs), TimeUtils.getMonthEndTime(latestTs));
                }
            }
        } else {
            targetAccountsList = AccountsTable.queryTargetAccountsList(curUser, TimeUtils.getMonthStart(System.currentTimeMillis()), TimeUtils.getMonthEndTime(System.currentTimeMillis()));
        }
        double expend = 0;
        double income = 0;
        for (AccountsTable e : targetAccountsList) {
            Double price = e.getPrice();
            // Example: records (type 0, 30), (type 1, 100) and (type 0, 20) give expend 50, income
            // 100, and balance 50.
            if (e.getAccountsType() == 0) {//支出
                expend += price;
            } else {
                income += price;
            }
        }
        double totalBalance = income - expend;

        // A LinkedHashMap keeps day groups in the order each day first appears in
        // targetAccountsList. The "E MM/dd" key holds no year, which is enough to tell days apart
        // within one month.
        LinkedHashMap<String, List<HomeFragmentData.HomeCurrDataItem>> date2AccountsList = new LinkedHashMap<>();
        for (AccountsTable detail : targetAccountsList) {
            String timeStr = com.blankj.utilcode.util.TimeUtils.millis2String(detail.getAccountsTs(), "E MM/dd");
            List<HomeFragmentData.HomeCurrDataItem> tempList = date2AccountsList.get(timeStr);
            Integer accountsType = detail.getAccountsType();

            SubCategoryTable refSubCategory = SubCategoryTable.getSubCategory(curUser, accountsType,
                    detail.getMainCategory(), detail.getSubCategory());

            // Record rows are built with 1, while the day headers below are built with 0.
            HomeFragmentData.HomeCurrDataItem item = new HomeFragmentData.HomeCurrDataItem(timeStr, 1);
            item.subCategory = refSubCategory;
            item.accountsType = accountsType;
            item.accountsId = detail.getId();
            item.price = detail.getPrice();
            item.icon = SubCategoryTable.getSubCategoryIcon(curUser, detail.getMainCategory(), detail.getSubCategory(), accountsType);
            //padding data to map
            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            tempList.add(item);
            // The put is needed when the day's list was just created; for an existing list it
            // re-stores the same list.
            date2AccountsList.put(timeStr, tempList);
        }

        //convert to list
        List<HomeFragmentData.HomeCurrDataItem> allDataList = new ArrayList<>();

        Set<String> dateSet = date2AccountsList.keySet();
        for (String dateTime : dateSet) {
            List<HomeFragmentData.HomeCurrDataItem> tempList = date2AccountsList.get(dateTime);
            if (tempList != null && !tempList.isEmpty()) {
                HomeFragmentData.HomeCurrDataItem head = new HomeFragmentData.HomeCurrDataItem(dateTime, 0);
                int dataCount = tempList.size();
                double tempExpend = 0, tempIncome = 0;
                for (int i = 0; i < dataCount; i++) {
                    HomeFragmentData.HomeCurrDataItem templateItem = tempList.get(i);
                    // A day with a single row gets both flags, so both of its connector lines are
                    // hidden.
                    if (i == 0) {
                        templateItem.setHideUpLine(true);
                    }
                    if (i == dataCount - 1) {
                        templateItem.setHideDownLine(true);
                    }
                    // Day subtotals take the entry's own type, as the month totals above do.
                    int accountsType = templateItem.accountsType;
                    if (accountsType == 0) {
                        tempExpend += templateItem.price;
                    } else {
                        tempIncome += templateItem.price;
                    }
                }
                // The header carries the day's subtotals and is placed directly before that day's
                // rows in the flat list.
                head.attachDateType(tempIncome, tempExpend);
                allDataList.add(head);
                allDataList.addAll(tempList);
            }
        }
        // tempCal is either the current time or the time of the latest record, matching the month
        // whose rows were built.
        return new HomeFragmentData(expend, income, totalBalance, allDataList, tempCal);
    }

    /**
     * Loads records from day start to day end of dateTs. The expense (type 0) and income (type 1)
     * icon maps are fetched once per call and shared by every CalendarFlow through one
     * WarpCategoryIcon.
     */
    public HomeFlowData loadAccountsFlowByDay(long dateTs) {
        long dayStart = TimeUtils.getDayStart(dateTs);
        long dayEnd = TimeUtils.getDayEnd(dateTs);

        UserAccountsTable userAccountsTable = MyApp.getCurrUserAccounts();
        List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(userAccountsTable, dayStart, dayEnd);

        Map<WarpSubCategory, String> outSubCategoryName2Icon = SubCategoryTable.getAllSubCategoryIcon(userAccountsTable, 0);
        Map<WarpSubCategory, String> inSubCategoryName2Icon = SubCategoryTable.getAllSubCategoryIcon(userAccountsTable, 1);
        WarpCategoryIcon warpCategoryIcon = new WarpCategoryIcon();
        warpCategoryIcon.mOutSubName2Icon = outSubCategoryName2Icon;
        warpCategoryIcon.mInSubName2Icon = inSubCategoryName2Icon;

        List<CalendarFlow> calendarFlows = new ArrayList<>();
        double totalExpend = 0, totalIncome = 0;
        for (int i = 0; i < accountsTables.size(); i++) {
            AccountsTable accountsTable = accountsTables.get(i);
            CalendarFlow calendarFlow = new CalendarFlow();
            calendarFlow.accountsTable = accountsTable;
            calendarFlow.warpCategoryIcon = warpCategoryIcon;

            calendarFlows.add(calendarFlow);

            if (accountsTable.getAccountsType() == 0) {//支出
                totalExpend += accountsTable.getPrice();
            } else {
                totalIncome += accountsTable.getPrice();
            }

            // With one record both flags are set on it; with no records the list is empty and the
            // totals are 0.
            if (i == 0) {
                calendarFlow.hideUpLine = true;
            }
            if ((i == accountsTables.size() - 1)) {
                calendarFlow.hideDownLine = true;
            }
        }
        return new HomeFlowData(totalExpend, totalIncome, calendarFlows);
    }

    /**
     * Returns only the month's expense and income totals; the flow list in the result is null.
     */
    public HomeFlowData queryMonthTotalPrice(long dateTs){
        long timeMonthStart = TimeUtils.getMonthStart(dateTs);
        long timeMonthEnd = TimeUtils.getMonthEndTime(dateTs);

        List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(
                MyApp.getCurrUserAccounts(), timeMonthStart, timeMonthEnd);

        double totalExpend = 0, totalIncome = 0;
        for (AccountsTable accountsTable : accountsTables) {
            Integer accountsType = accountsTable.getAccountsType();
            Double price = accountsTable.getPrice();
            if (accountsType == 0) {
                totalExpend += price;
            } else {
                totalIncome += price;
            }
        }
        return new HomeFlowData(totalExpend, totalIncome, null);
    }

    /**
     * Returns the distinct yyyy-MM-dd strings for days in dateTs's month that have at least one
     * record. For example, two records on the 3rd and one on the 9th give two strings.
     */
    public HashSet<String> loadAccountsByMonth(long dateTs) {
        long timeMonthStart = TimeUtils.getMonthStart(dateTs);
        long timeMonthEnd = TimeUtils.getMonthEndTime(dateTs);

        List<AccountsTable> accountsTables = AccountsTable.queryTargetAccountsList(
                MyApp.getCurrUserAccounts(), timeMonthStart, timeMonthEnd);

        HashSet<String> data = new HashSet<>();

        for (AccountsTable accountsTable : accountsTables) {
            String timeString = com.blankj.utilcode.util.TimeUtils.millis2String(accountsTable.getAccountsTs(), "yyyy-MM-dd");
            data.add(timeString);
        }
        return data;
    }
}
