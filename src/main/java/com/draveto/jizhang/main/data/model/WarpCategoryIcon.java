/*
 * Maps category names to drawable resource ids through four public name-to-icon maps, split by
 * accounts type and by main versus sub category. Each lookup falls back first to a default icon
 * name and then to a fixed drawable.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.draveto.jizhang.R;
import com.draveto.jizhang.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class WarpCategoryIcon {
    public Map<String, String> mOutMainName2Icon = new HashMap<>();
    public Map<String, String> mInMainName2Icon = new HashMap<>();
    public Map<WarpSubCategory, String> mOutSubName2Icon = new HashMap<>();
    public Map<WarpSubCategory, String> mInSubName2Icon = new HashMap<>();

    public int getIconRes(Context context, String mainCategoryName, int accountsType) {
        String iconName;
        // Type 0 reads the out maps; any other value reads the in maps.
        if (accountsType == 0) {
            iconName = mOutMainName2Icon.get(mainCategoryName);
        } else {
            iconName = mInMainName2Icon.get(mainCategoryName);
        }
        if (TextUtils.isEmpty(iconName)) {
            iconName = "category_more";
        }
        // Resolves the icon name to a drawable id; 0 is treated as not found and falls back to
        // gengduo_icon.
        int resId = Utils.getDrawableIdFromString(context, iconName);
        if (resId == 0) {
            resId = R.drawable.gengduo_icon;
        }
        return resId;
    }

    public int getIconRes(Context context, String mainCategoryName, String subCategoryName, int accountsType) {
        // A fresh key finds an entry because WarpSubCategory compares by value, matching on both
        // names.
        WarpSubCategory key = new WarpSubCategory(mainCategoryName, subCategoryName);
        String iconName;
        if (accountsType == 0) {
            iconName = mOutSubName2Icon.get(key);
        } else {
            iconName = mInSubName2Icon.get(key);
        }

        if (TextUtils.isEmpty(iconName)) {
            iconName = "category_more";
        }

        int resId = Utils.getDrawableIdFromString(context, iconName);
        if (resId == 0) {
            resId = R.drawable.gengduo_icon;
        }

        return resId;
    }
}
