/*
 * Row model for the home flow list. A row is a date title, an accounts entry or a native ad,
 * chosen by layoutMode, and only the field for that mode is filled. Item rows build their icon and
 * signed price from accountsTable, while title rows show the period's income and expense totals.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;
import com.draveto.jizhang.util.Utils;
import com.draveto.module.smartad.BaseNativeAd;

public class AccountsFlow implements HomeFragmentData.HomeDateUI {

    public static final int LAYOUT_TITLE = 0;
    public static final int LAYOUT_ITEM = 1;
    public static final int LAYOUT_AD = 2;

    public WarpCategoryIcon warpCategoryIcon;   // LAYOUT_ITEM类型
    public BaseNativeAd ad;     // LAYOUT_AD类型
    public String date = "";    // LAYOUT_TITLE类型
    public int layoutMode = LAYOUT_ITEM;
    private boolean hideUpLine;
    private boolean hideDownLine;

    public AccountsTable accountsTable;

    public double inTotalPrice; // 日常流水，期间收入总额
    public double outTotalPrice;// 日常流水，期间支出总额

    public AccountsFlow() {
    }

    /**
     * This is the only constructor that changes layoutMode; the other two keep LAYOUT_ITEM.
     */
    public AccountsFlow(BaseNativeAd ad) {
        this.ad = ad;
        this.layoutMode = LAYOUT_AD;
    }

    public AccountsFlow(WarpCategoryIcon item) {
        warpCategoryIcon = item;
    }

    /**
     * Needs warpCategoryIcon and accountsTable to be set; it passes the entry's main category, sub
     * category and accounts type to the icon lookup.
     */
    public int getIconRes(Context context) {
        return warpCategoryIcon.getIconRes(context,
                accountsTable.getMainCategory(),
                accountsTable.getSubCategory(),
                accountsTable.getAccountsType().intValue());
    }

    public String getTotalPriceDisplay() {
        // Totals are tested for exactly zero. For example, income 100 with expense 0 shows only
        // the income part, and two zero totals give an empty string.
        if (outTotalPrice == 0 && inTotalPrice == 0) {
            return "";
        } else if (outTotalPrice == 0) {
            return "收入：" + Utils.doubleToString(inTotalPrice);
        } else if (inTotalPrice == 0) {
            return "支出：" + Utils.doubleToString(outTotalPrice);
        } else {
            return String.format("收入：%s  支出：%s",
                    Utils.doubleToString(inTotalPrice),
                    Utils.doubleToString(outTotalPrice));
        }
    }

    public String getPriceDisplay() {
        // 类型0为支出
        if (accountsTable.getAccountsType().intValue() == 0) {
            return "-" + Utils.doubleToString(accountsTable.getPrice().doubleValue());
        } else {
            return "" + Utils.doubleToString(accountsTable.getPrice().doubleValue());
        }
    }

    @Override
    public boolean isHideUpLine() {
        return hideUpLine;
    }

    @Override
    public boolean isHideDownLine() {
        return hideDownLine;
    }

    public void setHideUpLine(boolean value) {
        hideUpLine = value;
    }

    public void setHideDownLine(boolean value) {
        hideDownLine = value;
    }
}
