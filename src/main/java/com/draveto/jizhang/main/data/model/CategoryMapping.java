package com.draveto.jizhang.main.data.model;

import java.util.List;

/**
 * Voice keyword map of assets/cg_map.json: per main category (type and name), each sub-category's
 * keywords.
 */
public class CategoryMapping {
    private int type;
    private String name;
    private List<ItemsBean> items;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private List<String> items;

        public String getName() {
            return name;
        }

        public List<String> getItems() {
            return items;
        }
    }
}
