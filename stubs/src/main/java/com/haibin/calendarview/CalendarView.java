// A small stand-in for the haibin CalendarView library's API (com.haibin.calendarview), written from this app's callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * A month calendar: a week bar over a grid of six weeks (Sunday first, days of the neighbouring
 * months in grey). Days found in the scheme map get a dot in their scheme colour. A tap selects a
 * day (a neighbouring month's day also turns to that month); a horizontal swipe turns to the next
 * or previous month, selecting today in the current month and the 1st in any other. The year
 * picker is a grid of the twelve months of one year: a swipe changes the year, a tap opens that
 * month. The week bar is WeekBar, or the class named by the layout attribute week_bar_view.
 */
public class CalendarView extends LinearLayout {
    private static final int MIN_YEAR = 1971, MAX_YEAR = 2055;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    private final WeekBar mWeekBar;
    private final Grid mGrid;
    private Map<String, Calendar> mSchemeDate = new HashMap<>();
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnYearChangeListener mYearChangeListener;
    private OnYearViewChangeListener mYearViewChangeListener;
    private int mShownYear, mShownMonth;
    private Calendar mSelected;
    private boolean mYearMode;
    private int mYearModeYear;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekBarClass = null;
        // Only the week_bar_view attribute is read here. Other layout attributes are ignored, so
        // this stub always draws its own grid and keeps the fixed 1971 to 2055 range. The library
        // instead applies attributes such as month_view, min_year and max_year.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("week_bar_view".equals(attrs.getAttributeName(i))) weekBarClass = attrs.getAttributeValue(i);
        }
        try {
            mWeekBar = weekBarClass == null ? new WeekBar(context)
                    : (WeekBar) Class.forName(weekBarClass).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("week_bar_view: " + weekBarClass, e);
        }
        // This stub fixes the week start to Sunday. The library takes it from the layout's
        // week_start_with attribute, which can also give Monday or Saturday.
        mWeekBar.onWeekStartChange(java.util.Calendar.SUNDAY);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(40)));
        mGrid = new Grid(context);
        addView(mGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSelected = today();
        mShownYear = mSelected.getYear();
        mShownMonth = mSelected.getMonth();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        return c;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /** Marks the days of the map (keyed by Calendar.toString()) and forgets earlier marks. */
    public void setSchemeDate(Map<String, Calendar> schemeDate) {
        mSchemeDate = schemeDate == null ? new HashMap<>() : schemeDate;
        mGrid.invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mYearChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        mYearViewChangeListener = listener;
    }

    /** Today's year. */
    public int getCurYear() {
        return today().getYear();
    }

    /** Today's month, 1 to 12. */
    public int getCurMonth() {
        return today().getMonth();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** Opens the year picker at the given year. */
    public void showYearSelectLayout(int year) {
        mYearModeYear = Math.max(MIN_YEAR, Math.min(MAX_YEAR, year));
        if (!mYearMode) {
            mYearMode = true;
            mWeekBar.setVisibility(GONE);
            if (mYearViewChangeListener != null) mYearViewChangeListener.onYearViewChange(false);
        }
        mGrid.invalidate();
    }

    private void closeYearSelectLayout() {
        mYearMode = false;
        mWeekBar.setVisibility(VISIBLE);
        if (mYearViewChangeListener != null) mYearViewChangeListener.onYearViewChange(true);
        mGrid.invalidate();
    }

    /** Turns to a month and selects the given day, or today / the 1st when it is null. */
    private void showMonth(int year, int month, Calendar select, boolean isClick) {
        if (year < MIN_YEAR || year > MAX_YEAR) return;
        boolean yearChanged = year != mShownYear;
        mShownYear = year;
        mShownMonth = month;
        Calendar today = today();
        mSelected = select != null ? select
                : today.getYear() == year && today.getMonth() == month ? today : day(year, month, 1);
        if (yearChanged && mYearChangeListener != null) mYearChangeListener.onYearChange(year);
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, isClick);
        mGrid.invalidate();
    }

    private void turnMonth(int delta) {
        int index = mShownYear * 12 + mShownMonth - 1 + delta;
        showMonth(index / 12, index % 12 + 1, null, false);
    }

    /** The day shown in cell 0..41 of the shown month's grid. */
    private Calendar cellAt(int cell) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShownYear, mShownMonth - 1, 1);
        int offset = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        c.add(java.util.Calendar.DAY_OF_MONTH, cell - offset);
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private void onDayTap(Calendar tapped) {
        if (tapped.getYear() < MIN_YEAR || tapped.getYear() > MAX_YEAR) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(tapped);
        } else if (tapped.getYear() != mShownYear || tapped.getMonth() != mShownMonth) {
            showMonth(tapped.getYear(), tapped.getMonth(), tapped, true);
        } else {
            mSelected = tapped;
            if (mSelectListener != null) mSelectListener.onCalendarSelect(tapped, true);
            mGrid.invalidate();
        }
    }

    /** The month grid (7 x 6 days) or, in the year picker, the year's months (3 x 4). */
    private class Grid extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float mDownX, mDownY;

        Grid(Context context) {
            super(context);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize((int) dp(6 * 50), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int cols = mYearMode ? 3 : 7, rows = mYearMode ? 4 : 6;
            float w = getWidth() / (float) cols, h = getHeight() / (float) rows;
            mPaint.setTextSize(dp(15));
            Calendar today = today();
            for (int i = 0; i < cols * rows; i++) {
                float cx = (i % cols + 0.5f) * w, cy = (i / cols + 0.5f) * h;
                if (mYearMode) {
                    boolean shown = mYearModeYear == mShownYear && i + 1 == mShownMonth;
                    mPaint.setColor(shown ? Color.rgb(77, 144, 254) : Color.DKGRAY);
                    canvas.drawText((i + 1) + "月", cx, cy + mPaint.getTextSize() / 3f, mPaint);
                    continue;
                }
                Calendar c = cellAt(i);
                boolean inMonth = c.getMonth() == mShownMonth;
                if (c.equals(mSelected)) {
                    mPaint.setColor(Color.rgb(77, 144, 254));
                    canvas.drawCircle(cx, cy, Math.min(w, h) * 0.4f, mPaint);
                    mPaint.setColor(Color.WHITE);
                } else if (c.equals(today)) {
                    mPaint.setColor(Color.RED);
                } else {
                    mPaint.setColor(inMonth ? Color.DKGRAY : Color.LTGRAY);
                }
                canvas.drawText(String.valueOf(c.getDay()), cx, cy + mPaint.getTextSize() / 3f, mPaint);
                Calendar scheme = mSchemeDate.get(c.toString());
                if (scheme != null) {
                    mPaint.setColor(scheme.getSchemeColor() != 0 ? scheme.getSchemeColor() : Color.rgb(255, 152, 0));
                    canvas.drawCircle(cx, cy + h * 0.3f, dp(2.5f), mPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownX = event.getX();
                mDownY = event.getY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    int delta = dx < 0 ? 1 : -1;
                    if (!mYearMode) {
                        turnMonth(delta);
                    } else if (mYearModeYear + delta >= MIN_YEAR && mYearModeYear + delta <= MAX_YEAR) {
                        mYearModeYear += delta;
                        if (mYearChangeListener != null) mYearChangeListener.onYearChange(mYearModeYear);
                        invalidate();
                    }
                    return true;
                }
                int cols = mYearMode ? 3 : 7, rows = mYearMode ? 4 : 6;
                int col = Math.min(cols - 1, (int) (event.getX() * cols / getWidth()));
                int row = Math.min(rows - 1, (int) (event.getY() * rows / getHeight()));
                if (col < 0 || row < 0) return true;
                if (!mYearMode) {
                    onDayTap(cellAt(row * 7 + col));
                    return true;
                }
                int month = row * 3 + col + 1;
                closeYearSelectLayout();
                if (mYearModeYear != mShownYear || month != mShownMonth) showMonth(mYearModeYear, month, null, false);
            }
            return true;
        }
    }
}
