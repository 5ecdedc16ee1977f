/*
 * Signals a change to the category tables, including an update of sub-category counts, optionally
 * limited to one accounts type.
 */
package com.draveto.jizhang.events;

public class ChangeCategoryTableEvent {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_DELETE = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_UPDATE_SUB_COUNT = 3;

    public int EVENT_TYPE = TYPE_ADD;
    /**
     * Remains -1 when the event is built with the one-argument constructor.
     */
    public int accountsType = -1;

    public ChangeCategoryTableEvent(int eventType) {
        this.EVENT_TYPE = eventType;
    }

    public ChangeCategoryTableEvent(int eventType, int accountsType) {
        this.EVENT_TYPE = eventType;
        this.accountsType = accountsType;
    }
}
