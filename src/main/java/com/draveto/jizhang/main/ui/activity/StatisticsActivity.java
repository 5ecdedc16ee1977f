/*
 * Shows category statistics of account entries for a chosen month, year or custom day range, for
 * either expense (type 0) or income (type 1), using the accounts returned by
 * MyApp.getCurrUserAccounts(). Fields hold the date type, the chosen period and the accounts type.
 * getStartTs and getEndTs turn them into a time range that a CategoryStatThread queries in the
 * background. Its result comes back on the UI thread into combineData, which rebuilds the
 * expandable category list, the pie chart and, in year mode, a per-month bar chart. On first load
 * a QueryAccountsTsIntervalThread runs first to build the month and year picker lists, then starts
 * the category thread. A non-null thread field marks a load in progress, and an EventBus
 * ChangeAccountsTableEvent triggers a reload.
 */
package com.draveto.jizhang.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.main.data.model.CategoryChart;
import com.draveto.jizhang.main.data.model.CategoryStat;
import com.draveto.jizhang.main.data.model.MonthChart;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.thread.CategoryStatThread;
import com.draveto.jizhang.main.data.thread.QueryAccountsTsIntervalThread;
import com.draveto.jizhang.main.ui.dialog.ActionListener;
import com.draveto.jizhang.main.ui.dialog.BaseDialogFragment;
import com.draveto.jizhang.main.ui.dialog.DatePickerDialog;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.MonthValueFormatter;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.main.ui.widget.MyPopupWindow;
import com.draveto.jizhang.util.TimeUtils;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.jizhang.util.unlimitedclassify.Data;
import com.draveto.jizhang.util.unlimitedclassify.Node;
import com.draveto.jizhang.util.unlimitedclassify.TreeHelper;
import com.draveto.jizhang.util.unlimitedclassify.UnlimitedClassifyAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatisticsActivity extends BaseActivity {
    @SuppressWarnings("FieldCanBeLocal")
    private long mNowTs = System.currentTimeMillis();
    /**
     * 0 for expense and 1 for income, as the popup labels show; starts at 0. It is passed to every
     * CategoryStatThread and to CategoryFlowActivity.
     */
    private int mCurrAccountsType;

    private View mActionBarLeft;
    private TextView mTotalPriceTv;
    private TextView mPriceTypeTv;
    private View mSelectDateTypeLayout;
    private TextView mSelectDateTypeTv;
    private TextView mSelectDateTv;
    private View mSelectAccountsTypeLayout;
    private TextView mSelectAccountsTypeTv;
    private ImageView mChartTypeView;
    private PieChart mPieChart;
    private BarChart mBarChart;
    private View mChartLayout;
    private ListView mListView;
    private TextView emptyView;
    /**
     * The pending delayed change of the empty-list text, kept so the next accounts-type switch can
     * remove it before posting a new one.
     */
    private Runnable emptyTextRunnable;
    private ScrollView mScrollView;
    private View mSelectDateLayout;
    /**
     * Non-null while a task is pending. Each field is set when its thread is built and cleared
     * inside the runOnUiThread callback, and loadData and updateData read these fields to avoid
     * starting a second run.
     */
    private volatile CategoryStatThread mCategoryStatThread;
    private volatile QueryAccountsTsIntervalThread mQueryAccountsTsIntervalThread;

    /**
     * Every node of the category tree, both main categories and subcategories. It is rebuilt on
     * each result and passed to expandOrCollapse so hidden children can be found again.
     */
    private List<Node<CategoryStat>> mAllNodeSet = new ArrayList<>();
    /**
     * The rows the adapter actually shows. The adapter is built over this list object, so it is
     * cleared and refilled in place and never reassigned.
     */
    private List<Node<CategoryStat>> mVisibleNodeSet = new ArrayList<>();
    private UnlimitedClassifyAdapter<CategoryStat> mAdapter;

    /**
     * Selects which period getStartTs and getEndTs read: mCurrSelectMonth for 0, mCurrSelectYear
     * for 1, and mCustomStartDay and mCustomEndDay for 2.
     */
    private int mCurrSelectDateType = 0;//0:月 1:年 2:自定义

    private Calendar mCurrSelectMonth;
    /**
     * Filled by loadData newest first, with one Calendar per month from the first entry to the
     * later of now and the last entry. It stays empty until that query returns.
     */
    private List<Calendar> mMonthCalendarList = new ArrayList<>();

    private Calendar mCurrSelectYear;
    private List<Calendar> mYearCalendarList = new ArrayList<>();

    /**
     * Kept in step with the month or year selection by updateCustomDayCalendar, so choosing custom
     * mode starts from the period last viewed. The edit dialog then writes year, month and day
     * into these objects directly.
     */
    private Calendar mCustomStartDay;
    private Calendar mCustomEndDay;

    @SuppressWarnings("rawtypes")
    private List<PieEntry> mPieDataSet = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    private List<BarEntry> mBarDataSet = new ArrayList<>();
    /**
     * 0 shows the pie and 1 shows the bar chart. It can only be toggled through mChartTypeView,
     * which is visible only in year mode; updateSelectDateTypeUI forces it back to 0 in the other
     * modes.
     */
    private int mCurrSelectChartType = 0;//0:pie 1:bar

    /**
     * Sets the custom range to the start of the month (or year) containing startDay and the end of
     * the month (or year) containing endDay, using TimeUtils. Both are fresh Calendars, so
     * mCustomStartDay never shares an object with mCurrSelectMonth or mCurrSelectYear. That
     * matters because the custom dialog writes fields into mCustomStartDay, which would otherwise
     * move the month selection too.
     */
    private void updateCustomDayCalendar(Calendar startDay, Calendar endDay, boolean isMonth) {
        Calendar calendar = Calendar.getInstance();
        // Every Calendar in this class is put in Config.TIME_ZONE before its time is set, so YEAR,
        // MONTH and DAY_OF_MONTH are read in one zone throughout.
        calendar.setTimeZone(Config.TIME_ZONE);
        if (isMonth) {
            calendar.setTimeInMillis(TimeUtils.getMonthStart(startDay.getTimeInMillis()));
        } else {
            calendar.setTimeInMillis(TimeUtils.getYearStart(startDay.getTimeInMillis()));
        }
        this.mCustomStartDay = calendar;

        calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        if (isMonth) {
            calendar.setTimeInMillis(TimeUtils.getMonthEndTime(endDay.getTimeInMillis()));
        } else {
            calendar.setTimeInMillis(TimeUtils.getYearEndTime(endDay.getTimeInMillis()));
        }
        this.mCustomEndDay = calendar;
    }

    /**
     * Runs on the main thread, so updateData can touch views and the thread fields directly. If a
     * category load is already pending, updateData returns at once and the event brings no further
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeAccountsTableEvent event) {
        updateData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent fails the check, onCreate stops before any layout, listener or EventBus
        // registration.
        if (!verifyIntent()) {
            return;
        }

        setContentView(R.layout.activity_statistics);
        showInterAd("ad_interstitial_home2statistic");

        // The order matters. initChart must precede initView because updateSelectDateTypeUI there
        // uses mChartTypeView and both charts. initView must precede initListener, which attaches
        // to the views it finds. initData must precede loadData, whose CategoryStatThread takes
        // getStartTs and getEndTs from mCurrSelectMonth.
        initScrollView();
        initChart();
        initView();
        initListener();
        initData();
        loadData();

        // Registration happens after the first load has begun. An event arriving while that load's
        // category thread is still pending is therefore dropped by updateData's guard.
        EventBus.getDefault().register(this);

        //advertisement
        FrameLayout rootLayout = findViewById(R.id.ads_container);
        getAd().loadBanner("ad_banner_statistics", rootLayout);
    }

    private void initScrollView() {
        mScrollView = findViewById(R.id.scroll_view);
    }

    /**
     * updateChartUI reads both charts, so both must be created first. The toggle listener is
     * attached last.
     */
    private void initChart() {
        mChartTypeView = findViewById(R.id.chart_type);
        initPieChart();
        initBarChart();
        updateChartUI();

        // Flips mCurrSelectChartType between 0 and 1 and reshows the matching chart.
        mChartTypeView.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                if (mCurrSelectChartType == 0) {
                    mCurrSelectChartType = 1;
                } else {
                    mCurrSelectChartType = 0;
                }
                updateChartUI();
            }
        });
    }

    private void updateChartUI() {
        // The icon shows the chart type that a tap will switch to: the bar icon while the pie is
        // shown, and the pie icon while the bar is shown.
        mChartTypeView.setImageResource(mCurrSelectChartType == 0 ? R.drawable.bar_chart : R.drawable.pie_chart);
        if (mCurrSelectChartType == 0) {
            mPieChart.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden chart's space in the layout, so
            // switching charts does not move the list below.
            mBarChart.setVisibility(View.INVISIBLE);
        } else {
            mBarChart.setVisibility(View.VISIBLE);
            mPieChart.setVisibility(View.INVISIBLE);
        }
    }

    private void initBarChart() {
        mBarChart = findViewById(R.id.chart_bar);
        // Starts GONE. updateChartUI then sets it VISIBLE or INVISIBLE.
        mBarChart.setVisibility(View.GONE);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // The x-axis labels come from MonthValueFormatter, and the label count equals its length.
        // combineData makes one bucket per index from 0 up to that length, keyed by
        // Calendar.MONTH, so indexes and labels line up.
        xAxis.setValueFormatter(new MonthValueFormatter());
        xAxis.setLabelCount(MonthValueFormatter.getLength(), false);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        // Bars are drawn up from zero.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mBarChart.getLegend();
        l.setEnabled(false);

        //Data
        BarDataSet dataSet = new BarDataSet(mBarDataSet, "月份统计");

        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.MATERIAL_COLORS) {
            colors.add(c);
        }
        for (int c : ColorTemplate.JOYFUL_COLORS) {
            colors.add(c);
        }
        dataSet.setColors(colors);

        // No value text is drawn on the bars; only the bar heights show the sums.
        dataSet.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        BarData barData = new BarData(dataSets);

        mBarChart.setData(barData);
        mBarChart.setFitBars(true);
    }

    @SuppressWarnings("deprecation")
    private void initPieChart() {
        mChartLayout = findViewById(R.id.chart_layout);
        // The whole chart area stays hidden until updateChartData finds at least one category.
        mChartLayout.setVisibility(View.GONE);

        mPieChart = findViewById(R.id.chart_pie);
        // Together with the PercentFormatter set below, each slice is labeled with its share of
        // the total rather than its raw sum.
        mPieChart.setUsePercentValues(true);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setExtraOffsets(0, 12.5f, 0, 12.5f);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.TRANSPARENT);

        mPieChart.setHoleRadius(45f);
        mPieChart.setTransparentCircleRadius(45f);
        // Rotates the chart so the first slice begins at -135 degrees.
        mPieChart.setRotationAngle(-135f);
        // enable rotation of the mPieChart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        // On ACTION_DOWN this asks the enclosing ScrollView not to intercept, so a drag rotates
        // the pie instead of scrolling the page. On ACTION_UP or ACTION_CANCEL it lets the
        // ScrollView intercept again. Returning false leaves the event for the chart's own
        // handling.
        mPieChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mScrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);

        mPieChart.setEntryLabelColor(Color.WHITE);
        mPieChart.setEntryLabelTextSize(9f);

        //Data
        PieDataSet dataSet = new PieDataSet(mPieDataSet, "分类统计");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.MATERIAL_COLORS) {
            colors.add(c);
        }

        for (int c : ColorTemplate.JOYFUL_COLORS) {
            //leave out the light yellow
            if (c != Color.rgb(254, 247, 120)) {
                colors.add(c);
            }
        }
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(mPieChart));

        // Value labels are drawn outside the slices, joined to them by two line segments of
        // relative length 0.5 each.
        dataSet.setValueLinePart1Length(0.5F);
        dataSet.setValueLinePart2Length(0.5F);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.BLACK);
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
    }

    /**
     * Both the month and the year selection start at mNowTs as separate Calendar objects, so later
     * changing one does not move the other. The custom range starts as the current month.
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        calendar.setTimeInMillis(mNowTs);
        mCurrSelectMonth = calendar;

        calendar = Calendar.getInstance();
        calendar.setTimeZone(Config.TIME_ZONE);
        calendar.setTimeInMillis(mNowTs);
        mCurrSelectYear = calendar;

        updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);
        // Called so the date label shows the current month before any data arrives.
        updateSelectDateUI();
    }

    private void initListener() {
        mSelectDateTypeLayout.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                // These codes match mCurrSelectDateType: 0 is month, 1 is year and 2 is custom.
                final List<Integer> items = Arrays.asList(0, 1, 2);
                View target = mSelectDateTypeLayout;
                new MyPopupWindow<Integer>(StatisticsActivity.this, items, target) {
                    @Override
                    public void popupConvert(ViewHolder holder, Integer integer) {
                        TextView view = holder.getView(R.id.text);
                        if (integer == 0) {
                            view.setText("按月");
                        } else if (integer == 1) {
                            view.setText("按年");
                        } else {
                            view.setText("自定义");
                        }
                    }

                    @Override
                    public void onPopupItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int type = items.get(position);

                        // Picking the type already shown does nothing and starts no reload.
                        if (mCurrSelectDateType == type) {
                            return;
                        }

                        mCurrSelectDateType = type;
                        // Switching to month or year resets the custom range to that period.
                        // Switching to custom (2) keeps the range last set by the month, the year
                        // or the dialog, and shows it straight away.
                        if (type == 0) {
                            updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);
                        } else if (type == 1) {
                            updateCustomDayCalendar(mCurrSelectYear, mCurrSelectYear, false);
                        }

                        // mCurrSelectDateType is already updated at this point. The chart reset in
                        // updateSelectDateTypeUI and the bar refresh in updateChartData both read
                        // the new type.
                        updateSelectDateTypeUI();
                        updateSelectDateUI();
                        updateData();
                    }
                }.show();
            }
        });

        mSelectAccountsTypeLayout.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                // 0 is expense and 1 is income, matching mCurrAccountsType.
                final List<Integer> items = Arrays.asList(0, 1);
                View target = mSelectAccountsTypeLayout;
                new MyPopupWindow<Integer>(StatisticsActivity.this, items, target) {
                    @Override
                    public void popupConvert(ViewHolder holder, Integer integer) {
                        TextView view = holder.getView(R.id.text);
                        view.setText(integer == 0 ? "支出" : "收入");
                    }

                    @Override
                    public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                        int type = items.get(position);

                        if (mCurrAccountsType == type) {
                            return;
                        }
                        mCurrAccountsType = type;
                        updateSelectAccountsTypeUI();
                        // The reload uses the new type, because CategoryStatThread receives
                        // mCurrAccountsType when it is built.
                        updateData();
                    }
                }.show();
            }
        });

        mSelectDateLayout.setOnClickListener(new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                if (mCurrSelectDateType == 0) {
                    //月
                    final List<Calendar> items = mMonthCalendarList;
                    View target = mSelectDateLayout;
                    new MyPopupWindow<Calendar>(StatisticsActivity.this, items, target) {
                        @Override
                        public void popupConvert(ViewHolder holder, Calendar calendar) {
                            TextView view = holder.getView(R.id.text);
                            view.setText(String.format("%d年%02d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
                        }

                        @Override
                        public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                            Calendar calendar = mMonthCalendarList.get(position);

                            // Only the year and month are compared, because list entries and the
                            // current selection can differ in day and time of day.
                            if (calendar.get(Calendar.YEAR) == mCurrSelectMonth.get(Calendar.YEAR)
                                    && calendar.get(Calendar.MONTH) == mCurrSelectMonth.get(Calendar.MONTH)) {
                                return;
                            }
                            mCurrSelectMonth = calendar;

                            // Rebuilds the custom range from the chosen month, so a later switch
                            // to custom starts from it.
                            updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);
                            updateSelectDateUI();
                            updateData();
                        }
                    }.show();
                } else if (mCurrSelectDateType == 1) {
                    //年
                    final List<Calendar> items = mYearCalendarList;
                    View target = mSelectDateLayout;
                    new MyPopupWindow<Calendar>(StatisticsActivity.this, items, target) {
                        @Override
                        public void popupConvert(ViewHolder holder, Calendar calendar) {
                            TextView view = holder.getView(R.id.text);
                            view.setText(String.format("%d年", calendar.get(Calendar.YEAR)));
                        }

                        @Override
                        public void onPopupItemClick(AdapterView parent, View view, int position, long id) {
                            Calendar calendar = mYearCalendarList.get(position);

                            // In year mode only the year is compared.
                            if (calendar.get(Calendar.YEAR) == mCurrSelectYear.get(Calendar.YEAR)) {
                                return;
                            }

                            mCurrSelectYear = calendar;

                            updateCustomDayCalendar(mCurrSelectYear, mCurrSelectYear, false);
                            updateSelectDateUI();
                            updateData();
                        }
                    }.show();

                } else {
                    //自定义
                    new EditCustomDayDialog(StatisticsActivity.this).show();
                }
            }
        });
    }

    /**
     * The chart toggle is shown only in year mode. In month and custom mode the pie is forced,
     * because updateChartData refills the bar chart only when mCurrSelectDateType is 1.
     */
    private void updateSelectDateTypeUI() {
        if (mCurrSelectDateType == 0) {
            mSelectDateTypeTv.setText("按月");
            mChartTypeView.setVisibility(View.INVISIBLE);
            mCurrSelectChartType = 0;
            updateChartUI();

        } else if (mCurrSelectDateType == 1) {
            mSelectDateTypeTv.setText("按年");
            mChartTypeView.setVisibility(View.VISIBLE);

        } else {
            mSelectDateTypeTv.setText("自定义");
            mChartTypeView.setVisibility(View.INVISIBLE);
            mCurrSelectChartType = 0;
            updateChartUI();
        }
    }

    /**
     * Updates both type labels. The empty-list text is switched after a 150 ms delay on the main
     * handler; any earlier pending switch is removed first, so fast toggling leaves only the last
     * one.
     */
    private void updateSelectAccountsTypeUI() {
        mSelectAccountsTypeTv.setText(mCurrAccountsType == 0 ? "支出" : "收入");
        mPriceTypeTv.setText(mCurrAccountsType == 0 ? "总支出：" : "总收入：");
        OkHttpManager.getMainHandler().removeCallbacks(emptyTextRunnable);
        emptyTextRunnable = new Runnable() {
            @Override
            public void run() {
                emptyView.setText(mCurrAccountsType == 0 ? R.string.month_no_out_date : R.string.month_no_in_date);
            }
        };
        OkHttpManager.getMainHandler().postDelayed(emptyTextRunnable, 150);
    }

    /**
     * Calendar.MONTH starts at 0, so 1 is added: month index 2 prints as 03. Custom mode shows
     * only month and day for both ends, without the year.
     */
    private void updateSelectDateUI() {
        String text;
        if (mCurrSelectDateType == 0) {
            text = String.format("%d年%02d月", mCurrSelectMonth.get(Calendar.YEAR), mCurrSelectMonth.get(Calendar.MONTH) + 1);

        } else if (mCurrSelectDateType == 1) {
            text = String.format("%d年", mCurrSelectYear.get(Calendar.YEAR));

        } else {
            text = String.format("%02d月%02d日-%02d月%02d日", mCustomStartDay.get(Calendar.MONTH) + 1, mCustomStartDay.get(Calendar.DAY_OF_MONTH),
                    mCustomEndDay.get(Calendar.MONTH) + 1, mCustomEndDay.get(Calendar.DAY_OF_MONTH));
        }
        mSelectDateTv.setText(text);
    }

    private void initView() {
        // actionBar
        mActionBarLeft = findViewById(R.id.action_bar_left);
        mActionBarLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish();
            }
        });

        mTotalPriceTv = findViewById(R.id.price);
        mPriceTypeTv = findViewById(R.id.price_type);

        mSelectDateTypeLayout = findViewById(R.id.select_date_type_layout);
        mSelectDateTypeTv = findViewById(R.id.select_date_type_tv);
        mSelectDateLayout = findViewById(R.id.select_date_layout);
        mSelectDateTv = findViewById(R.id.select_date_tv);
        mSelectAccountsTypeLayout = findViewById(R.id.select_accounts_type_layout);
        mSelectAccountsTypeTv = findViewById(R.id.select_accounts_type_tv);
        // Sets the date-type label and the chart toggle for the initial type 0. This needs
        // mChartTypeView, which initChart has already found.
        updateSelectDateTypeUI();

        mListView = findViewById(R.id.list_view);
        emptyView = findViewById(R.id.list_empty_view);
        // The ListView shows emptyView whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        TreeHelper.init(R.drawable.dis_expand, R.drawable.expand, 0);
        // The adapter is built over mVisibleNodeSet. Title rows are main categories and item rows
        // are subcategories, each picked by the label's LAYOUT_MODE.
        mAdapter = new UnlimitedClassifyAdapter<CategoryStat>(this, mVisibleNodeSet, new CommonAdapter.CommonSupport<Node<CategoryStat>>() {
            @Override
            public int getLayoutId(int position, Node<CategoryStat> node) {
                if (node.getNodeLabel().LAYOUT_MODE == CategoryStat.LAYOUT_TITLE) {
                    return R.layout.list_item_category_stat_title;
                } else if (node.getNodeLabel().LAYOUT_MODE == CategoryStat.LAYOUT_ITEM) {
                    return R.layout.list_item_category_stat_item;
                }
                // Any unknown mode falls back to the title layout.
                return R.layout.list_item_category_stat_title;
            }

            @Override
            public int getItemViewType(int position, Node<CategoryStat> node) {
                // ListView expects view types from 0 up to getViewTypeCount() - 1, so the two
                // LAYOUT_MODE values must fall within 0 and 1.
                return node.getNodeLabel().LAYOUT_MODE;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

        }) {
            @Override
            public void convert(final ViewHolder holder, Node<CategoryStat> node) {
                holder.<ImageView>getView(R.id.icon)
                        .setImageResource(node.getNodeLabel().icon);
                holder.<TextView>getView(R.id.name)
                        .setText(node.getNodeLabel().getDisplayName());
                holder.<TextView>getView(R.id.price)
                        .setText("￥" + Utils.doubleToString(node.getNodeLabel().price));

                // The bar's fill comes from the label's getProgress().
                holder.<ProgressBar>getView(R.id.progress)
                        .setProgress(node.getNodeLabel().getProgress());

                // Only title rows carry the expand arrow. Tapping its container expands or
                // collapses that main category at the holder's position in mVisibleNodeSet, and
                // expandOrCollapse uses mAllNodeSet to find the children.
                if (holder.getLayoutResId() == R.layout.list_item_category_stat_title) {
                    // arrow
                    holder.<ImageView>getView(R.id.more).setImageResource(node.getIcon());
                    holder.getView(R.id.more_rl).setOnClickListener(new MyOnClickListener(true) {
                        @Override
                        public void onMyClick(View v) {
                            mAdapter.expandOrCollapse(mAllNodeSet, mVisibleNodeSet, holder.getPosition());
                        }
                    });
                }
            }
        };

        mListView.setAdapter(mAdapter);
        // Opens CategoryFlowActivity for the tapped category with the same time range and accounts
        // type as this screen. The fast-click check drops repeated taps.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(StatisticsActivity.this, CategoryFlowActivity.class);

                intent.putExtra("EXTRA_START_TS", getStartTs());
                intent.putExtra("EXTRA_END_TS", getEndTs());
                intent.putExtra("EXTRA_ACCOUNTS_TYPE", mCurrAccountsType);
                // The main category name is always sent. For item rows the subcategory name is
                // sent as well, or an empty string when the row has no subcategory.
                intent.putExtra("EXTRA_MAIN_CATEGORY_NAME", mVisibleNodeSet.get(position).getNodeLabel().mainCategory.getName());
                switch (mVisibleNodeSet.get(position).getNodeLabel().LAYOUT_MODE) {
                    case CategoryStat.LAYOUT_TITLE:
                        intent.putExtra(CategoryFlowActivity.EXTRA_CATEGORY_TYPE, CategoryFlowActivity.MODE_CATEGORY_TYPE_MAIN);
                        break;
                    case CategoryStat.LAYOUT_ITEM:
                        intent.putExtra(CategoryFlowActivity.EXTRA_CATEGORY_TYPE, CategoryFlowActivity.MODE_CATEGORY_TYPE_SUB);
                        intent.putExtra("EXTRA_SUB_CATEGORY_NAME", mVisibleNodeSet.get(position).getNodeLabel().subCategory == null ? "" : mVisibleNodeSet.get(position).getNodeLabel().subCategory.getName());
                        break;
                }
                startActivityByRightTransferAnim(intent, true);
            }
        });
    }

    /**
     * A two-stage first load. Both threads are built here, but only the interval query is started
     * now; it starts the category thread once the picker lists are built. One loading dialog
     * covers both stages. The guard returns only when both fields are already non-null.
     */
    private void loadData() {
        if (mCategoryStatThread != null &&
                mQueryAccountsTsIntervalThread != null) {
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        mQueryAccountsTsIntervalThread = new QueryAccountsTsIntervalThread(this, new QueryAccountsTsIntervalThread.CallBack() {
            @Override public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final Long firstAccountsTs, final Long lastAccountsTs) {
                //switch thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, so the dismiss check at the end of the category callback
                        // can see both fields as null.
                        mQueryAccountsTsIntervalThread = null;

                        // If the activity is finishing, the dialog is dismissed and the category
                        // thread is never started.
                        if (isFinishing()) {
                            Utils.dismissDialog(loadingDialog);
                            return;
                        }

                        //for month
                        mMonthCalendarList.clear();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(Config.TIME_ZONE);
                        calendar.setTimeInMillis(mNowTs);

                        // The month range ends by default at the current month and starts at the
                        // month of the first entry. With no entries, the range is the current
                        // month only.
                        int maxYear = calendar.get(Calendar.YEAR);
                        int maxMonth = calendar.get(Calendar.MONTH);
                        int minYear;
                        int minMonth;
                        if (firstAccountsTs != null && lastAccountsTs != null) {
                            calendar.setTimeInMillis(firstAccountsTs);
                            minYear = calendar.get(Calendar.YEAR);
                            minMonth = calendar.get(Calendar.MONTH);

                            calendar.setTimeInMillis(lastAccountsTs);
                            // Months are compared as year*12+month. For example, month 11 of year
                            // 1 gives 23 and month 0 of year 2 gives 24, so a last entry in a
                            // later month than now moves the end of the range forward.
                            if (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) > maxYear * 12 + maxMonth) {
                                maxYear = calendar.get(Calendar.YEAR);
                                maxMonth = calendar.get(Calendar.MONTH);
                            }

                        } else {
                            //no data: only the current month
                            minYear = maxYear;
                            minMonth = maxMonth;
                        }

                        // Years run from maxYear down and months from 11 down. Months before
                        // minMonth in minYear and after maxMonth in maxYear are skipped, so the
                        // list is newest first. For example, a range from year Y month 10 to year
                        // Y+1 month 1 gives four entries: (Y+1,1), (Y+1,0), (Y,11) and (Y,10).
                        for (int i = maxYear; i >= minYear; i--) {
                            //for month
                            for (int j = 11; j >= 0; j--) {
                                if (i == minYear && j < minMonth) {
                                    continue;
                                }

                                if (i == maxYear && j > maxMonth) {
                                    continue;
                                }

                                Calendar c = Calendar.getInstance();
                                c.setTimeZone(Config.TIME_ZONE);
                                // first day, so a short month does not roll over into the next one
                                c.set(Calendar.DAY_OF_MONTH, 1);
                                // Only the year and month are set. The time of day is kept from
                                // getInstance.
                                c.set(Calendar.YEAR, i);
                                c.set(Calendar.MONTH, j);
                                mMonthCalendarList.add(c);
                            }

                            //for year
                            Calendar c = Calendar.getInstance();
                            c.setTimeZone(Config.TIME_ZONE);
                            c.set(Calendar.YEAR, i);
                            mYearCalendarList.add(c);
                        }

                        //start category stat thread
                        mCategoryStatThread.setCurrSelectDateType(mCurrSelectDateType);
                        mCategoryStatThread.setMonthCalendarList(mMonthCalendarList);
                        mCategoryStatThread.start();
                    }
                });
            }
        }, MyApp.getCurrUserAccounts());
        // Built now, with the range that getStartTs and getEndTs give for the initial selection,
        // which is the current month from initData.
        mCategoryStatThread = new CategoryStatThread(this, new CategoryStatThread.CallBack() {
            @Override public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final double totalPrice,
                                   final LinkedHashMap<CategoryStat, List<CategoryStat>> mainName2Stat,
                                   final List<AccountsTable> accountsList,
                                   final Calendar lastAccountsCalendar) {
                //switch thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the finishing check, so the thread can be started again
                        // by updateData.
                        mCategoryStatThread = null;

                        if (isFinishing()) {
                            Utils.dismissDialog(loadingDialog);
                            return;
                        }

                        // Fills the list and charts from the range the thread was built with. The
                        // selection may move just below, after this data is already shown.
                        combineData(mainName2Stat, accountsList);

                        mTotalPriceTv.setText(Utils.doubleToString(totalPrice));

                        if (lastAccountsCalendar != null) {
                            //switch to the month that has data
                            mCurrSelectMonth = lastAccountsCalendar;
                            // The year Calendar is moved by time rather than replaced, so it stays
                            // a separate object from mCurrSelectMonth.
                            mCurrSelectYear.setTimeInMillis(lastAccountsCalendar.getTimeInMillis());
                            // The custom range follows the new month, and the date label is
                            // redrawn to match.
                            updateCustomDayCalendar(mCurrSelectMonth, mCurrSelectMonth, true);
                            updateSelectDateUI();
                        }

                        // By the time this callback runs, the interval callback has already
                        // cleared its field, so both fields are null here and the dialog closes.
                        if (mCategoryStatThread == null &&
                                mQueryAccountsTsIntervalThread == null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType, getStartTs(), getEndTs());

        // Only the interval query is started here; the category thread is started from its
        // callback.
        mQueryAccountsTsIntervalThread.start();
    }

    /**
     * Reloads the category statistics for the range and type current at the time of the call.
     * While a category load is pending, the call is dropped rather than queued. Unlike loadData,
     * it does not rebuild the picker lists or move the selection.
     */
    private void updateData() {
        if (mCategoryStatThread != null ) {
            return;
        }

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        mCategoryStatThread = new CategoryStatThread(this, new CategoryStatThread.CallBack() {
            @Override public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(final double totalPrice,
                                   final LinkedHashMap<CategoryStat, List<CategoryStat>> mainName2Stat,
                                   final List<AccountsTable> accountsList, final Calendar lastAccountsCalendar) {
                //switch thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCategoryStatThread = null;

                        if (isFinishing()) {
                            Utils.dismissDialog(loadingDialog);
                            return;
                        }
                        combineData(mainName2Stat, accountsList);
                        mTotalPriceTv.setText(Utils.doubleToString(totalPrice));
                        // Only one thread is involved, so the dialog is dismissed directly.
                        loadingDialog.dismiss();
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType, getStartTs(), getEndTs());

        mCategoryStatThread.start();
    }

    /**
     * Paired with getEndTs: month mode uses the start of the selected month, year mode the start
     * of the selected year, and custom mode the start of mCustomStartDay's day. A change to one
     * mode here needs the same change there.
     */
    private long getStartTs() {
        if (mCurrSelectDateType == 0) {
            return TimeUtils.getMonthStart(mCurrSelectMonth.getTimeInMillis());

        } else if (mCurrSelectDateType == 1) {
            return TimeUtils.getYearStart(mCurrSelectYear.getTimeInMillis());

        } else {
            return TimeUtils.getDayStart(mCustomStartDay.getTimeInMillis());
        }
    }

    /**
     * Ends the range at the end of the selected month or year, or at the end of mCustomEndDay's
     * day. Both ends are therefore inclusive of whole days.
     */
    private long getEndTs() {
        if (mCurrSelectDateType == 0) {
            return TimeUtils.getMonthEndTime(mCurrSelectMonth.getTimeInMillis());

        } else if (mCurrSelectDateType == 1) {
            return TimeUtils.getYearEndTime(mCurrSelectYear.getTimeInMillis());

        } else {
            return TimeUtils.getDayEnd(mCustomEndDay.getTimeInMillis());
        }
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private void combineData(LinkedHashMap<CategoryStat, List<CategoryStat>> mainNames2Stats, List<AccountsTable> accountsList) {
        //list view and pie chart
        List<CategoryChart> categoryChartList = new ArrayList<>();
        List<Data<CategoryStat>> dataSet = new ArrayList<>();
        for (CategoryStat mainCategory : mainNames2Stats.keySet()) {
            // root
            dataSet.add(new Data<>(mainCategory.local_id, 0L, mainCategory));
            // children
            for (CategoryStat subCategory : mainNames2Stats.get(mainCategory)) {
                dataSet.add(new Data<>(subCategory.local_id, mainCategory.local_id, subCategory));
            }

            categoryChartList.add(new CategoryChart(mainCategory.getDisplayName(), mainCategory.price));
        }

        //bar chart
        Map<Integer, Double> month2Price = new HashMap<>();
        List<MonthChart> monthChartList = new ArrayList<>();
        // Every bucket index up to MonthValueFormatter.getLength() starts at zero, so months
        // without entries still get a zero bar and the lookup below finds a value.
        for (int i = 0; i < MonthValueFormatter.getLength(); i++) {
            month2Price.put(i, 0D);
        }
        // Each price is added to the bucket of its month in Config.TIME_ZONE; the year is not
        // checked. For example, entries of 10 and 5.5 in month index 4 make bucket 4 equal 15.5.
        for (AccountsTable accounts : accountsList) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(Config.TIME_ZONE);
            calendar.setTimeInMillis(accounts.getAccountsTs());
            int month = calendar.get(Calendar.MONTH);
            double price = month2Price.get(month) + accounts.getPrice();
            month2Price.put(month, price);
        }
        for (Integer month : month2Price.keySet()) {
            monthChartList.add(new MonthChart(month, month2Price.get(month)));
        }

        updateListViewData(dataSet);
        updateChartData(categoryChartList, monthChartList);
    }

    /**
     * Rebuilds all nodes, then shows only the roots, so every refresh collapses all categories.
     * Both lists are refilled in place because the adapter and expandOrCollapse use these exact
     * objects.
     */
    private void updateListViewData(List<Data<CategoryStat>> dataSet) {
        mAllNodeSet.clear();
        try {
            // If the conversion throws IllegalAccessException, mAllNodeSet stays empty and the
            // list shows the empty view.
            mAllNodeSet.addAll(TreeHelper.convertDataSetToNodes(dataSet, false));
        } catch (IllegalAccessException e) {
        }

        mVisibleNodeSet.clear();
        for (Node<CategoryStat> node : mAllNodeSet) {
            if (node.isRoot()) {
                mVisibleNodeSet.add(node);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void updateChartData(List<CategoryChart> categoryChartList,  List<MonthChart> monthChartList) {
        //bar chart
        if (mCurrSelectDateType == 1) {
            mBarDataSet.clear();
            for (MonthChart monthChart : monthChartList) {
                mBarDataSet.add(new BarEntry(monthChart.month, monthChart.price));
            }

            ((BarDataSet) ((BarData) mBarChart.getData()).getDataSetByIndex(0)).setValues(mBarDataSet);
            ((BarData) mBarChart.getData()).notifyDataChanged();
            mBarChart.notifyDataSetChanged();
            mBarChart.invalidate();
        }

        //pie chart
        mPieDataSet.clear();
        for (CategoryChart categoryChart : categoryChartList) {
            mPieDataSet.add(new PieEntry((float) categoryChart.price, categoryChart.name));
        }
        // The chart area is hidden when there are no categories, and shown again when at least one
        // exists.
        mChartLayout.setVisibility(mPieDataSet.isEmpty() ? View.GONE : View.VISIBLE);
        mPieChart.notifyDataSetChanged();
        mPieChart.invalidate();
    }

    /**
     * Edits copies of the custom range, so the activity's range changes only when the right button
     * confirms. As an inner class, it reads and writes the activity's mCustomStartDay and
     * mCustomEndDay directly.
     */
    private class EditCustomDayDialog extends Dialog implements View.OnClickListener {
        private Calendar mSelectCustomStartDay;
        private Calendar mSelectCustomEndDay;
        private TextView mStartDayTv;
        private TextView mEndDayTv;

        public EditCustomDayDialog(Context context) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_custom_day);
            // The back key does not close the dialog, but a touch outside it does.
            setCancelable(false);
            setCanceledOnTouchOutside(true);

            initData();
            initView();
        }

        /**
         * The pending start and end are copied by time into new Calendars, so picking dates leaves
         * the activity's range alone until it is confirmed.
         */
        private void initData() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(Config.TIME_ZONE);
            calendar.setTimeInMillis(mCustomStartDay.getTimeInMillis());
            this.mSelectCustomStartDay = calendar;

            calendar = Calendar.getInstance();
            calendar.setTimeZone(Config.TIME_ZONE);
            calendar.setTimeInMillis(mCustomEndDay.getTimeInMillis());
            this.mSelectCustomEndDay = calendar;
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
            mStartDayTv.setText(String.format("%d年%02d月%02d日", mSelectCustomStartDay.get(Calendar.YEAR), mSelectCustomStartDay.get(Calendar.MONTH) + 1, mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH)));
            mEndDayTv.setText(String.format("%d年%02d月%02d日", mSelectCustomEndDay.get(Calendar.YEAR), mSelectCustomEndDay.get(Calendar.MONTH) + 1, mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH)));
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            if (Utils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;

                case R.id.btn_right:
                    // If neither day changed, the dialog closes without a reload.
                    if (mSelectCustomStartDay.getTimeInMillis() == mCustomStartDay.getTimeInMillis()
                            && mSelectCustomEndDay.getTimeInMillis() == mCustomEndDay.getTimeInMillis()) {
                        dismiss();
                        return;
                    }

                    // A start after the end is refused with a toast, and the dialog stays open so
                    // it can be corrected.
                    if (mSelectCustomStartDay.getTimeInMillis() > mSelectCustomEndDay.getTimeInMillis()) {
                        Utils.showToast(getContext(), "开始时间不能大于结束时间");
                        return;
                    }

                    // Only the year, month and day are copied into the existing activity
                    // Calendars. Their time of day is kept, which does not matter because
                    // getStartTs and getEndTs take the start and end of those days.
                    mCustomStartDay.set(Calendar.YEAR, mSelectCustomStartDay.get(Calendar.YEAR));
                    mCustomStartDay.set(Calendar.MONTH, mSelectCustomStartDay.get(Calendar.MONTH));
                    mCustomStartDay.set(Calendar.DAY_OF_MONTH, mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH));

                    mCustomEndDay.set(Calendar.YEAR, mSelectCustomEndDay.get(Calendar.YEAR));
                    mCustomEndDay.set(Calendar.MONTH, mSelectCustomEndDay.get(Calendar.MONTH));
                    mCustomEndDay.set(Calendar.DAY_OF_MONTH, mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH));
                    updateSelectDateUI();
                    // The reload goes through updateData, so it is skipped while a category load
                    // is still pending.
                    updateData();
                    dismiss();
                    break;

                case R.id.start_day:
                    // Opens a date picker at the pending start day. On done, its year, month and
                    // day are copied into the pending copy and the labels are redrawn; cancel
                    // leaves the copy unchanged.
                    DatePickerDialog
                            .newInstance(0, new ActionListener() {
                                @Override
                                public void onDoneClick(BaseDialogFragment d) {
                                    Calendar selectedDate = ((DatePickerDialog) d).getSelectedDate();
                                    mSelectCustomStartDay.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                                    mSelectCustomStartDay.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                                    mSelectCustomStartDay.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
                                    updateCustomDateUI();
                                }

                                @Override
                                public void onCancelClick(BaseDialogFragment d) {
                                }
                            },
                                    mSelectCustomStartDay.get(Calendar.YEAR), mSelectCustomStartDay.get(Calendar.MONTH), mSelectCustomStartDay.get(Calendar.DAY_OF_MONTH))
                            .show(getFragmentManager(), "time");
                    break;

                case R.id.end_day:

                    // Same as the start picker, but for the pending end day. Start after end is
                    // only checked when the right button is pressed.
                    DatePickerDialog
                            .newInstance(0, new ActionListener() {
                                @Override
                                public void onDoneClick(BaseDialogFragment d) {
                                    Calendar selectedDate = ((DatePickerDialog) d).getSelectedDate();
                                    mSelectCustomEndDay.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
                                    mSelectCustomEndDay.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
                                    mSelectCustomEndDay.set(Calendar.DAY_OF_MONTH, selectedDate.get(Calendar.DAY_OF_MONTH));
                                    updateCustomDateUI();
                                }

                                @Override
                                public void onCancelClick(BaseDialogFragment d) {
                                }
                            }, mSelectCustomEndDay.get(Calendar.YEAR), mSelectCustomEndDay.get(Calendar.MONTH), mSelectCustomEndDay.get(Calendar.DAY_OF_MONTH))
                            .show(getFragmentManager(), "time");
                    break;

                default:
                    break;
            }
        }
    }
}
