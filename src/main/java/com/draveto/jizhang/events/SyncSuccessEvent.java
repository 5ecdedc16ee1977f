/*
 * Reports a finished sync and whether user account books changed; both fields start at 0 and
 * false.
 */
package com.draveto.jizhang.events;

public class SyncSuccessEvent {
    public int type;

    public boolean userAccountsChanged;
}
