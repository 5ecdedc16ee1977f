/*
 * Drives a statistics screen that totals income or expense records over a chosen month, year or
 * custom day range, and shows them as a category list with a pie chart and, in year mode, a bar
 * chart. User choices (date mode, accounts type, period, chart type) are kept in fields. Each
 * change recomputes the start and end timestamps through getStartTs and getEndTs and asks
 * StatisticsFragmentViewModel to query. The results arrive through LiveData observers set up in
 * initData, and refreshData pushes them into the adapter, the total label and the charts. The
 * month, year and custom-range fields are kept in step by updateCustomDayCalendar, so switching to
 * custom mode starts from the last month or year shown.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentHomeStatisticsBinding;
import com.draveto.jizhang.main.repository.model.HomeStatisticsData;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemChild;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemHead;
import com.draveto.jizhang.main.ui.activity.CategoryFlowActivity;
import com.draveto.jizhang.main.ui.adapter.HomeStatisticsAdapter;
import com.draveto.jizhang.main.ui.dialog.EditCustomDayDialog;
import com.draveto.jizhang.main.ui.widget.MonthValueFormatter;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.ui.widget.MyPopupWindow;
import com.draveto.jizhang.main.viewmodel.StatisticsFragmentViewModel;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Its views exist only after onCreateView, and the public refreshTotalData checks for that before
 * querying.
 */
public class StatisticsFragment extends BaseFragment {
    private FragmentHomeStatisticsBinding binding;

    /**
     * Its default query is started from initData before any period is picked.
     */
    private StatisticsFragmentViewModel viewModel;
    private HomeStatisticsAdapter mAdapter;

    //饼状图的数据
    private List<PieEntry> mPieDataSet;
    /**
     * Set in initPieChart from the binding, and shown or hidden by updateChartUI and refreshData.
     */
    private PieChart mPieChart;

    //柱状图的数据
    private List<BarEntry> mBarDataSet;
    private BarChart mBarChart;

    /**
     * Toggled by the chart-type button; month and custom modes force it back to 0.
     */
    private int mCurrSelectChartType = 0;//当前选中的图表类型：0饼图，1柱状图
    private int mCurrSelectDateType = 0;//当前选中的时间类别：0按月，1按年，2自定义

    private Calendar mCurrSelectMonth;//当前选择的月
    private Calendar mCurrSelectYear;//当前选择的年

    private Calendar mCustomStartDay;//自定义选择的开始日期
    private Calendar mCustomEndDay;//自定义选择的结束日期

    /**
     * 0 shows expenses with a leading minus on the total, 1 shows income; it starts at 0, so the
     * first query is for expenses.
     */
    private int mCurrAccountsType;//当前选择的收支类型 支出或收入

    /**
     * Taken once in the constructor, so the default period is the month in which the fragment
     * object was created, not when its view is shown.
     */
    private long mNowTs;//当前的时间戳，用于页面一进入，默认显示当前月的统计界面

    /**
     * Filled by the date-range observer; until the first result arrives, the period popups list
     * nothing.
     */
    private List<Calendar> mMonthCalendarList; //账本记录的所有月份的列表
    private List<Calendar> mYearCalendarList; //账本记录的所有年份的列表

    private EditCustomDayDialog editCustomDayDialog;// 自定义日期弹窗

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    /**
     * The entry lists are created here so the chart datasets built in initView can hold on to them
     * before any data exists.
     */
    public StatisticsFragment() {
        this.mNowTs = System.currentTimeMillis();
        this.mPieDataSet = new ArrayList<>();
        this.mBarDataSet = new ArrayList<>();
        this.mMonthCalendarList = new ArrayList<>();
        this.mYearCalendarList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The given inflater and container are not used, and the view is not attached to the
        // parent here.
        binding = FragmentHomeStatisticsBinding.inflate(getLayoutInflater());
        // Scoped to this fragment, so the ViewModel and its LiveData outlive view recreation
        // within the same fragment instance.
        viewModel = new ViewModelProvider(this).get(StatisticsFragmentViewModel.class);
        // Must come after binding and viewModel are assigned, because initView reads both, and
        // initData, which it calls, registers observers on the ViewModel.
        initView();
        return binding.getRoot();
    }

    /**
     * 查询列表数据
     */
    private void refreshStatisticsListData() {
        // The range always comes from the current date mode, so callers only need to update the
        // selection fields before calling this.
        viewModel.queryStatistics(mCurrAccountsType, getStartTs(), getEndTs());
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Charts are built first because the listeners and refreshData use mPieChart and mBarChart
        // directly.
        initChart();
        initListener();
        // Pull-to-refresh is turned off; refreshData still calls setRefreshing(false) on it after
        // each result.
        binding.swip.setEnabled(false);
        binding.recyStatis.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeStatisticsAdapter();
        binding.recyStatis.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.layout_empty_no_data);

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Drops repeated taps so a double tap does not open the detail screen twice.
            if (Utils.isFastClick()) return;
            Intent intent = new Intent(getActivity(), CategoryFlowActivity.class);
            intent.putExtra("EXTRA_START_TS", getStartTs());
            intent.putExtra("EXTRA_END_TS", getEndTs());
            intent.putExtra("EXTRA_ACCOUNTS_TYPE", mCurrAccountsType);

            // A head row opens the main-category flow with its name only, and a child row sends
            // both names in sub-category mode; any other node type still opens the screen with
            // only the range and accounts type.
            BaseNode item = mAdapter.getItem(position);
            if (item instanceof HomeStatisticsItemHead) {
                HomeStatisticsItemHead head = (HomeStatisticsItemHead) item;
                intent.putExtra("EXTRA_CATEGORY_TYPE", CategoryFlowActivity.MODE_CATEGORY_TYPE_MAIN);
                intent.putExtra("EXTRA_MAIN_CATEGORY_NAME", head.mainCategory);
            } else if (item instanceof HomeStatisticsItemChild) {
                HomeStatisticsItemChild child = (HomeStatisticsItemChild) item;
                intent.putExtra("EXTRA_MAIN_CATEGORY_NAME", child.mainCategory);
                intent.putExtra("EXTRA_SUB_CATEGORY_NAME", child.subCategory);
                intent.putExtra("EXTRA_CATEGORY_TYPE", CategoryFlowActivity.MODE_CATEGORY_TYPE_SUB);
            }
            startActivityByRightTransferAnim(intent, true);
        });

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Month and year use separate Calendar objects so that picking a month leaves the year
        // selection unchanged and the reverse.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        calendar.setTimeInMillis(mNowTs);
        this.mCurrSelectMonth = calendar;//默认当前统计月数据

        calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        calendar.setTimeInMillis(mNowTs);
        mCurrSelectYear = calendar;

        // Seeds the custom range with the current month's span so that custom mode has a valid
        // start and end before the dialog is ever used.
        updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);//同步数据到自定义日期

        updateSelectDateUI();


        viewModel.getStatisticsListData().observe(getViewLifecycleOwner(), homeStatisticsData -> {
            LogUtils.dTag("statistics", "getStatisticsListData observe:" + homeStatisticsData.toString());
            refreshData(homeStatisticsData);
        });

        viewModel.getAccountsDateRange().observe(getViewLifecycleOwner(), dateRange -> {
            mMonthCalendarList = dateRange.mMonthCalendarList;
            mYearCalendarList = dateRange.mYearCalendarList;
        });

        // Gives the first data for the screen; a recentDataTs of -1 keeps the current time,
        // otherwise all three selections jump to that timestamp before the list and label are
        // refreshed.
        viewModel.initDefaultData(mCurrAccountsType).observe(getViewLifecycleOwner(), homeStatisticsData -> {
            LogUtils.dTag("statistics", "initDefaultData observe:" + homeStatisticsData.toString());
            if(homeStatisticsData.recentDataTs != -1){
                mCurrSelectMonth.setTimeInMillis(homeStatisticsData.recentDataTs);
                mCurrSelectYear.setTimeInMillis(homeStatisticsData.recentDataTs);
                updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);//同步数据到自定义日期
            }
            refreshData(homeStatisticsData);
            updateSelectDateUI();
        });

        // Started after the observers are registered; it also reloads the month and year lists for
        // the period popups.
        refreshTotalData();
    }

    /**
     * 刷新数据
     */
    public void refreshTotalData() {
        // Can be called from outside before onCreateView has run, in which case nothing is
        // queried.
        if (viewModel == null || binding == null) {
            return;
        }
        viewModel.quaryAccountsDateRange();
        refreshStatisticsListData();
    }

    /**
     * 刷新统计数据
     */
    private void refreshData(HomeStatisticsData homeStatisticsData) {
        // 刷新列表数据
        mAdapter.setList(homeStatisticsData.items);
        // 刷新总收支数据
        binding.tvTotalPrice.setText(String.format("%s%.2f", mCurrAccountsType == 0 ? "-" : "", homeStatisticsData.totalPrice));
        // Set here as well as in updateSelectAccountsTypeUI so the label always matches the type
        // of the data just shown.
        binding.tvTotalTip.setText(mCurrAccountsType == 0 ? "总支出：" : "总收入：");
        // 刷新当前柱状图数据，如果是1年统计数据，柱状图就要展示
        if (mCurrSelectDateType == 1) {
            if (homeStatisticsData.barEntries != null) {
                mBarDataSet.clear();
                mBarDataSet.addAll(homeStatisticsData.barEntries);
                ((BarDataSet) mBarChart.getData().getDataSetByIndex(0)).setValues(mBarDataSet);
                mBarChart.getData().notifyDataChanged();
                mBarChart.notifyDataSetChanged();
                mBarChart.invalidate();
            }
        }
        // 刷新当前饼状图数据
        if (homeStatisticsData.pieEntries != null && !homeStatisticsData.pieEntries.isEmpty()) {
            // The same list object that initPieChart passed to the PieDataSet is cleared and
            // refilled, and the chart is then told to redraw.
            mPieDataSet.clear();
            mPieDataSet.addAll(homeStatisticsData.pieEntries);
            mPieChart.notifyDataSetChanged();
            mPieChart.invalidate();

            // Re-shows whichever chart matches mCurrSelectChartType, undoing the GONE set by a
            // previous empty result.
            updateChartUI();
            if (mCurrSelectDateType == 1) {
                binding.chartType.setVisibility(View.VISIBLE);
            }
            binding.line1.setVisibility(View.VISIBLE);
            binding.line2.setVisibility(View.VISIBLE);
        } else {
            // No data: both charts, the chart-type toggle and the divider lines are hidden. The
            // toggle shows again in year mode once data arrives or year mode is selected.
            mPieChart.setVisibility(View.GONE);
            mBarChart.setVisibility(View.GONE);
            binding.chartType.setVisibility(View.GONE);
            binding.line1.setVisibility(View.GONE);
            binding.line2.setVisibility(View.GONE);
        }
        binding.swip.setRefreshing(false);
    }

    /**
     * Ends with updateChartUI so the visible chart and the toggle icon agree with the initial
     * chart type of 0.
     */
    private void initChart() {
        initPieChart();
        initBarChart();
        updateChartUI();

        //图表切换事件
        binding.chartType.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                // Flips between 0 (pie) and 1 (bar); the button is only visible in year mode,
                // which is when the bar chart has data.
                if (mCurrSelectChartType == 0) {
                    mCurrSelectChartType = 1;
                } else {
                    mCurrSelectChartType = 0;
                }
                updateChartUI();
            }
        });
    }

    /**
     * The PieData is attached once here with mPieDataSet as its entry list; later updates refill
     * that list rather than building new data.
     */
    private void initPieChart() {
        binding.chartPie.setVisibility(View.VISIBLE);
        binding.chartBar.setVisibility(View.GONE);
        binding.chartType.setVisibility(View.GONE);

        mPieChart = binding.chartPie;
        mPieChart.setUsePercentValues(true);//饼块上面的百分比的显示
        mPieChart.getDescription().setEnabled(false);//不显示右下角的文本描述
        // The extra top and bottom offset leaves room for the value labels drawn outside the
        // slices.
        mPieChart.setExtraOffsets(0, 12.5f, 0, 12.5f);//饼块的偏移量

        mPieChart.setDragDecelerationFrictionCoef(0.95f);//设置转动的摩擦阻力

        mPieChart.setDrawHoleEnabled(true);//饼状图是否是空心的
        mPieChart.setHoleColor(Color.TRANSPARENT);//设置空心部分的颜色

        mPieChart.setHoleRadius(45f);//设置空心的大小，相对整个饼状图
        mPieChart.setTransparentCircleRadius(45f);//设置透明圈的大小

        mPieChart.setRotationAngle(-135);//旋转角度
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);//设置手动旋转
        mPieChart.setHighlightPerTapEnabled(true);//设置点击突出

        // 去掉图例
        Legend l = mPieChart.getLegend();//图例
        l.setEnabled(false);

        // 设置图标的文本
        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(9f);

        // 初始化数据
        PieDataSet dataSet = new PieDataSet(mPieDataSet, "分类统计");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);//选择突出距离
        // 颜色初始化
        ArrayList<Integer> colors = new ArrayList<>();
        // Material colors are followed by Joyful colors, skipping any that equal Color.rgb(254,
        // 247, 120); slices take colors in this order.
        for (int c : ColorTemplate.MATERIAL_COLORS) colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS) if (c != Color.rgb(254, 247, 120)) colors.add(c);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // 文本设置
        data.setValueFormatter(new PercentFormatter(mPieChart));
        dataSet.setValueLinePart1Length(0.5f);//指值线部分1（在切片内）
        dataSet.setValueLinePart2Length(0.5f);//指值线部分二（在切片外）
        // Values are drawn outside the slice at the end of a two-part line whose lengths are set
        // just above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        mPieChart.setData(data);

        // 撤销任何当前高亮显示
        mPieChart.highlightValues(null);
    }

    /**
     * Starts hidden; it becomes visible only through updateChartUI after the user selects the bar
     * chart.
     */
    private void initBarChart() {
        mBarChart = binding.chartBar;
        mBarChart.setVisibility(View.GONE);
        mBarChart.getDescription().setEnabled(false);//描述FALSE
        mBarChart.setScaleEnabled(false);//缩放
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        XAxis xAxis = mBarChart.getXAxis();// x轴配置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new MonthValueFormatter());
        // One x-axis label per value known to MonthValueFormatter, without forcing the count
        // exactly.
        xAxis.setLabelCount(MonthValueFormatter.getLength(), false);


        YAxis leftAxis = mBarChart.getAxisLeft();// 左侧Y轴
        leftAxis.setDrawGridLines(true);
        // A zero minimum makes each bar rise from the bottom of the axis instead of from the
        // smallest value.
        leftAxis.setAxisMinimum(0f);// 设置最小值为0，设置为0，那么绘制的柱状图就是从底部到顶部

        YAxis rightAxis = mBarChart.getAxisRight();// 右侧Y轴
        rightAxis.setEnabled(false);

        mBarChart.getLegend().setEnabled(false);

        // 初始化数据
        BarDataSet dataSet = new BarDataSet(mBarDataSet, "月份统计");
        // 颜色初始化
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.MATERIAL_COLORS) colors.add(c);
        // Unlike the pie chart, every Joyful color is kept here.
        for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData barData = new BarData(dataSets);

        mBarChart.setData(barData);
        // Applied after setData so the bars are fitted against the data now attached.
        mBarChart.setFitBars(true);
    }

    private void updateChartUI() {
        // The icon shows the chart the button will switch to: a bar icon while the pie is shown.
        binding.chartType.setImageResource(mCurrSelectChartType == 0 ? R.drawable.bar_chart : R.drawable.pie_chart);
        if (mCurrSelectChartType == 0) {
            mPieChart.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden chart's layout space so the screen does
            // not jump when toggling.
            mBarChart.setVisibility(View.INVISIBLE);
        } else {
            mBarChart.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.INVISIBLE);
        }
    }

    private void initListener() {
        binding.tvDateType.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                // Date modes 0, 1, 2 are month, year and custom; popupConvert turns each into its
                // label.
                List<Integer> items = Arrays.asList(0, 1, 2);
                new MyPopupWindow<Integer>(getActivity(), items, binding.tvDateType) {
                    @Override
                    public void popupConvert(ViewHolder holder, Integer value) {
                        TextView text = (TextView) (holder.getView(R.id.text));
                        if (value == 0) {
                            text.setText("按 月");
                        } else if (value == 1) {
                            text.setText("按 年");
                        } else {
                            text.setText("自定义");
                        }
                    }

                    @Override
                    public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int value = items.get(position);
                        // Re-picking the current mode does nothing, so no duplicate query is sent.
                        if (mCurrSelectDateType == value) return;
                        mCurrSelectDateType = value;

                        if (mCurrSelectDateType == 0) {
                            // Re-syncs the custom range to the selected month, so a later switch
                            // to custom starts from the month shown here.
                            updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);
                            binding.tvDateType.setText("按 月");
                            binding.chartType.setVisibility(View.INVISIBLE);
                            // Month mode has no bar chart data, so the pie chart is forced and the
                            // toggle hidden.
                            mCurrSelectChartType = 0;//默认饼图
                            updateChartUI();

                        } else if (mCurrSelectDateType == 1) {
                            // Year mode syncs the custom range to the whole selected year and
                            // keeps the previous chart type, so a bar chart chosen earlier stays
                            // selected.
                            updateCustomDayCalendar(mCurrSelectYear, mCurrSelectYear, false);

                            binding.tvDateType.setText("按 年");
                            binding.chartType.setVisibility(View.VISIBLE);
                        } else {
                            // Custom mode keeps whatever range was last synced or picked in the
                            // dialog.
                            binding.tvDateType.setText("自定义");
                            binding.chartType.setVisibility(View.INVISIBLE);
                            mCurrSelectChartType = 0;//默认饼图
                            updateChartUI();
                        }
                        updateSelectDateUI();
                        // The range is recomputed from the new mode inside
                        // refreshStatisticsListData, so the label and the query always match.
                        refreshStatisticsListData();
                    }

                }.show();
            }
        });

        binding.tvAccountsType.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                List<Integer> items = Arrays.asList(0, 1);
                new MyPopupWindow<Integer>(getActivity(), items, binding.tvAccountsType) {
                    @Override
                    public void popupConvert(ViewHolder holder, Integer value) {
                        TextView text = (TextView) (holder.getView(R.id.text));
                        text.setText(value == 0 ? "支 出" : "收 入");
                    }

                    @Override
                    public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                        // 0 is expense and 1 is income, matching the labels in popupConvert.
                        int value = items.get(position);
                        if (mCurrAccountsType == value) return;
                        mCurrAccountsType = value;
                        updateSelectAccountsTypeUI();
                        refreshStatisticsListData();
                    }
                }.show();
            }
        });

        binding.tvDateRange.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                // The popup shown depends on the date mode: month list, year list, or the custom
                // range dialog.
                if (mCurrSelectDateType == 0) {
                    new MyPopupWindow<Calendar>(getActivity(), mMonthCalendarList, binding.tvDateRange) {
                        @Override
                        public void popupConvert(ViewHolder holder, Calendar value) {
                            TextView text = (TextView) (holder.getView(R.id.text));
                            text.setText(String.format("%d年%02d月", value.get(Calendar.YEAR), value.get(Calendar.MONTH) + 1));
                        }

                        @Override
                        public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                            Calendar calendar = mMonthCalendarList.get(position);
                            // Only year and month are compared, so picking the month already shown
                            // does nothing even if the day differs.
                            if (calendar.get(Calendar.YEAR) == mCurrSelectMonth.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == mCurrSelectMonth.get(Calendar.MONTH))
                                return;
                            // The Calendar from the list itself becomes the selection instead of a
                            // copy.
                            mCurrSelectMonth = calendar;
                            updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);//同步数据到自定义日期
                            updateSelectDateUI();
                            refreshStatisticsListData();
                        }
                    }.show();
                } else if (mCurrSelectDateType == 1) {
                    new MyPopupWindow<Calendar>(getActivity(), mYearCalendarList, binding.tvDateRange) {
                        @Override
                        public void popupConvert(ViewHolder holder, Calendar value) {
                            TextView text = (TextView) (holder.getView(R.id.text));
                            text.setText(String.format("%d年", value.get(Calendar.YEAR)));
                        }

                        @Override
                        public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                            Calendar calendar = mYearCalendarList.get(position);
                            // Only the year is compared, so choosing the shown year again skips
                            // the query.
                            if (calendar.get(Calendar.YEAR) == mCurrSelectYear.get(Calendar.YEAR))
                                return;
                            mCurrSelectYear = calendar;
                            updateCustomDayCalendar(mCurrSelectYear, mCurrSelectYear, false);//同步数据到自定义日期
                            updateSelectDateUI();
                            refreshStatisticsListData();
                        }
                    }.show();
                } else {
                    // The dialog and its listener are created once and reused on every later open.
                    if (editCustomDayDialog == null) {
                        editCustomDayDialog = new EditCustomDayDialog(getActivity(), mCustomStartDay, mCustomEndDay);
                        editCustomDayDialog.setSelectDateListener((startDay, endDay) -> {
                            mCustomStartDay = startDay;
                            mCustomEndDay = endDay;
                            updateSelectDateUI();
                            refreshStatisticsListData();
                        });
                    }
                    // The range is pushed on every open because month and year picks rewrite
                    // mCustomStartDay and mCustomEndDay through updateCustomDayCalendar.
                    editCustomDayDialog.setCustomDay(mCustomStartDay, mCustomEndDay);//因为每次日期变化，这里都会重新赋值
                    editCustomDayDialog.show();
                }

            }
        });

    }

    /**
     * 刷新选择日期区间相关UI
     */
    private void updateSelectDateUI() {
        String dateText;
        if (mCurrSelectDateType == 0) {
            // Calendar.MONTH is zero-based, so a MONTH value of 2 prints as 03; %02d pads
            // single-digit months.
            dateText = String.format("%d年%02d月", mCurrSelectMonth.get(Calendar.YEAR), mCurrSelectMonth.get(Calendar.MONTH) + 1);
        } else if (mCurrSelectDateType == 1) {
            dateText = String.format("%d年", mCurrSelectYear.get(Calendar.YEAR));
        } else {
            // The custom label shows month and day only, so a range crossing into another year
            // shows no year.
            dateText = String.format("%02d月%02d日-%02d月%02d日", mCustomStartDay.get(Calendar.MONTH) + 1, mCustomStartDay.get(Calendar.DATE), mCustomEndDay.get(Calendar.MONTH) + 1, mCustomEndDay.get(Calendar.DATE));
        }
        binding.tvDateRange.setText(dateText);
    }

    private void updateSelectAccountsTypeUI() {
        binding.tvAccountsType.setText(mCurrAccountsType == 0 ? "支出" : "收入");
        // Updated now so the label changes at once, before the new query result reaches
        // refreshData.
        binding.tvTotalTip.setText(mCurrAccountsType == 0 ? "总支出：" : "总收入：");
    }

    /**
     * 同步选择的日期到自定义日期的弹窗
     */
    private void updateCustomDayCalendar(Calendar startCalendar, Calendar endCalendar, boolean isMonth) {
        // Both custom calendars are made lazily in Config.TIME_ZONE and then updated in place, so
        // any holder of these objects sees new values.
        if (mCustomStartDay == null) {
            mCustomStartDay = Calendar.getInstance();
            mCustomStartDay.setTimeZone(Config.TIME_ZONE);
        }
        // The start is taken from startCalendar and the end from endCalendar; all callers pass the
        // same calendar, so the custom range covers one whole month or one whole year.
        if (isMonth) {
            // isMonth picks month bounds, otherwise year bounds; a year pick passes false and
            // turns the custom range into that year's span.
            mCustomStartDay.setTimeInMillis(TimeUtils.getMonthStart(startCalendar.getTimeInMillis()));
        } else {
            mCustomStartDay.setTimeInMillis(TimeUtils.getYearStart(startCalendar.getTimeInMillis()));
        }

        if (mCustomEndDay == null) {
            mCustomEndDay = Calendar.getInstance();
            mCustomEndDay.setTimeZone(Config.TIME_ZONE);
        }
        if (isMonth) {
            mCustomEndDay.setTimeInMillis(TimeUtils.getMonthEndTime(endCalendar.getTimeInMillis()));
        } else {
            mCustomEndDay.setTimeInMillis(TimeUtils.getYearEndTime(endCalendar.getTimeInMillis()));
        }
    }

    /**
     * 根据当前日期类型，获取日期范围的开始ts
     */
    private long getStartTs() {
        // Mode 0 uses the month start of mCurrSelectMonth, mode 1 the year start of
        // mCurrSelectYear, and every other value is treated as custom.
        if (mCurrSelectDateType == 0) {
            return TimeUtils.getMonthStart(mCurrSelectMonth.getTimeInMillis());
        } else if (mCurrSelectDateType == 1) {
            return TimeUtils.getYearStart(mCurrSelectYear.getTimeInMillis());
        } else {
            // In custom mode the start is passed through getDayStart, so the range begins at the
            // day level rather than at the stored time.
            return TimeUtils.getDayStart(mCustomStartDay.getTimeInMillis());
        }
    }

    /**
     * 根据当前日期类型，获取日期范围的结束ts
     */
    private long getEndTs() {
        if (mCurrSelectDateType == 0) {
            return TimeUtils.getMonthEndTime(mCurrSelectMonth.getTimeInMillis());
        } else if (mCurrSelectDateType == 1) {
            return TimeUtils.getYearEndTime(mCurrSelectYear.getTimeInMillis());
        } else {
            // The end is passed through getDayEnd, pairing with getDayStart in getStartTs so the
            // custom range is measured in whole days at both ends.
            return TimeUtils.getDayEnd(mCustomEndDay.getTimeInMillis());
        }
    }


    /**
     * 判断当前所选的账目是否在当前选择的日期之内
     *
     * @param accountsTs 当前的账目时间戳
     */
    public boolean inCurrentDate(Long accountsTs) {
        // Both bounds are recomputed from the current mode, so the answer follows the selection at
        // the time of the call.
        long startTs = getStartTs();
        long endTs = getEndTs();
        // Both ends are inclusive, so a timestamp equal to the start or end counts as inside; a
        // null accountsTs throws NullPointerException when unboxed.
        return accountsTs >= startTs && accountsTs <= endTs;
    }
}
