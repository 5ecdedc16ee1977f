/*
 * Lets a list adapter reuse row views: get returns the holder kept in a recycled row's tag when
 * that row uses the same layout, and otherwise inflates a new row and attaches a new holder to it.
 * getView looks each child up by id once and answers later calls from the cache, so rebinding a
 * recycled row costs no more lookups.
 */
package com.draveto.jizhang.util.abslistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListView 行的 ViewHolder: 保存在行 View 的 tag 中, 按 id 缓存子 View, 并记下行布局和位置.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutResId;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutResId, int position) {
        // attachToRoot false gives the row the parent's layout params without adding it; the
        // adapter hands it to the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        mConvertView.setTag(this);
        mLayoutResId = layoutResId;
        mPosition = position;
    }

    /**
     * Reuses convertView when it holds the same layout, otherwise inflates a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutResId, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder.mLayoutResId == layoutResId) {
                holder.mPosition = position;
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutResId, position);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }

    public int getPosition() {
        return mPosition;
    }
}
