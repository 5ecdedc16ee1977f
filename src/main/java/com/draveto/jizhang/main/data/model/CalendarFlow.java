/*
 * Row model for the calendar entry list. It pairs an accounts entry with its category icon wrapper
 * and two line-hiding flags.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.util.Utils;

public class CalendarFlow {
    public WarpCategoryIcon warpCategoryIcon;
    public AccountsTable accountsTable;   // essential
    public boolean hideUpLine;
    public boolean hideDownLine;

    public CalendarFlow() {
    }

    public CalendarFlow(WarpCategoryIcon item) {
        warpCategoryIcon = item;
    }

    /**
     * Needs warpCategoryIcon and accountsTable to be set; the icon is looked up by main category,
     * sub category and accounts type.
     */
    public int getIconRes(Context context) {
        return warpCategoryIcon.getIconRes(context,
                accountsTable.getMainCategory(),
                accountsTable.getSubCategory(),
                accountsTable.getAccountsType().intValue());
    }

    public String getPriceDisplay() {
        // 类型0为支出
        if (accountsTable.getAccountsType().intValue() == 0) {
            return "￥-" + Utils.doubleToString(accountsTable.getPrice().doubleValue());
        } else {
            return "￥" + Utils.doubleToString(accountsTable.getPrice().doubleValue());
        }
    }
}
