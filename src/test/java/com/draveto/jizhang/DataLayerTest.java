/*
 * Robolectric tests that drive the app's local data layer through the real MyApp application. Most
 * tests build a guest ledger with guestLedger and save entries with MyAppUtils.saveAccounts. They
 * then read the results back through the greenDAO session, the repositories or the template view
 * model. Sync state is read from each sync row's Modify column. The tests expect 1 after a first
 * save, 2 after a change, 0 after pushSuccess and -1 for a row queued as deleted. login and
 * awaitValue handle the parts that involve a user and asynchronous LiveData.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.draveto.jizhang.database.greenDao.db.AccountsSyncTableDao;
import com.draveto.jizhang.database.greenDao.db.MainCategorySyncTableDao;
import com.draveto.jizhang.database.greenDao.db.MainCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.SubCategoryTableDao;
import com.draveto.jizhang.database.greenDao.db.UserAccountsSyncTableDao;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.main.repository.EditCommonRepository;
import com.draveto.jizhang.main.repository.HomeFragmentRepository;
import com.draveto.jizhang.main.repository.StatisticsRepository;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;
import com.draveto.jizhang.main.repository.model.HomeStatisticsData;
import com.draveto.jizhang.main.viewmodel.AccountsTemplateViewModel;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local data: entries, ledgers with their default categories, renames and deletes with
 * their sync rows, the start-up ledger choice, templates, common categories and the home totals.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = MyApp.class)
public class DataLayerTest {

    @Before
    public void setUp() {
        // The settings files outlive one test's Application; start each test from none.
        SmartPref.getSPUtils().clear();
    }

    /**
     * Asserts that start-up with no login yields a current ledger. The startPicks test shows this
     * ledger has user id 0. It then creates the default categories, which
     * newLedgerGetsDefaultCategoriesOnce counts as 7 mains and 17 subs. A false return fails the
     * test before any data work begins.
     */
    private static UserAccountsTable guestLedger() {
        assertTrue(MyApp.preInitAccounts(null));
        UserAccountsTable ua = MyApp.getCurrUserAccounts();
        MyApp.initCategory(ua);
        return ua;
    }

    /**
     * Builds and saves one entry in the given ledger. The homeShowsThisMonthsTotals test shows
     * type 1 is counted as income and type 0 as spending. After saveAccounts the object carries
     * the id and UUID that later asserts read back.
     */
    private static AccountsTable entry(UserAccountsTable ua, int type, String main, String sub,
                                       double price, long ts) {
        AccountsTable a = new AccountsTable(null, null, ua.getUserId(), ua.getUUID(), type, main, sub,
                ts, null, price, "");
        MyAppUtils.saveAccounts(a);
        return a;
    }

    /**
     * Looks up an entry's sync row by the entry's local id. It returns null when no row exists,
     * which the ledger-delete test relies on.
     */
    private static AccountsSyncTable syncOf(AccountsTable a) {
        return MyApp.getDaoSession().getAccountsSyncTableDao().queryBuilder()
                .where(AccountsSyncTableDao.Properties.LocalId.eq(a.getId())).unique();
    }

    /**
     * Sets only the user id on the UserInfo and posts it as a login event. Later calls to
     * preInitAccounts and attachUserId2LocalData see the user as logged in.
     */
    private static void login(long userId) {
        UserInfo user = new UserInfo();
        user.setUser_id(userId);
        MyAppUtils.postLoginEvent(user);
    }

    @Test
    public void savingAnEntryWritesItsRowAndSyncRow() {
        UserAccountsTable ua = guestLedger();
        AccountsTable a = entry(ua, 0, "餐饮日常", "早餐", 12.5, System.currentTimeMillis());

        AccountsTable stored = MyApp.getDaoSession().getAccountsTableDao().load(a.getId());
        assertEquals("早餐", stored.getSubCategory());
        assertNotNull(stored.getUUID());
        AccountsSyncTable sync = syncOf(a);
        // A first save creates the sync row with Modify 1 and LastVersion -1, under the same UUID
        // as the entry.
        assertEquals(1, sync.getModify().intValue());
        assertEquals(-1, sync.getLastVersion().intValue());
        assertEquals(a.getUUID(), sync.getUUID());

        // An edit marks the row changed and is not counted as a new entry.
        a.setPrice(13.0);
        // Saving the same object again, now with an id, takes the update path.
        MyAppUtils.saveAccounts(a);
        assertEquals(2, syncOf(a).getModify().intValue());
        // The counter key is combined with the current user through userCombineKey. It still reads
        // 1 after two saves, so only the first save counted as an added entry.
        assertEquals(1, SmartPref.getSPUtils().getInt(SmartPref.userCombineKey("KEY_USER_ADD_BOOK_COUNT"), 0));
    }

    @Test
    public void newLedgerGetsDefaultCategoriesOnce() {
        guestLedger();
        UserAccountsTable other = UserAccountsTable.createUserAccounts(0);
        MyApp.initCategory(other);
        MyAppUtils.switchUserAccounts(other);  // runs initCategory again

        List<MainCategoryTable> mains = MainCategoryTable.getAllMainCategory(other);
        // Still 7 mains and 17 subs after initCategory ran twice, so the second run added no
        // duplicates.
        assertEquals(7, mains.size());
        assertEquals(17, SubCategoryTable.getAllSubCategory(other).size());
        // With 0 as the second argument the map holds only 5 of the 7 mains, in order. Its first
        // key is the first default main, whose first sub is "早餐".
        LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> out = MainCategoryTable.getAllCategory(other, 0);
        MainCategoryTable firstMain = out.keySet().iterator().next();
        assertEquals("餐饮日常", firstMain.getName());
        assertEquals("早餐", out.get(firstMain).get(0).getName());
        assertEquals(5, out.size());
        // Each of the 7 default mains gets a sync row with Modify 1 under the ledger's UUID.
        assertEquals(7, MyApp.getDaoSession().getMainCategorySyncTableDao().queryBuilder()
                .where(MainCategorySyncTableDao.Properties.AccountsUUID.eq(other.getUUID()),
                        MainCategorySyncTableDao.Properties.Modify.eq(1)).count());
        // switchUserAccounts stores the new ledger's id under the key that start-up reads back.
        assertEquals(other.getId().longValue(), SmartPref.getSPUtils().getLong("curr_user_accounts_id"));
    }

    @Test
    public void renamingAMainCategoryMovesSubsAndEntries() {
        UserAccountsTable ua = guestLedger();
        AccountsTable a = entry(ua, 0, "餐饮日常", "早餐", 8, System.currentTimeMillis());
        // Marking the entry pushed drops Modify to 0. The later 2 can then only come from the
        // rename.
        AccountsSyncTable.pushSuccess(Collections.singletonList(syncOf(a).getId()));
        assertEquals(0, syncOf(a).getModify().intValue());

        MainCategoryTable main = MainCategoryTable.getMainCategory(ua, 0, "餐饮日常");
        main.updateMainCategoryName("吃饭");

        assertEquals("吃饭", MyApp.getDaoSession().getAccountsTableDao().load(a.getId()).getMainCategory());
        assertNotNull(SubCategoryTable.getSubCategory(ua, 0, "吃饭", "早餐"));
        // The old main name no longer finds a row.
        assertNull(MainCategoryTable.getMainCategory(ua, 0, "餐饮日常", false));
        // The synced entry is queued again as changed.
        assertEquals(2, syncOf(a).getModify().intValue());
        // Index 1 is read because index 0 of the home list is the day header.
        assertEquals("吃饭", new HomeFragmentRepository().loadHomeCurrentMonthData()
                .getItems().get(1).subCategory.getMainName());
    }

    @Test
    public void deletingASubCategoryBlanksItsEntries() {
        UserAccountsTable ua = guestLedger();
        AccountsTable a = entry(ua, 0, "交通出行", "打车", 20, System.currentTimeMillis());
        AccountsSyncTable.pushSuccess(Collections.singletonList(syncOf(a).getId()));

        SubCategoryTable.getSubCategory(ua, 0, "交通出行", "打车").delete();

        AccountsTable stored = MyApp.getDaoSession().getAccountsTableDao().load(a.getId());
        // The entry's main name is blanked to an empty string, and its display name falls back to
        // "未分类".
        assertEquals("", stored.getMainCategory());
        assertEquals("未分类", stored.getDisplaySubName());
        // The entry was pushed, so blanking its category re-queues it as changed.
        assertEquals(2, syncOf(a).getModify().intValue());
        assertTrue(MainCategoryTable.hasEmptyCategory(ua, 0));
    }

    @Test
    public void statisticsListAnEntryWhoseSubCategoryRowIsGone() {
        UserAccountsTable ua = guestLedger();
        entry(ua, 0, "餐饮日常", "早餐", 12, System.currentTimeMillis());
        // The sub row is removed through the DAO alone, so the entry keeps both names while its
        // category row is gone.
        MyApp.getDaoSession().getSubCategoryTableDao().delete(SubCategoryTable.getSubCategory(ua, 0, "餐饮日常", "早餐"));

        HomeStatisticsData data = new StatisticsRepository().queryStatisticsData(0,
                TimeUtils.getMonthStart(), TimeUtils.getMonthEndTime());

        // The entry still appears as one item in this month's statistics.
        assertEquals(1, data.items.size());
    }

    @Test
    public void deletingALedgerRemovesEverythingInIt() {
        UserAccountsTable kept = guestLedger();
        UserAccountsTable gone = UserAccountsTable.createUserAccounts(0);
        MyApp.initCategory(gone);
        AccountsTable pushed = entry(gone, 0, "餐饮日常", "午餐", 30, System.currentTimeMillis());
        AccountsTable local = entry(gone, 1, "职业收入", "工资", 5000, System.currentTimeMillis());
        // Only one entry and the ledger itself are marked pushed. The second entry and the default
        // categories keep Modify 1 and count as never seen by the server.
        AccountsSyncTable.pushSuccess(Collections.singletonList(syncOf(pushed).getId()));
        UserAccountsSyncTable.pushSuccess(Collections.singletonList(
                UserAccountsSyncTable.getUserAccountsSync(gone.getId()).getId()));
        // An entry in the kept ledger checks that the delete touches only the deleted ledger's
        // rows.
        entry(kept, 0, "餐饮日常", "午餐", 30, System.currentTimeMillis());

        gone.delete();

        assertNull(UserAccountsTable.getUserAccounts(gone.getId()));
        assertEquals(0, MyApp.getDaoSession().getMainCategoryTableDao().queryBuilder()
                .where(MainCategoryTableDao.Properties.AccountsUUID.eq(gone.getUUID())).count());
        assertEquals(0, MyApp.getDaoSession().getSubCategoryTableDao().queryBuilder()
                .where(SubCategoryTableDao.Properties.AccountsUUID.eq(gone.getUUID())).count());
        assertTrue(AccountsTable.getAllAccounts(gone).isEmpty());
        // What the server has seen is queued as deleted; what it never saw is dropped.
        assertEquals(-1, syncOf(pushed).getModify().intValue());
        assertNull(syncOf(local));
        // The ledger had been pushed, so its own sync row is kept and queued as deleted.
        assertEquals(-1, UserAccountsSyncTable.getUserAccountsSync(gone.getId()).getModify().intValue());
        // The category sync rows were never pushed, so none are left.
        assertEquals(0, MyApp.getDaoSession().getMainCategorySyncTableDao().queryBuilder()
                .where(MainCategorySyncTableDao.Properties.AccountsUUID.eq(gone.getUUID())).count());

        assertEquals(7, MainCategoryTable.getAllMainCategory(kept).size());
        assertEquals(1, AccountsTable.getAllAccounts(kept).size());
    }

    @Test
    public void startPicksTheSavedLedgerOrCreatesOne() {
        UserAccountsTable first = guestLedger();
        // A ledger made with no login belongs to user id 0.
        assertEquals(Long.valueOf(0), first.getUserId());
        UserAccountsTable second = UserAccountsTable.createUserAccounts(0);
        // Pointing the saved id at the second ledger makes the next start-up choose it instead of
        // the first.
        SmartPref.put("curr_user_accounts_id", second.getId().longValue());
        assertTrue(MyApp.preInitAccounts(null));
        assertEquals(second.getUUID(), MyApp.getCurrUserAccounts().getUUID());
        // Re-running start-up created no third guest ledger.
        assertEquals(2, UserAccountsTable.getTargetUserIdAccountsList(0).size());

        // A logged-in user gets the ledger that is his, not the guest's.
        UserAccountsTable his = UserAccountsTable.createUserAccounts(42);
        login(42);
        assertTrue(MyApp.preInitAccounts(null));
        assertEquals(his.getUUID(), MyApp.getCurrUserAccounts().getUUID());

        // Logged in once, now logged out: the start goes to the login page.
        SmartPref.put("KEY_IS_LOGIN", false);
        assertFalse(MyApp.preInitAccounts(null));
    }

    @Test
    public void firstLoginTakesOverTheGuestDataAndTemplates() throws Exception {
        UserAccountsTable ua = guestLedger();
        entry(ua, 0, "餐饮日常", "早餐", 5, System.currentTimeMillis());
        AccountsTemplateViewModel viewModel = new AccountsTemplateViewModel();
        AccountsTemplate template = new AccountsTemplate("餐饮日常", "早餐");
        template.price = 5;
        // Adding a template is asynchronous, so the test waits until the LiveData holds a value.
        viewModel.addTemplate(template);
        awaitValue(viewModel.getOutTemplatesData());

        // Another ledger has its own (empty) template list.
        UserAccountsTable other = UserAccountsTable.createUserAccounts(0);
        MyApp.setCurrUserAccounts(other);
        // awaitValue treats null as not ready yet. Clearing the value first makes it wait for this
        // query's result rather than return the old list.
        viewModel.getOutTemplatesData().setValue(null);
        viewModel.queryAllTemplateList();
        assertTrue(awaitValue(viewModel.getOutTemplatesData()).isEmpty());

        login(42);
        // The first call after login moves the guest ledger to user 42 and returns true. The
        // ledger keeps its entry, its 7 mains and its template.
        assertTrue(MyAppUtils.attachUserId2LocalData());
        UserAccountsTable mine = UserAccountsTable.getUserAccounts(ua.getId());
        assertEquals(Long.valueOf(42), mine.getUserId());
        assertEquals(1, AccountsTable.getAllAccounts(mine).size());
        assertEquals(7, MainCategoryTable.getAllMainCategory(mine).size());
        MyApp.setCurrUserAccounts(mine);
        viewModel.getOutTemplatesData().setValue(null);
        viewModel.queryAllTemplateList();
        List<AccountsTemplate> templates = awaitValue(viewModel.getOutTemplatesData());
        assertEquals(1, templates.size());
        assertEquals("早餐", templates.get(0).subCateName);
        // It happens once only.
        assertFalse(MyAppUtils.attachUserId2LocalData());
    }

    @Test
    public void commonCategoriesStartFromTheDefaultsAndKeepChanges() {
        UserAccountsTable ua = guestLedger();
        EditCommonRepository repository = new EditCommonRepository();
        List<SubCategoryTable> common = repository.queryCommonSubCateList(0);
        // A new ledger starts with 4 common spending categories. The first is "早餐", and each
        // belongs to the current ledger's UUID.
        assertEquals(4, common.size());
        assertEquals("早餐", common.get(0).getName());
        assertEquals(ua.getUUID(), common.get(0).getAccountsUUID());

        // Adding "房租" and removing "早餐" keeps the count at 4. "房租" is appended at the end and "午餐"
        // moves up to the front.
        repository.addCommon(SubCategoryTable.getSubCategory(ua, 0, "居家生活", "房租"));
        repository.removeCommon(common.get(0));
        List<SubCategoryTable> now = repository.queryCommonSubCateList(0);
        assertEquals(4, now.size());
        assertEquals("房租", now.get(3).getName());
        assertEquals("午餐", now.get(0).getName());
        // The common list for income has 2 entries.
        assertEquals(2, repository.queryCommonSubCateList(1).size());
    }

    @Test
    public void homeShowsThisMonthsTotalsOrTheLatestMonth() {
        UserAccountsTable ua = guestLedger();
        // The date is set to the first day of the month two months back, in the app's time zone.
        // The entry therefore falls outside this month.
        Calendar cal = Calendar.getInstance(Config.TIME_ZONE);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -2);
        entry(ua, 0, "餐饮日常", "晚餐", 99, cal.getTimeInMillis());

        // Nothing this month: the month of the latest entry is shown.
        HomeFragmentData old = new HomeFragmentRepository().loadHomeCurrentMonthData();
        // With no entry this month, the home data uses the latest month that has one. It totals
        // that entry's 99 and reports that month.
        assertEquals(99, old.getMonthOut(), 0.001);
        assertEquals(cal.get(Calendar.MONTH), old.getHasDataCalendar().get(Calendar.MONTH));

        long now = System.currentTimeMillis();
        entry(ua, 0, "餐饮日常", "早餐", 12.5, now);
        entry(ua, 0, "交通出行", "打车", 30, now);
        entry(ua, 1, "职业收入", "工资", 1000, now);
        HomeFragmentData data = new HomeFragmentRepository().loadHomeCurrentMonthData();
        // Spending is 12.5 + 30 = 42.5 and income is 1000. The balance is 1000 - 42.5 = 957.5. The
        // 99 from two months back is not included.
        assertEquals(42.5, data.getMonthOut(), 0.001);
        assertEquals(1000, data.getMonthIn(), 0.001);
        assertEquals(957.5, data.getBalance(), 0.001);
        // One day header and three rows.
        assertEquals(4, data.getItems().size());
        // The day header row carries that day's spending total.
        assertEquals(42.5, data.getItems().get(0).out_price, 0.001);
    }

    @Test
    public void categoryListsStopAtThirtyAndPlaceholderNamesAreRefused() {
        List<MainCategoryTable> mains = new ArrayList<>();
        for (int i = 0; i < 29; i++) {
            mains.add(new MainCategoryTable());
        }
        // 29 mains are within the limit, and one more, making 30, reaches it.
        assertFalse(MyAppUtils.overMainCategoryLimitCount(mains));
        mains.add(new MainCategoryTable());
        assertTrue(MyAppUtils.overMainCategoryLimitCount(mains));
        // A list of 30 mains also reports over the sub limit. A null list reports not over rather
        // than failing.
        assertTrue(MyAppUtils.overSubCategoryLimitCount(mains));
        assertFalse(MyAppUtils.overSubCategoryLimitCount(null));

        UserAccountsTable ua = guestLedger();
        // The display name of the empty-category placeholder must be one of the blacklisted names.
        // That way no user category can take the placeholder's name.
        String placeholder = MainCategoryTable.buildEmptyCategory(ua, 0).getDisplayName();
        boolean refused = false;
        for (String name : Config.CATEGORY_NAME_BLACKLIST) {
            refused |= name.equals(placeholder);
        }
        assertTrue(refused);
    }

    @Test
    public void correctBackfillsUuidsAndSyncRowsOnce() {
        UserAccountsTable ua = guestLedger();
        // The row is inserted through the DAO alone, so its UUID and sync row can only come from
        // correct().
        MainCategoryTable old = new MainCategoryTable(null, null, ua.getUUID(), 0L, "旧分类", "canyinrichang",
                0, System.currentTimeMillis(), 0);
        MyApp.getDaoSession().getMainCategoryTableDao().insert(old);

        // Running correct() twice checks that a second pass adds nothing. The asserts expect
        // exactly one sync row, carrying the backfilled UUID.
        MyApp.getDbUpUtils().correct();
        MyApp.getDbUpUtils().correct();

        MainCategoryTable fixed = MainCategoryTable.getMainCategory(ua, 0, "旧分类");
        assertNotNull(fixed.getUUID());
        List<MainCategorySyncTable> rows = MyApp.getDaoSession().getMainCategorySyncTableDao().queryBuilder()
                .where(MainCategorySyncTableDao.Properties.LocalId.eq(fixed.getId())).list();
        assertEquals(1, rows.size());
        assertEquals(fixed.getUUID(), rows.get(0).getUUID());
        // The ledger itself also ends with exactly one sync row.
        assertEquals(1, MyApp.getDaoSession().getUserAccountsSyncTableDao().queryBuilder()
                .where(UserAccountsSyncTableDao.Properties.LocalId.eq(ua.getId())).count());
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds in total. Each round idles the main
     * looper, so work posted to it can run and set the value. A null value counts as not yet set.
     * If it is still null after the last round, assertNotNull fails the test.
     */
    private static <T> T awaitValue(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(data.getValue());
        return data.getValue();
    }
}
