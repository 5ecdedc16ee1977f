/*
 * Value key pairing a main and a sub category name, compared and hashed by both names null-safely;
 * its fields are public, so changing one after use as a HashMap key makes that entry unfindable.
 */
package com.draveto.jizhang.main.data.model;

import java.util.Objects;

public class WarpSubCategory {
    public String mainName = "";
    public String subName = "";

    /**
     * Null arguments replace the "" defaults with null.
     */
    public WarpSubCategory(String mainName, String subName) {
        this.mainName = mainName;
        this.subName = subName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WarpSubCategory that = (WarpSubCategory) o;
        return Objects.equals(mainName, that.mainName) &&
                Objects.equals(subName, that.subName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainName, subName);
    }
}
