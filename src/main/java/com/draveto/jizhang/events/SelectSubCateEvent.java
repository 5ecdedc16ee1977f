/*
 * Carries one selected sub-category row to the listeners of this event.
 */
package com.draveto.jizhang.events;

import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

public class SelectSubCateEvent {

    public SubCategoryTable item;

    public SelectSubCateEvent(SubCategoryTable t) {
        this.item = t;
    }
}
