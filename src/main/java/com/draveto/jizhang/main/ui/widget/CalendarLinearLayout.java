package com.draveto.jizhang.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of the calendar tab that holds the month calendar above the day's records.
 */
public class CalendarLinearLayout extends LinearLayout {

    public CalendarLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
