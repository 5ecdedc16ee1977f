// A small stand-in for the DateTimePicker library's DateTimePickerView (top.defaults.view),
// written from this app's callers: year, month and day wheels (NumberPickers) that report the
// selected date as it changes.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

public class DateTimePickerView extends LinearLayout {
    private final NumberPicker mYear, mMonth, mDay;
    private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;
    private final Calendar mSelectedDate = Calendar.getInstance();
    private OnSelectedDateChangedListener mListener;

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYear = addPicker(context);
        mMonth = addPicker(context);
        mDay = addPicker(context);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar date = (Calendar) mSelectedDate.clone();
                // Set the day to 1 first so a shorter month does not roll over.
                date.set(Calendar.DAY_OF_MONTH, 1);
                date.set(Calendar.YEAR, mYear.getValue());
                date.set(Calendar.MONTH, mMonth.getValue() - 1);
                date.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), date.getActualMaximum(Calendar.DAY_OF_MONTH)));
                select(date, true);
            }
        };
        mYear.setOnValueChangedListener(listener);
        mMonth.setOnValueChangedListener(listener);
        mDay.setOnValueChangedListener(listener);
        select(mSelectedDate, false);
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Shows the date in the given calendar's time zone. */
    public void setSelectedDate(Calendar selectedDate) {
        mSelectedDate.setTimeZone(selectedDate.getTimeZone());
        select(selectedDate, false);
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        mListener = listener;
    }

    /** Takes the date and sets each wheel's range (the days of its month) and value. */
    private void select(Calendar date, boolean notify) {
        mSelectedDate.setTimeInMillis(date.getTimeInMillis());
        setRange(mYear, MIN_YEAR, MAX_YEAR, mSelectedDate.get(Calendar.YEAR));
        setRange(mMonth, 1, 12, mSelectedDate.get(Calendar.MONTH) + 1);
        setRange(mDay, 1, mSelectedDate.getActualMaximum(Calendar.DAY_OF_MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));
        if (notify && mListener != null) {
            mListener.onSelectedDateChanged((Calendar) mSelectedDate.clone());
        }
    }

    private static void setRange(NumberPicker picker, int min, int max, int value) {
        // Widen first so the new bounds never cross the old ones.
        picker.setMinValue(Math.min(min, picker.getMinValue()));
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }
}
