/*
 * Metadata for a client record: the last known version number and an action code, set through the
 * constructor or the setters.
 */
package com.draveto.jizhang.main.data.model;

public class ClientMetaBean {

    private int last_version;
    private int action;

    public ClientMetaBean(int last_version, int action) {
        this.last_version = last_version;
        this.action = action;
    }

    public int getLast_version() {
        return last_version;
    }

    public void setLast_version(int last_version) {
        this.last_version = last_version;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
