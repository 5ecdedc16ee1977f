/*
 * Runs a 90-second countdown that ticks once a second, starting it as soon as the object is built.
 * Each tick records the remaining time and passes it to the optional callback, and the finish is
 * passed on too. The object registers itself with the given lifecycle, so the timer is stopped
 * when the owner is destroyed. Callers can also pause the timer, restart it, or ask how much time
 * has gone by.
 */
package com.draveto.jizhang.util.timer;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.util.MyCallBack;

public class CountDownTimerListener implements LifecycleObserver {
    private final CountDownTimerSupport timerSupport;
    private long millisUntilFinished;
    private boolean showDialog;
    private final FragmentActivity activity;
    private int millisInFuture;
    private Lifecycle lifecycle;

    public CountDownTimerListener(FragmentActivity activity, Lifecycle lifecycle, final MyCallBack<Long> callBack) {
        this.showDialog = true;
        this.lifecycle = lifecycle;
        this.activity = activity;
        this.millisInFuture = 90000;
        final long countDownInterval = 1000;
        // The duration is fixed at 90000 ms and the interval at 1000 ms, so a full run gives about
        // 90 ticks.
        timerSupport = new CountDownTimerSupport(millisInFuture, countDownInterval);
        timerSupport.setOnCountDownTimerListener(new SimpleOnCountDownTimerListener() {
            @Override
            public void onFinish() {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerListener.this.millisUntilFinished = millisUntilFinished;
                if (callBack != null) {
                    callBack.onSuccess(millisUntilFinished);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.d("计时已取消");
            }
        });
        // The observer is added after start, so the ON_DESTROY handler below can stop a timer that
        // is already running.
        timerSupport.start();
        lifecycle.addObserver(this);
    }

    /**
     * Elapsed milliseconds are the duration minus what is left. For example, 60000 ms left gives
     * 90000 - 60000 = 30000. Once the timer has finished, the full 90000 is returned.
     */
    public long getSpendTime() {
        if (timerSupport.isFinish()) {
            return millisInFuture;
        } else {
            return millisInFuture - timerSupport.getMillisUntilFinished();
        }
    }

    public void reStart() {
        timerSupport.reset();
        timerSupport.start();
    }

    public void pause() {
        timerSupport.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        timerSupport.stop();
    }
}
