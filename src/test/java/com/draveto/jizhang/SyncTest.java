/*
 * Exercises two-way sync by doing what a user does: logging in with a phone code from StubServer,
 * tapping the Mine tab's sync button and waiting for its toast. Two devices are simulated in one
 * process: leaveDevice stashes every database table and all preferences and clears them, and
 * comeBack writes them back. What the server holds is checked from outside by a separate HTTP
 * login and pull. The stub server, the "jizhang.server" system property and the VIP flag are
 * shared across tests, so setUp and tearDown put each of them back.
 */
package com.draveto.jizhang;

import static com.draveto.jizhang.AppTestSupport.follow;
import static com.draveto.jizhang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.PhoneNumActivity;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.greendao.AbstractDao;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Mine tab's sync against the server replacement, each run from the launcher, logged
 * in by phone code through the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The UI login and pullAsAnotherDevice both use this number, so both reach the same user's
     * data on the server.
     */
    private static final String PHONE = "13800138000";

    /**
     * Obtained from AppTestSupport and reset before every test, so SMS codes, refusals and expired
     * sessions from one test don't affect the next.
     */
    private StubServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        SmartPref.getSPUtils().clear();
        server = AppTestSupport.server();
        server.reset();
        AppTestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
        // Tests that need sync switch VIP on themselves; resetting it here lets
        // syncIsRefusedWhileUnpaidAndRunsForVip start unpaid.
        AppTestSupport.setVip(false);
        // Some tests point the app at another address; this restores the stub server's URL for the
        // next test.
        System.setProperty("jizhang.server", server.baseUrl());
    }

    @Test
    public void syncUpSendsEntriesCategoriesAndNewLedgerToServer() throws IOException {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        long userId = MyAppUtils.getLoginUserId();
        UserAccountsTable ledger = MyApp.getCurrUserAccounts();
        // The returned category is kept so its id and UUID can be checked both locally and on the
        // server after the push.
        MainCategoryTable pet = addCategoryAndEntry(ledger, "宠物", "猫粮", 88);
        UserAccountsTable trip = new UserAccountsTable();
        trip.setUserId(userId);
        trip.setName("旅行账本");
        trip.setCover("accounts_cover_1");
        trip.setCreateTs(System.currentTimeMillis());
        // A ledger saved directly, not through the UI; saving it must create a sync row whose last
        // version of -1 marks it as never pushed.
        trip.saveUserAccounts();
        assertEquals(-1, (int) UserAccountsSyncTable.getUserAccountsSync(trip.getId()).getLastVersion());

        sync(main);

        // After a successful sync, none of the four kinds of data may still be waiting to go up.
        assertTrue(AccountsSyncTable.queryWaitSyncData(userId).isEmpty());
        assertTrue(MainCategorySyncTable.queryWaitSyncData(userId).isEmpty());
        assertTrue(SubCategorySyncTable.queryWaitSyncData(userId).isEmpty());
        assertTrue(UserAccountsSyncTable.queryWaitSyncData(userId).isEmpty());
        // The first accepted push moves a row from last version -1 to 0, for the new ledger and
        // the new category alike.
        assertEquals(0, (int) UserAccountsSyncTable.getUserAccountsSync(trip.getId()).getLastVersion());
        assertEquals(0, (int) MainCategorySyncTable.getMainCategorySync(pet.getId()).getLastVersion());
        // The label must show the saved sync time in MM-dd HH:mm form inside the recent_date
        // string, so the stored preference and the shown text have to agree.
        String shown = ((TextView) main.findViewById(R.id.recent_sync_date)).getText().toString();
        assertEquals(main.getString(R.string.recent_date, TimeUtils.millis2String(
                SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_SYNC_DATE_TIME")), "MM-dd HH:mm")), shown);

        // Checked from a separate login, so the result reflects what the server stored, not the
        // app's local bookkeeping.
        JsonObject onServer = pullAsAnotherDevice();
        assertEquals(0, version(onServer, "user_accounts_sync_data", trip.getUUID()));
        assertEquals(0, version(onServer, "user_accounts_sync_data", ledger.getUUID()));
        assertEquals(0, version(onServer, "main_category_data", pet.getUUID()));
        assertTrue(onServer.toString().contains("猫粮"));
    }

    @Test
    public void syncDownBringsAnotherDevicesDataRenamesDeletesAndMergesNameClashes() {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        UserAccountsTable ledger = MyApp.getCurrUserAccounts();
        MainCategoryTable pet = addCategoryAndEntry(ledger, "宠物", "猫粮", 88);
        addSubAndEntry(ledger, "宠物", "猫砂", 35);
        sync(main);
        // From here on the database and preferences are empty, as on a fresh install; the first
        // device's data waits in first.
        Device first = leaveDevice();

        // a second device: a fresh install, the same user; its guest defaults go into the synced ledger
        main = login(AppTestSupport.startMain());
        // The fresh install must adopt the synced ledger rather than keep a new one of its own.
        assertEquals(ledger.getUUID(), MyApp.getCurrUserAccounts().getUUID());
        assertHome(main, home -> home.contains("猫粮") && home.contains("猫砂"));
        // A rename and a delete made on the second device, both pushed by the sync below.
        MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), pet.getUUID()).updateMainCategoryName("萌宠");
        AccountsTable litter = entry("猫砂");
        litter.delete();
        sync(main);
        // The second device's data is discarded; only the server keeps what it pushed.
        leaveDevice();

        // back on the first device
        comeBack(first);
        // No login is needed, because the restored preferences still hold the first device's
        // session.
        main = AppTestSupport.startMain();
        sync(main);
        assertHome(main, home -> home.contains("猫粮") && !home.contains("猫砂"));
        // The entry is matched to its category by name, so the rename has to reach existing
        // entries as well, not only the category row.
        assertEquals("萌宠", entry("猫粮").getMainCategory());
        assertEquals("萌宠", MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), pet.getUUID()).getName());
        // the second device's copies of the default categories were merged into this device's own
        List<MainCategoryTable> mains = MainCategoryTable.getAllMainCategory(MyApp.getCurrUserAccounts());
        // Counting distinct type-plus-name keys catches duplicates: had both devices' expense
        // category of the same name survived, the distinct count would be one below the list size.
        assertEquals(mains.size(), mains.stream().map(m -> m.getAccountsType() + m.getName()).distinct().count());
        assertTrue(MainCategorySyncTable.queryWaitSyncData(MyAppUtils.getLoginUserId()).isEmpty());
    }

    @Test
    public void partlyRefusedPushIsRetriedTwiceThenLeftForTheNextSync() {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        UserAccountsTable ledger = MyApp.getCurrUserAccounts();
        addCategoryAndEntry(ledger, "宠物", "猫粮", 88);
        addSubAndEntry(ledger, "宠物", "猫砂", 35);
        AccountsTable once = entry("猫粮");
        AccountsTable thrice = entry("猫砂");
        // The server refuses the first entry's push once and the second entry's three times; the
        // test's name holds the rule that one sync tries each item three times in all.
        server.refusePush(once.getUUID(), 1);
        server.refusePush(thrice.getUUID(), 3);

        sync(main);

        // Refused once, then accepted on a retry within the same sync: no longer modified and at
        // version 0.
        assertEquals(0, (int) accountsSync(once).getModify());
        assertEquals(0, (int) accountsSync(once).getLastVersion());
        // All three attempts are refused, so the row stays modified at version -1 and is the only
        // one left waiting.
        assertEquals(1, (int) accountsSync(thrice).getModify());
        assertEquals(-1, (int) accountsSync(thrice).getLastVersion());
        assertEquals(1, AccountsSyncTable.queryWaitSyncData(MyAppUtils.getLoginUserId()).size());

        // The server's three refusals are used up, so the next sync pushes the leftover row.
        sync(main);
        assertEquals(0, (int) accountsSync(thrice).getModify());
        assertEquals(0, (int) accountsSync(thrice).getLastVersion());
    }

    @Test
    public void failedSyncTellsTheUserAndChangesNothing() {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        addCategoryAndEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 88);
        TextView syncDate = main.findViewById(R.id.recent_sync_date);
        CharSequence before = syncDate.getText();
        // An address the app cannot sync with, so the sync has to fail.
        System.setProperty("jizhang.server", "http://127.0.0.1:1/");

        // Toasts are cleared first so that only the failure toast of this click can satisfy the
        // wait.
        ShadowToast.reset();
        click(main.findViewById(R.id.iv_sync));
        waitFor(() -> "同步失败，请稍后重试".equals(lastToast()));

        AccountsTable entry = entry("猫粮");
        // A failed sync must leave the entry pending and unversioned, store no sync time and keep
        // the label as it was.
        assertEquals(1, (int) accountsSync(entry).getModify());
        assertEquals(-1, (int) accountsSync(entry).getLastVersion());
        assertFalse(SmartPref.getSPUtils().contains(SmartPref.userCombineKey("KEY_USER_SYNC_DATE_TIME")));
        assertEquals(before.toString(), syncDate.getText().toString());
    }

    @Test
    public void answerWithoutAStatusFailsTheSyncAndTheNextSyncRuns() throws IOException {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        addCategoryAndEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 88);
        // Port 0 lets the system pick a free port; every path answers 404 with a JSON body that
        // has no status field.
        HttpServer notFound = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notFound.createContext("/", exchange -> {
            byte[] body = "{\"detail\":\"Not found.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notFound.start();
        try {
            System.setProperty("jizhang.server", "http://127.0.0.1:" + notFound.getAddress().getPort() + "/");
            ShadowToast.reset();
            click(main.findViewById(R.id.iv_sync));
            waitFor(() -> "同步失败，请稍后重试".equals(lastToast()));
        } finally {
            notFound.stop(0);
        }
        assertEquals(1, (int) accountsSync(entry("猫粮")).getModify());

        // Pointing back at the stub server shows that the failed sync left nothing behind that
        // blocks the next one.
        System.setProperty("jizhang.server", server.baseUrl());
        sync(main);
        assertEquals(0, (int) accountsSync(entry("猫粮")).getModify());
    }

    @Test
    public void entryWrittenUnderACategoryDeletedOnAnotherDeviceStillReachesTheServer() throws IOException {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        MainCategoryTable pet = addCategoryAndEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 88);
        sync(main);
        Device first = leaveDevice();

        main = login(AppTestSupport.startMain());
        // The category is deleted on the second device and that deletion is pushed before the
        // first device returns.
        MainCategoryTable.getMainCategory(MyApp.getCurrUserAccounts(), pet.getUUID()).delete();
        sync(main);
        leaveDevice();

        comeBack(first);
        main = AppTestSupport.startMain();
        // The first device doesn't sync before writing, so it still holds the category the server
        // no longer has.
        addEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 12);
        // The new entry is told apart from the earlier one by its price: 12 against 88.
        String written = AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts()).stream()
                .filter(e -> e.getPrice() == 12).findFirst().get().getUUID();
        sync(main);

        assertTrue(pullAsAnotherDevice().toString().contains(written));
    }

    @Test
    public void sessionExpiredDuringSyncLogsOutToLogin() {
        AppTestSupport.setVip(true);
        MainActivity main = login(AppTestSupport.startMain());
        addCategoryAndEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 88);
        server.expireSessions();

        ShadowToast.reset();
        click(main.findViewById(R.id.iv_sync));
        // Logout clears the login flag first; the toast is waited for on its own, since the two
        // may not appear in the same pass.
        waitFor(() -> !SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN"));
        waitFor(() -> "登录已过期，请重新登录".equals(lastToast()));

        follow(main, LoginActivity.class);
        // The main screen closes behind the login screen, the stored user id falls back to 0 and
        // the entry stays pending for a later sync.
        assertTrue(main.isFinishing());
        assertEquals(0, MyAppUtils.getLoginUserId());
        assertEquals(1, (int) accountsSync(entry("猫粮")).getModify());
    }

    @Test
    public void syncIsRefusedWhileUnpaidAndRunsForVip() {
        MainActivity main = login(AppTestSupport.startMain());
        addCategoryAndEntry(MyApp.getCurrUserAccounts(), "宠物", "猫粮", 88);

        ShadowToast.reset();
        click(main.findViewById(R.id.iv_sync));
        // Read straight after the click with no wait: the refusal toast comes before any network
        // work.
        assertEquals(main.getString(R.string.smartapp_vip_required), lastToast());
        // Gives any queued work a chance to run, so the check below would catch a sync that
        // started anyway.
        waitFor(() -> true);
        assertEquals(1, (int) accountsSync(entry("猫粮")).getModify());

        AppTestSupport.setVip(true);
        sync(main);
        assertEquals(0, (int) accountsSync(entry("猫粮")).getModify());
    }

    @Test
    public void tipBarHintsLoginToGuestsAndSyncToUsersNotSyncedForAWeek() {
        MainActivity main = AppTestSupport.startMain();
        UserAccountsTable ledger = MyApp.getCurrUserAccounts();
        // Thirty entries with prices 10 to 39, enough for the tip rule whatever their amounts.
        for (int i = 0; i < 30; i++) {
            addEntry(ledger, "餐饮日常", "午餐", 10 + i);
        }
        click(main.findViewById(R.id.cb_mine));
        View tip = main.findViewById(R.id.ll_login_tip);
        TextView action = main.findViewById(R.id.tv_tip_action);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(main.getString(R.string.tip2login), action.getText().toString());
        // Closing the tip hides it at once, without leaving the tab.
        click(main.findViewById(R.id.iv_close_login_tip));
        assertEquals(View.GONE, tip.getVisibility());

        // the same rule, logged in: 30 entries and no sync in 7 days offer a sync
        main = login(main);
        tip = main.findViewById(R.id.ll_login_tip);
        action = main.findViewById(R.id.tv_tip_action);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(main.getString(R.string.tip2sync), action.getText().toString());
        click(action);
        // Without VIP the sync action only shows the refusal toast and the tip stays visible.
        assertEquals(main.getString(R.string.smartapp_vip_required), lastToast());
        assertEquals(View.VISIBLE, tip.getVisibility());
        AppTestSupport.setVip(true);
        ShadowToast.reset();
        click(action);
        waitFor(() -> "数据同步完成".equals(lastToast()));
        assertEquals(View.GONE, tip.getVisibility());
        assertTrue(AccountsSyncTable.queryWaitSyncData(MyAppUtils.getLoginUserId()).isEmpty());
        // A completed sync from the tip records today's time under the per-user tip key, which
        // keeps the tip hidden.
        assertTrue(TimeUtils.isToday(SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_TIP2SYNC"))));
    }

    // ---------------------------------------------------------------- helpers (the user's steps)

    /** Mine -> "点击登录" -> more ways -> phone -> code from the server -> back on a new main screen. */
    private MainActivity login(MainActivity main) {
        // Mine's user name is the login entry point while no one is logged in.
        click(main.findViewById(R.id.cb_mine));
        click(main.findViewById(R.id.tv_user_name));
        LoginActivity login = follow(main, LoginActivity.class);
        click(login.findViewById(R.id.btn_login_by_more));
        // The more-ways dialog is the latest one shown; its first item leads to the phone-number
        // screen.
        ListView ways = ShadowDialog.getLatestDialog().findViewById(R.id.list_login_type);
        ways.performItemClick(null, 0, 0);
        PhoneNumActivity phone = follow(login, PhoneNumActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone)).setText(PHONE);
        click(phone.findViewById(R.id.btn_get_sms));
        // The code request runs in the background, so the helper waits until the stub server has
        // recorded a code for the number.
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        ((EditText) phone.findViewById(R.id.et_sms_code)).setText(server.lastSmsCode(PHONE));
        click(phone.findViewById(R.id.btn_next));
        // Waits until the phone screen has started its next activity before following it, since
        // login finishes off the main thread.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        MainActivity next = follow(phone, MainActivity.class);
        // The new main screen's pager gets its adapter only after its own setup runs; clicking a
        // tab before then would find no pages.
        waitFor(() -> ((androidx.viewpager2.widget.ViewPager2) next.findViewById(R.id.vp)).getAdapter() != null);
        // Callers expect to be on the Mine tab, where the sync button and the tip bar live.
        click(next.findViewById(R.id.cb_mine));
        return next;
    }

    /** Opens Mine, taps its sync button and waits for the sync's end toast. */
    private void sync(MainActivity main) {
        click(main.findViewById(R.id.cb_mine));
        // Resetting first stops an earlier completion toast from satisfying this wait.
        ShadowToast.reset();
        click(main.findViewById(R.id.iv_sync));
        waitFor(() -> "数据同步完成".equals(lastToast()));
    }

    /** The text of the last toast; the app's toasts (ToastUtils) carry it in their own view. */
    private static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Plain toasts carry their text in the shadow; a toast built with its own view has no
        // shadow text, so its message view is read instead.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    private static void click(View view) {
        // Moves the main looper's clock 600 ms before every click, so back-to-back clicks are
        // never closer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // performClick returns true only if a click listener ran, so a button with no handler
        // fails here rather than doing nothing silently.
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    private static MainCategoryTable addCategoryAndEntry(UserAccountsTable ledger, String main, String sub, double price) {
        long now = System.currentTimeMillis();
        MainCategoryTable category = new MainCategoryTable(null, null, ledger.getUUID(), ledger.getUserId(),
                main, "category_more", 0, now, 90);
        category.saveMainCategory();
        addSubAndEntry(ledger, main, sub, price);
        return category;
    }

    private static void addSubAndEntry(UserAccountsTable ledger, String main, String sub, double price) {
        // The sub category is tied to the ledger by UUID and to its main category by name, so an
        // entry's main and sub strings have to match existing names.
        new SubCategoryTable(null, null, ledger.getUUID(), ledger.getUserId(), main, sub, "category_more", 0, 0L,
                System.currentTimeMillis(), 90).saveSubCategory();
        addEntry(ledger, main, sub, price);
    }

    /** Opens Home and waits until its text shows what is expected (or times out). */
    private static void assertHome(MainActivity main, Predicate<String> expected) {
        click(main.findViewById(R.id.cb_home));
        View root = main.getWindow().getDecorView();
        View list = main.findViewById(R.id.recy_data);
        // A timed-out waitFor surfaces as an AssertionError here; it is replaced by one that
        // carries what Home actually shows.
        try {
            waitFor(() -> {
                // after paging back, ViewPager2 can leave the page's list alone with a pending layout
                // and nothing above it asking for a frame; lay it out as the next frame would
                if (list.isLayoutRequested() && !root.isLayoutRequested()) {
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                }
                return expected.test(AppTestSupport.visibleText(root));
            });
        } catch (AssertionError e) {
            throw new AssertionError("Home shows:\n" + AppTestSupport.visibleText(root));
        }
    }

    private static void addEntry(UserAccountsTable ledger, String main, String sub, double price) {
        // Saved through MyAppUtils.saveAccounts, as the app does, so the entry also gets the sync
        // bookkeeping that tests later read.
        MyAppUtils.saveAccounts(new AccountsTable(null, null, ledger.getUserId(), ledger.getUUID(), 0, main, sub,
                System.currentTimeMillis(), null, price, ""));
    }

    /**
     * Returns the first entry in the current ledger with that sub category, or null when none
     * matches.
     */
    private static AccountsTable entry(String sub) {
        for (AccountsTable entry : AccountsTable.getAllAccounts(MyApp.getCurrUserAccounts())) {
            if (sub.equals(entry.getSubCategory())) {
                return entry;
            }
        }
        return null;
    }

    private static AccountsSyncTable accountsSync(AccountsTable entry) {
        // Sync rows point back to entries by local id; an entry without one is a test failure, not
        // a null.
        for (AccountsSyncTable row : MyApp.getDaoSession().loadAll(AccountsSyncTable.class)) {
            if (entry.getId().equals(row.getLocalId())) {
                return row;
            }
        }
        throw new AssertionError("no sync row");
    }

    // ---------------------------------------------------------------- two devices in one test

    /** One device's data: the rows of every table and its preferences. */
    private static final class Device {
        /**
         * Rows keyed by table name, so comeBack can hand each list back to the DAO with the same
         * name.
         */
        final Map<String, List<?>> rows = new HashMap<>();
        final Map<String, Object> prefs = new HashMap<>();
    }

    /** Closes this device's screens and keeps its data aside, leaving an empty app like a fresh install. */
    private static Device leaveDevice() {
        ActivityUtils.finishAllActivities();
        waitFor(() -> true);
        // Closing the activities first lets their pending work finish before the tables are
        // emptied.
        ShadowDialog.reset(); // the launcher looks for its consent dialog as the latest one
        Device device = new Device();
        for (AbstractDao<?, ?> dao : MyApp.getDaoSession().getAllDaos()) {
            // Rows are loaded before the table is emptied; the loaded list is the only copy left.
            device.rows.put(dao.getTablename(), dao.loadAll());
            dao.deleteAll();
        }
        // Preferences are copied before they are cleared, so the session and sync times travel
        // with the device.
        device.prefs.putAll(SmartPref.getSPUtils().getAll());
        SmartPref.getSPUtils().clear();
        return device;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void comeBack(Device device) {
        for (AbstractDao dao : MyApp.getDaoSession().getAllDaos()) {
            // insertOrReplace keeps the saved primary keys, so sync rows still point at the right
            // local ids after the return.
            dao.insertOrReplaceInTx((List) device.rows.get(dao.getTablename()));
        }
        SPUtils sp = SmartPref.getSPUtils();
        for (Map.Entry<String, Object> e : device.prefs.entrySet()) {
            Object v = e.getValue();
            // SPUtils has a put overload per type; getAll on shared preferences yields only
            // booleans, ints, longs, floats, strings and string sets, so the last branch is the
            // string set.
            if (v instanceof Boolean) {
                sp.put(e.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                sp.put(e.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                sp.put(e.getKey(), (Long) v);
            } else if (v instanceof Float) {
                sp.put(e.getKey(), (Float) v);
            } else if (v instanceof String) {
                sp.put(e.getKey(), (String) v);
            } else {
                sp.put(e.getKey(), (Set<String>) v);
            }
        }
    }

    // ---------------------------------------------------------------- the server seen from outside

    /** What the server holds for the user: a pull made by another device through the endpoints. */
    private JsonObject pullAsAnotherDevice() throws IOException {
        // Requests a fresh code so that lastSmsCode below returns one issued for this login.
        post("api/user/send_sms_verify_code/", "phone_num=" + PHONE, null);
        // A device UUID of its own makes the server treat this as another device; only the
        // cookie's name=value part, before the first semicolon, is sent back.
        String cookie = post("api/user/login/", "phone_num=" + PHONE + "&verify_code=" + server.lastSmsCode(PHONE)
                + "&device_uuid=probe", null).getHeaderField("Set-Cookie").split(";")[0];
        // An empty form is enough; the session cookie tells the server whose data to return.
        HttpURLConnection pull = post("api/sync/pull/", "", cookie);
        try (InputStream in = pull.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private HttpURLConnection post(String path, String form, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here, so callers can read headers and body
        // without checking.
        assertEquals(200, c.getResponseCode());
        return c;
    }

    private static int version(JsonObject pull, String list, String uuid) {
        // Each item in a list pairs a data object carrying the uuid with a meta object carrying
        // the server's version.
        for (JsonElement e : pull.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (uuid.equals(item.getAsJsonObject("data").get("uuid").getAsString())) {
                return item.getAsJsonObject("meta").get("version").getAsInt();
            }
        }
        // A UUID missing from the list fails the test instead of returning a version such as -1.
        throw new AssertionError(uuid + " not on the server");
    }
}
