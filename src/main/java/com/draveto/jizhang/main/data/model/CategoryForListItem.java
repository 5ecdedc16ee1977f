/*
 * List item that groups a main category with its sub-categories. equalsContent decides whether two
 * items show the same content by comparing the main category name, the main accounts type and the
 * sub-category lists.
 */
package com.draveto.jizhang.main.data.model;

import android.text.TextUtils;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

import java.util.List;

public class CategoryForListItem {
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SUB = 1;
    public static final int TYPE_NEW = 2;

    private MainCategoryTable mainCategory;
    private List<SubCategoryTable> subCateList;

    public CategoryForListItem(MainCategoryTable mainCategory, List<SubCategoryTable> subCateList) {
        this.mainCategory = mainCategory;
        this.subCateList = subCateList;
    }

    public MainCategoryTable getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(MainCategoryTable mainCategory) {
        this.mainCategory = mainCategory;
    }

    public List<SubCategoryTable> getSubCateList() {
        return subCateList;
    }

    public void setSubCateList(List<SubCategoryTable> subCateList) {
        this.subCateList = subCateList;
    }

    /**
     * A null main category gives an empty name instead of throwing.
     */
    public String getName() {
        if (mainCategory != null) {
            return mainCategory.getDisplayName();
        }
        return "";
    }

    /**
     * 比较主分类名称、类型及子分类列表内容
     */
    public boolean equalsContent(CategoryForListItem input) {
        // equals is not overridden here, so this identity check only short-cuts the comparison for
        // the same instance.
        if (this.equals(input)) {
            return true;
        }

        // Both items must have a main category, because its name and type are read without a null
        // check.
        final boolean nameSame = TextUtils.equals(getMainCategory().getName(),
                input.getMainCategory().getName());
        final boolean typeSame = getMainCategory().getAccountsType()
                .equals(input.getMainCategory().getAccountsType());
        // Stays false when either list is null, so a null list never matches, not even another
        // null list.
        boolean subCateSame = false;
        List<SubCategoryTable> list = getSubCateList();
        List<SubCategoryTable> listInput = input.getSubCateList();
        if (list != null && listInput != null) {
            subCateSame = list.size() == listInput.size();
            // When both lists have items, only the first items are compared and the size result is
            // overwritten; for example, sizes 3 and 5 with the same first name and type count as
            // the same. When either list is empty, only the sizes decide.
            if (!list.isEmpty() && !listInput.isEmpty()) {//只判断第一个吧
                boolean firstSubNameSame = TextUtils.equals(list.get(0).getName(),
                        listInput.get(0).getName());
                boolean firstSubTypeSame = list.get(0).getAccountsType()
                        .equals(listInput.get(0).getAccountsType());
                subCateSame = firstSubNameSame && firstSubTypeSame;
            }
        }

        return nameSame && typeSame && subCateSame;
    }
}
