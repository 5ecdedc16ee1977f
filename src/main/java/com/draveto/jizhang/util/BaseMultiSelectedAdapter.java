/*
 * Adds a set of selected items to the single-layout adapter.
 */
package com.draveto.jizhang.util;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 带选中集合的适配器; 子类在 onItemClick 中维护 selectedSet, 在 convert 中按它绘制.
 */
public abstract class BaseMultiSelectedAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * Membership uses T's equals and hashCode; setNewData and remove leave this set unchanged.
     */
    protected Set<T> selectedSet = new HashSet<>();

    public BaseMultiSelectedAdapter(Context context, int layoutId, List<T> data) {
        // The parent constructor takes the list before the layout id.
        super(context, data, layoutId);
    }
}
