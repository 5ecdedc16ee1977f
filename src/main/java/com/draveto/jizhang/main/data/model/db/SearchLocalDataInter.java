/*
 * Exposes a record's id, self-unique key and local primary key.
 */
package com.draveto.jizhang.main.data.model.db;

public interface SearchLocalDataInter {
    Long getId();
    String getSelfUnique();
    Long getLocalPrimaryKey();
}
