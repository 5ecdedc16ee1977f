/*
 * Holds a list of common sub-categories and a list of category list items, and flattens them into
 * one row list for a multi-type list adapter. genItems builds that row list. Item tags each row as
 * HEADER or ITEM through getItemType, so the adapter can pick a layout per row.
 */
package com.draveto.jizhang.main.repository.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

import java.util.ArrayList;
import java.util.List;

public class EditCommonData {

    List<SubCategoryTable> commonList;
    List<CategoryForListItem> cateItems;

    public EditCommonData() {
    }

    public EditCommonData(List<SubCategoryTable> commonList, List<CategoryForListItem> cateItems) {
        this.commonList = commonList;
        this.cateItems = cateItems;
    }

    public List<SubCategoryTable> getCommonList() {
        return commonList;
    }

    public void setCommonList(List<SubCategoryTable> commonList) {
        this.commonList = commonList;
    }

    public List<CategoryForListItem> getCateItems() {
        return cateItems;
    }

    public void setCateItems(List<CategoryForListItem> cateItems) {
        this.cateItems = cateItems;
    }

    /**
     * Puts at most one HEADER row first, carrying the whole commonList, then one ITEM row per
     * cateItems entry, in order. For example, 3 common entries and 2 cate items give [HEADER,
     * ITEM, ITEM]. A null list adds no rows, so both null gives an empty list. An empty but
     * non-null commonList still adds a HEADER row.
     */
    public List<Item> genItems() {
        List<Item> list = new ArrayList<>();
        if (commonList != null) {
            list.add(new Item(Item.HEADER, commonList, null));
        }
        if (cateItems != null) {
            for (CategoryForListItem cateItem : cateItems) {
                list.add(new Item(Item.ITEM, null, cateItem));
            }
        }
        return list;
    }

    /**
     * As genItems builds them, a HEADER row uses commonList and leaves subCate null, and an ITEM
     * row is the reverse. The constructor does not check that type is one of the two constants.
     */
    public static class Item implements MultiItemEntity {
        public static final int HEADER = 1;
        public static final int ITEM = 2;
        List<SubCategoryTable> commonList;
        CategoryForListItem subCate;
        private int type;  // HEADER or ITEM

        public Item(int type, List<SubCategoryTable> commonList, CategoryForListItem subCate) {
            this.type = type;
            this.commonList = commonList;
            this.subCate = subCate;
        }

        @Override
        public int getItemType() {
            return type;
        }

        public List<SubCategoryTable> getCommonList() {
            return commonList;
        }

        public void setCommonList(List<SubCategoryTable> commonList) {
            this.commonList = commonList;
        }

        public CategoryForListItem getSubCate() {
            return subCate;
        }

        public void setSubCate(CategoryForListItem subCate) {
            this.subCate = subCate;
        }
    }
}
