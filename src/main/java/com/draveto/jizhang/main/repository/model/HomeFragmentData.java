/*
 * Holds the home screen figures: the month's expense and income totals, a balance, a Calendar, and
 * the rows of a multi-type list. Each HomeCurrDataItem is either a date row (LAYOUT_DATE) carrying
 * day totals from attachDateType, or a data row (LAYOUT_DATA) carrying a sub-category, accounts
 * type, price and icon. getItemType hands that choice to the adapter. Rows also report, through
 * HomeDateUI, whether to hide an upper and a lower line, as set by setHideUpLine and
 * setHideDownLine.
 */
package com.draveto.jizhang.main.repository.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

import java.util.Calendar;
import java.util.List;

public class HomeFragmentData {

    private Double monthOut; // 当月支出
    private Double monthIn;  // 当月收入

    private Double balance; // 余额

    private Calendar hasDataCalendar;
    private java.util.List<HomeCurrDataItem> items;

    public HomeFragmentData(Double monthOut, Double monthIn, Double balance, List<HomeCurrDataItem> items, Calendar hasDataCalendar) {
        this.monthOut = monthOut;
        this.monthIn = monthIn;
        this.balance = balance;
        this.items = items;
        this.hasDataCalendar = hasDataCalendar;
    }

    public Double getMonthOut() {
        return monthOut;
    }

    public void setMonthOut(Double monthOut) {
        this.monthOut = monthOut;
    }

    public Double getMonthIn() {
        return monthIn;
    }

    public void setMonthIn(Double monthIn) {
        this.monthIn = monthIn;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public List<HomeCurrDataItem> getItems() {
        return items;
    }

    public void setItems(List<HomeCurrDataItem> items) {
        this.items = items;
    }

    public Calendar getHasDataCalendar() {
        return hasDataCalendar;
    }

    public void setHasDataCalendar(Calendar hasDataCalendar) {
        this.hasDataCalendar = hasDataCalendar;
    }

    /**
     * Prints only the three totals and leaves out items and hasDataCalendar.
     */
    @Override
    public String toString() {
        return "HomeData{" +
                "monthOut=" + monthOut +
                ", monthIn=" + monthIn +
                ", balance=" + balance +
                '}';
    }

    /**
     * Lets a list row report whether its upper and lower lines are hidden.
     */
    public interface HomeDateUI {
        boolean isHideUpLine();

        boolean isHideDownLine();
    }

    public static class HomeCurrDataItem implements MultiItemEntity, HomeDateUI {
        public static final int LAYOUT_DATE = 0;
        public static final int LAYOUT_DATA = 1;

        public String date;
        public double in_price = 0.0;
        public double out_price = 0.0;

        public SubCategoryTable subCategory;
        public int accountsType = -1;
        public Long accountsId;
        public double price = 0.0;
        public String icon = "";

        private boolean hideUpLine;
        private boolean hideDownLine;

        /**
         * Starts as LAYOUT_DATA, but the only constructor overwrites it with its argument.
         */
        public int type = LAYOUT_DATA;

        public HomeCurrDataItem(String date, int type) {
            this.date = date;
            this.type = type;
        }

        /**
         * Returns an empty string rather than null when no sub-category is attached.
         */
        public String getDisplayName() {
            return subCategory == null ? "" : subCategory.getDisplayName();
        }

        @Override
        public int getItemType() {
            return type;
        }

        /**
         * Only stores the day's income and expense totals. The row type stays whatever the
         * constructor set.
         */
        public void attachDateType(double in_price, double out_price) {
            this.in_price = in_price;
            this.out_price = out_price;
        }

        /**
         * True only when both rows have a sub-category and their ids are equal by equals, so ids
         * are compared by value. A null argument, or a missing sub-category on either side, gives
         * false.
         */
        public boolean isSameSubCate(HomeCurrDataItem another) {
            return another != null
                    && subCategory != null && another.subCategory != null
                    && subCategory.getId().equals(another.subCategory.getId());
        }

        @Override
        public boolean isHideUpLine() {
            return hideUpLine;
        }

        @Override
        public boolean isHideDownLine() {
            return hideDownLine;
        }

        public void setHideUpLine(boolean hideUpLine) {
            this.hideUpLine = hideUpLine;
        }

        public void setHideDownLine(boolean hideDownLine) {
            this.hideDownLine = hideDownLine;
        }
    }
}
