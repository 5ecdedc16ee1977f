/*
 * Wraps one ledger record from the sync server as meta, the change and its version, and data, the
 * ledger's UUID, name, creation time and cover. The data part has setters, so a record can also be
 * assembled in code.
 */
package com.draveto.jizhang.main.data.model;

/**
 * One ledger record as the sync server sends it: meta plus the ledger's fields.
 */
public class ServerUserAccounts {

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
         * Plain ints: an absent action or version reads as 0, which matches none of the action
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
         * Other server records point at this ledger through their accounts_uuid, which holds this
         * value.
         */
        private String uuid;
        private String name;
        private Long create_ts;
        private String cover;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Long getCreate_ts() {
            return create_ts;
        }

        public void setCreate_ts(Long create_ts) {
            this.create_ts = create_ts;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }
    }
}
