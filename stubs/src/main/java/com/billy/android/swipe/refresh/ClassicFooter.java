// A small stand-in for SmartSwipe's ClassicFooter (com.billy.android.swipe.refresh), written from
// this app's callers: the ClassicHeader row shown at the bottom for a pull up.
package com.billy.android.swipe.refresh;

import android.content.Context;

import com.billy.android.swipe.SmartSwipeRefresh;

public class ClassicFooter extends ClassicHeader implements SmartSwipeRefresh.SmartSwipeRefreshFooter {

    public ClassicFooter(Context context) {
        super(context);
    }

    @Override
    public void onProgress(boolean dragging, float progress) {
        if (dragging) {
            setText(progress >= 1 ? "释放立即加载" : "上拉加载");
        } else if (progress <= 0) {
            cancelAnimation();
        }
    }

    @Override
    public long onFinish(boolean success) {
        cancelAnimation();
        setText(success ? "加载成功" : "加载失败");
        return 500;
    }

    @Override
    public void onDataLoading() {
        showAnimation();
        setText("正在加载...");
    }
}
