// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** What both axes share: grid lines, label formatter, label count and a fixed minimum. */
public abstract class AxisBase extends ComponentBase {
    private boolean mDrawGridLines = true;
    private ValueFormatter mFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private boolean mCustomMin;
    private float mAxisMinimum;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setValueFormatter(ValueFormatter f) {
        mFormatter = f;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, count);
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomMin;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** The label text for an axis value, through the formatter when one is set. */
    public String getLabel(float value, float span) {
        if (mFormatter != null) return mFormatter.getAxisLabel(value, this);
        return String.format(Locale.US, span >= 10 ? "%.0f" : "%.1f", value);
    }

    /** The values between min and max where labels (and grid lines) go. */
    public List<Float> labelValues(float min, float max) {
        List<Float> values = new ArrayList<>();
        float range = max - min;
        if (range <= 0) return values;
        if (mForceLabels) {
            for (int i = 0; i < mLabelCount; i++) values.add(min + range * i / (mLabelCount - 1));
            return values;
        }
        double interval = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        interval = Math.ceil(interval / magnitude) * magnitude;
        for (double v = Math.ceil(min / interval) * interval; v <= max + 1e-6; v += interval) {
            values.add((float) v + 0f); // + 0f turns -0.0 into 0.0
        }
        return values;
    }
}
