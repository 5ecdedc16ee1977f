package com.draveto.jizhang.main.data.model;

import java.util.Objects;

public class WarpSubCategory {
    public String mainMain = "";
    public String subMain = "";

    public WarpSubCategory(String mainMain, String subMain) {
        this.mainMain = mainMain;
        this.subMain = subMain;
    }

    /**
     * equals and hashCode both use exactly the two names, and the HashMap keys in WarpCategoryIcon
     * depend on that, so change them together. Null names are handled by Objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WarpSubCategory that = (WarpSubCategory) o;
        return Objects.equals(mainMain, that.mainMain) &&
                Objects.equals(subMain, that.subMain);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mainMain, subMain);
    }
}
