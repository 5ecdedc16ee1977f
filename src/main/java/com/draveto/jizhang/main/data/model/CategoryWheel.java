/*
 * Entry for a category wheel that holds either a main or a sub category; any type other than
 * TYPE_MAIN takes its name from subCategory.
 */
package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

public class CategoryWheel {

    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SUB = 1;

    public int type;

    public MainCategoryTable mainCategory;
    public SubCategoryTable subCategory;

    public String getName() {
        if (type == TYPE_MAIN) {
            return mainCategory.getName();
        } else {
            return subCategory.getName();
        }
    }
}
