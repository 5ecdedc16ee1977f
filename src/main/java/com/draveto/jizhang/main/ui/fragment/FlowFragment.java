/*
 * Shows a month calendar whose marked days have account entries, the entry list for the selected
 * day, and income, expense and balance totals for the day and the month. It shares the
 * activity-scoped MainActivityViewModel: calendar callbacks and the initial load at the end of
 * initView call the view model's load methods, and LiveData observers write the results into the
 * list, the calendar marks and the summary texts. The observers are registered before any load is
 * requested and are bound to the view lifecycle, so updates stop when the view is destroyed. Other
 * code can call refreshTotalData to reload the month marks and totals for the selected date.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentHomeFlowBinding;
import com.draveto.jizhang.main.data.model.CalendarFlow;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.ui.activity.AccountsDetailActivity;
import com.draveto.jizhang.main.ui.activity.AccountsFlowActivity;
import com.draveto.jizhang.main.viewmodel.MainActivityViewModel;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FlowFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Obtained from requireActivity(), so every fragment of the same activity that asks for this
     * class gets the same instance and the same LiveData.
     */
    private MainActivityViewModel viewModel;
    private FragmentHomeFlowBinding binding;
    private BaseQuickAdapter<CalendarFlow, BaseViewHolder> mAdapter;

    public FlowFragment() {
    }

    public static FlowFragment newInstance() {
        return new FlowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the fragment's own inflater and without the container; the returned root
        // is attached by the fragment framework.
        binding = FragmentHomeFlowBinding.inflate(getLayoutInflater());
        viewModel = new ViewModelProvider(requireActivity()).get(MainActivityViewModel.class);
        initView();
        return binding.getRoot();
    }

    private void initView() {
        binding.tvMonth.setOnClickListener(this);
        binding.tvFilter.setOnClickListener(this);
        binding.ivYear.setOnClickListener(this);
        binding.tvYear.setOnClickListener(this);

        // 30 dp converted to pixels and used to enlarge the touch area of the month label beyond
        // its visible bounds.
        int paddingPx = ConvertUtils.dp2px(30);

        ClickUtils.expandClickArea(binding.tvMonth, paddingPx);
        (mAdapter = new BaseQuickAdapter<CalendarFlow, BaseViewHolder>(R.layout.list_item_home) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, CalendarFlow calendarFlow) {
                // A row with no accountsTable is left unbound here, and the click handler below
                // ignores it too.
                AccountsTable accountsTable = calendarFlow.accountsTable;
                if (accountsTable == null) {
                    return;
                }
                baseViewHolder.setText(R.id.tv_cate, accountsTable.getDisplaySubName());
                TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
                String accountsType = "";
                // Type 0 entries get a leading minus and every other type gets no sign, so type 0
                // with price 12.5 shows "-12.50"; the colour is the same for both.
                if (accountsTable.getAccountsType() == 0) {
                    accountsType = "-";
                }
                tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ab703a));
                tvPrice.setText(StringUtils.format("%s%.2f", accountsType, accountsTable.getPrice()));
                baseViewHolder.setImageResource(R.id.iv_icon, calendarFlow.getIconRes(getContext()));
                // The up and down connector lines are hidden per item through flags on
                // CalendarFlow.
                baseViewHolder.setVisible(R.id.down_line, !calendarFlow.hideDownLine);
                baseViewHolder.setVisible(R.id.up_line, !calendarFlow.hideUpLine);
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            AccountsTable accountsTable = mAdapter.getItem(position).accountsTable;
            if (accountsTable == null) {
                return;
            }
            Intent intent = new Intent(getContext(), AccountsDetailActivity.class);
            // The detail screen receives only the entry id under "ACCOUNTS_TABLE_ID".
            intent.putExtra("ACCOUNTS_TABLE_ID", accountsTable.getId());
            startActivityByRightTransferAnim(intent);
        });

        binding.recyData.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyData.setAdapter(mAdapter);

        viewModel.getAccountsFlowByDay().observe(getViewLifecycleOwner(), accountsFlowsByDayEntity -> {
            // setNewInstance replaces the whole list each time the day's flow is reloaded.
            mAdapter.setNewInstance(accountsFlowsByDayEntity.getItems());
            binding.tvIn.setText(String.format(Locale.CHINA, "收入 : %.2f", accountsFlowsByDayEntity.getIn()));
            binding.tvOut.setText(String.format(Locale.CHINA, "支出 : %.2f", accountsFlowsByDayEntity.getOut()));
        });


        // Each "yyyy-MM-dd" string becomes a marked calendar day; java.util.Calendar months start
        // at 0, hence the +1 so getSchemeCalendar receives 1 to 12.
        viewModel.getAccountsDateInMonth().observe(getViewLifecycleOwner(), dateList -> {
            Map<String, Calendar> schemeDate = new HashMap<>();
            // One java.util.Calendar is reused for every string in the loop, since only its year,
            // month and day fields are read.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            for (String date : dateList) {
                calendar.setTimeInMillis(TimeUtils.string2Millis(date, "yyyy-MM-dd"));
                Calendar schemeCalendar = getSchemeCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH));
                // Keyed by the scheme Calendar's toString(), so repeated strings for the same day
                // overwrite one another.
                schemeDate.put(schemeCalendar.toString(), schemeCalendar);
            }
            binding.calendarView.setSchemeDate(schemeDate);
        });
        binding.tvMonthOut.setSelected(true);
        binding.tvMonthIn.setSelected(true);
        binding.tvMonthBalance.setSelected(true);

        viewModel.getMonthDataLiveData().observe(getViewLifecycleOwner(), monthDataEntity -> {
            Double out = monthDataEntity.getOut();
            Double in = monthDataEntity.getIn();
            binding.tvMonthOut.setText(String.format(Locale.CHINA, "支出:%.2f", out));
            binding.tvMonthIn.setText(String.format(Locale.CHINA, "收入:%.2f", in));

            // Balance is income minus expense, for example income 100 and expense 30.5 give
            // "结余:69.50".
            binding.tvMonthBalance.setText(String.format(Locale.CHINA, "结余:%.2f", in - out));
        });

        binding.calendarView.setOnYearViewChangeListener(isClose -> {
            // The month summaries are shown only while the year view is closed and hidden while it
            // is open.
            binding.tvMonthOut.setVisibility(isClose ? View.VISIBLE : View.GONE);
            binding.tvMonthIn.setVisibility(isClose ? View.VISIBLE : View.GONE);
            binding.tvMonthBalance.setVisibility(isClose ? View.VISIBLE : View.GONE);
        });

        binding.calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                long time = calendar.getTimeInMillis();
                // Selecting a day, by click or programmatically, reloads the entry list and day
                // totals for that day's time.
                viewModel.loadAccountsFlowByDay(time);
            }
        });

        binding.calendarView.setOnMonthChangeListener((year, month) -> {
            binding.tvYear.setText(String.valueOf(year));
            // The listener's month runs from 1 to 12, so it is shown as is here and lowered by one
            // for java.util.Calendar below.
            binding.tvMonth.setText(month + "月");
            java.util.Calendar calendar = java.util.Calendar.getInstance();

            // The day is set to 1 so the time falls inside the new month; hour and minute keep the
            // current time's values.
            calendar.set(year, month - 1, 1);
            viewModel.loadAccountsDateInMonth(calendar.getTimeInMillis());
            viewModel.queryMonthTotalPrice(calendar.getTimeInMillis());
        });
        // A year change only updates the label; data reloads come from the month change listener.
        binding.calendarView.setOnYearChangeListener(year -> binding.tvYear.setText(String.valueOf(year)));

        // Labels are seeded from the calendar's current date because the change listeners have not
        // fired yet.
        binding.tvMonth.setText(binding.calendarView.getCurMonth() + "月");
        binding.tvYear.setText(binding.calendarView.getCurYear() + "");

        // All three queries use the current time so the first screen shows today's list and this
        // month's marks and totals.
        long time = System.currentTimeMillis();
        viewModel.loadAccountsFlowByDay(time);
        viewModel.loadAccountsDateInMonth(time);
        viewModel.queryMonthTotalPrice(time);
    }

    /**
     * Builds a library Calendar with a 1-based month and the scheme colour that marks a day
     * holding entries.
     */
    private Calendar getSchemeCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(ContextCompat.getColor(getContext(), R.color.color_b4ba5a));
        return calendar;
    }

    @Override
    public void onClick(View v) {
        // The month label, year label and year icon all open the year picker at getCurYear(), and
        // the year label is reset to that value.
        if (v.equals(binding.tvMonth) || v.equals(binding.tvYear) || v.equals(binding.ivYear)) {
            int currentYear = binding.calendarView.getCurYear();
            binding.calendarView.showYearSelectLayout(currentYear);
            binding.tvYear.setText(String.valueOf(currentYear));
        }
        if (v.equals(binding.tvFilter)) {
            // The filter label opens the full flow list screen.
            Intent intent = new Intent(getContext(), AccountsFlowActivity.class);
            startActivityByRightTransferAnim(intent);
        }
    }

    /**
     * 判断当前选中月份
     *
     * @return true，是
     */
    public boolean isSelectMonth(int month) {
        // binding is null until onCreateView has run, so callers get false instead of an
        // exception.
        if (binding == null) {
            return false;
        }
        // Compared with the selected calendar's getMonth(), the same numbering that
        // getSchemeCalendar passes to setMonth.
        return month == binding.calendarView.getSelectedCalendar().getMonth();
    }


    /**
     * 判断当前选中日
     */
    public boolean isSelectDay(int day) {
        // Same guard as isSelectMonth: false before the view is created.
        if (binding == null) {
            return false;
        }
        return day == binding.calendarView.getSelectedCalendar().getDay();
    }

    public void refreshTotalData() {
        // Does nothing until onCreateView has set both fields.
        if (viewModel == null || binding == null) {
            return;
        }
        // Uses the selected date rather than today, so the marks and totals match the month the
        // calendar shows; the day list is not reloaded here.
        long timeInMillis = binding.calendarView.getSelectedCalendar().getTimeInMillis();
        viewModel.loadAccountsDateInMonth(timeInMillis);
        viewModel.queryMonthTotalPrice(timeInMillis);
    }
}
