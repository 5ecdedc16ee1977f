/*
 * Holds one main category's amount and a total, and derives a display name and a whole-number
 * percentage from them.
 */
package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;

public class SimpleCategoryStat {
    public double price = 0;
    public double total_price = 0;
    public MainCategoryTable mainCategory;
    public int icon;

    public String getDisplayName() {
        if (mainCategory == null) {
            return "";
        }
        return mainCategory.getDisplayName();
    }

    public int getProgress() {
        // price 25 with total_price 200 gives 12, since 12.5 is truncated.
        return (int) (price * 100 / total_price);
    }
}
