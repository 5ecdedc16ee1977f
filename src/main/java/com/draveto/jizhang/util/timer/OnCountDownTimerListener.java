/*
 * Events a countdown timer reports as it runs, ends or is cancelled.
 */
package com.draveto.jizhang.util.timer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);
    void onFinish();
    void onCancel();
}
