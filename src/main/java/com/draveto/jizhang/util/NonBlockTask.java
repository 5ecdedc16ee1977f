/*
 * Runs one Runnable on a new low-priority background thread, then optionally posts a second
 * Runnable to the main thread through MyApp.runOnUiThread. When a lock Class is given, background
 * parts of tasks sharing that Class run one at a time. start() records the app's calling stack
 * frames, and the worker logs them with the elapsed time of the background part. A background
 * Runnable that extends CanCancelUiRunnable can be cancelled so that the UI part is skipped.
 */
package com.draveto.jizhang.util;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.MyApp;

/**
 * 后台任务类
 * - 耗时操作放在 runnable 中, 执行完成以后, 可以回到 主线程刷新界面
 */
public class NonBlockTask implements Runnable {
    private Runnable mNonUiRunnable;
    private Runnable mUiRunnable;
    private Thread mThread;

    /**
     * Tasks given the same Class object synchronize on it, so their background parts never
     * overlap. Null means no lock.
     */
    private final Class mLockClass;

    /**
     * Written by start() before the thread starts and read by run() on the worker thread.
     */
    private StringBuilder mProfilingLogBuilder = new StringBuilder();

    public NonBlockTask(Runnable nonUiRunnable) {
        // The thread is created here but not started, and is named after this task's toString().
        mThread = new Thread(this, this.toString());
        mNonUiRunnable = nonUiRunnable;
        mLockClass = null;
    }

    public NonBlockTask(Runnable nonUiRunnable, Class lockClass) {
        mThread = new Thread(this, this.toString());
        mNonUiRunnable = nonUiRunnable;
        mLockClass = lockClass;
    }

    public NonBlockTask(Runnable nonUiRunnable, Runnable uiRunnable) {
        mThread = new Thread(this, this.toString());
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
        mLockClass = null;
    }

    public NonBlockTask(Runnable nonUiRunnable, Runnable uiRunnable, Class lockClass) {
        mThread = new Thread(this, this.toString());
        mNonUiRunnable = nonUiRunnable;
        mUiRunnable = uiRunnable;
        mLockClass = lockClass;
    }

    @Override
    public void run() {
        // This priority applies to the worker thread only, since run() executes there once start()
        // is called.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (mNonUiRunnable != null) {
            if (mLockClass != null) {
                synchronized (mLockClass) {
                    long start = System.currentTimeMillis();
                    mNonUiRunnable.run();
                    long stop = System.currentTimeMillis();
                    // Elapsed time is logged in seconds with three decimals; for example 1234 ms
                    // becomes "1.234".
                    LogUtils.dTag("profilingLog", mProfilingLogBuilder.toString().trim(), String.format("%.3f", (stop - start) / 1000D));
                }
            } else {
                long start = System.currentTimeMillis();
                mNonUiRunnable.run();
                long stop = System.currentTimeMillis();
                LogUtils.dTag("profilingLog", mProfilingLogBuilder.toString().trim(), String.format("%.3f", (stop - start) / 1000D));
            }

        }

        // 如果 UI Runnable 已被取消, 直接返回. 否则在 主线程中执行 UI Runnable.
        if (mNonUiRunnable instanceof CanCancelUiRunnable) {
            // Cancellation is checked on the background Runnable after it has finished, so
            // cancelling never interrupts the background work; it only drops the UI step.
            if (((CanCancelUiRunnable) mNonUiRunnable).isCanceledUiRunnable()) {
                return;
            }
        }

        if (mUiRunnable != null) {
            // A null UI Runnable means the task ends on the worker thread.
            MyApp.runOnUiThread(mUiRunnable);
        }
    }

    public void start() {
        // Only frames whose class name starts with the app's package name are kept, giving the
        // call path that launched this task.
        for (StackTraceElement elem : Thread.currentThread().getStackTrace()) {
            if (!elem.getClassName().startsWith(AppUtils.getAppPackageName())) {
                continue;
            }
            mProfilingLogBuilder.append(elem.getClassName()).append(": ").append(elem.getMethodName()).append("\n\r");
        }
        // Each task can be started once; a second call throws IllegalThreadStateException from
        // Thread.start.
        mThread.start();
    }

    public static void start(Runnable nonUiRunnable, Runnable uiRunnable, Class lockClass) {
        new NonBlockTask(nonUiRunnable, uiRunnable, lockClass).start();
    }

    public void setName(String name) {
        mThread.setName(name);
    }

    public void join() throws InterruptedException {
        mThread.join();
    }

    public interface UiRunnableCancelListener {
        void onCancel();
    }

    /**
     * The background Runnable extends this to let another thread cancel the UI step after the task
     * was started.
     */
    public static abstract class CanCancelUiRunnable implements Runnable {
        /**
         * volatile so a cancel made on another thread is seen by the worker's check after the
         * background work.
         */
        private volatile boolean canceledUiRunnable;
        private UiRunnableCancelListener listener;

        public boolean isCanceledUiRunnable() {
            return canceledUiRunnable;
        }

        public void cancelUiRunnable() {
            canceledUiRunnable = true;
            if (listener != null) {
                listener.onCancel();
            }
        }

        public void cancelUiRunnable(UiRunnableCancelListener listener) {
            // The flag is set and the previously stored listener is notified before the new
            // listener is stored, so the listener passed here is not called by this call.
            cancelUiRunnable();
            this.setUiRunnableCancelListener(listener);
        }

        public UiRunnableCancelListener getListener() {
            return listener;
        }

        public void setUiRunnableCancelListener(UiRunnableCancelListener listener) {
            this.listener = listener;
        }
    }
}
