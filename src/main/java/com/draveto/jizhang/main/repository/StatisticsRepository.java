/*
 * Produces statistics for the current user's records of one accounts type over a time range. The
 * output holds category groups for a two-level list, pie slices per main category, and bar values
 * per calendar month. It also lists the months and years the user can pick. Records are grouped by
 * main category name and then by a main/sub key, and prices are summed into CategoryStat objects
 * whose display data come from paddingData. queryDateRange builds the selectable months from the
 * first and last record timestamps and never ends before the current month.
 */
package com.draveto.jizhang.main.repository;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.CategoryStat;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.repository.model.HomeStatisticsData;
import com.draveto.jizhang.main.repository.model.HomeStatisticsDateRange;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemChild;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemHead;
import com.draveto.jizhang.main.ui.widget.MonthValueFormatter;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatisticsRepository {


    /**
     * Uses the bounds from TimeUtils' no-argument month calls and delegates to
     * queryStatisticsData.
     */
    public HomeStatisticsData loadInitData(int currAccountsType) {
        long monthStart = TimeUtils.getMonthStart();
        long monthEndTime = TimeUtils.getMonthEndTime();
        return queryStatisticsData(currAccountsType, monthStart, monthEndTime);
    }

    public HomeStatisticsData queryStatisticsData(int currAccountsType, long monthStart, long monthEndTime) {
        UserAccountsTable curUser = MyApp.getCurrUserAccounts();
        // The query filters by currAccountsType as well as time, so every record handed on has
        // that type.
        List<AccountsTable> accountsDetails = AccountsTable.queryTargetAccountsList(curUser, currAccountsType, monthStart, monthEndTime);
        return getHomeStatisticsData(currAccountsType, curUser, accountsDetails);
    }

    public HomeStatisticsDateRange queryDateRange() {
        UserAccountsTable curUser = MyApp.getCurrUserAccounts();

        Long startTs = AccountsTable.queryFirstAccountsTs(curUser);
        Long endTs = AccountsTable.queryLastAccountsTs(curUser);
        List<Calendar> monthList = new ArrayList<>();
        List<Calendar> yearList = new ArrayList<>();

        int startYear;
        int startMonth;
        int endYear;
        int endMonth;

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeZone(Config.TIME_ZONE);
        tempCal.setTimeInMillis(System.currentTimeMillis());
        // Start and end default to the current month, which is the range returned when the user
        // has no records.
        startYear = endYear = tempCal.get(Calendar.YEAR);
        startMonth = endMonth = tempCal.get(Calendar.MONTH);

        // The range is widened only when both first and last timestamps exist.
        if (startTs != null && endTs != null) {
            tempCal.setTimeInMillis(startTs);
            startYear = tempCal.get(Calendar.YEAR);
            startMonth = tempCal.get(Calendar.MONTH);

            tempCal.setTimeInMillis(endTs);
            // endYear / endMonth still hold the current year / month here; the later month wins
            if (tempCal.get(Calendar.YEAR) * 12 + tempCal.get(Calendar.MONTH) > endYear * 12 + endMonth) {
                endYear = tempCal.get(Calendar.YEAR);
                endMonth = tempCal.get(Calendar.MONTH);
            }
        }

        // Years run from endYear down to startYear, newest first, and each adds a calendar set to
        // January 1. Months run 11 down to 0 and skip those outside the range. Example: start Y
        // month 9 and end Y+1 month 1 give years [Y+1, Y] and months Y+1:1,0 then Y:11,10,9.
        for (int i = endYear; i >= startYear; i--) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(Config.TIME_ZONE);
            // The day is set to 1 so the calendar points at the first of the month and not at
            // today's day number, which could be longer than the target month.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.MONTH, Calendar.JANUARY);
            cal.set(Calendar.YEAR, i);

            yearList.add(cal);

            for (int j = 11; j >= 0; j--) {
                if ((i == startYear && j < startMonth)
                        || (i == endYear && j > endMonth)) {
                    continue;
                }
                cal = Calendar.getInstance();
                cal.setTimeZone(Config.TIME_ZONE);
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.MONTH, j);
                cal.set(Calendar.YEAR, i);
                monthList.add(cal);
            }
        }

        return new HomeStatisticsDateRange(monthList, yearList);
    }

    // 整理账单数据
    private HomeStatisticsData getHomeStatisticsData(int currAccountsType, UserAccountsTable curUser, List<AccountsTable> accountsDetails) {
        HomeStatisticsData homeStatisticsData = new HomeStatisticsData();
        // An empty or null list returns a new HomeStatisticsData whose fields are left unset.
        if (accountsDetails == null || accountsDetails.isEmpty()) return homeStatisticsData;

        double totalPrice = 0;
        HashMap<String, Map<WarpSubCategory, CategoryStat>> mainCategoryName2Data = new HashMap<>();
        for (AccountsTable detail : accountsDetails) {
            String mainCate = detail.getMainCategory();
            Map<WarpSubCategory, CategoryStat> refData = mainCategoryName2Data.get(mainCate);
            // Records merge into one CategoryStat only when WarpSubCategory's equals and hashCode
            // treat their main/sub pairs as equal.
            WarpSubCategory warpSubCategory = new WarpSubCategory(detail.getMainCategory(), detail.getSubCategory());
            if (refData == null) {
                //没有数据就直接将主账单里面包含的小账单数据放到map里面（这里比较特殊map主要是为了提供同名小账单的分组）
                Map<WarpSubCategory, CategoryStat> subCategoryMap = new HashMap<>();//用于存放子账单数据，这里的主要作用是按照子账单类型归并数据
                CategoryStat categoryDetail = new CategoryStat();
                categoryDetail.LAYOUT_MODE = CategoryStat.LAYOUT_ITEM;
                // The first record for a key seeds the price through paddingData; later records
                // with the same key only add their price.
                paddingData(detail, categoryDetail, curUser, currAccountsType);
                subCategoryMap.put(warpSubCategory, categoryDetail);

                mainCategoryName2Data.put(mainCate, subCategoryMap);
            } else {
                CategoryStat categoryDetail = refData.get(warpSubCategory);
                if (categoryDetail == null) {
                    CategoryStat temp = new CategoryStat();
                    temp.LAYOUT_MODE = CategoryStat.LAYOUT_ITEM;
                    paddingData(detail, temp, curUser, currAccountsType);
                    refData.put(warpSubCategory, temp);
                } else {
                    categoryDetail.price += detail.getPrice();
                }
            }
            // The grand total over all records is the divisor for each group's progress share.
            totalPrice += detail.getPrice();
        }

        //准备数据
        ArrayList<BaseNode> items = new ArrayList<>();
        List<PieEntry> pieEntries = new ArrayList<>();
        //多级列表的数据
        Set<String> strings = mainCategoryName2Data.keySet();
        for (String mainCategoryName : strings) {
            Map<WarpSubCategory, CategoryStat> value = mainCategoryName2Data.get(mainCategoryName);
            // Child order follows HashMap iteration order and is not sorted.
            List<CategoryStat> categoryDetails = new ArrayList<>(value.values());

            HomeStatisticsItemHead item = new HomeStatisticsItemHead();
            item.mainCategory = mainCategoryName;

            double categoryTotalPrice = 0;
            for (CategoryStat temp : categoryDetails) {
                categoryTotalPrice += temp.price;

                HomeStatisticsItemChild child = new HomeStatisticsItemChild();
                child.price = temp.price;
                child.mainCategory = temp.mainCategory.getDisplayName();
                if (temp.subCategory != null) {
                    child.subCategory = temp.subCategory.getDisplayName();
                    child.icon = temp.subCategory.getIcon();
                    child.accountsType = temp.subCategory.getAccountsType();
                }
                item.getChildNode().add(child);
            }
            item.price = categoryTotalPrice;
            // Progress is the group's share of the total; for example, a group of 30 out of a
            // total of 120 gives 0.25.
            item.progress = (float) (categoryTotalPrice / totalPrice);
            // The icon is taken from the first child's main category, since every child in the
            // group shares the main category name.
            item.icon = categoryDetails.get(0).mainCategory.getIcon();
            items.add(item);
            // Pie entries stay in map order; only the list items are sorted below.
            pieEntries.add(new PieEntry((float) categoryTotalPrice, mainCategoryName));
        }
        //按照金额排序
        Collections.sort(items, (baseNode, t1) -> {
            HomeStatisticsItemHead head = (HomeStatisticsItemHead) baseNode;
            HomeStatisticsItemHead temp = (HomeStatisticsItemHead) t1;
            return Double.compare(temp.price, head.price);
        });

        //准备图表数据
        Map<Integer, Double> monthData = new HashMap<>();
        List<BarEntry> barEntries = new ArrayList<>();
        // Every month index starts at zero so each month gets a bar even with no records.
        for (int i = 0; i < MonthValueFormatter.getLength(); i++) {
            monthData.put(i, 0d);
        }
        for (AccountsTable detail : accountsDetails) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(Config.TIME_ZONE);
            calendar.setTimeInMillis(detail.getAccountsTs());
            // Calendar.MONTH is zero-based in Config.TIME_ZONE, so a record in March adds to key
            // 2.
            int monthIndex = calendar.get(Calendar.MONTH);
            Double value = monthData.get(monthIndex);
            monthData.put(monthIndex, value + detail.getPrice());
        }
        Set<Integer> integers = monthData.keySet();
        // Each BarEntry carries its own month index as x, so the map's iteration order does not
        // move bars.
        for (Integer key : integers) {
            barEntries.add(new BarEntry((int) key, monthData.get(key).floatValue()));
        }

        homeStatisticsData.pieEntries = pieEntries;
        homeStatisticsData.barEntries = barEntries;
        homeStatisticsData.items = items;
        homeStatisticsData.totalPrice = totalPrice;

        return homeStatisticsData;
    }

    /**
     * Looks up the main and sub category rows using currAccountsType rather than the record's own
     * type, and seeds price from the record. When the sub category is not found, the icon lookup
     * gets empty names. The drawable falls back to R.drawable.gengduo_icon when the icon string
     * does not resolve.
     */
    private void paddingData(AccountsTable accountsDetail, CategoryStat categoryDetail, UserAccountsTable curUser, int currAccountsType) {
        categoryDetail.mainCategory = MainCategoryTable.getMainCategory(curUser, currAccountsType, accountsDetail.getMainCategory());
        SubCategoryTable subCategory = SubCategoryTable.getSubCategory(curUser, currAccountsType, accountsDetail.getMainCategory(), accountsDetail.getSubCategory());
        categoryDetail.subCategory = subCategory;
        categoryDetail.price = accountsDetail.getPrice();
        String icon = SubCategoryTable.getSubCategoryIcon(curUser, subCategory == null ? "" : subCategory.getMainName(), subCategory != null ? subCategory.getName() : "", currAccountsType);
        //drawableIdFromString
        categoryDetail.icon = Utils.getDrawableIdFromString(MyApp.getContext(), icon, R.drawable.gengduo_icon);
    }

}
