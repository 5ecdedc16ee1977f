// A small stand-in for the WheelView library (com.wx.wheelview), written from this app's
// callers: the adapter of a WheelView. It shows one text row per item, with wheelSize / 2 empty
// rows before and after the items so that the first and last items can reach the middle row.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private List<T> mList;
    private int mWheelSize = 3;
    private int mCurrentPosition = -1;
    private WheelView.WheelViewStyle mStyle;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    /** Height of one row in pixels. */
    public int getItemHeight() {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                mContext.getResources().getDisplayMetrics()));
    }

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = wheelSize;
        notifyDataSetChanged();
    }

    public void setStyle(WheelView.WheelViewStyle style) {
        mStyle = style;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size() + mWheelSize - 1;
    }

    /** The item shown at an adapter position, or null for the empty rows. */
    @Override
    public T getItem(int position) {
        int index = position - mWheelSize / 2;
        return mList != null && index >= 0 && index < mList.size() ? mList.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        T item = getItem(position);
        tv.setText(item == null ? "" : item.toString());
        bindStyle(tv, position - mWheelSize / 2 == mCurrentPosition);
        return tv;
    }

    /** Gives a row the selected or the plain text colour and size of the style. */
    public void bindStyle(View view, boolean selected) {
        if (mStyle == null || !(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;
        int color = selected ? mStyle.selectedTextColor : mStyle.textColor;
        int size = selected ? mStyle.selectedTextSize : mStyle.textSize;
        if (color != -1) {
            tv.setTextColor(color);
        }
        if (size != -1) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }
}
