/*
 * Runs work in the background while a loading dialog blocks the screen. The dialog is shown on the
 * calling thread, nonUiRunnable runs in a NonBlockTask, and every outcome closes the dialog
 * through activity.runOnUiThread. The overloads with fewer arguments pass null for uiRunnable,
 * lockClass or message.
 */
package com.draveto.jizhang.util;

import android.text.TextUtils;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;

/**
 * 带加载框的后台任务: 在主线程显示加载框, 后台执行 nonUiRunnable (给了锁类时持锁执行),
 * 完成后回到主线程关闭加载框, 再执行 uiRunnable.
 * nonUiRunnable 是 NonBlockTask.CanCancelUiRunnable 且已取消时, 只关闭加载框, 不执行 uiRunnable.
 */
public class LoadingActivityTask {

    public static void start(BaseActivity activity, Runnable nonUiRunnable, Runnable uiRunnable) {
        start(activity, nonUiRunnable, uiRunnable, null, null);
    }

    public static void start(BaseActivity activity, Runnable nonUiRunnable, Class lockClass) {
        start(activity, nonUiRunnable, null, lockClass, null);
    }

    public static void start(BaseActivity activity, Runnable nonUiRunnable, Runnable uiRunnable, Class lockClass) {
        start(activity, nonUiRunnable, uiRunnable, lockClass, null);
    }

    /**
     * Must be called on the main thread, since the dialog is built and shown here directly.
     */
    public static void start(final BaseActivity activity, final Runnable nonUiRunnable,
                             final Runnable uiRunnable, Class lockClass, String message) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        // A null or empty message keeps the tip set in the layout.
        if (!TextUtils.isEmpty(message)) {
            dialog.setMessage(message);
        }
        Utils.showDialog(dialog);
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                try {
                    nonUiRunnable.run();
                } catch (RuntimeException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.dismissDialog(dialog);
                        }
                    });
                    throw e;
                }
                // Read on the worker thread after the work ends, so it reflects any cancel made
                // while the work ran.
                final boolean canceled = nonUiRunnable instanceof NonBlockTask.CanCancelUiRunnable
                        && ((NonBlockTask.CanCancelUiRunnable) nonUiRunnable).isCanceledUiRunnable();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before uiRunnable runs, so uiRunnable can show
                        // another dialog.
                        Utils.dismissDialog(dialog);
                        if (!canceled && uiRunnable != null) {
                            uiRunnable.run();
                        }
                    }
                });
            }
        }, lockClass).start();
    }
}
