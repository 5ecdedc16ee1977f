/*
 * Adds optional multi-layout rows to the base adapter. When a CommonSupport is given, the
 * view-type count, the type for each position and the layout id for each row all come from it.
 * Without one, every row uses the single layout id passed to the constructor and the base
 * adapter's behaviour.
 */
package com.draveto.jizhang.util.abslistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseCommonAdapter<T> {
    protected CommonSupport<T> mCommonSupport;

    public CommonAdapter(Context context, List<T> dataSet, int layoutResId) {
        this(context, dataSet, layoutResId, null);
    }

    /**
     * Be careful! The array {@code dataSet} will be changed inside.
     */
    public CommonAdapter(Context context, List<T> dataSet, CommonSupport<T> commonSupport) {
        // The -1 layout id is not used while mCommonSupport is set, because getView takes the
        // layout from the support.
        this(context, dataSet, -1, commonSupport);
    }

    private CommonAdapter(Context context, List<T> dataSet, int layoutResId,
                          CommonSupport<T> commonSupport) {
        super(context, dataSet, layoutResId);
        mCommonSupport = commonSupport;
    }

    @Override
    public int getViewTypeCount() {
        return mCommonSupport != null ? mCommonSupport.getViewTypeCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // This reads mDataSet.get directly, so the position must be in range; getView uses getItem
        // instead, which returns null for such a position.
        return mCommonSupport != null
                ? mCommonSupport.getItemViewType(position, mDataSet.get(position))
                : super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mCommonSupport == null) {
            return super.getView(position, convertView, parent);
        }
        final int layoutId = mCommonSupport.getLayoutId(position, getItem(position));
        final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * As BaseAdapter requires, getItemViewType must return values from 0 to getViewTypeCount() -
     * 1.
     */
    public interface CommonSupport<T> {
        int getViewTypeCount();

        int getItemViewType(int position, T item);

        int getLayoutId(int position, T item);
    }
}
