// A small stand-in for zhy's FlowLayout library (com.zhy.view.flowlayout), written from this
// app's callers: a ViewGroup that places its children left to right and wraps them into rows,
// showing at most the set number of rows.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private int mMaxLine = Integer.MAX_VALUE;
    // Left and top of each child from the last measure; a left of -1 marks a child past the last row.
    private int[] mLefts = new int[0];
    private int[] mTops = new int[0];

    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * Here the attribute set goes only to ViewGroup, so the library's tag gravity attribute has no
     * effect and every row starts at the left, unlike the library, which can also centre or
     * right-align rows.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int lineMax = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        mLefts = new int[count];
        mTops = new int[count];
        int lineWidth = 0, lineHeight = 0, top = getPaddingTop(), maxWidth = 0, line = 1;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            mLefts[i] = -1;
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (lineWidth > 0 && lineWidth + w > lineMax) {
                if (++line > mMaxLine) {
                    break;
                }
                top += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            mLefts[i] = getPaddingLeft() + lineWidth + lp.leftMargin;
            mTops[i] = top + lp.topMargin;
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        int contentHeight = top + lineHeight + getPaddingBottom();
        setMeasuredDimension(
                widthMode == MeasureSpec.EXACTLY ? width : maxWidth + getPaddingLeft() + getPaddingRight(),
                resolveSize(contentHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
            View child = getChildAt(i);
            if (mLefts[i] < 0) {
                child.layout(0, 0, 0, 0);
            } else {
                child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
                        mTops[i] + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
