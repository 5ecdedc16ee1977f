/*
 * Pairs version-and-action metadata with an accounts record in the server DataBean shape.
 */
package com.draveto.jizhang.main.data.model;

public class ClientAccounts {
    private ClientMetaBean meta;
    private ServerAccounts.DataBean data;

    public ClientMetaBean getMeta() {
        return meta;
    }

    public void setMeta(ClientMetaBean meta) {
        this.meta = meta;
    }

    public ServerAccounts.DataBean getData() {
        return data;
    }

    public void setData(ServerAccounts.DataBean data) {
        this.data = data;
    }

}
