/*
 * Caches each child view found by id, so repeat lookups while binding are not repeated. setText
 * and setImageResource fetch through getView and return the holder, so calls can be chained.
 */
package com.draveto.jizhang.util;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的通用 ViewHolder, 按 id 缓存子 View.
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    /**
     * Filled lazily; an id not found is stored as null and searched again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseRecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is not checked here; a wrong type fails with ClassCastException where the
        // caller assigns it.
        return (V) view;
    }

    public BaseRecyclerHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseRecyclerHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
