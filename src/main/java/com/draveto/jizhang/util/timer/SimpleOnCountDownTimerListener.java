/*
 * Gives each countdown event an empty body, so a subclass overrides only the events it needs.
 */
package com.draveto.jizhang.util.timer;

public abstract class SimpleOnCountDownTimerListener implements OnCountDownTimerListener {
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }
}
