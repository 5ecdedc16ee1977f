package com.draveto.jizhang.main.data.model;

/**
 * Answer of the update check: update 1 when a newer version is offered, described by info.
 */
public class UpdateBean {
    private int update;
    private InfoBean info;

    public int getUpdate() {
        return update;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * force 1: the user may not skip this version.
     */
    public static class InfoBean {
        private int force;
        private String url;
        private String new_version;
        private String desc;
        private long size;

        public int getForce() {
            return force;
        }

        public String getUrl() {
            return url;
        }

        public String getNew_version() {
            return new_version;
        }

        public String getDesc() {
            return desc;
        }

        public long getSize() {
            return size;
        }
    }
}
