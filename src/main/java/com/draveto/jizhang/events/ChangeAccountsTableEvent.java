/*
 * Signals a change to the accounts table, coded as add, delete or update, and can carry the
 * timestamp of the affected record.
 */
package com.draveto.jizhang.events;

public class ChangeAccountsTableEvent {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_UPDATE = 2;

    public int EVENT_TYPE = TYPE_ADD;

    /**
     * Stays null when the one-argument constructor is used. The setter takes a primitive long, so
     * once set this cannot be cleared back to null.
     */
    private Long accountsTs;    // maybe null

    public ChangeAccountsTableEvent(int type) {
        this.EVENT_TYPE = type;
    }

    public ChangeAccountsTableEvent(int type, long ts) {
        this.EVENT_TYPE = type;
        this.accountsTs = ts;
    }

    public Long getAccountsTs() {
        return accountsTs;
    }

    public void setAccountsTs(long accountsTs) {
        this.accountsTs = accountsTs;
    }

    @Override
    public String toString() {
        return "ChangeAccountsTableEvent{" +
                "EVENT_TYPE=" + EVENT_TYPE +
                ", accountsTs=" + accountsTs +
                '}';
    }
}
