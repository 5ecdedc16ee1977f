/*
 * Calendar week bar that puts seven weekday labels in order from the chosen week start and colours
 * the two weekend positions red. The constructor lays out a Sunday-first bar, and
 * onWeekStartChange relabels and recolours it when the start day changes.
 */
package com.draveto.jizhang.main.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.WeekBar;
import com.draveto.jizhang.R;

import java.util.Calendar;

public class FlowDetailWeekBar extends WeekBar {

    public FlowDetailWeekBar(Context context) {
        super(context);
        // The inflated layout must supply seven TextView children, because indexes 0 to 6 are cast
        // and coloured directly.
        LayoutInflater.from(context).inflate(R.layout.cv_week_bar, this, true);
        ((TextView) getChildAt(0)).setTextColor(Color.RED);
        ((TextView) getChildAt(6)).setTextColor(Color.RED);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setGravity(Gravity.CENTER);
            tv.setText(getWeekString(i, Calendar.SUNDAY));
        }
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Child 3 is never red under any start day handled here, so its colours serve as the
        // normal colour to restore.
        ColorStateList normalColors = ((TextView) getChildAt(3)).getTextColors();
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
            ((TextView) getChildAt(i)).setTextColor(normalColors);
        }
        int startIndex = 0;
        int endIndex = 6;
        // Red follows where the weekend lands. A Monday start puts it at 5 and 6, a Saturday start
        // at 0 and 1. Colours set earlier are reset to the normal colour first.
        switch (weekStart) {
            case Calendar.SUNDAY:
                startIndex = 0;
                endIndex = 6;
                break;
            case Calendar.MONDAY:
                startIndex = 5;
                endIndex = 6;
                break;
            case Calendar.SATURDAY:
                startIndex = 0;
                endIndex = 1;
                break;
            // Any other start day sets both indexes to 0, so only the first label turns red.
            default:
                endIndex = 0;
                break;
        }
        ((TextView) getChildAt(startIndex)).setTextColor(Color.RED);
        ((TextView) getChildAt(endIndex)).setTextColor(Color.RED);
    }

    /**
     * Position i maps to i for a Sunday start, and to i+1 for a Monday start, with 6 wrapping to
     * 0. Any other start maps it to i-1, with 0 wrapping to 6, so for a Saturday start position 0
     * reads array[6]. The resource array is read again on every call.
     */
    private String getWeekString(int index, int weekStart) {
        String[] array = getContext().getResources().getStringArray(R.array.m_week_string_array);
        if (weekStart == Calendar.SUNDAY) {
            return array[index];
        } else if (weekStart == Calendar.MONDAY) {
            return array[index == 6 ? 0 : index + 1];
        } else {
            return array[index == 0 ? 6 : index - 1];
        }
    }
}
