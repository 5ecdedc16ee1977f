/*
 * Lists the common sub-categories for income and expense, each Bean naming a sub-category by its
 * own name plus its main category's name.
 */
package com.draveto.jizhang.main.data.model;

import java.util.List;

/**
 * The default common sub-categories of assets/common.json, by main and sub name.
 */
public class CommonSubCategory {
    private List<Bean> in;
    private List<Bean> out;

    public List<Bean> getIn() {
        return in;
    }

    public List<Bean> getOut() {
        return out;
    }

    public static class Bean {
        private String main_name;
        private String name;

        public String getMain_name() {
            return main_name;
        }

        public String getName() {
            return name;
        }
    }
}
