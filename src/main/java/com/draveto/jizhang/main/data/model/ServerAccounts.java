/*
 * Wraps one entry record from the sync server as a meta part, telling what happened to the record
 * and at which version, and a data part with the entry's own fields. Data fields are boxed types,
 * so a field the record leaves out stays null rather than becoming zero.
 */
package com.draveto.jizhang.main.data.model;

/**
 * One entry record as the sync server sends it.
 */
public class ServerAccounts {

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
         * Plain ints, so an absent action or version reads as 0, which matches none of the action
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
        /**
         * Every field is boxed so an absent value stays null; the setters let code build or adjust
         * a record in place.
         */
        private String uuid;
        private String accounts_uuid;
        private Integer accounts_type;
        private Long accounts_ts;
        private String main_category;
        private String sub_category;
        private Double price;
        private Long write_ts;
        private String remark;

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

        /**
         * Unboxes accounts_type, so calling it while the field is null throws
         * NullPointerException; make sure the field is set before reading it this way.
         */
        public int getAccounts_type() {
            return accounts_type;
        }

        public void setAccounts_type(Integer accounts_type) {
            this.accounts_type = accounts_type;
        }

        public Long getAccounts_ts() {
            return accounts_ts;
        }

        public void setAccounts_ts(Long accounts_ts) {
            this.accounts_ts = accounts_ts;
        }

        public String getMain_category() {
            return main_category;
        }

        public void setMain_category(String main_category) {
            this.main_category = main_category;
        }

        public String getSub_category() {
            return sub_category;
        }

        public void setSub_category(String sub_category) {
            this.sub_category = sub_category;
        }

        /**
         * Returns the boxed value as is, so a null price reaches the caller and must be handled
         * there.
         */
        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public Long getWrite_ts() {
            return write_ts;
        }

        public void setWrite_ts(Long write_ts) {
            this.write_ts = write_ts;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
