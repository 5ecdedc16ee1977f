/*
 * Draws nine bars whose heights follow a sine wave shifted per bar and driven by the uptime clock.
 * Each draw asks for the next frame while the view is shown, so the wave moves without an animator
 * and stops when the view is hidden.
 */
package com.draveto.jizhang.util.voiceAnim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sound wave of the record dialog: a row of bars rising and falling in turn for as long as
 * the view is shown.
 */
public class RecordVoiceAnimator extends View {

    private static final int BAR_COUNT = 9;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecordVoiceAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#FF8F00"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) BAR_COUNT;
        float barWidth = slot / 2;
        float centerY = getHeight() / 2f;
        double phase = SystemClock.uptimeMillis() / 150.0;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each half-height runs from 20% to 100% of half the view's height; the 0.6 offset per
            // bar moves the peak along the row.
            float half = centerY * (0.2f + 0.8f * (float) Math.abs(Math.sin(phase + i * 0.6)));
            float left = i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, mPaint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
