/*
 * Lets the user pick the start and end days of a custom date range and writes the result back into
 * the caller's Calendar objects. initData copies the caller's times into working Calendars.
 * Tapping either date opens a DatePickerDialog whose done callback changes only the year, month
 * and day of the matching working Calendar and then redraws the labels. The confirm button
 * validates the working range, copies the days into the caller's Calendars, dismisses, and then
 * notifies the listener with those same objects. initData must run before updateCustomDateUI,
 * which reads the working Calendars.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draveto.jizhang.Config;
import com.draveto.jizhang.R;
import com.draveto.jizhang.util.Utils;

import java.util.Calendar;

public class EditCustomDayDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    /**
     * These are the caller's own references, not copies; confirming mutates them in place.
     */
    private Calendar mCustomStartDay;
    private Calendar mCustomEndDay;
    private TextView mStartDayTv;
    private TextView mEndDayTv;

    /**
     * Working copies edited by the pickers. They start at the caller's exact instants, so an
     * unchanged pick leaves them equal to the originals to the millisecond.
     */
    private Calendar mSelectCustomStartDay;
    private Calendar mSelectCustomEndDay;

    private onSelectDateListener selectDateListener;

    public EditCustomDayDialog(Activity activity, Calendar customStartDay, Calendar customEndDay) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
        mCustomStartDay = customStartDay;
        mCustomEndDay = customEndDay;
        setContentView(R.layout.dialog_custom_day);
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        initData();
        initView();
    }

    public void setSelectDateListener(onSelectDateListener selectDateListener) {
        this.selectDateListener = selectDateListener;
    }

    /**
     * Replaces the caller references and rebuilds the working copies before redrawing, which
     * discards any picks the user has not confirmed.
     */
    public void setCustomDay(Calendar customStartDay, Calendar customEndDay) {
        this.mCustomStartDay = customStartDay;
        this.mCustomEndDay = customEndDay;
        initData();
        updateCustomDateUI();
    }

    private void initData() {
        mSelectCustomStartDay = Calendar.getInstance();
        mSelectCustomStartDay.setTimeZone(Config.TIME_ZONE);
        mSelectCustomStartDay.setTimeInMillis(mCustomStartDay.getTimeInMillis());
        mSelectCustomEndDay = Calendar.getInstance();
        mSelectCustomEndDay.setTimeZone(Config.TIME_ZONE);
        mSelectCustomEndDay.setTimeInMillis(mCustomEndDay.getTimeInMillis());
    }

    private void initView() {
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        mStartDayTv = findViewById(R.id.start_day);
        mEndDayTv = findViewById(R.id.end_day);
        mStartDayTv.setOnClickListener(this);
        mEndDayTv.setOnClickListener(this);
        updateCustomDateUI();
    }

    private void updateCustomDateUI() {
        // MONTH is zero-based, so 1 is added. %02d pads to two digits, turning month index 0 into
        // 01 and day 5 into 05.
        mStartDayTv.setText(String.format("%d年%02d月%02d日",
                mSelectCustomStartDay.get(Calendar.YEAR),
                mSelectCustomStartDay.get(Calendar.MONTH) + 1,
                mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH)));
        mEndDayTv.setText(String.format("%d年%02d月%02d日",
                mSelectCustomEndDay.get(Calendar.YEAR),
                mSelectCustomEndDay.get(Calendar.MONTH) + 1,
                mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // Returns early when Utils.isFastClick reports true, so a rapid repeat tap is ignored.
        if (Utils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.btn_left:
                dismiss();
                break;
            case R.id.btn_right:
                //判断时间是否变化
                if (mSelectCustomStartDay.getTimeInMillis() == mCustomStartDay.getTimeInMillis() && mSelectCustomEndDay.getTimeInMillis() == mCustomEndDay.getTimeInMillis()) {
                    dismiss();
                    return;
                }
                //判断开始结束时间大小
                if (mSelectCustomStartDay.getTimeInMillis() > mSelectCustomEndDay.getTimeInMillis()) {
                    Utils.showToast(getContext(), "开始时间不能大于结束时间");
                    return;
                }
                // Only year, month and day are copied, so the caller's time-of-day fields survive.
                // The listener is called after dismiss and receives the mutated caller objects.
                mCustomStartDay.set(Calendar.YEAR, mSelectCustomStartDay.get(Calendar.YEAR));
                mCustomStartDay.set(Calendar.MONTH, mSelectCustomStartDay.get(Calendar.MONTH));
                mCustomStartDay.set(Calendar.DAY_OF_MONTH, mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH));
                mCustomEndDay.set(Calendar.YEAR, mSelectCustomEndDay.get(Calendar.YEAR));
                mCustomEndDay.set(Calendar.MONTH, mSelectCustomEndDay.get(Calendar.MONTH));
                mCustomEndDay.set(Calendar.DAY_OF_MONTH, mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH));
                dismiss();
                if (selectDateListener != null) {
                    selectDateListener.onSelectDate(mCustomStartDay, mCustomEndDay);
                }
                break;
            case R.id.end_day:
                // The picker opens at the current working end day, and cancelling it changes
                // nothing.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(0, new ActionListener() {
                    @Override
                    public void onCancelClick(BaseDialogFragment baseDialogFragment) {
                    }

                    @Override
                    public void onDoneClick(BaseDialogFragment baseDialogFragment) {
                        DatePickerDialog datePickerDialog = (DatePickerDialog) baseDialogFragment;
                        Calendar date = datePickerDialog.getSelectedDate();
                        mSelectCustomEndDay.set(Calendar.YEAR, date.get(Calendar.YEAR));
                        mSelectCustomEndDay.set(Calendar.MONTH, date.get(Calendar.MONTH));
                        mSelectCustomEndDay.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                        updateCustomDateUI();
                    }
                }, mSelectCustomEndDay.get(Calendar.YEAR), mSelectCustomEndDay.get(Calendar.MONTH), mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH));
                // The picker is shown through the activity's platform FragmentManager, so the
                // dialog needs an Activity rather than any Context.
                datePickerDialog.show(activity.getFragmentManager(), "time");
                break;
            case R.id.start_day:
                // Same flow as the end-day picker, but it targets the working start day.
                DatePickerDialog startDatePickerDialog = DatePickerDialog.newInstance(0, new ActionListener() {
                    @Override
                    public void onCancelClick(BaseDialogFragment baseDialogFragment) {
                    }

                    @Override
                    public void onDoneClick(BaseDialogFragment baseDialogFragment) {
                        DatePickerDialog datePickerDialog = (DatePickerDialog) baseDialogFragment;
                        Calendar date = datePickerDialog.getSelectedDate();
                        mSelectCustomStartDay.set(Calendar.YEAR, date.get(Calendar.YEAR));
                        mSelectCustomStartDay.set(Calendar.MONTH, date.get(Calendar.MONTH));
                        mSelectCustomStartDay.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                        updateCustomDateUI();
                    }
                }, mSelectCustomStartDay.get(Calendar.YEAR), mSelectCustomStartDay.get(Calendar.MONTH), mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH));
                startDatePickerDialog.show(activity.getFragmentManager(), "time");
                break;
        }
    }

    /**
     * Receives the confirmed range; start and end are the same Calendar instances the dialog was
     * given.
     */
    public interface onSelectDateListener {
        void onSelectDate(Calendar start, Calendar end);
    }
}
