/*
 * Statistics row: either a title row for a main category or an item row for a sub-category,
 * holding its amount and the total it is a share of.
 */
package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

public class CategoryStat {
    public static final int LAYOUT_TITLE = 0;
    public static final int LAYOUT_ITEM = 1;

    public int LAYOUT_MODE = LAYOUT_TITLE;
    public MainCategoryTable mainCategory;
    public SubCategoryTable subCategory;
    public int icon;
    public double price = 0;
    public double total_price = 0;
    public int local_id = MyApp.sCurId++;

    public String getDisplayName() {
        if (LAYOUT_MODE == LAYOUT_TITLE) {
            return mainCategory.getDisplayName();
        } else {
            return subCategory == null ? "" : subCategory.getDisplayName();
        }
    }

    //百分比
    public int getProgress() {
        // The result is truncated toward zero, so 25 out of 200 gives 12. With a zero total, the
        // quotient is infinite or NaN, and the int cast turns it into an int extreme or 0.
        return (int) (price * 100 / total_price);
    }
}
