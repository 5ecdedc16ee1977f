/*
 * Reports a login or logout; the message and user info are assigned after construction.
 */
package com.draveto.jizhang.events;

import com.draveto.jizhang.main.data.model.UserInfo;

public class LoginEvent {
    public static final int TYPE_LOGIN = 11;
    public static final int TYPE_LOGOUT = 22;

    public int type;
    public String msg;
    public UserInfo userInfo;

    public LoginEvent(int type) {
        this.type = type;
    }

    /**
     * A type that matches neither constant makes both isLogin and isLogout return false.
     */
    public boolean isLogin() {
        return type == TYPE_LOGIN;
    }

    public boolean isLogout() {
        return type == TYPE_LOGOUT;
    }
}
