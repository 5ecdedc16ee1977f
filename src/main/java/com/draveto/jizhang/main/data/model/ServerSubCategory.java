/*
 * Wraps one sub-category record from the sync server: meta says what changed and at which version,
 * data carries the sub-category's fields, including main_name and a count. Data fields are boxed
 * so values left out stay null, and the setters allow building or adjusting a record in place.
 */
package com.draveto.jizhang.main.data.model;

/**
 * One sub-category record as the sync server sends it; main_name names its main category.
 */
public class ServerSubCategory {

    private MetaBean meta;
    private DataBean data;

    public MetaBean getMeta() {
        return meta;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * action: 1 created, 2 changed, -1 deleted; version: the server's version of the record.
     */
    public static class MetaBean {
        /**
         * Plain ints, so an absent action or version reads as 0, matching none of the action
         * codes.
         */
        private int action;
        private int version;

        public int getAction() {
            return action;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class DataBean {
        private String uuid;
        private String accounts_uuid;
        private String name;
        /**
         * Links to the main category by name rather than by UUID, unlike the link to the ledger,
         * which is a UUID.
         */
        private String main_name;
        private Long count;
        private Integer accounts_type;
        private Long create_ts;
        private String icon;
        private Integer weight;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAccounts_uuid() {
            return accounts_uuid;
        }

        public void setAccounts_uuid(String accounts_uuid) {
            this.accounts_uuid = accounts_uuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMain_name() {
            return main_name;
        }

        public void setMain_name(String main_name) {
            this.main_name = main_name;
        }

        public Long getCount() {
            return count;
        }

        public void setCount(Long count) {
            this.count = count;
        }

        /**
         * Unboxes accounts_type, so a null field makes this throw NullPointerException; the other
         * getters return their boxed values, nulls included.
         */
        public int getAccounts_type() {
            return accounts_type;
        }

        public void setAccounts_type(Integer accounts_type) {
            this.accounts_type = accounts_type;
        }

        public Long getCreate_ts() {
            return create_ts;
        }

        public void setCreate_ts(Long create_ts) {
            this.create_ts = create_ts;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public Integer getWeight() {
            return weight;
        }

        public void setWeight(Integer weight) {
            this.weight = weight;
        }
    }
}
