/*
 * Pairs version-and-action metadata with a user account book record in the server DataBean shape.
 */
package com.draveto.jizhang.main.data.model;

public class ClientUserAccounts {
    private ClientMetaBean meta;
    private ServerUserAccounts.DataBean data;

    public ClientMetaBean getMeta() {
        return meta;
    }

    public void setMeta(ClientMetaBean meta) {
        this.meta = meta;
    }

    public ServerUserAccounts.DataBean getData() {
        return data;
    }

    public void setData(ServerUserAccounts.DataBean data) {
        this.data = data;
    }

}
