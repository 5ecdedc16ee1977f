/*
 * Pairs version-and-action metadata with a sub-category record in the server DataBean shape.
 */
package com.draveto.jizhang.main.data.model;

public class ClientSubCategory {
    private ClientMetaBean meta;
    private ServerSubCategory.DataBean data;

    public ClientMetaBean getMeta() {
        return meta;
    }

    public void setMeta(ClientMetaBean meta) {
        this.meta = meta;
    }

    public ServerSubCategory.DataBean getData() {
        return data;
    }

    public void setData(ServerSubCategory.DataBean data) {
        this.data = data;
    }

}
