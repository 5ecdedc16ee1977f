/*
 * The adapter binds a list to one row layout, with an optional foot row after it.
 * onCreateViewHolder inflates the row and attaches the click listeners, onBindViewHolder passes
 * each data row to convert, and the foot row is never bound. The data list is shared: the one
 * passed in is kept, and setNewData and remove change it in place.
 */
package com.draveto.jizhang.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器, 可带一个尾部 View.
 * 点击一行时先调用适配器自己的 onItemClick, 再调用外部的 OnItemClickListener;
 * 子 View 点击按 id 分发给各自的 OnItemChildClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOT = 1;

    protected Context mContext;
    /**
     * The caller's list itself, not a copy, so the caller sees every change made through
     * setNewData or remove.
     */
    private final List<T> mData;
    private final int mLayoutId;
    private View mFootView;
    /**
     * Set on attach and passed to the click listeners; it stays null while the adapter is not
     * attached.
     */
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Keyed by the child view id; set before rows are created, because the listeners are attached
     * only in onCreateViewHolder.
     */
    private final SparseArray<OnItemChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutId = layoutId;
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position);

    /**
     * Called on a row click before the OnItemClickListener.
     */
    public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position) {
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The foot row sits at index mData.size(); with no foot view, getItemCount stops before
        // that index, so TYPE_FOOT is never reached.
        return position == mData.size() ? TYPE_FOOT : TYPE_ITEM;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The same foot view is used for this holder, so there is one foot row at most.
            return new BaseRecyclerHolder(mFootView);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row removed or still changing has no adapter position; clicks on it are
                // dropped.
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClick(mRecyclerView, holder, position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mRecyclerView, holder, position);
                }
            }
        });
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            final OnItemChildClickListener listener = mChildClickListeners.valueAt(i);
            // A row layout without this id is skipped, so one listener map can serve several
            // layouts.
            View child = view.findViewById(mChildClickListeners.keyAt(i));
            if (child == null) {
                continue;
            }
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only data rows get child listeners, so viewType here is always TYPE_ITEM.
                    listener.onItemChildClick(mRecyclerView, holder, position, holder.getItemViewType());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOT) {
            return;
        }
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // For example, 5 rows plus a foot view gives 6, and the foot is at position 5.
        return mData.size() + (mFootView == null ? 0 : 1);
    }

    /**
     * Null when position is not a data row.
     */
    public T getData(int position) {
        // The foot row and any out-of-range position give null, not an exception.
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        // The copy comes first because data may be mData itself, from getData(); clearing first
        // would empty the very list being added.
        List<T> newData = data == null ? null : new ArrayList<T>(data);
        mData.clear();
        if (newData != null) {
            mData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Uses equals and removes only the first matching item; an item not in the list does
        // nothing.
        int position = mData.indexOf(item);
        if (position < 0) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * A last row after the data; it is not passed to convert and takes no row clicks.
     */
    public void setFootView(View footView) {
        // Set to null to drop the foot row; a full refresh is sent because the count changes
        // either way.
        mFootView = footView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Set before the rows are created (before the adapter is attached).
     */
    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener listener) {
        mChildClickListeners.put(viewId, listener);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(RecyclerView parent, BaseRecyclerHolder holder, int position, int viewType);
    }
}
