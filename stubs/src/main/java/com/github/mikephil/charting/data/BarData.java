// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The data sets of a bar chart and the x and y range their entries span. */
public class BarData extends ChartData<IBarDataSet> {
    private float mBarWidth = 0.85f;
    private float mXMin, mXMax, mYMin, mYMax;
    private int mEntryCount;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
        notifyDataChanged();
    }

    /** Recomputes the ranges after the entries changed. */
    public void notifyDataChanged() {
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        mEntryCount = 0;
        for (IBarDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
                mEntryCount++;
            }
        }
    }

    public int getEntryCount() {
        return mEntryCount;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
