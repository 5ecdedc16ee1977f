// A small stand-in for SmartSwipe's ClassicHeader (com.billy.android.swipe.refresh), written from
// this app's callers: a row with a spinning progress indicator and a text that follows the pull.
package com.billy.android.swipe.refresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.billy.android.swipe.SmartSwipeRefresh;

public class ClassicHeader extends LinearLayout implements SmartSwipeRefresh.SmartSwipeRefreshHeader {
    private final ProgressBar mProgress;
    private final TextView mTitle;

    public ClassicHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setPadding(size / 2, 0, 0, 0);
        addView(mTitle);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onProgress(boolean dragging, float progress) {
        if (dragging) {
            mTitle.setText(progress >= 1 ? "释放立即刷新" : "下拉刷新");
        } else if (progress <= 0) {
            cancelAnimation();
        }
    }

    @Override
    public long onFinish(boolean success) {
        cancelAnimation();
        mTitle.setText(success ? "刷新成功" : "刷新失败");
        return 500;
    }

    @Override
    public void onDataLoading() {
        showAnimation();
        mTitle.setText("正在刷新...");
    }

    public void setText(int resId) {
        mTitle.setText(resId);
    }

    public void setText(CharSequence text) {
        mTitle.setText(text);
    }

    public void showAnimation() {
        mProgress.setVisibility(VISIBLE);
    }

    public void cancelAnimation() {
        mProgress.setVisibility(GONE);
    }
}
