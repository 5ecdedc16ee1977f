/*
 * Signals splash progress; TYPE_DONE is the only type code defined here.
 */
package com.draveto.jizhang.events;

public class SplashEvent {
    public static final int TYPE_DONE = 1;

    public int type;

    public SplashEvent(int type) {
        this.type = type;
    }
}
