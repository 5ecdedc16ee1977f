package com.draveto.jizhang.main.ui.widget;

import android.content.Context;

import com.billy.android.swipe.refresh.ClassicFooter;
import com.draveto.jizhang.R;

/**
 * Footer of the flow list: pulling up loads the month before. The counterpart of AccountsFlowHead.
 */
public class AccountsFlowFoot extends ClassicFooter {

    public AccountsFlowFoot(Context context) {
        super(context);
    }

    @Override
    public void onProgress(boolean isPulling, float progress) {
        if (isPulling) {
            setText(progress >= 1 ? R.string.af_footer_release : R.string.af_footer_pulling);
        } else if (progress <= 0) {
            cancelAnimation();
        }
    }

    @Override
    public long onFinish(boolean success) {
        cancelAnimation();
        setText(success ? R.string.af_footer_finish : R.string.af_footer_failed);
        // Kept open half a second so the result can be read.
        return 500;
    }

    @Override
    public void onDataLoading() {
        showAnimation();
        setText(R.string.af_footer_loading);
    }
}
