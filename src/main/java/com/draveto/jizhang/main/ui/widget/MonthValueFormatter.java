package com.draveto.jizhang.main.ui.widget;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Names the bar chart's x values: bar i is month i of the year (Calendar.MONTH, 0 to 11), written
 * "1月" to "12月". Values between or beyond the bars get no label.
 */
public class MonthValueFormatter extends ValueFormatter {

    private static final String[] MONTHS = {
            "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"
    };

    public static int getLength() {
        return MONTHS.length;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= MONTHS.length || Math.abs(value - index) > 0.01f) {
            return "";
        }
        return MONTHS[index];
    }
}
