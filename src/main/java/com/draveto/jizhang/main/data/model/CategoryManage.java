/*
 * Row model for the category management list. A title row shows a main category and an item row
 * shows a sub-category, and each row toggles between read and edit mode.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.util.Utils;

public class CategoryManage {

    public static final int TYPE_READ = 0;
    public static final int TYPE_EDIT = 1;
    public static final int LAYOUT_TITLE = 0;
    public static final int LAYOUT_ITEM_1 = 1;
    public static final int LAYOUT_ITEM_2 = 2;

    public int layout_type = TYPE_READ; // item的读写模式
    public int LAYOUT_MODE = LAYOUT_TITLE;
    public MainCategoryTable mainCategory;
    public SubCategoryTable subCategoryTable;
    /**
     * Takes the current value of the shared MyApp.sCurId counter and advances it, so later
     * instances get higher ids.
     */
    public int local_id = MyApp.sCurId++;

    public int changeType() {//读写模式切换
        if (layout_type == TYPE_READ) {
            layout_type = TYPE_EDIT;
        } else {
            layout_type = TYPE_READ;
        }
        return layout_type;
    }

    public int getCategoryIcon(Context context) {
        String strIcon = null;
        // Title rows read the main category's icon and LAYOUT_ITEM_1 rows read the sub-category's
        // icon; LAYOUT_ITEM_2 leaves the icon null and falls back to the default drawable.
        if (LAYOUT_MODE == LAYOUT_TITLE) {
            strIcon = mainCategory.getIcon();
        } else if (LAYOUT_MODE == LAYOUT_ITEM_1) {
            strIcon = subCategoryTable.getIcon();
        }
        if (TextUtils.isEmpty(strIcon)) {
            return R.drawable.gengduo_icon;
        } else {
            int res = Utils.getDrawableIdFromString(context, strIcon);
            // A lookup result of 0 means no drawable was found, so the default drawable is used
            // instead.
            return (res != 0) ? res : R.drawable.gengduo_icon;
        }
    }

    /**
     * Any mode other than the title and LAYOUT_ITEM_1 gives an empty name.
     */
    public String getCategoryName() {
        if (LAYOUT_MODE == LAYOUT_TITLE) {
            return mainCategory.getName();
        } else if (LAYOUT_MODE == LAYOUT_ITEM_1) {
            return subCategoryTable.getName();
        } else {
            return "";
        }
    }
}
