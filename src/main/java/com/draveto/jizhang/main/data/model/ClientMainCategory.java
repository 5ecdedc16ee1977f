/*
 * Pairs version-and-action metadata with a main category record in the server DataBean shape.
 */
package com.draveto.jizhang.main.data.model;

public class ClientMainCategory {
    private ClientMetaBean meta;
    private ServerMainCategory.DataBean data;

    public ClientMetaBean getMeta() {
        return meta;
    }

    public void setMeta(ClientMetaBean meta) {
        this.meta = meta;
    }

    public ServerMainCategory.DataBean getData() {
        return data;
    }

    public void setData(ServerMainCategory.DataBean data) {
        this.data = data;
    }

}
