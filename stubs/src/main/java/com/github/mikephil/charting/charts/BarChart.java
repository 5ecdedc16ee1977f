// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** A bar chart: each entry is a bar at its x whose height is proportional to its y. */
public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawBarShadow;
    private boolean mDrawGridBackground;
    private boolean mFitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** This chart has no pinch or double-tap zoom, so it never scales either way. */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
    }

    @Override
    protected boolean isEmpty() {
        return mData.getEntryCount() == 0;
    }

    /**
     * Taps never highlight a bar here, and any highlights that are set are not drawn, because the
     * stub has no touch handling. MPAndroidChart's BarChart highlights the tapped bar and also
     * supports dragging and zooming by default.
     */
    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float half = mData.getBarWidth() / 2f;
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        if (mFitBars || xMax <= xMin) {
            xMin -= half;
            xMax += half;
        }
        float yMin = mData.getYMin(), yMax = mData.getYMax();
        float space = (yMax - yMin) * 0.1f;
        // Both y axes take the left axis's range, custom minimum and label values, so a minimum
        // set on the right axis is ignored. In MPAndroidChart each YAxis works out its own range
        // and honours its own minimum.
        yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin - space;
        yMax += space;
        if (yMax <= yMin) yMax = yMin + 1f;

        mTextPaint.setTextSize(dp(10));
        mTextPaint.setColor(Color.BLACK);
        float textSize = mTextPaint.getTextSize();
        List<Float> yLabels = mAxisLeft.labelValues(yMin, yMax);
        float labelWidth = 0;
        for (float v : yLabels) labelWidth = Math.max(labelWidth, mTextPaint.measureText(mAxisLeft.getLabel(v, yMax - yMin)));
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabelHeight = mXAxis.isEnabled() ? textSize + dp(4) : 0;
        RectF plot = new RectF(content.left + (mAxisLeft.isEnabled() ? labelWidth + dp(4) : 0),
                content.top + textSize / 2f + (xBottom ? 0 : xLabelHeight),
                content.right - (mAxisRight.isEnabled() ? labelWidth + dp(4) : 0),
                content.bottom - (xBottom ? xLabelHeight : 0));
        if (plot.width() <= 0 || plot.height() <= 0) return;

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, mPaint);
        }
        mPaint.setColor(Color.rgb(160, 160, 160));
        mPaint.setStrokeWidth(dp(1));
        for (float v : yLabels) {
            float py = plot.bottom - (v - yMin) / (yMax - yMin) * plot.height();
            if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) canvas.drawLine(plot.left, py, plot.right, py, mPaint);
            drawYLabel(canvas, mAxisLeft, v, yMax - yMin, plot.left - dp(2), py + textSize / 3f, Paint.Align.RIGHT);
            drawYLabel(canvas, mAxisRight, v, yMax - yMin, plot.right + dp(2), py + textSize / 3f, Paint.Align.LEFT);
        }
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (float v : mXAxis.labelValues(xMin, xMax)) {
                float px = plot.left + (v - xMin) / (xMax - xMin) * plot.width();
                if (mXAxis.isDrawGridLinesEnabled()) canvas.drawLine(px, plot.top, px, plot.bottom, mPaint);
                canvas.drawText(mXAxis.getLabel(v, xMax - xMin), px, xBottom ? plot.bottom + dp(2) + textSize : plot.top - dp(4), mTextPaint);
            }
            float ay = xBottom ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, ay, plot.right, ay, mPaint);
        }
        if (mAxisLeft.isEnabled()) canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, mPaint);
        if (mAxisRight.isEnabled()) canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, mPaint);

        canvas.save();
        canvas.clipRect(plot);
        ValueFormatter formatter = mData.getValueFormatter();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());
        float base = plot.bottom - (Math.max(0f, yMin) - yMin) / (yMax - yMin) * plot.height();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = plot.left + (e.getX() - half - xMin) / (xMax - xMin) * plot.width();
                float right = plot.left + (e.getX() + half - xMin) / (xMax - xMin) * plot.width();
                float top = plot.bottom - (e.getY() - yMin) / (yMax - yMin) * plot.height();
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, plot.top, right, plot.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null ? formatter.getBarLabel(e) : String.valueOf(e.getY());
                    canvas.drawText(text, (left + right) / 2f, Math.min(top, base) - dp(2), mTextPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawYLabel(Canvas canvas, YAxis axis, float value, float span, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) return;
        mTextPaint.setTextAlign(align);
        canvas.drawText(axis.getLabel(value, span), x, y, mTextPaint);
    }
}
