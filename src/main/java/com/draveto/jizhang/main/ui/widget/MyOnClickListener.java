/*
 * View click listener that drops clicks Utils.isFastClick reports as too quick and passes the rest
 * to onMyClick. Its `ignore` flag skips that check.
 */
package com.draveto.jizhang.main.ui.widget;

import android.view.View;

import com.draveto.jizhang.util.Utils;

abstract public class MyOnClickListener implements View.OnClickListener {

    private boolean mIgnore = false;

    public MyOnClickListener() {
    }

    /**
     * Passing true sends every click straight to onMyClick without the fast-click check.
     */
    public MyOnClickListener(boolean ignore) {
        mIgnore = ignore;
    }

    @Override
    public void onClick(View v) {
        if (mIgnore) {
            // do not check fast click
            onMyClick(v);
        } else {
            if (Utils.isFastClick()) {
                // fast click
                // do nothing
            } else {
                onMyClick(v);
            }
        }
    }

    abstract public void onMyClick(View v);
}
