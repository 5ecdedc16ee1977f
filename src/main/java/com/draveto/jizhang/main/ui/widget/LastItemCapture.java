/*
 * List scroll listener that records whether the end of the list is in view, and tells its listener
 * once scrolling comes to rest there.
 */
package com.draveto.jizhang.main.ui.widget;

import android.widget.AbsListView;

public class LastItemCapture implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private boolean mLastItemVisible;

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The listener fires only when scrolling settles to idle, not on every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mOnLastItemVisibleListener != null && mLastItemVisible) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stopping one item short counts. For example, with 10 items, first 5 and 4 visible, 9 is
        // at least 9, so this is true. An empty list is never true.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
    }


    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }
}
