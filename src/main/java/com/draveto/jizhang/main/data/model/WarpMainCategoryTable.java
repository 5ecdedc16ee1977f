/*
 * Wraps a main category for selection, where a null category stands for selecting all. Equality
 * and hash use only the category's accounts type and name, so wrappers of different table objects
 * with those values are equal.
 */
package com.draveto.jizhang.main.data.model;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;

import java.util.Objects;

public class WarpMainCategoryTable {
    public MainCategoryTable mainCategoryTable;
    /**
     * Shown by getName only when no category is wrapped.
     */
    public String title = "\u5168\u90e8\u5206\u7c7b";

    public WarpMainCategoryTable() {
    }

    public WarpMainCategoryTable(MainCategoryTable mainCategoryTable) {
        this.mainCategoryTable = mainCategoryTable;
    }

    public boolean isSelectAll() {
        return this.mainCategoryTable == null;
    }

    public String getName() {
        if (mainCategoryTable == null) {
            return title;
        }
        // Displays getDisplayName, though equals compares getName.
        return mainCategoryTable.getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WarpMainCategoryTable that = (WarpMainCategoryTable) o;

        // Two select-all wrappers are equal; a select-all wrapper never equals one holding a
        // category.
        if (this.mainCategoryTable == null && that.mainCategoryTable == null) {
            return true;

        } else if (this.mainCategoryTable == null) {
            return false;

        } else if (that.mainCategoryTable == null) {
            return false;

        } else {
            if (!Objects.equals(this.mainCategoryTable.getAccountsType(), that.mainCategoryTable.getAccountsType())) {
                return false;
            }

            return Objects.equals(this.mainCategoryTable.getName(), that.mainCategoryTable.getName());
        }
    }

    @Override
    public int hashCode() {
        // Gives select-all wrappers 0 and otherwise hashes the same two fields equals compares,
        // keeping equal objects at equal hashes.
        return mainCategoryTable == null ? 0 : Objects.hash(mainCategoryTable.getAccountsType(), mainCategoryTable.getName());
    }
}
