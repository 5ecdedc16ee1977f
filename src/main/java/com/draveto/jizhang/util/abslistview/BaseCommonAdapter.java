/*
 * Base ListView adapter that holds one item list and one row layout. getView gets a recycled or
 * new ViewHolder for that layout and passes it, with the item, to the subclass's convert.
 * setNewData, addData and clearData change the held list in place, so a list given to the
 * constructor is shared and modified.
 */
package com.draveto.jizhang.util.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDataSet;
    private int mLayoutResId;

    protected LayoutInflater mInflater;

    public BaseCommonAdapter(Context context, List<T> dataSet, int layoutResId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one so that getCount works; a non-null list is kept by
        // reference.
        mDataSet = dataSet == null ? new ArrayList<T>() : dataSet;
        mLayoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list returns null instead of throwing.
        if (mDataSet == null || mDataSet.isEmpty()
                || mDataSet.size() <= position
                || position < 0) {
            return null;
        }
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutResId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public void setNewData(List<T> data) {
        if (data == null) {
            return;
        }
        // The copy is needed because data may be mDataSet itself: setNewData(getData()) would
        // otherwise clear both lists and add nothing.
        List<T> newData = new ArrayList<T>(data);
        mDataSet.clear();
        mDataSet.addAll(newData);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data == null) {
            return;
        }
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Unlike the other mutators, this does not call notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void clearData() {
        if (mDataSet != null) {
            mDataSet.clear();
        }
    }

    public List<T> getData() {
        return mDataSet;
    }

    public abstract void convert(ViewHolder holder, T t);

}
