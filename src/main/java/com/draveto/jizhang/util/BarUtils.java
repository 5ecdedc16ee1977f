package com.draveto.jizhang.util;

import android.app.Activity;

/**
 * 状态栏工具.
 */
public class BarUtils {

    /**
     * The content is drawn under a transparent status bar.
     */
    public static void transparentStatusBar(Activity activity) {
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(activity);
    }
}
