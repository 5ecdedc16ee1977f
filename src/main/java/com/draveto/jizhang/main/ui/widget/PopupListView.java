package com.draveto.jizhang.main.ui.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * A list that grows with its rows up to a maximum height in pixels, and scrolls beyond it.
 */
public class PopupListView extends ListView {

    private final int mMaxHeight;

    public PopupListView(Context context, int maxHeight) {
        super(context);
        mMaxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int max = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }
}
