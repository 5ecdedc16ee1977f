/*
 * Builds the day picker as a sheet at the bottom of the screen. The opening date travels through
 * the fragment arguments into mSelectedDate in onCreate, then as a copy into the picker widget in
 * onCreateView; each change the widget reports is written back into mSelectedDate, which the
 * listener reads on done through getSelectedDate().
 */
package com.draveto.jizhang.main.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.draveto.jizhang.Config;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.DialogDatePickerBinding;

import java.util.Calendar;

/**
 * Picks a day. It opens on the given year, zero-based month and day; after done,
 * getSelectedDate() holds the day picked (in Config.TIME_ZONE, time of day kept from now). The
 * only type the app asks for is 0, a date.
 */
public class DatePickerDialog extends BaseDialogFragment {

    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_DAY = "day";

    /**
     * getSelectedDate returns this object itself, not a copy, so a caller that changes it changes
     * the dialog's value.
     */
    private final Calendar mSelectedDate = Calendar.getInstance(Config.TIME_ZONE);

    public static DatePickerDialog newInstance(int type, ActionListener listener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, month);
        args.putInt(ARG_DAY, day);
        dialog.setArguments(args);
        dialog.mActionListener = listener;
        return dialog;
    }

    /**
     * Same as the other factory; only the order of the arguments differs.
     */
    public static DatePickerDialog newInstance(int type, int year, int month, int day, ActionListener listener) {
        return newInstance(type, listener, year, month, day);
    }

    public Calendar getSelectedDate() {
        return mSelectedDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
        Bundle args = getArguments();
        // Only the date fields are set; a Calendar is lenient unless told otherwise, so month 12
        // of 2023 rolls over to January 2024.
        mSelectedDate.set(args.getInt(ARG_YEAR), args.getInt(ARG_MONTH), args.getInt(ARG_DAY));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogDatePickerBinding binding = DialogDatePickerBinding.inflate(inflater, container, false);
        Calendar start = Calendar.getInstance(Config.TIME_ZONE);
        // The widget is given its own Calendar, so it can change mSelectedDate only through the
        // listener below.
        start.setTimeInMillis(mSelectedDate.getTimeInMillis());
        binding.datePicker.setSelectedDate(start);
        // Copies year, month and day alone, so the time of day in mSelectedDate stays as it was.
        binding.datePicker.setOnSelectedDateChangedListener(date ->
                mSelectedDate.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)));
        binding.done.setOnClickListener(v -> doneClick());
        binding.cancel.setOnClickListener(v -> cancelClick());
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A sheet across the bottom of the screen, sliding in and out like the app's other pickers.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.cart_dailog_anim);
    }
}
