/*
 * Shows a loading dialog on the main thread while a task runs on the caller's thread, and returns
 * only when the task is done. The dismiss is queued in a finally block, so the dialog closes even
 * when the task throws, and the exception then reaches the caller.
 */
package com.draveto.jizhang.util;

import android.text.TextUtils;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;

/**
 * 带加载框的同步任务: 在调用线程 (通常是后台线程) 执行 runnable, 执行完才返回;
 * 加载框在主线程显示和关闭.
 */
public class LoadingWithTask {

    public static void start(BaseActivity activity, Runnable runnable) {
        start(activity, runnable, null);
    }

    public static void start(final BaseActivity activity, Runnable runnable, final String message) {
        // Written and read on the main thread only: the show is posted before the dismiss.
        final LoadingDialog[] dialog = new LoadingDialog[1];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dialogs need a Looper thread, so the dialog is built inside the posted runnable
                // and not on the caller's thread.
                dialog[0] = new LoadingDialog(activity);
                if (!TextUtils.isEmpty(message)) {
                    dialog[0].setMessage(message);
                }
                Utils.showDialog(dialog[0]);
            }
        });
        try {
            runnable.run();
        } finally {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissDialog(dialog[0]);
                }
            });
        }
    }
}
