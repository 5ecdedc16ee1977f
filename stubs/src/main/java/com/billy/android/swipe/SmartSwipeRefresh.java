// A small stand-in for SmartSwipe's SmartSwipeRefresh (com.billy.android.swipe), written from this
// app's callers. scaleMode wraps the content view (in its place in the parent) with a header above
// and a footer below it; pulling the content down at its top, or up at its bottom, shrinks it and
// shows the header or footer, and letting go past their height asks the data loader to refresh or
// to load more, until finished() is called. Only vertical pulling is done, as the app uses it.
package com.billy.android.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.billy.android.swipe.refresh.ClassicFooter;
import com.billy.android.swipe.refresh.ClassicHeader;

public class SmartSwipeRefresh {
    private static SmartSwipeRefreshViewCreator sCreator;

    private final View mContent;
    private final SmartSwipeRefreshHeader mHeader;
    private final SmartSwipeRefreshFooter mFooter;
    private final Wrapper mWrapper;
    private final int mTrigger;
    private SmartSwipeRefreshDataLoader mDataLoader;
    private SmartSwipeRefreshHeader mActive;
    private float mOffset;
    private boolean mLoading;
    private ValueAnimator mAnimator;

    public interface SmartSwipeRefreshDataLoader {
        void onRefresh(SmartSwipeRefresh ssr);

        void onLoadMore(SmartSwipeRefresh ssr);
    }

    public interface SmartSwipeRefreshViewCreator {
        SmartSwipeRefreshHeader createRefreshHeader(Context context);

        SmartSwipeRefreshFooter createRefreshFooter(Context context);
    }

    public interface SmartSwipeRefreshHeader {
        View getView();

        /** While dragging, and once with dragging false and progress 0 when the view closes; progress 1 is the trigger height. */
        void onProgress(boolean dragging, float progress);

        /** Returns how long in milliseconds the view stays open to show the result. */
        long onFinish(boolean success);

        void onDataLoading();
    }

    public interface SmartSwipeRefreshFooter extends SmartSwipeRefreshHeader {
    }

    public static void setDefaultRefreshViewCreator(SmartSwipeRefreshViewCreator creator) {
        sCreator = creator;
    }

    public static SmartSwipeRefresh scaleMode(View contentView, boolean horizontal) {
        return new SmartSwipeRefresh(contentView);
    }

    private SmartSwipeRefresh(View content) {
        Context context = content.getContext();
        mContent = content;
        mHeader = sCreator != null ? sCreator.createRefreshHeader(context) : new ClassicHeader(context);
        mFooter = sCreator != null ? sCreator.createRefreshFooter(context) : new ClassicFooter(context);
        mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
        mWrapper = new Wrapper(context);
        ViewGroup parent = (ViewGroup) content.getParent();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            parent.removeViewAt(index);
            parent.addView(mWrapper, index, lp);
        } else if (lp != null) {
            mWrapper.setLayoutParams(lp);
        }
        mWrapper.addView(mHeader.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTrigger, Gravity.TOP));
        mWrapper.addView(mFooter.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTrigger, Gravity.BOTTOM));
        mWrapper.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOffset(0);
    }

    public SmartSwipeRefresh setDataLoader(SmartSwipeRefreshDataLoader dataLoader) {
        mDataLoader = dataLoader;
        return this;
    }

    /** Ends a refresh or load more: the header or footer shows the result, then closes. */
    public void finished(boolean success) {
        if (!mLoading) {
            return;
        }
        final SmartSwipeRefreshHeader active = mActive;
        mWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0);
                active.onProgress(false, 0);
                mLoading = false;
            }
        }, active.onFinish(success));
    }

    private void setOffset(float offset) {
        mOffset = offset;
        int height = mWrapper.getHeight();
        mHeader.getView().setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        mFooter.getView().setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        if (height > 0) {
            mContent.setPivotY(offset > 0 ? height : 0);
            mContent.setScaleY(1 - Math.abs(offset) / height);
        }
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void drag(float offset, boolean down) {
        float max = Math.max(mTrigger, mWrapper.getHeight() / 2f);
        setOffset(Math.max(-max, Math.min(max, offset)));
        mActive = down ? mHeader : mFooter;
        mActive.onProgress(true, Math.abs(mOffset) / mTrigger);
    }

    private void release() {
        if (Math.abs(mOffset) >= mTrigger) {
            mLoading = true;
            boolean refresh = mOffset > 0;
            animateTo(refresh ? mTrigger : -mTrigger);
            mActive.onDataLoading();
            if (mDataLoader != null) {
                if (refresh) {
                    mDataLoader.onRefresh(this);
                } else {
                    mDataLoader.onLoadMore(this);
                }
            }
        } else {
            animateTo(0);
            mActive.onProgress(false, 0);
        }
    }

    /** Holds the header, footer and content, and turns vertical drags at the content's ends into pulls. */
    private class Wrapper extends FrameLayout {
        private final int mTouchSlop;
        private float mDownY;
        private int mDirection;

        Wrapper(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            return true;
        }

        private boolean track(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mDirection = 0;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mDownY;
                    if (mDirection == 0 && !mLoading) {
                        if (dy > mTouchSlop && !mContent.canScrollVertically(-1)) {
                            mDirection = 1;
                        } else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
                            mDirection = -1;
                        }
                    }
                    if (mDirection != 0) {
                        // The pull moves at half the finger's speed.
                        drag(mDirection > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2, mDirection > 0);
                    }
                    return mDirection != 0;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean pulling = mDirection != 0;
                    if (pulling) {
                        release();
                    }
                    mDirection = 0;
                    return pulling;
                default:
                    return false;
            }
        }
    }
}
