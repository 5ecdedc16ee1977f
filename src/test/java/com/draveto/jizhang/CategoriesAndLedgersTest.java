/*
 * Drives the category and ledger screens under Robolectric, from the launcher's tabs through popup
 * menus, dialogs and editor activities. It checks both what the screens show and what the tables
 * store. Each test starts with cleared preferences, a reset stub server and reset statics, and
 * ends by stopping background work and turning VIP off. The tap helper moves the main looper past
 * a fast-click guard before each click and runs posted work after it. The navigation helpers open
 * a screen and wait until its lists are filled. Entries, ledgers and logins go through the app's
 * own save and login calls, so assertions read the same tables the screens use.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.main.ui.activity.CategoryManageActivity2;
import com.draveto.jizhang.main.ui.activity.EditSubCateActivity;
import com.draveto.jizhang.main.ui.activity.EditUserAccountsActivity;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.ManageUserAccountsActivity;
import com.draveto.jizhang.main.ui.adapter.CategoryManageVpAdapter;
import com.draveto.jizhang.main.ui.fragment.FlowFragment;
import com.draveto.jizhang.main.ui.fragment.HomeFragment;
import com.draveto.jizhang.main.ui.fragment.StatisticsFragment;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * Managing categories (CategoryManageActivity2, EditSubCateActivity) and ledgers
 * (ManageUserAccountsActivity, EditUserAccountsActivity), reached from the launcher through the
 * Mine tab and Home's ledger title.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoriesAndLedgersTest {

    @Before
    public void setUp() {
        SmartPref.getSPUtils().clear();
        AppTestSupport.server().reset();
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
        // Some tests switch VIP on, and this keeps it from carrying into the next test.
        AppTestSupport.setVip(false);
    }

    // ------------------------------------------------------------------ categories

    @Test
    public void browseShowsMainsWithTheirSubsOnBothTabs() {
        CategoryManageActivity2 screen = openCategories(AppTestSupport.startMain());
        CategoryManageVpAdapter pages = pages(screen);
        // outAdapter feeds the expense page (tab 0) and inAdapter feeds the income page (tab 1).
        assertEquals(List.of("餐饮日常", "交通出行", "购物消费", "居家生活", "休闲娱乐"), names(pages.outAdapter.getData()));
        String shown = AppTestSupport.visibleText(mainRow(screen, 0, 0));
        assertTrue(shown, shown.startsWith("餐饮日常\n") && shown.contains("早餐"));

        com.google.android.material.tabs.TabLayout tabs = screen.findViewById(R.id.tab);
        assertEquals("支出分类", tabs.getTabAt(0).getText());
        tap(tabs.getTabAt(1).view);
        // Tapping the tab view must move the pager itself to page 1.
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(List.of("职业收入", "其他收入"), names(pages.inAdapter.getData()));
        assertTrue(AppTestSupport.visibleText(mainRow(screen, 1, 0)).contains("工资"));
    }

    @Test
    public void addAndRenameMainCategoryCarriesSubsAndEntries() {
        MainActivity main = AppTestSupport.startMain();
        // An entry filed under the first sub of 交通出行, so the rename can be shown to carry entries
        // along.
        AccountsTable entry = entry(0, "交通出行", sub(0, "交通出行"), 12);
        CategoryManageActivity2 screen = openCategories(main);

        tap(screen.findViewById(R.id.iv_add));
        // A new main added from the title bar's add icon must reach both the adapter and the
        // table.
        submitMainDialog("宠物");
        AppTestSupport.waitFor(() -> names(pages(screen).outAdapter.getData()).contains("宠物"));
        assertNotNull(MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), 0, "宠物", false));

        // The row is looked up by name, because the added main changes positions in the list.
        int row = names(pages(screen).outAdapter.getData()).indexOf("交通出行");
        menu(screen, 0, row, R.id.tv_edit_main);
        // The edit dialog opens prefilled with the current name.
        assertEquals("交通出行", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.main_name)).getText().toString());
        submitMainDialog("出行");
        AppTestSupport.waitFor(() -> names(pages(screen).outAdapter.getData()).contains("出行"));
        assertFalse(names(pages(screen).outAdapter.getData()).contains("交通出行"));

        AccountsTable stored = MyApp.getDaoSession().getAccountsTableDao().load(entry.getId());
        assertEquals("出行", stored.getMainCategory());
        assertEquals(entry.getSubCategory(), stored.getSubCategory());
        // The subs move with the main (three of them here), and none stay under the old name.
        assertEquals(3, subsOf(0, "出行").size());
        assertTrue(subsOf(0, "交通出行").isEmpty());
    }

    @Test
    public void mainCategoryNamesThatAreRefused() {
        CategoryManageActivity2 screen = openCategories(AppTestSupport.startMain());
        tap(screen.findViewById(R.id.iv_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Blank after trimming, seven characters, a reserved name and an existing expense name
        // each give their own toast and leave the dialog open.
        String[][] refusals = {
                {"  ", "请输入分类名"},
                {"一二三四五六七", "分类名不能超过6个字"},
                {"未分类", "分类名不合法"},
                {"交通出行", "分类名已存在"},
        };
        for (String[] refusal : refusals) {
            ((EditText) dialog.findViewById(R.id.main_name)).setText(refusal[0]);
            tap(dialog.findViewById(R.id.btn_right));
            assertEquals(refusal[1], lastToast());
            assertTrue(dialog.isShowing());
        }
        // the same name is free in the other type
        dialog.dismiss();
        // Switching to the income tab first, so the add dialog creates an income main with a name
        // that already exists as an expense main.
        tap(((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tab)).getTabAt(1).view);
        tap(screen.findViewById(R.id.iv_add));
        submitMainDialog("交通出行");
        AppTestSupport.waitFor(() -> names(pages(screen).inAdapter.getData()).contains("交通出行"));

        // 8 mains now; 22 more make 30, and the 31st is refused
        for (int i = 0; i < 22; i++) {
            MainCategoryTable table = new MainCategoryTable();
            table.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
            table.setAccountsType(0);
            table.setIcon("category_more");
            table.setCreateTs(System.currentTimeMillis());
            table.setName("分类" + i);
            // Saved straight to the table, bypassing the dialog and its checks.
            table.saveMainCategory();
        }
        // The rows were saved directly, so this event for type 0 is what makes the expense page
        // reload them.
        EventBus.getDefault().post(new ChangeCategoryTableEvent(0));
        // 5 default expense mains plus the 22 added give 27; with 3 income mains that is 30 in
        // total.
        AppTestSupport.waitFor(() -> pages(screen).outAdapter.getData().size() == 27);
        tap(screen.findViewById(R.id.iv_add));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_name)).setText("第31个");
        // The 31st is tried on the income tab, so the limit of 30 counts both types together.
        tap(dialog.findViewById(R.id.btn_right));
        assertEquals("主分类最多只能添加 30 个", lastToast());
        assertNull(MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), 1, "第31个", false));
    }

    @Test
    public void deleteMainCategoryDropsSubsAndKeepsEntriesUnlabelled() {
        MainActivity main = AppTestSupport.startMain();
        AccountsTable entry = entry(0, "交通出行", sub(0, "交通出行"), 12);
        CategoryManageActivity2 screen = openCategories(main);

        menu(screen, 0, names(pages(screen).outAdapter.getData()).indexOf("交通出行"), R.id.tv_delete_main);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text quotes the main's name.
        assertTrue(AppTestSupport.visibleText(confirm.getWindow().getDecorView()).contains("确认删除 \"交通出行\"？"));
        tap(confirm.findViewById(R.id.btn_right));
        AppTestSupport.waitFor(() -> !names(pages(screen).outAdapter.getData()).contains("交通出行"));

        assertNull(MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), 0, "交通出行", false));
        assertTrue(subsOf(0, "交通出行").isEmpty());
        AccountsTable stored = MyApp.getDaoSession().getAccountsTableDao().load(entry.getId());
        // The entry survives, but both category fields become empty strings rather than null.
        assertEquals("", stored.getMainCategory());
        assertEquals("", stored.getSubCategory());
        assertEquals(12.0, stored.getPrice(), 0);
    }

    @Test
    public void subCategoryIsAddedEditedAndDeleted() {
        CategoryManageActivity2 screen = openCategories(AppTestSupport.startMain());

        // add: name and icon
        menu(screen, 0, 0, R.id.tv_add_sub);
        EditSubCateActivity add = AppTestSupport.follow(screen, EditSubCateActivity.class);
        assertEquals("餐饮日常", ((TextView) add.findViewById(R.id.tv_main_name)).getText().toString());
        RecyclerView icons = add.findViewById(R.id.recy_icon);
        // Waits for more than three icons both in the adapter and as laid-out children, so child 2
        // exists.
        AppTestSupport.waitFor(() -> icons.getAdapter().getItemCount() > 3 && icons.getChildCount() > 3);
        ((EditText) add.findViewById(R.id.et_sub_name)).setText("夜宵");
        tap(icons.getChildAt(2));
        // The chosen icon is read back from the adapter, so the test needs no icon names.
        String firstIcon = ((com.draveto.jizhang.main.ui.adapter.EditSubCateIconAdapter) icons.getAdapter()).getSelectedIcon();
        tap(add.findViewById(R.id.btn_save));
        AppTestSupport.waitFor(add::isFinishing);
        // Found by name among 餐饮日常's subs; get() fails if the save did not happen.
        SubCategoryTable added = subsOf(0, "餐饮日常").stream().filter(s -> s.getName().equals("夜宵")).findFirst().get();
        assertEquals(firstIcon, added.getIcon());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(mainRow(screen, 0, 0)).contains("夜宵"));

        // edit: name and icon; the entries follow
        AccountsTable entry = entry(0, "餐饮日常", "夜宵", 20);
        menu(screen, 0, 0, R.id.tv_edit_sub);
        // subItem waits until the sub shows its edit mark; a tap before that would not open the
        // editor for this sub.
        tap(subItem(screen, "夜宵"));
        EditSubCateActivity edit = AppTestSupport.follow(screen, EditSubCateActivity.class);
        assertEquals("夜宵", ((EditText) edit.findViewById(R.id.et_sub_name)).getText().toString());
        RecyclerView editIcons = edit.findViewById(R.id.recy_icon);
        AppTestSupport.waitFor(() -> editIcons.getChildCount() > 4);
        ((EditText) edit.findViewById(R.id.et_sub_name)).setText("宵夜");
        tap(editIcons.getChildAt(4));
        String secondIcon = ((com.draveto.jizhang.main.ui.adapter.EditSubCateIconAdapter) editIcons.getAdapter()).getSelectedIcon();
        tap(edit.findViewById(R.id.btn_save));
        AppTestSupport.waitFor(edit::isFinishing);
        SubCategoryTable renamed = MyApp.getDaoSession().getSubCategoryTableDao().load(added.getId());
        assertEquals("宵夜", renamed.getName());
        assertEquals(secondIcon, renamed.getIcon());
        // The stored entry takes the new sub name.
        assertEquals("宵夜", MyApp.getDaoSession().getAccountsTableDao().load(entry.getId()).getSubCategory());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(mainRow(screen, 0, 0)).contains("宵夜"));

        // delete with confirm (the row is still in edit mode)
        tap(subItem(screen, "宵夜"));
        EditSubCateActivity delete = AppTestSupport.follow(screen, EditSubCateActivity.class);
        tap(delete.findViewById(R.id.iv_delete));
        // The delete icon first opens a confirm dialog, whose right button performs the delete.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right));
        AppTestSupport.waitFor(delete::isFinishing);
        assertNull(MyApp.getDaoSession().getSubCategoryTableDao().load(added.getId()));
        // After the delete, the entry keeps an empty sub name.
        assertEquals("", MyApp.getDaoSession().getAccountsTableDao().load(entry.getId()).getSubCategory());
        AppTestSupport.waitFor(() -> !AppTestSupport.visibleText(mainRow(screen, 0, 0)).contains("宵夜"));
    }

    @Test
    public void subCategoryNamesThatAreRefused() {
        CategoryManageActivity2 screen = openCategories(AppTestSupport.startMain());
        menu(screen, 0, 0, R.id.tv_add_sub);
        EditSubCateActivity add = AppTestSupport.follow(screen, EditSubCateActivity.class);
        RecyclerView icons = add.findViewById(R.id.recy_icon);
        AppTestSupport.waitFor(() -> icons.getChildCount() > 3);
        EditText name = add.findViewById(R.id.et_sub_name);
        name.setText("夜宵");
        tap(add.findViewById(R.id.btn_save));
        assertEquals("请选择图标", lastToast());
        tap(icons.getChildAt(1));
        // " 全部分类 " is refused like 全部分类, so the name is trimmed before the reserved-name check.
        String[][] refusals = {{"", "请填写名称"}, {"一二三四五六七", "分类名不能超过6个字"}, {"全部分类", "分类名不合法"},
                {" 全部分类 ", "分类名不合法"}, {"早餐", "项目已存在"}};
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            tap(add.findViewById(R.id.btn_save));
            // The toast is awaited rather than read at once, so a refusal shown on a later looper
            // turn is still caught.
            AppTestSupport.waitFor(() -> refusal[1].equals(lastToast()));
            assertFalse(add.isFinishing());
        }
        // Still four subs, so none of the refused names was saved.
        assertEquals(4, subsOf(0, "餐饮日常").size());
    }

    // ------------------------------------------------------------------ ledgers

    @Test
    public void ledgersListedWithCountsAndTappingOneSwitchesEveryTab() {
        MainActivity main = AppTestSupport.startMain();
        entry(0, "餐饮日常", "早餐", 10);
        entry(0, "餐饮日常", "午餐", 20);
        UserAccountsTable trip = ledger("旅行");
        entry(trip, 0, "交通出行", sub(0, "交通出行"), 88);
        // Opening Detail and Statistics creates those fragments, so page() can find them after the
        // switch.
        tap(main.findViewById(R.id.cb_detail));
        tap(main.findViewById(R.id.cb_statistics));
        // -30.00 is the two expenses of 10 and 20 in the default ledger, shown as a negative
        // total.
        AppTestSupport.waitFor(() -> text(main, StatisticsFragment.class, R.id.tv_total_price).equals("-30.00"));
        tap(main.findViewById(R.id.cb_home));

        tap(page(main, HomeFragment.class).findViewById(R.id.tv_ledger));
        ManageUserAccountsActivity screen = AppTestSupport.follow(main, ManageUserAccountsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_accounts);
        // Two ledger rows plus the row after them, which in the add tests is the footer that adds
        // a ledger.
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);
        assertEquals("默认账本\n2 笔记录\n", AppTestSupport.visibleText(list.getChildAt(0)));
        assertEquals("旅行\n1 笔记录\n", AppTestSupport.visibleText(list.getChildAt(1)));
        // iv_right is visible only on the current ledger's row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_right).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_right).getVisibility());

        tap(list.getChildAt(1));
        AppTestSupport.waitFor(() -> "旅行".equals(MyApp.getCurrUserAccounts().getName()));
        // Home's monthly expense shows the 88 of the switched-to ledger.
        AppTestSupport.waitFor(() -> text(main, HomeFragment.class, R.id.tv_month_out).equals("￥88.00"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_right).getVisibility());
        // The switch is persisted as the ledger id under curr_user_accounts_id.
        assertEquals(trip.getId().longValue(), SmartPref.getSPUtils().getLong("curr_user_accounts_id"));
        assertEquals("旅行", text(main, HomeFragment.class, R.id.tv_accounts_name));
        AppTestSupport.waitFor(() -> text(main, FlowFragment.class, R.id.tv_month_out).equals("支出:88.00"));
        AppTestSupport.waitFor(() -> text(main, StatisticsFragment.class, R.id.tv_total_price).equals("-88.00"));
    }

    @Test
    public void manageModeEditsAndDeletesLedgers() {
        MainActivity main = AppTestSupport.startMain();
        entry(0, "餐饮日常", "早餐", 10);
        UserAccountsTable trip = ledger("旅行");
        UserAccountsTable home = MyApp.getCurrUserAccounts();
        tap(page(main, HomeFragment.class).findViewById(R.id.tv_ledger));
        ManageUserAccountsActivity screen = AppTestSupport.follow(main, ManageUserAccountsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_accounts);
        AppTestSupport.waitFor(() -> list.getChildCount() == 3);

        tap(screen.findViewById(R.id.tv_manage));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_delete).getVisibility());
        tap(list.getChildAt(0).findViewById(R.id.iv_right));
        EditUserAccountsActivity edit = AppTestSupport.follow(screen, EditUserAccountsActivity.class);
        assertEquals("默认账本", ((EditText) edit.findViewById(R.id.et_accounts_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_accounts_name)).setText("家庭");
        RecyclerView covers = edit.findViewById(R.id.recy_covers);
        // The cover at index 2 is stored as accounts_cover_2.
        tap(covers.getChildAt(2));
        tap(edit.findViewById(R.id.tv_save));
        AppTestSupport.waitFor(edit::isFinishing);
        UserAccountsTable stored = UserAccountsTable.getUserAccounts(home.getId());
        assertEquals("家庭", stored.getName());
        assertEquals("accounts_cover_2", stored.getCover());
        // The renamed default ledger still counts its one entry.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(list).startsWith("家庭\n1 笔记录\n"));
        assertEquals("家庭", text(main, HomeFragment.class, R.id.tv_accounts_name));

        // deleting the current ledger switches to the first one left
        tap(screen.findViewById(R.id.tv_manage));
        tap(list.getChildAt(0).findViewById(R.id.iv_delete));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestSupport.waitFor(() -> "旅行".equals(MyApp.getCurrUserAccounts().getName()));
        assertNull(UserAccountsTable.getUserAccounts(home.getId()));
        // The deleted ledger's entries go with it.
        assertTrue(AccountsTable.getAllAccounts(home).isEmpty());
        AppTestSupport.waitFor(() -> "旅行".equals(text(main, HomeFragment.class, R.id.tv_accounts_name)));
        assertEquals(trip.getId().longValue(), SmartPref.getSPUtils().getLong("curr_user_accounts_id"));

        // the last one stays
        tap(list.getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals("剩余一个账本，不可删除", lastToast());
        // No one logged in here, so the ledgers belong to user id 0, and exactly one remains.
        assertEquals(1, UserAccountsTable.getTargetUserIdAccountsList(0).size());
    }

    @Test
    public void addingALedgerNeedsVipAndCreatesItWithDefaultCategories() throws IOException {
        long userId = logIn("13800000001");
        MainActivity main = AppTestSupport.startMain();
        ManageUserAccountsActivity screen = openLedgers(main);
        RecyclerView list = screen.findViewById(R.id.recy_accounts);
        // With one ledger, the row after it is the add footer.
        View footer = list.getChildAt(1);

        tap(footer);
        assertEquals(screen.getString(R.string.smartapp_vip_required), lastToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        AppTestSupport.setVip(true);
        tap(footer);
        EditUserAccountsActivity add = AppTestSupport.follow(screen, EditUserAccountsActivity.class);
        assertEquals("添加账本", ((TextView) add.findViewById(R.id.action_bar_title)).getText().toString());
        ((EditText) add.findViewById(R.id.et_accounts_name)).setText("旅行");
        tap(((RecyclerView) add.findViewById(R.id.recy_covers)).getChildAt(3));
        tap(add.findViewById(R.id.tv_save));
        AppTestSupport.waitFor(add::isFinishing);

        List<UserAccountsTable> ledgers = UserAccountsTable.getTargetUserIdAccountsList(userId);
        assertEquals(2, ledgers.size());
        UserAccountsTable trip = ledgers.get(1);
        assertEquals("旅行", trip.getName());
        assertEquals("accounts_cover_3", trip.getCover());
        // A new ledger gets 7 mains across both types, the same as the 5 expense and 2 income
        // defaults.
        assertEquals(7, MainCategoryTable.getAllCategory(trip, 0).size() + MainCategoryTable.getAllCategory(trip, 1).size());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(list).contains("旅行\n0 笔记录\n"));
    }

    @Test
    public void addingALedgerIsRefused() throws IOException {
        AppTestSupport.setVip(true);
        // Default ledger plus three more make four, so the row at index 4 is the footer.
        long userId = logIn("13800000002");
        MainActivity main = AppTestSupport.startMain();
        for (int i = 2; i <= 4; i++) {
            ledger("账本" + i);
        }
        ManageUserAccountsActivity screen = openLedgers(main);
        RecyclerView list = screen.findViewById(R.id.recy_accounts);
        tap(list.getChildAt(4));
        EditUserAccountsActivity add = AppTestSupport.follow(screen, EditUserAccountsActivity.class);
        EditText name = add.findViewById(R.id.et_accounts_name);
        // A blank name and a name already used by another ledger are refused with toasts, and
        // nothing is added.
        String[][] refusals = {{"   ", "请填写名称"}, {"账本3", "不允许与其他账本同名"}};
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            tap(add.findViewById(R.id.tv_save));
            assertEquals(refusal[1], lastToast());
        }
        assertEquals(4, UserAccountsTable.getTargetUserIdAccountsList(userId).size());

        name.setText("账本5");
        tap(add.findViewById(R.id.tv_save));
        AppTestSupport.waitFor(add::isFinishing);
        // Five ledgers plus the footer make six items; the footer may be off screen, so listRow
        // scrolls to it.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        tap(listRow(list, 5));
        EditUserAccountsActivity sixth = AppTestSupport.follow(screen, EditUserAccountsActivity.class);
        ((EditText) sixth.findViewById(R.id.et_accounts_name)).setText("账本6");
        tap(sixth.findViewById(R.id.tv_save));
        // The sixth ledger is refused with the limit toast, the count stays at 5 and the editor
        // stays open.
        AppTestSupport.waitFor(() -> "单个用户最多允许创建5个账本".equals(lastToast()));
        assertEquals(5, UserAccountsTable.getTargetUserIdAccountsList(userId).size());
        assertFalse(sixth.isFinishing());

        // logged out: another ledger asks for the login first
        MyAppUtils.postLogoutEvent();
        // After the logout event, the footer opens the login screen instead of the editor.
        tap(listRow(list, 5));
        AppTestSupport.follow(screen, LoginActivity.class);
    }

    @Test
    public void syncButtonSyncsWithTheServerAndAsksALoggedOutUserToLogIn() throws IOException {
        long userId = logIn("13800000003");
        MainActivity main = AppTestSupport.startMain();
        ledger("旅行");
        ManageUserAccountsActivity screen = openLedgers(main);
        tap(screen.findViewById(R.id.btn_sync));
        assertEquals(screen.getString(R.string.smartapp_vip_required), lastToast());
        // Two ledgers, the default and 旅行, are waiting for sync.
        assertEquals(2, UserAccountsSyncTable.queryWaitSyncData(userId).size());

        AppTestSupport.setVip(true);
        tap(screen.findViewById(R.id.btn_sync));
        AppTestSupport.waitFor(() -> "数据同步完成".equals(lastToast()));
        assertTrue(UserAccountsSyncTable.queryWaitSyncData(userId).isEmpty());
        assertEquals(2, UserAccountsSyncTable.queryNonWaitSyncData(userId).size());

        MyAppUtils.postLogoutEvent();
        tap(screen.findViewById(R.id.btn_sync));
        LoginActivity login = AppTestSupport.follow(screen, LoginActivity.class);
        assertEquals(1, login.getIntent().getIntExtra("KEY_IS_MANUAL", 0));
    }

    // ------------------------------------------------------------------ helpers

    /** The text of the toast shown last, whether made with Toast.makeText or utilcode's ToastUtils. */
    private static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // utilcode's ToastUtils can show a custom view holding android.R.id.message; otherwise the
        // shadow's recorded text is used.
        View view = toast.getView();
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A user's tap: the clock moves past the app's fast-click guard first. */
    private static void tap(View view) {
        // 600 ms of idle time passes before the click so that the guard sees separate taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns true only when a click listener handled it, so a tap on a view
        // without one fails here.
        assertTrue(view.performClick());
        // Idles afterwards so that dialogs, popups and activity starts posted by the click exist
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CategoryManageActivity2 openCategories(MainActivity main) {
        tap(main.findViewById(R.id.cb_mine));
        // The Mine page may not be inflated yet, so the test waits for its category entry.
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_category_mange) != null);
        tap(main.findViewById(R.id.tv_category_mange));
        CategoryManageActivity2 screen = AppTestSupport.follow(main, CategoryManageActivity2.class);
        // Both adapters must exist and hold data before any row or name is read.
        AppTestSupport.waitFor(() -> pages(screen).outAdapter != null && !pages(screen).outAdapter.getData().isEmpty()
                && pages(screen).inAdapter != null && !pages(screen).inAdapter.getData().isEmpty());
        return screen;
    }

    private static ManageUserAccountsActivity openLedgers(MainActivity main) {
        tap(main.findViewById(R.id.cb_mine));
        AppTestSupport.waitFor(() -> main.findViewById(R.id.tv_ledger_mange) != null);
        tap(main.findViewById(R.id.tv_ledger_mange));
        ManageUserAccountsActivity screen = AppTestSupport.follow(main, ManageUserAccountsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recy_accounts);
        // More than one child means at least one ledger row plus the footer.
        AppTestSupport.waitFor(() -> list.getChildCount() > 1);
        return screen;
    }

    private static View listRow(RecyclerView list, int position) {
        // Only rows near the visible area are bound, so the list scrolls first and the helper then
        // waits for the holder.
        list.scrollToPosition(position);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CategoryManageVpAdapter pages(CategoryManageActivity2 screen) {
        return (CategoryManageVpAdapter) ((ViewPager2) screen.findViewById(R.id.vp)).getAdapter();
    }

    /** The row of the main category at {@code position} on page {@code type}, laid out. */
    private static View mainRow(CategoryManageActivity2 screen, int type, int position) {
        // ViewPager2's first child is its inner RecyclerView, whose adapter positions are the
        // pages, so position type is that page.
        RecyclerView pager = (RecyclerView) ((ViewPager2) screen.findViewById(R.id.vp)).getChildAt(0);
        AppTestSupport.waitFor(() -> pager.findViewHolderForAdapterPosition(type) != null);
        RecyclerView mains = pager.findViewHolderForAdapterPosition(type).itemView.findViewById(R.id.recy);
        mains.scrollToPosition(position);
        AppTestSupport.waitFor(() -> mains.findViewHolderForAdapterPosition(position) != null);
        return mains.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's edit icon, then the popup menu's item {@code item}. */
    private static void menu(CategoryManageActivity2 screen, int type, int position, int item) {
        tap(mainRow(screen, type, position).findViewById(R.id.iv_edit_main));
        // The popup is the adapter's private mainEditMenu field, read by reflection; it must close
        // once an item is tapped.
        PopupWindow popup = ReflectionHelpers.getField(pages(screen), "mainEditMenu");
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(item));
        assertFalse(popup.isShowing());
    }

    /** The sub item {@code name} of the first main row, once it shows its edit mark. */
    private static View subItem(CategoryManageActivity2 screen, String name) {
        // A one-element array lets the lambda hand the found view back.
        View[] found = new View[1];
        AppTestSupport.waitFor(() -> {
            RecyclerView subs = mainRow(screen, 0, 0).findViewById(R.id.rv_sub_cate);
            for (int i = 0; i < subs.getChildCount(); i++) {
                View item = subs.getChildAt(i);
                if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())
                        && item.findViewById(R.id.iv_edit_sub).getVisibility() == View.VISIBLE) {
                    found[0] = item;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void submitMainDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.main_name)).setText(name);
        tap(dialog.findViewById(R.id.btn_right));
        AppTestSupport.waitFor(() -> !dialog.isShowing());
    }

    private static List<String> names(List<CategoryForListItem> items) {
        List<String> names = new ArrayList<>();
        for (CategoryForListItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static List<SubCategoryTable> subsOf(int type, String mainName) {
        // Matches the main by name among the map's keys and gives an empty list, not null, when no
        // main matches.
        return MainCategoryTable.getAllCategory(MyApp.getCurrUserAccounts(), type).entrySet().stream()
                .filter(e -> e.getKey().getName().equals(mainName)).findFirst()
                .map(Map.Entry::getValue).orElse(new ArrayList<>());
    }

    private static String sub(int type, String mainName) {
        // Name of the main's first sub; this fails when the main has no subs.
        return subsOf(type, mainName).get(0).getName();
    }

    private static AccountsTable entry(int type, String main, String sub, double price) {
        return entry(MyApp.getCurrUserAccounts(), type, main, sub, price);
    }

    private static AccountsTable entry(UserAccountsTable ledger, int type, String main, String sub, double price) {
        long now = System.currentTimeMillis();
        // now is passed for both time arguments, and the entry is stored through
        // MyAppUtils.saveAccounts.
        AccountsTable entry = new AccountsTable(null, null, ledger.getUserId(), ledger.getUUID(), type, main, sub,
                now, now, price, "");
        MyAppUtils.saveAccounts(entry);
        return entry;
    }

    /** Another ledger of the logged-in user (or the guest), made as the ledger editor makes it. */
    private static UserAccountsTable ledger(String name) {
        UserAccountsTable ledger = new UserAccountsTable();
        ledger.setUserId(MyAppUtils.getLoginUserId());
        ledger.setCreateTs(System.currentTimeMillis());
        ledger.setName(name);
        ledger.setCover("accounts_cover_1");
        ledger.saveUserAccounts();
        // initCategory adds the default categories that the ledger screens and counts rely on.
        MyApp.initCategory(ledger);
        return ledger;
    }

    private static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a fragment of the type with a created view counts; otherwise AssertionError is
            // thrown.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String text(MainActivity main, Class<? extends Fragment> type, int id) {
        return ((TextView) page(main, type).findViewById(id)).getText().toString();
    }

    /**
     * Logs a user in the way the phone login does: a code sent by the server replacement, the
     * login call through the app's HTTP client (which keeps the session cookie), then the app's
     * own login bookkeeping. Returns the user id.
     */
    private static long logIn(String phone) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("phone_num", phone);
        // The response is only closed: the code is read back from the stub server on the next
        // line.
        OkHttpManager.getInstance().postBySync(Config.getUserApi("send_sms_verify_code/"), params).close();
        params.put("verify_code", AppTestSupport.server().lastSmsCode(phone));
        // The login also sends the device UUID stored in preferences.
        params.put("device_uuid", SmartPref.getSPUtils().getString("KEY_DEVICE_UUID"));
        try (Response response = OkHttpManager.getInstance().postBySync(Config.getUserApi("login/"), params)) {
            UserInfo userInfo = GsonUtil.getGson().fromJson(response.body().string(), UserInfo.class);
            assertTrue(userInfo.isSuccessful());
            // The app's own login event and local-data attachment follow, so ledgers made before
            // login are listed under the returned user id.
            MyAppUtils.postLoginEvent(userInfo);
            MyAppUtils.attachUserId2LocalData();
            return userInfo.getUser_id();
        }
    }
}
