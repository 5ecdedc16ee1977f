/*
 * Counts down on a main-looper Handler by keeping an absolute end time on the elapsedRealtime
 * clock and re-posting one tick runnable, so each tick reads the time left from the clock and
 * delays don't add up. Pause stores the time left and removes the tick; start and resume compute a
 * new end time from it. The state is START while running, PAUSE when paused, and FINISH before the
 * first start and after run-out, stop or reset.
 */
package com.draveto.jizhang.util.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停, 继续, 重置的倒计时. 回调都在主线程: onTick 在开始时和之后每个间隔各一次,
 * 参数为剩余毫秒; 到时调用 onFinish; 未结束时 stop 调用 onCancel.
 */
public class CountDownTimerSupport implements ITimerSupport {
    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /**
     * Bound to the main looper, so ticks and callbacks run on the main thread whatever thread made
     * the timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener mListener;
    /**
     * FINISH at first, so pause and resume do nothing until start.
     */
    private TimerState mTimerState = TimerState.FINISH;
    /**
     * Time left while not running; while running it is counted from mStopTimeInFuture.
     */
    private long mMillisUntilFinished;
    private long mStopTimeInFuture;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mTimerState = TimerState.FINISH;
                mMillisUntilFinished = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onTick(left);
            }
            // Waiting at most the time left makes the last tick land on the end: with 2500 ms left
            // and a 1000 ms interval, onTick gets 2500, 1500 and 500, then a 500 ms wait reaches 0
            // and onFinish runs.
            mHandler.postDelayed(this, Math.min(mCountDownInterval, left));
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * Runs from the time left; a timer that ran out starts a full count again.
     */
    @Override
    public void start() {
        if (mTimerState == TimerState.START) {
            return;
        }
        // stop also zeroes the time left, so start after stop begins a full count, while start
        // after pause goes on like resume.
        if (mMillisUntilFinished <= 0) {
            mMillisUntilFinished = mMillisInFuture;
        }
        run();
    }

    @Override
    public void pause() {
        if (mTimerState != TimerState.START) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // Clamped so a pause just after the end, before the last tick, stores 0 and not a negative
        // time.
        mMillisUntilFinished = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mTimerState = TimerState.PAUSE;
    }

    @Override
    public void resume() {
        if (mTimerState == TimerState.PAUSE) {
            run();
        }
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mTick);
        // onCancel fires only for a running or paused timer; stopping a finished one is silent.
        if (mTimerState == TimerState.FINISH) {
            return;
        }
        mTimerState = TimerState.FINISH;
        mMillisUntilFinished = 0;
        if (mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Back to a full, stopped count; start() runs it.
     */
    @Override
    public void reset() {
        mHandler.removeCallbacks(mTick);
        mTimerState = TimerState.FINISH;
        // Unlike stop, this calls no onCancel and leaves a full count instead of zero.
        mMillisUntilFinished = mMillisInFuture;
    }

    public boolean isFinish() {
        return mTimerState == TimerState.FINISH;
    }

    public long getMillisUntilFinished() {
        // While running, the stored time is stale, so the value comes from the clock.
        if (mTimerState == TimerState.START) {
            return Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        }
        return mMillisUntilFinished;
    }

    private void run() {
        mTimerState = TimerState.START;
        // The first tick is posted, not run, so even the first onTick comes on the main thread
        // after start returns.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisUntilFinished;
        mHandler.post(mTick);
    }
}
