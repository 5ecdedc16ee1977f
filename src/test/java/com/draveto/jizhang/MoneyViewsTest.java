/*
 * Checks the screens that sum and list money: the Home and Flow tabs, the filtered flow list, the
 * Statistics tab, the category flow and StatisticsActivity. Each test starts main and saves
 * entries through save, which calls MyAppUtils.saveAccounts and posts a ChangeAccountsTableEvent,
 * so screens that are already open must refresh from the event while newly opened ones read the
 * database. The fields year and month are taken once per test instance from the clock, and
 * pickCategories fills subA, subB and subI before any save, so the expected totals follow from
 * saveAll's fixed amounts. The helpers drive the UI: page clicks a tab and waits until its
 * fragment is measured, pickPopup and popupTexts work on the latest PopupWindow, and tapDay and
 * swipeToPreviousMonth turn calendar cells into touch coordinates.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.ui.activity.AccountsDetailActivity;
import com.draveto.jizhang.main.ui.activity.AccountsFlowActivity;
import com.draveto.jizhang.main.ui.activity.CategoryFlowActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.ManageUserAccountsActivity;
import com.draveto.jizhang.main.ui.activity.StatisticsActivity;
import com.draveto.jizhang.main.ui.fragment.FlowFragment;
import com.draveto.jizhang.main.ui.fragment.HomeFragment;
import com.draveto.jizhang.main.ui.fragment.StatisticsFragment;
import com.draveto.jizhang.pref.SmartPref;
import com.haibin.calendarview.CalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Looking at the money: the Home and Flow tabs, the flow list, the Statistics tab, the
 * category flow and StatisticsActivity, on entries saved through MyAppUtils.saveAccounts as the
 * editor builds them. Dates are relative to today: this month (days 1 and 2), and December and
 * November of last year, so paging and ranges cross a year boundary.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyViewsTest {
    /**
     * Read when the test instance is made; month is 0-based as in Calendar.MONTH, so January is 0
     * and December is 11.
     */
    private final Calendar now = Calendar.getInstance();
    private final int year = now.get(Calendar.YEAR);
    private final int month = now.get(Calendar.MONTH);
    /**
     * The first sub of the first and second expense main categories, and the first sub of the
     * first income main.
     */
    private SubCategoryTable subA, subB, subI;
    /**
     * Entries kept from saveAll and the year-boundary test for later reference.
     */
    private AccountsTable e1, e2, e3, e4, e5;

    @Before
    public void setUp() {
        // Cleared before each test so no saved ledger or category choice carries over.
        SmartPref.getSPUtils().clear();
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
    }

    // ---- data through the app's own code ----

    private void pickCategories() {
        // Takes the main categories in the order the returned map gives its values; subA and subB
        // come from different mains.
        List<List<SubCategoryTable>> out = new ArrayList<>(MainCategoryTable.getAllCategory(MyApp.getCurrUserAccounts(), 0).values());
        subA = out.get(0).get(0);
        subB = out.get(1).get(0);
        subI = MainCategoryTable.getAllCategory(MyApp.getCurrUserAccounts(), 1).values().iterator().next().get(0);
    }

    private static long ts(int y, int m, int d, int h) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field first, so minutes, seconds and milliseconds are 0 and
        // timestamps are exact.
        c.clear();
        // m is 0-based, so (year - 1, 11, 15, 12) is noon on 15 December of last year.
        c.set(y, m, d, h, 0);
        return c.getTimeInMillis();
    }

    /** An entry as NewAccountsViewModel.combineAccounts builds it, saved and announced as it does. */
    private static AccountsTable save(int type, SubCategoryTable sub, double price, long ts) {
        AccountsTable a = new AccountsTable();
        a.setAccountsTs(ts);
        a.setAccountsType(type);
        a.setMainCategory(sub.getMainName());
        a.setSubCategory(sub.getName());
        a.setPrice(price);
        a.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
        a.setRemark("");
        // Saved first and announced afterwards, so listeners that react to the event find the
        // entry in the database.
        MyAppUtils.saveAccounts(a);
        EventBus.getDefault().post(new ChangeAccountsTableEvent(ChangeAccountsTableEvent.TYPE_ADD, ts));
        return a;
    }

    /** This month: two expenses on the 1st, an income on the 2nd; last December: one of each. */
    private void saveAll() {
        pickCategories();
        // This month: expenses 30 + 20.50 = 50.50 and income 1000, balance 949.50; last December:
        // expense 40 and income 500, balance 460.
        e1 = save(0, subA, 30, ts(year, month, 1, 9));
        // At 10:00, one hour after e1 on the same day, so lists ordered newest first show it
        // first.
        e2 = save(0, subB, 20.5, ts(year, month, 1, 10));
        e3 = save(1, subI, 1000, ts(year, month, 2, 12));
        e4 = save(0, subA, 40, ts(year - 1, 11, 15, 12));
        e5 = save(1, subI, 500, ts(year - 1, 11, 20, 12));
    }

    // ---- screen helpers ----

    private static void idle() {
        // Each idle moves the main looper clock one second and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Fragment> T page(MainActivity main, int tab, Class<T> type) {
        // Clicks the tab button, then waits until a fragment of the type exists and has been laid
        // out with a width.
        main.findViewById(tab).performClick();
        AppTestSupport.waitFor(() -> fragment(main, type) != null && fragment(main, type).getView() != null
                && fragment(main, type).getView().getWidth() > 0);
        return fragment(main, type);
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first added fragment of the type, or null.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitText(View root, int id, String expected) {
        try {
            // If the wait times out, the same comparison is repeated as assertEquals so the
            // failure shows both texts.
            AppTestSupport.waitFor(() -> expected.equals(text(root, id)));
        } catch (AssertionError e) {
            assertEquals(expected, text(root, id));
        }
    }

    /** Taps the row at adapter position pos of a RecyclerView, as the user's tap does. */
    private static void tapRow(RecyclerView list, int pos) {
        idle();
        // Scrolls the row into place first; if it still has no view, the adapter's item-click
        // listener is called directly with that position.
        list.scrollToPosition(pos);
        idle();
        View row = list.getLayoutManager().findViewByPosition(pos);
        if (row != null) {
            row.performClick();
        } else {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            adapter.getOnItemClickListener().onItemClick(adapter, list, pos);
        }
        idle();
    }

    private static void tapRow(ListView list, int pos) {
        idle();
        // A ListView click with no row view; the id comes from the adapter for that position.
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    private static void detailShows(Activity from, String price) {
        AccountsDetailActivity detail = AppTestSupport.follow(from, AccountsDetailActivity.class);
        // Waits for the detail's price text, which is signed, e.g. "-20.50" for an expense.
        waitText(detail.getWindow().getDecorView(), R.id.tv_price, price);
    }

    /** Taps row pos of the drop-down list the screen opened last. */
    private static void pickPopup(int pos) {
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // The popup's content is a ListView, and the position is also used as the item id.
        list.performItemClick(null, pos, pos);
        idle();
    }

    private static List<String> popupTexts() {
        idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter, so the text can be read even for rows that are
            // not on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    private static String month(int y, int m) {
        // Adds one to the 0-based month and pads it, so month(y, 11) gives "y年12月".
        return String.format("%d年%02d月", y, m + 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A one-pointer event with down time and event time set to now and no meta state, recycled
        // after it is dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    // ---- calendar (the stand-in's month grid: 7 x 6 under the week bar) ----

    private static void tapDay(CalendarView cv, int y, int m, int day) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m, 1);
        // Columns start on Sunday: if the 1st is a Tuesday (DAY_OF_WEEK 3), day 1 is cell 3 - 1 +
        // 1 - 1 = 2, and day 9 is cell 10, row 1 column 3.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
        // Child 1 is the month grid under the week bar, split into 7 columns and 6 rows.
        View grid = cv.getChildAt(1);
        // Centre of the cell: for cell 2, x = 2.5 of the seven column widths and y = half a row
        // below the grid's top.
        float x = (cell % 7 + 0.5f) * cv.getWidth() / 7;
        float yy = grid.getTop() + (cell / 7 + 0.5f) * grid.getHeight() / 6;
        touch(cv, MotionEvent.ACTION_DOWN, x, yy);
        touch(cv, MotionEvent.ACTION_UP, x, yy);
        idle();
    }

    private static void swipeToPreviousMonth(CalendarView cv) {
        View grid = cv.getChildAt(1);
        float y = grid.getTop() + grid.getHeight() / 2f;
        // A drag from 10% to 90% of the width, left to right, pages back one month.
        touch(cv, MotionEvent.ACTION_DOWN, cv.getWidth() * 0.1f, y);
        touch(cv, MotionEvent.ACTION_UP, cv.getWidth() * 0.9f, y);
        idle();
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<String> marks(CalendarView cv) {
        try {
            // The calendar keeps its marked days in the private map mSchemeDate; its keys are
            // copied into a sorted set for comparison.
            java.lang.reflect.Field f = CalendarView.class.getDeclaredField("mSchemeDate");
            f.setAccessible(true);
            return new TreeSet<>(((Map<String, Object>) f.get(cv)).keySet());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mark(int y, int m, int d) {
        // The key form used by the marks, e.g. mark(y, 0, 5) gives y followed by "0105".
        return String.format("%d%02d%02d", y, m + 1, d);
    }

    // ---- Home tab ----

    @Test
    public void homeShowsTheMonthByDayAndOpensDetailAndLedgers() {
        // Home is opened before the data is saved, so the totals below must come from the save
        // events.
        MainActivity main = AppTestSupport.startMain();
        View home = page(main, R.id.cb_home, HomeFragment.class).getView();
        saveAll();

        // The totals of this month only: 50.50 out, 1000 in and 949.50 left.
        waitText(home, R.id.tv_month_out, "￥50.50");
        assertEquals("￥1000.00", text(home, R.id.tv_month_in));
        assertEquals("结余 ￥ 949.50", text(home, R.id.tv_balance));
        // The 0-based month plus one is the month number in the title.
        assertEquals((month + 1) + "月份流水账单", text(home, R.id.tv_name));
        assertEquals(MyApp.getCurrUserAccounts().getName(), text(home, R.id.tv_accounts_name));

        RecyclerView list = home.findViewById(R.id.recy_data);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // newest first: the 2nd (header, income), the 1st (header, two expenses)
        assertEquals(5, adapter.getData().size());
        // Lets the rows bind before their text is read.
        idle();
        String shown = AppTestSupport.visibleText(list);
        assertTrue(shown, shown.contains("支出：0.00\n收入：1000.00"));
        assertTrue(shown, shown.contains("支出：50.50\n收入：0.00"));
        assertTrue(shown, shown.contains(subB.getDisplayName() + "\n-20.50"));

        // Row 3 is the later expense on the 1st: the 2nd's header, the income, the 1st's header,
        // then subB at 10:00 ahead of subA at 9:00.
        tapRow(list, 3);
        detailShows(main, "-20.50");

        // a new entry this month is followed
        save(0, subB, 9.5, ts(year, month, 2, 13));
        // 50.50 + 9.50 = 60.00 out, so the balance becomes 1000 - 60 = 940.00.
        waitText(home, R.id.tv_month_out, "￥60.00");
        assertEquals("结余 ￥ 940.00", text(home, R.id.tv_balance));

        idle();
        // The ledger button opens the ledger management screen.
        home.findViewById(R.id.tv_ledger).performClick();
        AppTestSupport.follow(main, ManageUserAccountsActivity.class);
    }

    // ---- Flow tab ----

    @Test
    public void flowCalendarMarksDaysListsADayAndPagesMonths() {
        MainActivity main = AppTestSupport.startMain();
        saveAll();
        View flow = page(main, R.id.cb_detail, FlowFragment.class).getView();
        CalendarView cv = flow.findViewById(R.id.calendarView);

        // Only the two days of this month with entries are marked.
        AppTestSupport.waitFor(() -> marks(cv).size() == 2);
        assertEquals(new TreeSet<>(List.of(mark(year, month, 1), mark(year, month, 2))), marks(cv));
        waitText(flow, R.id.tv_month_out, "支出:50.50");
        assertEquals("收入:1000.00", text(flow, R.id.tv_month_in));
        assertEquals("结余:949.50", text(flow, R.id.tv_month_balance));

        // Tapping the 1st shows that day's totals and its two entries, the later one first.
        tapDay(cv, year, month, 1);
        waitText(flow, R.id.tv_out, "支出 : 50.50");
        assertEquals("收入 : 0.00", text(flow, R.id.tv_in));
        RecyclerView list = flow.findViewById(R.id.recy_data);
        assertEquals(2, list.getAdapter().getItemCount());
        tapRow(list, 0);
        detailShows(main, "-20.50");

        // back over the year boundary to last December
        for (int i = 0; i <= month; i++) {
            // month + 1 swipes lead from this month back to last December, e.g. in March (month 2)
            // three swipes go to February, January and then December.
            swipeToPreviousMonth(cv);
        }
        // Last December: expense 40 and balance 500 - 40 = 460.
        assertEquals(String.valueOf(year - 1), text(flow, R.id.tv_year));
        assertEquals("12月", text(flow, R.id.tv_month));
        AppTestSupport.waitFor(() -> marks(cv).equals(new TreeSet<>(List.of(mark(year - 1, 11, 15), mark(year - 1, 11, 20)))));
        waitText(flow, R.id.tv_month_out, "支出:40.00");
        assertEquals("结余:460.00", text(flow, R.id.tv_month_balance));

        // the year picker hides the month totals while open
        idle();
        // Opening the year picker hides the month totals until a month is picked.
        flow.findViewById(R.id.tv_year).performClick();
        idle();
        assertEquals(View.GONE, flow.findViewById(R.id.tv_month_out).getVisibility());
        View grid = cv.getChildAt(1);
        // A touch near the top left of the grid picks a month; afterwards the totals show again
        // and the month reads 1月.
        touch(cv, MotionEvent.ACTION_DOWN, cv.getWidth() / 6f, grid.getTop() + grid.getHeight() / 8f);
        touch(cv, MotionEvent.ACTION_UP, cv.getWidth() / 6f, grid.getTop() + grid.getHeight() / 8f);
        idle();
        assertEquals(View.VISIBLE, flow.findViewById(R.id.tv_month_out).getVisibility());
        assertEquals("1月", text(flow, R.id.tv_month));

        assertEquals("筛选", text(flow, R.id.tv_filter));   // it opens the filtered flow list
        flow.findViewById(R.id.tv_filter).performClick();
        idle();
        AppTestSupport.follow(main, AccountsFlowActivity.class);
    }

    // ---- accounts flow ----

    @Test
    public void accountsFlowFiltersAndPullsBetweenMonths() {
        MainActivity main = AppTestSupport.startMain();
        saveAll();
        View flow = page(main, R.id.cb_detail, FlowFragment.class).getView();
        idle();
        // The filter button of the Flow tab opens the filtered flow list.
        flow.findViewById(R.id.tv_filter).performClick();
        idle();
        AccountsFlowActivity af = AppTestSupport.follow(main, AccountsFlowActivity.class);
        View root = af.getWindow().getDecorView();
        ListView list = af.findViewById(R.id.list_view);

        // The list opens on this month; its five rows are the two day headers and the three
        // entries.
        waitText(root, R.id.tv_date_range, month(year, month));
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 5);

        // the month range: this month down to last December, no month after this one
        idle();
        af.findViewById(R.id.tv_date_range).performClick();
        List<String> months = popupTexts();
        assertEquals(month(year, month), months.get(0));
        assertEquals(month(year - 1, 11), months.get(months.size() - 1));
        // month + 1 months of this year plus last December, e.g. four entries in March.
        assertEquals(month + 2, months.size());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // main category filter: only subB's main
        idle();
        af.findViewById(R.id.select_category_tv).performClick();
        List<String> cats = popupTexts();
        // Picks subB's main by its position in the popup; one header and the 20.50 entry remain.
        pickPopup(cats.indexOf(subB.getMainName()));
        assertEquals(subB.getMainName(), text(root, R.id.select_category_tv));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppTestSupport.visibleText(list).contains("支出 : 20.50"));

        // back to all, minimum amount 25 drops the 20.50 entry
        idle();
        af.findViewById(R.id.select_category_tv).performClick();
        // Row 0 of the category popup clears the category filter.
        pickPopup(0);
        ((TextView) af.findViewById(R.id.price)).setText("25");
        idle();
        assertEquals(4, list.getAdapter().getCount());
        String shown = AppTestSupport.visibleText(list);
        assertTrue(shown, shown.contains("支出 : 30.00") && !shown.contains("20.50"));
        // Row 3 is the 30.00 entry: the 2nd's header, 1000, the 1st's header, then 30.00.
        tapRow(list, 3);
        detailShows(af, "-30.00");

        // pull up: the month before; pull down: back
        pull(list, -1);
        // Pulling up loads the previous month, which is last December when this month is January.
        waitText(root, R.id.tv_date_range, month == 0 ? month(year - 1, 11) : month(year, month - 1));
        pull(list, 1);
        waitText(root, R.id.tv_date_range, month(year, month));
        // Back on this month, the amount filter of 25 still applies, so four rows show again.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    /** A finger drag on the list's wrapper: down (1) pulls the header, up (-1) the footer. */
    private static void pull(ListView list, int direction) {
        idle();
        // The touches go to the list's parent, which handles the pull.
        View wrapper = (View) list.getParent();
        float x = wrapper.getWidth() / 2f, start = wrapper.getHeight() / 2f;
        touch(wrapper, MotionEvent.ACTION_DOWN, x, start);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 1/25 of the height each, ending 40% of the height away from the centre.
            touch(wrapper, MotionEvent.ACTION_MOVE, x, start + direction * i * wrapper.getHeight() / 25f);
        }
        touch(wrapper, MotionEvent.ACTION_UP, x, start + direction * 10 * wrapper.getHeight() / 25f);
        // Idled twice so the month change and the reload both finish.
        idle();
        idle();
    }

    // ---- Statistics tab and category flow ----

    @Test
    public void statisticsByMonthYearAndCustomAndCategoryFlow() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        saveAll();
        View stat = page(main, R.id.cb_statistics, StatisticsFragment.class).getView();

        // The expense total is shown with a minus sign; there is one pie slice for each of the two
        // main categories.
        waitText(stat, R.id.tv_total_price, "-50.50");
        assertEquals(month(year, month), text(stat, R.id.tv_date_range));
        PieChart pie = stat.findViewById(R.id.chart_pie);
        PieDataSet slices = (PieDataSet) pie.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        RecyclerView list = stat.findViewById(R.id.recy_statis);
        idle();
        // heads by amount: A 30 (59%), B 20.50
        View head = list.getLayoutManager().findViewByPosition(0);
        assertEquals(subA.getMainName(), text(head, R.id.tv_name));
        assertEquals("30.00", text(head, R.id.tv_price));
        // 30 of 50.50 is about 59.4%, so the progress bar shows 59.
        assertEquals(59, ((ProgressBar) head.findViewById(R.id.progress)).getProgress());
        idle();
        // Expanding the first head adds its sub row: two heads and one sub make three.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_more).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollToPosition(1);
        idle();
        assertEquals(subA.getDisplayName(), text(list.getLayoutManager().findViewByPosition(1), R.id.tv_name));

        // income
        idle();
        // Popup row 1 switches to income, shown without a sign and with the "总收入：" label.
        stat.findViewById(R.id.tv_accounts_type).performClick();
        pickPopup(1);
        waitText(stat, R.id.tv_total_price, "1000.00");
        assertEquals("总收入：", text(stat, R.id.tv_total_tip));

        // by year (last year), bar chart with December's 500, then back to pie
        idle();
        stat.findViewById(R.id.tv_date_type).performClick();
        // Row 1 of the date type popup groups by year.
        pickPopup(1);
        idle();
        stat.findViewById(R.id.tv_date_range).performClick();
        List<String> years = popupTexts();
        // Only this year and last year have entries, and this year is listed first.
        assertEquals(List.of(year + "年", (year - 1) + "年"), years);
        // Last year's income is the 500 in December.
        pickPopup(1);
        waitText(stat, R.id.tv_total_price, "500.00");
        View switcher = stat.findViewById(R.id.chart_type);
        assertEquals(View.VISIBLE, switcher.getVisibility());
        idle();
        switcher.performClick();
        BarChart bar = stat.findViewById(R.id.chart_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        BarDataSet bars = (BarDataSet) bar.getData().getDataSetByIndex(0);
        // Twelve bars, one per month: December holds 500 and November 0.
        assertEquals(12, bars.getEntryCount());
        assertEquals(500f, bars.getEntryForIndex(11).getY(), 0.001f);
        assertEquals(0f, bars.getEntryForIndex(10).getY(), 0.001f);
        idle();
        switcher.performClick();
        assertEquals(View.VISIBLE, pie.getVisibility());

        // custom: a start after the end is refused
        idle();
        stat.findViewById(R.id.tv_date_type).performClick();
        // Row 2 of the date type popup is the custom range.
        pickPopup(2);
        idle();
        stat.findViewById(R.id.tv_date_range).performClick();
        idle();
        Dialog custom = ShadowDialog.getLatestDialog();
        // Kept to show that a refused range leaves the shown range unchanged.
        String range = text(stat, R.id.tv_date_range);
        custom.findViewById(R.id.start_day).performClick();
        idle();
        // A start in next year is after any end the dialog can hold.
        pickDate(main, year + 1);
        idle();
        custom.findViewById(R.id.btn_right).performClick();
        idle();
        // The dialog stays open and shows the toast; the left button then closes it.
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isShowing());
        assertEquals(range, text(stat, R.id.tv_date_range));
        custom.findViewById(R.id.btn_left).performClick();

        // a head row opens its category flow, by day with day totals
        idle();
        stat.findViewById(R.id.tv_date_type).performClick();
        // Back to by year, on the year still chosen, and to expenses: last year's only expense,
        // 40.
        pickPopup(1);
        stat.findViewById(R.id.tv_accounts_type).performClick();
        pickPopup(0);
        waitText(stat, R.id.tv_total_price, "-40.00");
        // Row 0 is subA's main, which opens its category flow titled with that name.
        tapRow(list, 0);
        CategoryFlowActivity cf = AppTestSupport.follow(main, CategoryFlowActivity.class);
        ListView flow = cf.findViewById(R.id.list_view);
        // Two rows: the day header with its total, then the entry.
        AppTestSupport.waitFor(() -> flow.getAdapter().getCount() == 2);
        assertEquals(subA.getMainName(), text(cf.getWindow().getDecorView(), R.id.action_bar_title));
        String shown = AppTestSupport.visibleText(flow);
        assertTrue(shown, shown.contains("支出：40.00"));
        tapRow(flow, 1);
        detailShows(cf, "-40.00");
    }

    /** Sets the year wheel of the date picker open on top and taps done. */
    private static void pickDate(MainActivity main, int pickYear) throws Exception {
        android.app.Fragment picker = main.getFragmentManager().findFragmentByTag("time");
        // Child 0 of the picker group is the year wheel; the value is set through the private
        // setValueInternal so the listener runs, then done is tapped.
        NumberPicker years = (NumberPicker) ((ViewGroup) picker.getView().findViewById(R.id.datePicker)).getChildAt(0);
        java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(years, pickYear, true);
        picker.getView().findViewById(R.id.done).performClick();
    }

    // ---- StatisticsActivity ----

    @Test
    public void statisticsActivityComputesTheSameRangesAndTree() {
        MainActivity main = AppTestSupport.startMain();
        saveAll();
        // The activity gets its own class name in the TARGET_ACTIVITY extra.
        Intent intent = new Intent(main, StatisticsActivity.class).putExtra("TARGET_ACTIVITY", StatisticsActivity.class.getName());
        StatisticsActivity sa = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        View root = sa.getWindow().getDecorView();
        waitText(root, R.id.select_date_tv, month(year, month));
        // The amount text is matched loosely, since its format here differs from the Statistics
        // tab.
        AppTestSupport.waitFor(() -> text(root, R.id.price).contains("50.5"));
        ListView list = sa.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(list).contains(subA.getMainName()));
        // The pie has one slice per main category, as in the tab.
        assertEquals(2, ((PieDataSet) ((PieChart) sa.findViewById(R.id.chart_pie)).getData().getDataSet()).getEntryCount());

        // by year: the month list reaches back to last year
        idle();
        sa.findViewById(R.id.select_date_type_layout).performClick();
        // Row 1 switches to years; the year list then offers only this year and last.
        pickPopup(1);
        waitText(root, R.id.select_date_tv, year + "年");
        idle();
        sa.findViewById(R.id.select_date_layout).performClick();
        assertEquals(List.of(year + "年", (year - 1) + "年"), popupTexts());
        pickPopup(1);
        // Last year's expense is 40, and the chart switch is shown in year mode.
        AppTestSupport.waitFor(() -> text(root, R.id.price).contains("40"));
        assertEquals(View.VISIBLE, sa.findViewById(R.id.chart_type).getVisibility());
        // A row of the list opens the category flow.
        tapRow(list, 0);
        AppTestSupport.follow(sa, CategoryFlowActivity.class);
    }

    // ---- year boundary: nothing this month, latest data last December ----

    @Test
    public void withNothingThisMonthHomeAndStatisticsShowLastDecember() {
        MainActivity first = AppTestSupport.startMain();
        pickCategories();
        // Only entries from last year: 40 in December and 7 in November.
        e4 = save(0, subA, 40, ts(year - 1, 11, 15, 12));
        save(0, subB, 7, ts(year - 1, 10, 3, 12));
        // Finished so the next main screen is started from the launcher, after the data exists.
        first.finish();

        MainActivity main = relaunch();
        View home = page(main, R.id.cb_home, HomeFragment.class).getView();
        // With no entries this month, Home shows last December, the latest month with data.
        waitText(home, R.id.tv_name, "12月份流水账单");
        assertEquals("￥40.00", text(home, R.id.tv_month_out));

        View stat = page(main, R.id.cb_statistics, StatisticsFragment.class).getView();
        waitText(stat, R.id.tv_date_range, month(year - 1, 11));
        // The Statistics tab also opens on last December.
        assertEquals("-40.00", text(stat, R.id.tv_total_price));
        // the month picker ends at this month, not at December of this year
        idle();
        stat.findViewById(R.id.tv_date_range).performClick();
        List<String> months = popupTexts();
        assertEquals(month(year, month), months.get(0));
        assertEquals(month(year - 1, 10), months.get(months.size() - 1));
        // Every month of this year up to this one, then last December and November: month + 3
        // rows.
        assertEquals(month + 3, months.size());
    }

    /** The app opened again from its launcher (consent already given). */
    private static MainActivity relaunch() {
        // The package's launcher intent starts IndexActivity, and the test follows it on to
        // MainActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity index = Robolectric.buildActivity(com.draveto.jizhang.main.ui.activity.IndexActivity.class, launcher).setup().get();
        idle();
        MainActivity main = AppTestSupport.follow(index, MainActivity.class);
        // Waits until the main pager has its adapter, so tabs can be tapped.
        AppTestSupport.waitFor(() -> ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        return main;
    }

    // ---- a deleted category ----

    @Test
    public void entriesOfADeletedCategoryShowAsUncategorised() {
        MainActivity main = AppTestSupport.startMain();
        saveAll();
        View home = page(main, R.id.cb_home, HomeFragment.class).getView();
        // Waits for the income total before the category is deleted.
        waitText(home, R.id.tv_month_in, "￥1000.00");

        // what the category manager does: delete, then announce it
        subI.delete();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(1));
        RecyclerView list = home.findViewById(R.id.recy_data);
        // The income row now reads 未分类 instead of the deleted name, and the day header totals are
        // unchanged.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(list).contains("未分类"));
        String shown = AppTestSupport.visibleText(list);
        assertTrue(shown, shown.contains("支出：0.00\n收入：1000.00"));
        assertFalse(shown, shown.contains(subI.getName() + "\n"));

        View stat = page(main, R.id.cb_statistics, StatisticsFragment.class).getView();
        idle();
        stat.findViewById(R.id.tv_accounts_type).performClick();
        // In income statistics the one head still carries the 1000.
        pickPopup(1);
        waitText(stat, R.id.tv_total_price, "1000.00");
        RecyclerView rows = stat.findViewById(R.id.recy_statis);
        idle();
        assertEquals("1000.00", text(rows.getLayoutManager().findViewByPosition(0), R.id.tv_price));
        tapRow(rows, 0);
        CategoryFlowActivity cf = AppTestSupport.follow(main, CategoryFlowActivity.class);
        // The head opens a category flow titled 未分类 with its day header and the entry.
        assertEquals("未分类", text(cf.getWindow().getDecorView(), R.id.action_bar_title));
        ListView flow = cf.findViewById(R.id.list_view);
        AppTestSupport.waitFor(() -> flow.getAdapter().getCount() == 2);
    }
}
