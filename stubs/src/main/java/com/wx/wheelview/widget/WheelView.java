// A small stand-in for the WheelView library (com.wx.wheelview), written from this app's callers:
// a ListView that shows wheelSize rows, snaps to whole rows, reports the item in the middle row,
// and can drive a joined wheel whose data follows the item selected here. The private members
// mSelection, getRealPosition(int) and refreshCurrentPosition(boolean) keep the names the app
// reaches by reflection.
package com.wx.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class WheelView<T> extends ListView {
    private int mItemH;
    private int mWheelSize = 3;
    private List<T> mList;
    private int mCurrentPositon = -1;
    private int mSelection = 0;
    private WheelViewStyle mStyle;
    private ArrayWheelAdapter<T> mWheelAdapter;
    private WheelView mJoinWheelView;
    private HashMap<String, List<T>> mJoinMap;
    private OnWheelItemSelectedListener<T> mOnWheelItemSelectedListener;

    public enum Skin {None}

    public static class WheelViewStyle {
        public int textColor = -1;
        public int selectedTextColor = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View first = getChildAt(0);
                if (scrollState != SCROLL_STATE_IDLE || first == null || mItemH == 0) {
                    return;
                }
                // Snaps to the nearer whole row.
                int deltaY = first.getTop();
                if (deltaY != 0) {
                    smoothScrollBy(Math.abs(deltaY) < mItemH / 2 ? deltaY : mItemH + deltaY, 50);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount != 0) {
                    refreshCurrentPosition(false);
                }
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        mItemH = adapter.getItemHeight();
        adapter.setWheelSize(mWheelSize);
        adapter.setStyle(mStyle);
        adapter.setData(mList);
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        if (mWheelAdapter != null) {
            mWheelAdapter.setWheelSize(wheelSize);
        }
        requestLayout();
    }

    public void setWheelData(List<T> list) {
        mList = list;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(list);
        }
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        if (mWheelAdapter != null) {
            mWheelAdapter.setStyle(style);
            mWheelAdapter.notifyDataSetChanged();
        }
    }

    public int getSelection() {
        return mSelection;
    }

    @Override
    public void setSelection(int selection) {
        mSelection = selection;
        super.setSelection(getRealPosition(selection));
    }

    public T getSelectionItem() {
        int position = Math.max(0, mCurrentPositon);
        return mList != null && mList.size() > position ? mList.get(position) : null;
    }

    public int getWheelCount() {
        return mList == null ? 0 : mList.size();
    }

    public void join(WheelView wheelView) {
        mJoinWheelView = wheelView;
    }

    public void joinDatas(HashMap<String, List<T>> map) {
        mJoinMap = map;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mOnWheelItemSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemH > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mItemH * mWheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The list row that, placed first, puts item position in the middle row. */
    private int getRealPosition(int positon) {
        return positon;
    }

    /** Takes the item in the middle row as current; tells the listener and the joined wheel when it changed (or always, with join). */
    private void refreshCurrentPosition(boolean join) {
        View first = getChildAt(0);
        if (first == null || mItemH == 0 || mList == null || mList.isEmpty()) {
            return;
        }
        int position = getFirstVisiblePosition();
        if (Math.abs(first.getTop()) > mItemH / 2) {
            position++;
        }
        position = Math.min(position, mList.size() - 1);
        if (position == mCurrentPositon && !join) {
            return;
        }
        mCurrentPositon = position;
        mWheelAdapter.setCurrentPosition(position);
        for (int i = 0; i < getChildCount(); i++) {
            mWheelAdapter.bindStyle(getChildAt(i), getFirstVisiblePosition() + i - mWheelSize / 2 == position);
        }
        if (mOnWheelItemSelectedListener != null) {
            mOnWheelItemSelectedListener.onItemSelected(position, getSelectionItem());
        }
        if (mJoinWheelView != null && mJoinMap != null) {
            mJoinWheelView.resetDataFromTop(mJoinMap.get(String.valueOf(mList.get(position))));
        }
    }

    /**
     * Shows new data from its first item; the next layout reports that item as selected. Posted,
     * as it is called while the joining wheel lays out, when a layout request here would be lost.
     */
    private void resetDataFromTop(List<T> list) {
        post(() -> {
            setWheelData(list);
            mCurrentPositon = -1;
            super.setSelection(0);
        });
    }
}
