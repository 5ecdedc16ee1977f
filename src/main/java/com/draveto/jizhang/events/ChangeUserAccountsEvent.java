/*
 * Signals that a user account book was changed or switched; name stays null unless it is assigned
 * after construction.
 */
package com.draveto.jizhang.events;

/**
 * 用户账本修改或切换事件
 */
public class ChangeUserAccountsEvent {

    public static final int TYPE_CHANGE = 1;
    public static final int TYPE_SWITCH = 2;

    public int type;
    public String name;

    public ChangeUserAccountsEvent(int type) {
        this.type = type;
    }
}
