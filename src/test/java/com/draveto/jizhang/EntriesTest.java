/*
 * Exercises the entry-writing screens under Robolectric the way a user would: each test starts
 * from a fresh MainActivity, taps through to the editors and their dialogs, and then checks the
 * stored AccountsTable and AccountsSyncTable rows, the shared preferences and the text the screens
 * show. setUp clears preferences and statics before main is started, and tearDown stops background
 * work and turns VIP off, so one test's data never reaches the next. The private helpers at the
 * end do the user's part: tap idles the main looper around each click, page and readyPage find
 * ViewPager2 pages by their "f"+position fragment tags, and item and findText find list rows by
 * the text on them. A child screen's result reaches the screen that started it only when a test
 * passes it through deliver.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.ui.activity.AccountsDetailActivity;
import com.draveto.jizhang.main.ui.activity.AllCategoryForSelectActivity;
import com.draveto.jizhang.main.ui.activity.EditCommonActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.NewAccountsActivity;
import com.draveto.jizhang.main.ui.activity.WriteAccountsActivity;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.dialog.DatePickerDialog;
import com.draveto.jizhang.main.ui.fragment.NewAccountsFragment;
import com.draveto.jizhang.main.ui.fragment.WriteAccountFragment;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.google.android.material.tabs.TabLayout;
import com.wx.wheelview.widget.WheelView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing entries with the editor opened by the Home "+", templates, common
 * categories, entry detail and the older editor, each from the launcher through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EntriesTest {
    /**
     * The main screen started for the current test; openEditor taps its "+" and the home-list
     * checks read its recy_data.
     */
    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Cleared first, because common categories and templates are kept in these preferences
        // (KEY_COMMON_CATE0 and the KEY_ACCOUNTS_TEMPLATE key) and would change the grids and
        // lists a later test expects.
        SmartPref.getSPUtils().clear();
        AppTestSupport.resetStatics();
        // Started only after the reset, so the home screen opens on the default ledger with no
        // entries.
        main = AppTestSupport.startMain();
    }

    @After
    public void tearDown() {
        // Stops work left running by the screens before the next test clears the data.
        AppTestSupport.endBackgroundWork();
        // VIP is reset here as well as by the tests that turn it on, so a failing test cannot
        // leave it on.
        AppTestSupport.setVip(false);
    }

    @Test
    public void expenseByKeypadGridRemarkAndDateIsStoredWithSyncRowAndShownOnHome() throws Exception {
        // The expense page is position 1 of the editor's pager; position 0 is templates and 2 is
        // income.
        NewAccountsActivity editor = openEditor();
        View page = page(editor, 1);
        keys(page, "12+5");
        // The keypad expression stays as typed in the amount field; it is evaluated only when the
        // entry is saved, where 12+5 becomes 17.
        assertEquals("12+5", text(page, R.id.et_price));
        tap(item(page, "午餐"));
        // Tapping a grid row marks its icon as selected; this is how the editor shows the chosen
        // category.
        assertTrue(item(page, "午餐").findViewById(R.id.iv_icon).isSelected());
        ((EditText) page.findViewById(R.id.et_remark)).setText("工作餐");
        Calendar day = Calendar.getInstance();
        // Picks a day other than today in this month so the stored date proves the picker was
        // used: the 1st normally, the 2nd when today is the 1st (on the 15th the wheel goes to 1;
        // on the 1st it goes to 2).
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        String date = TimeUtils.millis2String(day.getTimeInMillis(), "yyyy年MM月dd日");
        tap(page.findViewById(R.id.tv_date));
        // DatePickerDialog is a framework fragment shown under the tag "time", so it is found
        // through getFragmentManager and not through the support manager.
        DatePickerDialog picker = (DatePickerDialog) editor.getFragmentManager().findFragmentByTag("time");
        // Child 2 of the picker group is used as the day wheel; turn moves it as a user's scroll
        // would, so the picker's change listener runs.
        turn((NumberPicker) ((ViewGroup) picker.getDialog().findViewById(R.id.datePicker)).getChildAt(2),
                day.get(Calendar.DAY_OF_MONTH));
        tap(picker.getDialog().findViewById(R.id.done));
        // The date field takes the picked day in the same yyyy年MM月dd日 pattern that is used to
        // check the stored timestamp.
        assertEquals(date, text(page, R.id.tv_date));

        // Done saves the entry and finishes the editor; the wait covers the save and the finish.
        tap(page.findViewById(R.id.tv_c_done));
        AppTestSupport.waitFor(editor::isFinishing);

        List<AccountsTable> stored = AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts());
        assertEquals(1, stored.size());
        AccountsTable entry = stored.get(0);
        assertEquals(17.0, entry.getPrice(), 0);
        // Type 0 is an expense entry; an entry saved on the income page is stored with type 1.
        assertEquals(0, (int) entry.getAccountsType());
        assertEquals("餐饮日常", entry.getMainCategory());
        assertEquals("午餐", entry.getSubCategory());
        assertEquals("工作餐", entry.getRemark());
        assertEquals(date, TimeUtils.millis2String(entry.getAccountsTs(), "yyyy年MM月dd日"));
        // A row waiting for sync is written next to each new entry and points at it through the
        // entry's local id.
        List<AccountsSyncTable> waiting = AccountsSyncTable.queryWaitSyncData(entry.getUserId());
        assertEquals(1, waiting.size());
        assertEquals(entry.getId(), waiting.get(0).getLocalId());
        // The home list refreshes after the editor closes, so the test waits for the row to
        // appear; expenses show as negative with two decimals.
        AppTestSupport.waitFor(() -> item(main.findViewById(R.id.recy_data), "午餐") != null);
        assertTrue(AppTestSupport.visibleText(item(main.findViewById(R.id.recy_data), "午餐")).contains("-17.00"));
    }

    @Test
    public void editorRefusesNoAmountZeroOverOneHundredMillionNoCategoryAndLongRemark() {
        NewAccountsActivity editor = openEditor();
        View page = page(editor, 1);
        View done = page.findViewById(R.id.tv_c_done);
        // With an empty amount, done only shows a toast.
        tap(done);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        // A zero amount is refused with the same toast as an empty one.
        keys(page, "0");
        tap(done);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        clearAmount(page);
        // The sum is 1,999,999,998, past the 100,000,000 limit that the toast names; clearAmount
        // first empties the field so the earlier "0" is not part of the expression.
        keys(page, "999999999+999999999");
        tap(done);
        assertEquals("金额不能超过1亿元", ShadowToast.getTextOfLatestToast());
        clearAmount(page);
        keys(page, "8");
        tap(done);
        // A valid amount with no category chosen gets the next refusal.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        tap(item(page, "早餐"));
        // Fifty-one characters, one more than the 50 the toast allows.
        char[] remark = new char[51];
        Arrays.fill(remark, '字');
        ((EditText) page.findViewById(R.id.et_remark)).setText(new String(remark));
        tap(done);
        assertEquals("备注不能超过50个字", ShadowToast.getTextOfLatestToast());

        // None of the refusals closed the editor or stored anything.
        assertFalse(editor.isFinishing());
        assertTrue(AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).isEmpty());
    }

    @Test
    public void saveAndAgainStoresIncomeAndReopensTheIncomePage() {
        NewAccountsActivity editor = openEditor();
        // Tab 2 is the income page; the click switches the pager asynchronously, so the test waits
        // for the current item.
        tap(((TabLayout) editor.findViewById(R.id.tab)).getTabAt(2).view);
        AppTestSupport.waitFor(() -> pager(editor).getCurrentItem() == 2);
        View page = page(editor, 2);
        keys(page, "3000");
        tap(item(page, "工资"));
        // "Save and again" stores the entry, finishes this editor and opens a new one.
        tap(page.findViewById(R.id.tv_c_again));
        AppTestSupport.waitFor(editor::isFinishing);

        // follow returns the editor that the finished one started.
        NewAccountsActivity again = AppTestSupport.follow(editor, NewAccountsActivity.class);
        AppTestSupport.waitFor(() -> pager(again).getCurrentItem() == 2);
        // The new editor opens on the same income page, with an empty amount.
        assertEquals("", text(readyPage(again, 2), R.id.et_price));
        List<AccountsTable> stored = AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts());
        assertEquals(1, stored.size());
        // Saved from the income page, so the type is 1.
        assertEquals(1, (int) stored.get(0).getAccountsType());
        assertEquals("工资", stored.get(0).getSubCategory());
        assertEquals(3000.0, stored.get(0).getPrice(), 0);
    }

    @Test
    public void anyCategoryFromMoreIsKeptInTheSpareSlotPerLedger() {
        NewAccountsActivity editor = openEditor();
        View page = page(editor, 1);
        // "更多" opens the full expense category list.
        tap(item(page, "更多"));
        AllCategoryForSelectActivity all = AppTestSupport.follow(editor, AllCategoryForSelectActivity.class);
        assertEquals("支出分类", text(all.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView mains = all.findViewById(R.id.rv_cate);
        // Waits until the list shows its five main categories.
        AppTestSupport.waitFor(() -> mains.getAdapter().getItemCount() == 5);
        // Scrolls to the last main category so the row that holds 电影 is laid out and can be found.
        mains.scrollToPosition(4);
        AppTestSupport.waitFor(() -> item(mains, "电影") != null);
        tap(item(mains, "电影"));
        // Picking a category finishes the list screen at once.
        assertTrue(all.isFinishing());

        // The picked category takes the place of the spare "备用" slot, is selected, and the spare
        // label is gone.
        AppTestSupport.waitFor(() -> item(page, "电影") != null);
        assertTrue(item(page, "电影").findViewById(R.id.iv_icon).isSelected());
        assertNull(findText(page, "备用"));
        // A new editor in the same ledger still shows 电影, so the choice is kept.
        assertNotNull(findText(readyPage(openEditor(), 1), "电影"));

        // A second ledger is created and made current through the app's own calls.
        UserAccountsTable trip = new UserAccountsTable();
        trip.setUserId(MyAppUtils.getLoginUserId());
        trip.setName("旅行账本");
        trip.setCreateTs(System.currentTimeMillis());
        trip.saveUserAccounts();
        MyAppUtils.switchUserAccounts(trip);
        View other = readyPage(openEditor(), 1);
        // The other ledger still shows the spare slot and no 电影, so the kept category belongs to
        // one ledger.
        assertNotNull(findText(other, "备用"));
        assertNull(findText(other, "电影"));
    }

    @Test
    public void commonCategoriesEditedAndSavedRequeryTheGridAndUnsavedLeaveAsks() {
        NewAccountsActivity editor = openEditor();
        View page = page(editor, 1);
        RecyclerView grid = page.findViewById(R.id.rv_cate);
        // The default grid order: four common categories, then the spare slot and "更多".
        List<String> before = Arrays.asList("早餐", "午餐", "公交地铁", "日用品", "备用", "更多");

        tap(page.findViewById(R.id.tv_edit_common));
        // The launch intent is taken before follow, so the same request can later be answered
        // through deliver.
        Intent request = shadowOf(editor).peekNextStartedActivity();
        EditCommonActivity edit = AppTestSupport.follow(editor, EditCommonActivity.class);
        assertEquals("编辑支出常用分类", text(edit.getWindow().getDecorView(), R.id.tv_title));
        // The common grid is a nested list inside the first row of the edit screen; tapping 早餐
        // there removes it from the unsaved selection.
        tap(item(commonGrid(edit), "早餐"));
        // Leaving with an unsaved change asks "是否保存？"; the negative button leaves without saving.
        tap(edit.findViewById(R.id.iv_back));
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleText(prompt.getWindow().getDecorView()).contains("是否保存？"));
        tap(prompt.getNegativeButton());
        assertTrue(edit.isFinishing());
        // Discarding finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        // After the canceled result, the grid and the stored common list stay at their defaults.
        deliver(editor, request, edit);
        assertEquals(before, names(grid));
        assertEquals("", SmartPref.getSPUtils().getString("KEY_COMMON_CATE0"));

        tap(page.findViewById(R.id.tv_edit_common));
        request = shadowOf(editor).peekNextStartedActivity();
        EditCommonActivity edit2 = AppTestSupport.follow(editor, EditCommonActivity.class);
        // The second edit removes 早餐, adds 电影 from the last row and then drags item 0 onto item 1.
        tap(item(commonGrid(edit2), "早餐"));
        RecyclerView rows = edit2.findViewById(R.id.rv_cate);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppTestSupport.waitFor(() -> item(rows, "电影") != null);
        tap(item(rows, "电影"));
        rows.scrollToPosition(0);
        RecyclerView common = commonGrid(edit2);
        // The drag is driven through the adapter's draggable module callbacks, as a finger drag
        // would drive them.
        BaseDraggableModule drag = ((BaseQuickAdapter<?, ?>) common.getAdapter()).getDraggableModule();
        RecyclerView.ViewHolder first = common.findViewHolderForAdapterPosition(0);
        drag.onItemDragStart(first);
        drag.onItemDragMoving(first, common.findViewHolderForAdapterPosition(1));
        drag.onItemDragEnd(first);
        // Save asks for confirmation; the positive button stores the list and finishes with
        // RESULT_OK.
        tap(edit2.findViewById(R.id.tv_save));
        tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        AppTestSupport.waitFor(edit2::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit2).getResultCode());
        deliver(editor, request, edit2);

        // Removing 早餐 leaves 午餐, 公交地铁, 日用品, adding 电影 appends it, and the drag swaps the first
        // two, giving 公交地铁, 午餐, 日用品, 电影 ahead of the spare slot and "更多".
        List<String> after = Arrays.asList("公交地铁", "午餐", "日用品", "电影", "备用", "更多");
        AppTestSupport.waitFor(() -> after.equals(names(grid)));
        // The saved list is stored under KEY_COMMON_CATE0.
        assertTrue(SmartPref.getSPUtils().getString("KEY_COMMON_CATE0").contains("电影"));
    }

    @Test
    public void templatesAreCreatedEditedDeletedAndAppliedBeforeTheIncomePageWasOpened() {
        NewAccountsActivity editor = openEditor();
        // Templates are page 0 of the pager.
        View templates = showTemplates(editor);
        // Separate add icons make an expense template and an income template.
        writeTemplate(editor, templates.findViewById(R.id.iv_add_out_template), "25", "午餐", "工作餐");
        writeTemplate(editor, templates.findViewById(R.id.iv_add_in_template), "5000", "工资", "月薪");
        AppTestSupport.waitFor(() -> item(templates, "工作餐") != null && item(templates, "月薪") != null);
        // An expense template shows its amount as negative.
        assertTrue(AppTestSupport.visibleText(item(templates, "工作餐")).contains("-25.00"));

        // The edit icon opens the editor as a single page with the template's amount and category
        // filled in.
        tap(item(templates, "工作餐").findViewById(R.id.iv_edit));
        NewAccountsActivity edit = AppTestSupport.follow(editor, NewAccountsActivity.class);
        View form = readyPage(edit, 0);
        AppTestSupport.waitFor(() -> item(form, "午餐").findViewById(R.id.iv_icon).isSelected());
        assertEquals("25", text(form, R.id.et_price));
        ((EditText) form.findViewById(R.id.et_remark)).setText("午饭");
        tap(form.findViewById(R.id.tv_c_done));
        AppTestSupport.waitFor(() -> item(templates, "午饭") != null && item(templates, "工作餐") == null);

        // Deleting a template asks "确认删除？" first.
        tap(item(templates, "午饭").findViewById(R.id.iv_delete));
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleText(confirm.getWindow().getDecorView()).contains("确认删除？"));
        tap(confirm.getPositiveButton());
        AppTestSupport.waitFor(() -> item(templates, "午饭") == null);
        // Templates are stored under a key combined with the user and the ledger; after the delete
        // only the income template remains in it.
        String kept = SmartPref.getSPUtils().getString(SmartPref.combineKeyByUserAndUa("KEY_ACCOUNTS_TEMPLATE"));
        assertFalse(kept.contains("午饭"));
        assertTrue(kept.contains("月薪"));

        // In a new editor, tapping the income template switches to page 2 and fills it, even
        // though that page had not been opened yet.
        NewAccountsActivity fresh = openEditor();
        View freshTemplates = showTemplates(fresh);
        AppTestSupport.waitFor(() -> item(freshTemplates, "月薪") != null);
        tap(item(freshTemplates, "月薪"));
        AppTestSupport.waitFor(() -> pager(fresh).getCurrentItem() == 2);
        View income = page(fresh, 2);
        AppTestSupport.waitFor(() -> item(income, "工资").findViewById(R.id.iv_icon).isSelected());
        assertEquals("5000", text(income, R.id.et_price));
        assertEquals("月薪", text(income, R.id.et_remark));
    }

    @Test
    public void detailFromHomeShowsTheEntryEditUpdatesItAndDeleteRemovesIt() {
        // Written through the editor, so the detail and edit screens read a real entry.
        writeEntry("17", "午餐", "工作餐");
        RecyclerView home = main.findViewById(R.id.recy_data);
        AppTestSupport.waitFor(() -> item(home, "午餐") != null);
        // The id is kept to show that the edit later updates this row instead of adding one.
        long id = AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).get(0).getId();

        tap(item(home, "午餐"));
        AccountsDetailActivity detail = AppTestSupport.follow(main, AccountsDetailActivity.class);
        View shown = detail.getWindow().getDecorView();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(shown).contains("-17.00"));
        String date = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy年MM月dd日");
        // The detail shows the ledger name, today's date, the sub and main category and the
        // remark.
        for (String expected : new String[]{"默认账本", date, "午餐", "餐饮日常", "工作餐"}) {
            assertTrue(expected, AppTestSupport.visibleText(shown).contains(expected));
        }

        tap(detail.findViewById(R.id.btn_edit));
        NewAccountsActivity edit = AppTestSupport.follow(detail, NewAccountsActivity.class);
        View form = readyPage(edit, 1);
        AppTestSupport.waitFor(() -> item(form, "午餐").findViewById(R.id.iv_icon).isSelected());
        assertEquals("17", text(form, R.id.et_price));
        // The stored 17 is loaded as typed text, so it is deleted before 20 is typed.
        clearAmount(form);
        keys(form, "20");
        tap(form.findViewById(R.id.tv_c_done));
        AppTestSupport.waitFor(edit::isFinishing);
        List<AccountsTable> stored = AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts());
        assertEquals(1, stored.size());
        // One row remains with the same id, now with the new price.
        assertEquals(id, (long) stored.get(0).getId());
        assertEquals(20.0, stored.get(0).getPrice(), 0);
        // The detail screen that is still open refreshes to the new amount.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(shown).contains("-20.00"));

        // Deleting after the confirm removes the entry, its waiting sync row and its home row.
        tap(detail.findViewById(R.id.btn_delete));
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.visibleText(confirm.getWindow().getDecorView()).contains("确认删除？"));
        tap(confirm.getPositiveButton());
        AppTestSupport.waitFor(detail::isFinishing);
        assertTrue(AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).isEmpty());
        assertTrue(AccountsSyncTable.queryWaitSyncData(MyAppUtils.getLoginUserId()).isEmpty());
        AppTestSupport.waitFor(() -> item(home, "午餐") == null);
    }

    @Test
    public void olderEditorWritesThroughItsCategoryDialogAndClosesAfterTheAdCallback() {
        // Saving 午餐 once makes it the category the older editor shows first.
        writeEntry("17", "午餐", "");
        // The older editor is built directly with its extras instead of being reached by taps.
        WriteAccountsActivity write = startOlderEditor(new Intent().putExtra(WriteAccountsActivity.EXTRA_ACCOUNTS_TYPE, 0));
        View page = olderPage(write);
        TextView category = page.findViewById(R.id.category_tv);
        AppTestSupport.waitFor(() -> "餐饮日常-午餐".contentEquals(category.getText()));   // the most used one
        ((EditText) page.findViewById(R.id.price_et)).setText("36.5");
        ((EditText) page.findViewById(R.id.remark)).setText("骑车上班");

        Dialog wheels = openCategoryDialog(page);
        WheelView<?> mainWheel = wheels.findViewById(R.id.main_wheelview);
        WheelView<?> subWheel = wheels.findViewById(R.id.sub_wheelview);
        // Selecting index 1 of the main wheel changes the category to that main's first sub; the
        // sub wheel then picks its second sub.
        mainWheel.setSelection(1);
        AppTestSupport.waitFor(() -> "交通出行-公交地铁".contentEquals(category.getText()));
        subWheel.setSelection(1);
        AppTestSupport.waitFor(() -> "交通出行-打车".contentEquals(category.getText()));
        View add = wheels.findViewById(R.id.add_category);
        // The add button is shown in the wheel dialog and opens a dialog for a new sub category
        // under the current main.
        assertEquals(View.VISIBLE, add.getVisibility());
        tap(add);
        Dialog addSub = ShadowDialog.getLatestDialog();
        assertEquals("交通出行", text(addSub.getWindow().getDecorView(), R.id.main_name));
        ((EditText) addSub.findViewById(R.id.sub_name)).setText("共享单车");
        tap(addSub.findViewById(R.id.btn_right));
        AppTestSupport.waitFor(() -> "交通出行-共享单车".contentEquals(category.getText()));
        // The new sub is stored for the current ledger under type 0 and 交通出行, and it becomes the
        // shown category.
        assertNotNull(SubCategoryTable.getSubCategory(MyApp.getCurrUserAccounts(), 0, "交通出行", "共享单车"));
        tap(wheels.findViewById(R.id.close));
        assertFalse(wheels.isShowing());

        // The dialog also lists tags; tapping one sets the category and closes the dialog.
        Dialog tags = openCategoryDialog(page);
        tap(findText(tags.findViewById(R.id.tag_layout), "午餐"));
        assertEquals("餐饮日常-午餐", category.getText().toString());
        assertFalse(tags.isShowing());

        // The right button saves with the tag's category, the typed amount and the remark.
        tap(page.findViewById(R.id.btn_right));
        AppTestSupport.waitFor(write::isFinishing);
        AccountsTable entry = stored(36.5);
        assertEquals("午餐", entry.getSubCategory());
        assertEquals("骑车上班", entry.getRemark());
    }

    @Test
    public void olderEditorFastSaveNeedsVipAndItUpdatesAndDeletesAnEntry() {
        writeEntry("17", "早餐", "");
        WriteAccountsActivity write = startOlderEditor(new Intent().putExtra(WriteAccountsActivity.EXTRA_ACCOUNTS_TYPE, 0));
        View page = olderPage(write);
        AppTestSupport.waitFor(() -> "餐饮日常-早餐".contentEquals(((TextView) page.findViewById(R.id.category_tv)).getText()));
        ((EditText) page.findViewById(R.id.price_et)).setText("8");
        // Fast save in the action bar is refused with the VIP toast while VIP is off; the screen
        // stays open and nothing new is stored.
        tap(write.findViewById(R.id.action_bar_right));
        AppTestSupport.waitFor(() -> main.getString(R.string.smartapp_vip_required).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        assertEquals(1, AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).size());
        AppTestSupport.setVip(true);
        // With VIP on, the same tap saves and finishes.
        tap(write.findViewById(R.id.action_bar_right));
        AppTestSupport.waitFor(write::isFinishing);
        AccountsTable entry = stored(8);
        assertNotNull(entry);

        // Update mode gets the entry as JSON from updateExtras.
        WriteAccountsActivity update = startOlderEditor(updateExtras(entry));
        View form = olderPage(update);
        // Update mode hides the tab layout, so the only page is the one with the entry's type.
        assertEquals(View.GONE, update.findViewById(R.id.tab_layout).getVisibility());
        AppTestSupport.waitFor(() -> "餐饮日常-早餐".contentEquals(((TextView) form.findViewById(R.id.category_tv)).getText()));
        assertEquals("8", text(form, R.id.price_et));
        ((EditText) form.findViewById(R.id.price_et)).setText("9.5");
        tap(form.findViewById(R.id.btn_right));
        AppTestSupport.waitFor(update::isFinishing);
        // The count stays at two: the 8 entry now has price 9.5 under the same id.
        assertEquals(2, AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).size());
        assertNull(stored(8));
        assertEquals(entry.getId(), stored(9.5).getId());

        WriteAccountsActivity delete = startOlderEditor(updateExtras(stored(9.5)));
        View last = olderPage(delete);
        // In update mode the left button reads 删除 and deletes after a confirm.
        assertEquals("删除", text(last, R.id.btn_left));
        tap(last.findViewById(R.id.btn_left));
        tap(((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton());
        AppTestSupport.waitFor(delete::isFinishing);
        assertNull(stored(9.5));
        // The other entry is left in place.
        assertNotNull(stored(17));
    }

    @Test
    public void olderEditorSavesFromThePageShownAfterTheScreenIsRecreated() {
        writeEntry("17", "早餐", "");
        AppTestSupport.setVip(true);
        // setup runs the full lifecycle and recreate then rebuilds the screen, as a configuration
        // change does.
        ActivityController<WriteAccountsActivity> controller = Robolectric.buildActivity(WriteAccountsActivity.class,
                new Intent(main, WriteAccountsActivity.class).putExtra(WriteAccountsActivity.EXTRA_ACCOUNTS_TYPE, 0)).setup();
        controller.recreate();
        // After recreate, get returns the new instance, and the fast save below is done from the
        // rebuilt page.
        WriteAccountsActivity write = controller.get();
        View page = olderPage(write);
        AppTestSupport.waitFor(() -> "餐饮日常-早餐".contentEquals(((TextView) page.findViewById(R.id.category_tv)).getText()));
        ((EditText) page.findViewById(R.id.price_et)).setText("8");
        tap(write.findViewById(R.id.action_bar_right));
        AppTestSupport.waitFor(write::isFinishing);
        assertEquals("早餐", stored(8).getSubCategory());
    }

    @Test
    public void commonCategoriesResultCountsAfterTheEditorWasRecreated() {
        // a recreated editor page has a new contract that never launched the editor
        NewAccountsFragment page = NewAccountsFragment.newInstance(0, 0, null, null);
        // parseResult of the inner contract, called on a page that never launched anything, must
        // still report RESULT_OK as a change.
        assertTrue(page.new CommonCateChange().parseResult(Activity.RESULT_OK, new Intent()));
    }

    // ---- the user's taps and what the screens show

    /** The stored entry of this amount in the current ledger, or null. */
    private static AccountsTable stored(double price) {
        // Compares prices exactly and returns the first match, so each test gives its entries
        // distinct amounts.
        for (AccountsTable entry : AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts())) {
            if (entry.getPrice() == price) {
                return entry;
            }
        }
        return null;
    }

    private NewAccountsActivity openEditor() {
        // Goes through the Home "+" and returns only after the expense page's grid has rows.
        tap(main.findViewById(R.id.iv_add));
        NewAccountsActivity editor = AppTestSupport.follow(main, NewAccountsActivity.class);
        readyPage(editor, 1);
        return editor;
    }

    /** An entry written the way a user writes one: "+", keypad, a common category, remark, done. */
    private void writeEntry(String amount, String category, String remark) {
        NewAccountsActivity editor = openEditor();
        // A category argument must be one shown in the default common grid.
        View page = page(editor, 1);
        keys(page, amount);
        tap(item(page, category));
        ((EditText) page.findViewById(R.id.et_remark)).setText(remark);
        tap(page.findViewById(R.id.tv_c_done));
        AppTestSupport.waitFor(editor::isFinishing);
    }

    private View showTemplates(NewAccountsActivity editor) {
        // Tab 0 shows the templates; the page view can appear after the pager switches, so both
        // are waited for.
        tap(((TabLayout) editor.findViewById(R.id.tab)).getTabAt(0).view);
        AppTestSupport.waitFor(() -> pager(editor).getCurrentItem() == 0 && page(editor, 0) != null);
        return page(editor, 0);
    }

    /** A template written on the single-page editor that the add icon opens (mode 2). */
    private static void writeTemplate(NewAccountsActivity editor, View addIcon, String amount, String category, String remark) {
        tap(addIcon);
        NewAccountsActivity form = AppTestSupport.follow(editor, NewAccountsActivity.class);
        // With the tab layout hidden, the form is pager page 0.
        assertEquals(View.GONE, form.findViewById(R.id.tab).getVisibility());
        View page = readyPage(form, 0);
        keys(page, amount);
        tap(item(page, category));
        ((EditText) page.findViewById(R.id.et_remark)).setText(remark);
        tap(page.findViewById(R.id.tv_c_done));
        AppTestSupport.waitFor(form::isFinishing);
    }

    private static ViewPager2 pager(Activity editor) {
        return editor.findViewById(R.id.vp);
    }

    private static View page(FragmentActivity activity, int position) {
        // ViewPager2's fragment adapter tags each page "f" followed by its item id, and the
        // default id is the position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        // Null while the page has not been created, which the callers' waits rely on.
        return fragment == null ? null : fragment.getView();
    }

    /** The editor page once its category grid is filled. */
    private static View readyPage(FragmentActivity activity, int position) {
        // A page counts as ready only once its category grid has laid out at least one row.
        AppTestSupport.waitFor(() -> page(activity, position) != null
                && ((RecyclerView) page(activity, position).findViewById(R.id.rv_cate)).getChildCount() > 0);
        return page(activity, position);
    }

    private static void keys(View page, String keys) {
        // Each character is tapped on the keypad key labelled with it, so only characters that
        // exist as key labels can be typed.
        for (char key : keys.toCharArray()) {
            tap(findText(page.findViewById(R.id.grid_layout), String.valueOf(key)));
        }
    }

    private static void clearAmount(View page) {
        // At most 30 deletes, so a field that stops getting shorter cannot loop forever.
        for (int i = 0; i < 30 && text(page, R.id.et_price).length() > 0; i++) {
            tap(page.findViewById(R.id.tv_c_delete));
        }
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Rows that are not laid out give null, so a comparison of names fails unless every
            // row is on screen.
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : text(holder.itemView, R.id.tv_name));
        }
        return names;
    }

    private static RecyclerView commonGrid(EditCommonActivity edit) {
        RecyclerView rows = edit.findViewById(R.id.rv_cate);
        // Waits until row 0 is bound and the list has more than one row; the common grid is the
        // nested list inside row 0.
        AppTestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null
                && rows.getAdapter().getItemCount() > 1);
        return rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_sub_cate);
    }

    /** Hands the finished child's result to the screen that started it, as Android does. */
    private static void deliver(Activity parent, Intent request, Activity child) {
        // The child's result code and data are handed to the parent's shadow for the matching
        // request, and then the looper runs its handling.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private WriteAccountsActivity startOlderEditor(Intent extras) {
        // Robolectric builds the activity directly with the given extras, not through a
        // started-activity intent.
        Intent intent = new Intent(main, WriteAccountsActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WriteAccountsActivity.class, intent).setup().get();
    }

    private static Intent updateExtras(AccountsTable entry) {
        // The entry goes out as JSON made by the app's Gson, together with its type and update
        // mode.
        return new Intent().putExtra(WriteAccountsActivity.EXTRA_MODE, WriteAccountsActivity.MODE_UPDATE)
                .putExtra(WriteAccountsActivity.EXTRA_ACCOUNTS_TYPE, (int) entry.getAccountsType())
                .putExtra(WriteAccountsActivity.EXTRA_ACCOUNTS_DETAIL, GsonUtil.getGson().toJson(entry));
    }

    /** The older editor's page on screen (write mode opens the expense page, update its only page). */
    private static View olderPage(WriteAccountsActivity write) {
        // Waits for the fragments, then picks the WriteAccountFragment whose CURR_ACCOUNTS_TYPE
        // argument is 0, the expense page.
        AppTestSupport.waitFor(() -> !write.getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment fragment : write.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WriteAccountFragment && fragment.getArguments().getInt("CURR_ACCOUNTS_TYPE") == 0) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no expense page");
    }

    private static Dialog openCategoryDialog(View page) {
        tap(page.findViewById(R.id.category));
        idle();   // the wheels take their place after a short delay
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.main_wheelview));
        return dialog;
    }

    /** What the day wheel does when the user turns it to a day. */
    private static void turn(NumberPicker wheel, int value) throws ReflectiveOperationException {
        // setValueInternal is private in NumberPicker; with its second argument true it notifies
        // the change listener, which setValue does not.
        Method setValue = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        setValue.setAccessible(true);
        setValue.invoke(wheel, value, true);
    }

    /** A tap after a pause longer than the app's fast-click guard. */
    private static void tap(View view) {
        assertNotNull(view);
        // Idles before and after the click, so earlier posted work has run and the click's own
        // posted work runs too.
        idle();
        view.performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView findText(View root, String text) {
        // Hidden views are skipped, so text on an off-screen page or a closed dialog is not
        // matched.
        if (root == null || !root.isShown()) {
            return null;
        }
        // contentEquals also matches styled text; the search is depth first and returns the first
        // match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (RecyclerView item) that shows the text. */
    private static View item(View root, String text) {
        View view = findText(root, text);
        // Climbs from the text to the view whose parent is a RecyclerView, which is the row's item
        // view; null when the text is not shown.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
