/*
 * Tells listeners that a user account book row was added or updated; data starts as null and is
 * set after construction.
 */
package com.draveto.jizhang.events;

import com.draveto.jizhang.main.data.model.db.UserAccountsTable;

public class UserAccountsListEvent {

    public static final int TYPE_ADD = 777;
    public static final int TYPE_UPDATE = 888;

    public int type;
    public UserAccountsTable data;

    public UserAccountsListEvent(int type) {
        this.type = type;
    }
}
