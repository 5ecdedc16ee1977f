package com.draveto.jizhang;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.draveto.jizhang.database.greenDao.db.DaoMaster;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.main.data.model.CategoryFileDetail;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.List;

public class MyApp extends Application {
    private static final String DB_NAME = "jizhang.db";
    private static final String KEY_LAST_TIME_CRASHED = "KEY_LAST_TIME_CRASHED";

    private static MyApp sInstance;
    private static volatile DaoSession sDaoSession;
    private static UserAccountsTable sCurrUserAccounts;
    private static IWXAPI sWxApi;
    private static boolean sCrashHandlerInstalled;

    /**
     * Running local id handed to list models as they are built; 0 is the parent id of a main row.
     */
    public static int sCurId = 1;
    public static boolean isShowAccountingRewardAd = false;
    public static boolean isShowRecordActRewardAd = false;
    public static boolean isShowedAppUpdate = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sDaoSession = null;
        sCurrUserAccounts = null;
        Utils.init(this);

        sWxApi = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID, true);
        sWxApi.registerApp(Config.WX_APP_ID);

        installCrashFlag();
    }

    /**
     * An uncaught exception leaves a flag, so the next start repairs the data (dataHealthCheck).
     */
    private static synchronized void installCrashFlag() {
        if (sCrashHandlerInstalled) {
            return;
        }
        sCrashHandlerInstalled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                SmartPref.getSPUtils().put(KEY_LAST_TIME_CRASHED, true, true);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static Context getContext() {
        return sInstance;
    }

    public static IWXAPI getWxApi() {
        return sWxApi;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Opens the database once. The session keeps no entity cache: the code rewrites rows with raw
     * SQL and must read them back fresh.
     */
    public static synchronized void initGreenDao() {
        if (sDaoSession != null) {
            return;
        }
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(getContext(), DB_NAME);
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession(IdentityScopeType.None);
    }

    /**
     * Opens the database on first use, as some paths (the login) reach it before initGreenDao.
     */
    public static DaoSession getDaoSession() {
        if (sDaoSession == null) {
            initGreenDao();
        }
        return sDaoSession;
    }

    public static DbUpUtils getDbUpUtils() {
        return new DbUpUtils();
    }

    /**
     * Fills in what older data lacks: category UUIDs and the sync rows of every table.
     */
    public static class DbUpUtils {
        public void correct() {
            MainCategoryTable.attachUUID();
            SubCategoryTable.attachUUID();
            UserAccountsSyncTable.flushDataFromLocalDataBase();
            MainCategorySyncTable.flushDataFromLocalDataBase();
            SubCategorySyncTable.flushDataFromLocalDataBase();
            AccountsSyncTable.flushDataFromLocalDataBase();
        }
    }

    /**
     * Picks the current ledger (the one saved as curr_user_accounts_id, else the first) of the
     * logged-in user or of the guest, creating one when there is none. False when the login state
     * is broken, so the caller sends the user to the login page.
     */
    public static boolean preInitAccounts(BaseActivity activity) {
        boolean loggedIn = SmartPref.getSPUtils().getBoolean("KEY_LOGGED_IN");
        boolean isLogin = SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN");
        long userId = MyAppUtils.getLoginUserId();
        if ((loggedIn && !isLogin) || (isLogin && userId == 0)) {
            return false;
        }
        UserAccountsTable userAccounts;
        if (userId != 0) {
            userAccounts = MyAppUtils.getLoginUserAccounts(activity);
        } else {
            List<UserAccountsTable> list = UserAccountsTable.getTargetUserIdAccountsList(0);
            long currId = SmartPref.getSPUtils().getLong("curr_user_accounts_id");
            userAccounts = list.isEmpty() ? null : list.get(0);
            for (UserAccountsTable table : list) {
                if (table.getId() == currId) {
                    userAccounts = table;
                    break;
                }
            }
            if (userAccounts == null) {
                userAccounts = UserAccountsTable.createUserAccounts(0);
            }
        }
        if (userAccounts == null) {
            return false;
        }
        setCurrUserAccounts(userAccounts);
        SmartPref.put("curr_user_accounts_id", userAccounts.getId().longValue());
        return true;
    }

    public static UserAccountsTable getCurrUserAccounts() {
        return sCurrUserAccounts;
    }

    public static void setCurrUserAccounts(UserAccountsTable userAccounts) {
        sCurrUserAccounts = userAccounts;
    }

    public static boolean isCategoryInitialized(UserAccountsTable userAccounts) {
        return !MainCategoryTable.targetUserAccountsIsEmpty(userAccounts);
    }

    /**
     * Gives a ledger that has no categories the defaults of assets/category.json, in one
     * transaction. A ledger that has categories is left as it is. The ledger must be saved first.
     */
    public static synchronized void initCategory(final UserAccountsTable userAccounts) {
        if (isCategoryInitialized(userAccounts)) {
            return;
        }
        final CategoryFileDetail detail = GsonUtil.getGson().fromJson(
                ResourceUtils.readAssets2String("category.json"), CategoryFileDetail.class);
        final long now = System.currentTimeMillis();
        getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (CategoryFileDetail.OutBean main : detail.getOut()) {
                    saveMainCategory(userAccounts, 0, main.getName(), main.getIcon(), main.getWeight(), now);
                    for (CategoryFileDetail.OutBean.ItemsBean item : main.getItems()) {
                        saveSubCategory(userAccounts, 0, main.getName(), item.getName(), item.getIcon(), item.getWeight(), now);
                    }
                }
                for (CategoryFileDetail.InBean main : detail.getIn()) {
                    saveMainCategory(userAccounts, 1, main.getName(), main.getIcon(), main.getWeight(), now);
                    for (CategoryFileDetail.InBean.ItemsBeanX item : main.getItems()) {
                        saveSubCategory(userAccounts, 1, main.getName(), item.getName(), item.getIcon(), item.getWeight(), now);
                    }
                }
            }
        });
    }

    private static void saveMainCategory(UserAccountsTable userAccounts, int accountsType, String name,
                                         String icon, int weight, long now) {
        new MainCategoryTable(null, null, userAccounts.getUUID(), userAccounts.getUserId(),
                name, icon, accountsType, now, weight).saveMainCategory();
    }

    private static void saveSubCategory(UserAccountsTable userAccounts, int accountsType, String mainName,
                                        String name, String icon, int weight, long now) {
        new SubCategoryTable(null, null, userAccounts.getUUID(), userAccounts.getUserId(),
                mainName, name, icon, accountsType, 0L, now, weight).saveSubCategory();
    }

    /**
     * Removes sub-categories whose main category is gone, then mends the entries' labels.
     */
    public static void dataHealthCheck(UserAccountsTable userAccounts) {
        MainCategoryTable.dataHealthCheck(userAccounts);
        AccountsTable.dataHealthCheck(userAccounts);
    }

    /**
     * True once after a run that ended in an uncaught exception.
     */
    public static boolean isSolveLastTimeCrashed() {
        boolean crashed = SmartPref.getSPUtils().getBoolean(KEY_LAST_TIME_CRASHED, false);
        if (crashed) {
            SmartPref.getSPUtils().remove(KEY_LAST_TIME_CRASHED);
        }
        return crashed;
    }

    public static boolean isIsShowedAppUpdate() {
        return isShowedAppUpdate;
    }

    public static void setIsShowedAppUpdate(boolean showed) {
        isShowedAppUpdate = showed;
    }
}
