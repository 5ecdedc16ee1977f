// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A pie (or ring) chart: each entry is a slice whose angle is its share of the total. A tap
 * highlights a slice, a drag turns the pie, and a fling slows down by the friction coefficient.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;

    private float[] mDrawAngles = new float[0];
    private float mTotal;
    private float mCenterX, mCenterY, mRadius, mHole;

    private float mDownX, mDownY, mStartAngle, mStartRotation, mLastAngle, mVelocity;
    private long mLastTime;
    private boolean mDragging;
    private final Runnable mDecelerate = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            mVelocity *= mDragDecelerationFrictionCoef;
            mRotationAngle += mVelocity * (now - mLastTime);
            mLastTime = now;
            invalidate();
            if (Math.abs(mVelocity) >= 0.001f) postOnAnimation(this);
        }
    };

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the pie's radius; a half-transparent ring shows between hole and this. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        mEntryLabelTextSize = sizeDp;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        PieDataSet set = mData.getDataSet();
        mTotal = 0;
        for (int i = 0; i < set.getEntryCount(); i++) mTotal += set.getEntryForIndex(i).getValue();
        mDrawAngles = new float[set.getEntryCount()];
        for (int i = 0; i < mDrawAngles.length; i++) {
            mDrawAngles[i] = mTotal > 0 ? set.getEntryForIndex(i).getValue() / mTotal * 360f : 0f;
        }
    }

    @Override
    protected boolean isEmpty() {
        return mTotal <= 0 || mDrawAngles.length == 0;
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) return false;
        for (Highlight h : mIndicesToHighlight) if ((int) h.getX() == index) return true;
        return false;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        int count = Math.min(mDrawAngles.length, set.getEntryCount());
        // Only the y value position is read, so entry labels always stay inside the slices. In
        // MPAndroidChart, the x value position can move entry labels outside the slice as well.
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float shift = dp(set.getSelectionShift());
        float r = Math.min(content.width(), content.height()) / 2f - shift;
        if (outside) r *= 0.72f; // room for the value lines and texts
        if (r <= 0) return;
        mCenterX = content.centerX();
        mCenterY = content.centerY();
        mRadius = r;
        mHole = mDrawHole ? r * mHoleRadius / 100f : 0f;
        float gap = count > 1 && set.getSliceSpace() > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;

        float start = mRotationAngle;
        for (int i = 0; i < count; i++) {
            float sweep = mDrawAngles[i];
            if (sweep > gap) {
                mPaint.setColor(set.getColor(i));
                drawSlice(canvas, r + (isHighlighted(i) ? shift : 0), mHole, start + gap / 2, sweep - gap, mPaint);
            }
            start += sweep;
        }
        if (mDrawHole && mTransparentCircleRadius > mHoleRadius) {
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            drawSlice(canvas, r * mTransparentCircleRadius / 100f, mHole, 0, 360, mPaint);
        }
        if (mDrawHole && Color.alpha(mHoleColor) > 0) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, mHole, mPaint);
        }
        drawLabels(canvas, set, count, r, outside);
    }

    private void drawSlice(Canvas canvas, float r, float inner, float start, float sweep, Paint paint) {
        Path path = new Path();
        if (sweep >= 359.99f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(mCenterX, mCenterY, r, Path.Direction.CW);
            if (inner > 0) path.addCircle(mCenterX, mCenterY, inner, Path.Direction.CW);
        } else {
            path.arcTo(new RectF(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r), start, sweep);
            if (inner > 0) {
                path.arcTo(new RectF(mCenterX - inner, mCenterY - inner, mCenterX + inner, mCenterY + inner), start + sweep, -sweep);
            } else {
                path.lineTo(mCenterX, mCenterY);
            }
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    private void drawLabels(Canvas canvas, PieDataSet set, int count, float r, boolean outside) {
        ValueFormatter formatter = mData.getValueFormatter();
        float ringR = mHole > 0 ? (r + mHole) / 2f : r * 0.6f;
        float start = mRotationAngle;
        for (int i = 0; i < count; i++) {
            float sweep = mDrawAngles[i];
            double mid = Math.toRadians(start + sweep / 2f);
            start += sweep;
            if (sweep <= 0) continue;
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            PieEntry e = set.getEntryForIndex(i);
            float labelY = mCenterY + sin * ringR;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // Here the entry label is drawn first and the value one line below it. For inside
            // labels, MPAndroidChart draws the value first and the entry label one line below it.
            if (e.getLabel() != null) {
                mTextPaint.setColor(mEntryLabelColor);
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                canvas.drawText(e.getLabel(), mCenterX + cos * ringR, labelY, mTextPaint);
                labelY += mTextPaint.getTextSize();
            }
            if (!set.isDrawValuesEnabled()) continue;
            float v = mUsePercentValues ? e.getValue() / mTotal * 100f : e.getValue();
            String text = formatter != null ? formatter.getPieLabel(v, e) : String.valueOf(v);
            mTextPaint.setColor(mData.getValueTextColor());
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            if (!outside) {
                canvas.drawText(text, mCenterX + cos * ringR, labelY, mTextPaint);
                continue;
            }
            float r1 = r * (1f + set.getValueLinePart1Length() * 0.3f);
            float x1 = mCenterX + cos * r1, y1 = mCenterY + sin * r1;
            float x2 = x1 + (cos >= 0 ? 1 : -1) * r * set.getValueLinePart2Length() * 0.3f;
            mPaint.setColor(mData.getValueTextColor());
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(mCenterX + cos * r, mCenterY + sin * r, x1, y1, mPaint);
            canvas.drawLine(x1, y1, x2, y1, mPaint);
            mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(text, x2 + (cos >= 0 ? dp(2) : -dp(2)), y1 + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }

    /** The slice under a point, or -1 outside the ring. */
    private int sliceAt(float x, float y) {
        float d = (float) Math.hypot(x - mCenterX, y - mCenterY);
        if (d < mHole || d > mRadius + dp(mData.getDataSet().getSelectionShift())) return -1;
        float rel = ((angleAt(x, y) - mRotationAngle) % 360f + 360f) % 360f;
        float sum = 0;
        for (int i = 0; i < mDrawAngles.length; i++) {
            sum += mDrawAngles[i];
            if (rel < sum) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || isEmpty() || mRadius <= 0) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mDecelerate);
                mVelocity = 0;
                mDownX = x;
                mDownY = y;
                mStartAngle = mLastAngle = angleAt(x, y);
                mStartRotation = mRotationAngle;
                mLastTime = event.getEventTime();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                }
                if (mDragging && mRotationEnabled) {
                    float angle = angleAt(x, y);
                    long dt = event.getEventTime() - mLastTime;
                    if (dt > 0) mVelocity = (((angle - mLastAngle) % 360f + 540f) % 360f - 180f) / dt;
                    mLastAngle = angle;
                    mLastTime = event.getEventTime();
                    mRotationAngle = mStartRotation + angle - mStartAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    if (mHighLightPerTapEnabled) {
                        int i = sliceAt(x, y);
                        highlightValues(i < 0 || isHighlighted(i) ? null : new Highlight[]{new Highlight(i, 0)});
                    }
                    performClick();
                } else if (mRotationEnabled && mVelocity != 0) {
                    mLastTime = SystemClock.uptimeMillis();
                    postOnAnimation(mDecelerate);
                }
                return true;
            default:
                return true;
        }
    }
}
