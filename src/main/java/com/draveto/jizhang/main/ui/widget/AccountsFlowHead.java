/*
 * Refresh header that changes its text to match the pull, refresh and finish stages, and starts or
 * stops its animation at those stages.
 */
package com.draveto.jizhang.main.ui.widget;

import android.content.Context;

import com.billy.android.swipe.refresh.ClassicHeader;
import com.draveto.jizhang.R;

public class AccountsFlowHead extends ClassicHeader {

    public AccountsFlowHead(Context context) {
        super(context);
    }

    @Override
    public void onProgress(boolean isPulling, float progress) {
        if (isPulling) {
            // A progress of 1 or more while pulling shows the release text. Lower values show the
            // pulling text.
            int textId = progress >= 1 ? R.string.head_release : R.string.af_header_pulling;
            setText(textId);
        } else if (progress <= 0) {
            cancelAnimation();
        }
    }

    @Override
    public long onFinish(boolean success) {
        cancelAnimation();
        setText(success ?
                R.string.header_finish :
                R.string.af_header_failed
        );
        // The finish text is shown with the animation already cancelled. This value, 500, is what
        // is returned to the caller.
        return 500;
    }

    @Override
    public void onDataLoading() {
        showAnimation();
        setText(R.string.refreshing);
    }
}
