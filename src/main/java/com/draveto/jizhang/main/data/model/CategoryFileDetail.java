/*
 * Holds the default category tree as two lists, expense under out and income under in; each main
 * category carries a name, icon, weight and its own list of sub-categories with the same three
 * fields. The expense and income sides have the same shape but separate nested types, so code that
 * walks both needs one path per side.
 */
package com.draveto.jizhang.main.data.model;

import java.util.List;

/**
 * The default categories of assets/category.json: main categories with their sub-categories,
 * "out" for expense and "in" for income.
 */
public class CategoryFileDetail {
    /**
     * The getters hand back these lists themselves, not copies, so a caller that changes a
     * returned list changes this object.
     */
    private List<OutBean> out;
    private List<InBean> in;

    public List<OutBean> getOut() {
        return out;
    }

    public List<InBean> getIn() {
        return in;
    }

    public static class OutBean {
        private String name;
        private String icon;
        /**
         * An int, so a weight the source leaves out reads as 0.
         */
        private int weight;
        private List<ItemsBean> items;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getWeight() {
            return weight;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String name;
            private String icon;
            private int weight;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getWeight() {
                return weight;
            }
        }
    }

    public static class InBean {
        private String name;
        private String icon;
        private int weight;
        private List<ItemsBeanX> items;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getWeight() {
            return weight;
        }

        public List<ItemsBeanX> getItems() {
            return items;
        }

        /**
         * Same fields as OutBean.ItemsBean but a distinct type, so a value of one cannot be passed
         * where the other is expected.
         */
        public static class ItemsBeanX {
            private String name;
            private String icon;
            private int weight;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public int getWeight() {
                return weight;
            }
        }
    }
}
