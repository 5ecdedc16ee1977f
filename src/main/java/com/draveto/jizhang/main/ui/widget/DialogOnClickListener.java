/*
 * Dialog button listener that drops clicks Utils.isFastClick reports as too quick and passes the
 * rest to onMyClick. Its `ignore` flag skips that check.
 */
package com.draveto.jizhang.main.ui.widget;

import android.content.DialogInterface;

import com.draveto.jizhang.util.Utils;

abstract public class DialogOnClickListener implements DialogInterface.OnClickListener {

    private boolean mIgnore = false;

    public DialogOnClickListener() {
    }

    /**
     * Passing true sends every click straight to onMyClick without the fast-click check.
     */
    public DialogOnClickListener(boolean ignore) {
        mIgnore = ignore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mIgnore) {
            // do not check fast click
            onMyClick(dialog, which);
        } else {
            if (Utils.isFastClick()) {
                // fast click
                // do nothing
            } else {
                onMyClick(dialog, which);
            }
        }
    }

    abstract public void onMyClick(DialogInterface dialog, int which);
}
