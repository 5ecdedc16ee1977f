/*
 * Carries one flag telling the onboarding record animation whether to go away.
 */
package com.draveto.jizhang.events;

/**
 * 新手引导，点击记账开启动画
 */
public class HomeTipRecordAnimEvent {

    public boolean gone;

    public HomeTipRecordAnimEvent(boolean gone) {
        this.gone = gone;
    }
}
