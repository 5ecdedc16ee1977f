/*
 * Reports a login or bind result with an optional name; isLogin is true only for TYPE_LOGIN.
 */
package com.draveto.jizhang.events;

public class WxEvent {

    public static final int TYPE_LOGIN = 11;
    public static final int TYPE_BIND = 22;

    public int type;
    public String name;

    public WxEvent(int type) {
        this.type = type;
    }

    public boolean isLogin() {
        return type == TYPE_LOGIN;
    }
}
