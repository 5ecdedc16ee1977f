/*
 * Static helpers that tie the signed-in user to local data and keep four local record kinds in
 * step with a server: books, main categories, sub-categories and entries. A sync first pulls and
 * applies server changes and, if anything came back, acknowledges them by uuid. It then pushes
 * every local row waiting to sync, marks the rows the server did not reject as synced, and retries
 * in full when some were rejected. The retry count and the two changed flags are static and span
 * these nested calls; every exit path resets them through endSync. Around this sit login and
 * profile storage, switching books, category limits, app update download, and a helper that feeds
 * long id lists to a callback in chunks.
 */
package com.draveto.jizhang;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.dialog.UpdateDialog;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.azhon.appupdate.utils.FileUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.database.greenDao.db.AccountsTableDao;
import com.draveto.jizhang.database.greenDao.db.DaoSession;
import com.draveto.jizhang.events.ChangeUserAccountsEvent;
import com.draveto.jizhang.events.LoginEvent;
import com.draveto.jizhang.events.SyncSuccessEvent;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.main.data.model.ClientAccounts;
import com.draveto.jizhang.main.data.model.ClientMainCategory;
import com.draveto.jizhang.main.data.model.ClientMetaBean;
import com.draveto.jizhang.main.data.model.ClientSubCategory;
import com.draveto.jizhang.main.data.model.ClientUserAccounts;
import com.draveto.jizhang.main.data.model.PullBean;
import com.draveto.jizhang.main.data.model.PushBean;
import com.draveto.jizhang.main.data.model.PushJsonBean;
import com.draveto.jizhang.main.data.model.ServerAccounts;
import com.draveto.jizhang.main.data.model.ServerMainCategory;
import com.draveto.jizhang.main.data.model.ServerSubCategory;
import com.draveto.jizhang.main.data.model.ServerUserAccounts;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UpdateBean;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SearchLocalDataInter;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.model.db.sync.AccountsSyncTable;
import com.draveto.jizhang.main.data.model.db.sync.MainCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.SubCategorySyncTable;
import com.draveto.jizhang.main.data.model.db.sync.UserAccountsSyncTable;
import com.draveto.jizhang.main.ui.widget.DialogOnClickListener;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingWithTask;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Every member is static, so the sync fields below are shared by all callers in the process, and
 * two syncs running at once would read and write the same retry count and flags.
 */
public class MyAppUtils {

    /**
     * Counts full sync passes repeated because the server rejected some pushed rows; syncData
     * stops repeating once it reaches 2, so one request makes at most three passes.
     */
    private static int retrySyncCount = 0;

    /**
     * Stored user data is cleared before the event is posted, so subscribers that reload the
     * profile already get null and a user id of 0; KEY_LOGGED_IN and KEY_DEVICE_UUID are not among
     * the keys removed.
     */
    public static void postLogoutEvent() {
        clearUserData();
        LoginEvent event = new LoginEvent(LoginEvent.TYPE_LOGOUT);
        EventBus.getDefault().post(event);
    }

    /**
     * A null profile is ignored and no event is posted; otherwise the profile is written before
     * the login flags and the event, so subscribers calling loadUserinfo see the new user.
     */
    public static void postLoginEvent(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        LogUtils.dTag("Login", "登录成功");
        saveUserInfo(userInfo);
        SmartPref.put("KEY_LOGGED_IN", true);
        SmartPref.put("KEY_IS_LOGIN", true);
        SmartPref.put("KEY_DEVICE_UUID", userInfo.getDevice_uuid());

        LoginEvent event = new LoginEvent(LoginEvent.TYPE_LOGIN);
        event.userInfo = userInfo;
        EventBus.getDefault().post(event);
    }

    /**
     * Returns 0 when no profile is stored, and callers treat 0 as not signed in.
     */
    public static long getLoginUserId() {
        UserInfo userInfo = MyAppUtils.loadUserinfo();
        return userInfo != null ? userInfo.getUser_id() : 0;
    }

    /**
     * Runs at most once: it returns false when the init flag is already set or no user is signed
     * in, and true only when it has stamped the user id onto the content tables, their sync tables
     * and the preferences.
     */
    public static boolean attachUserId2LocalData() {
        if (SmartPref.getSPUtils().getBoolean("KEY_FIRST_LOGIN_INIT")) {
            return false;
        }

        long userId = MyAppUtils.getLoginUserId();
        if (userId == 0) {
            return false;
        }

        UserAccountsTable.attachUserId(userId);
        AccountsTable.attachUserId(userId);
        MainCategoryTable.attachUserId(userId);
        SubCategoryTable.attachUserId(userId);

        AccountsSyncTable.attachUserId(userId);
        MainCategorySyncTable.attachUserId(userId);
        SubCategorySyncTable.attachUserId(userId);
        UserAccountsSyncTable.attachUserId(userId);
        SmartPref.attachUserId(userId);
        // The flag is written only after every table has been stamped, so an exception partway
        // through leaves it unset and the next call repeats the stamping.
        SmartPref.put("KEY_FIRST_LOGIN_INIT", true);
        return true;
    }

    /**
     * Returns null when nobody is signed in, otherwise the selected book; if the user has none
     * locally, a sync is started and the lookup repeated, and a new book is created for the user
     * as the last resort.
     */
    public static UserAccountsTable getLoginUserAccounts(BaseActivity activity) {
        long userId = getLoginUserId();
        if (userId == 0) {
            return null;
        }
        UserAccountsTable userAccounts = getTargetUserIdAccounts(userId);
        if (userAccounts != null) {
            return userAccounts;
        }
        LoadingWithTask.start(activity, new Runnable() {
            @Override
            public void run() {
                // Pull and push with needRefreshUI false, so no SyncSuccessEvent is posted for
                // this sync.
                MyAppUtils.syncData(false);
            }
        }, StringUtils.getString(R.string.tip2loading_sync));

        userAccounts = getTargetUserIdAccounts(userId);
        if (userAccounts != null) {
            return userAccounts;
        }
        // Only reached when the lookup still finds no book for the user after the sync step.
        return UserAccountsTable.createUserAccounts(userId);
    }

    /**
     * The check runs in a loading task, and only when MyApp reports a crash from the previous run
     * to recover from.
     */
    public static void dataHealthCheck(final UserAccountsTable userAccounts, BaseActivity activity) {
        if (MyApp.isSolveLastTimeCrashed()) {
            LoadingWithTask.start(activity, new Runnable() {
                @Override
                public void run() {
                    MyApp.dataHealthCheck(userAccounts);
                }
            });
        }
    }

    /**
     * Categories are set up in a loading task only when MyApp reports the book has none yet;
     * otherwise nothing happens.
     */
    public static void initCategory(final UserAccountsTable userAccounts, BaseActivity activity) {
        if (!MyApp.isCategoryInitialized(userAccounts)) {
            LoadingWithTask.start(activity, new Runnable() {
                @Override
                public void run() {
                    MyApp.initCategory(userAccounts);
                }
            });
        }
    }

    /**
     * Chooses among the user's books by the id saved under curr_user_accounts_id, which
     * switchUserAccounts writes, and returns null only when the user has no books.
     */
    private static UserAccountsTable getTargetUserIdAccounts(long userId) {
        List<UserAccountsTable> list = UserAccountsTable.getTargetUserIdAccountsList(userId);
        long currAccountsId = SmartPref.getSPUtils().getLong("curr_user_accounts_id");
        UserAccountsTable userAccounts = null;
        if (list.size() != 0) {
            for (UserAccountsTable table : list) {
                if (table.getId() == currAccountsId) {
                    userAccounts = table;
                    break;
                }
            }
            if (userAccounts == null) {// 未找到当前账本时使用第一个
                userAccounts = list.get(0);
            }
        }
        return userAccounts;
    }

    /**
     * Set once a pull writes any record and kept through retry passes, because only endSync clears
     * it; it decides whether a SyncSuccessEvent is posted at the end.
     */
    private static boolean localDataHasChanged = false;
    /**
     * True when a pull in the current sync, including retry passes, returned book changes; copied
     * into SyncSuccessEvent.userAccountsChanged.
     */
    private static boolean localUserAccountsHasChanged = false;

    public static void syncData(boolean needRefreshUI) {
        syncData(needRefreshUI, null);
    }

    /**
     * Pull and push with no pull-only limit.
     */
    public static void syncData(boolean needRefreshUI, final MyCallBack callBack) {
        syncData(needRefreshUI, false, callBack);
    }

    public static void syncData(boolean needRefreshUI, boolean onlyPull) {
        syncData(needRefreshUI, onlyPull, null);
    }

    /**
     * Blocking network calls, so this must run off the main thread. Each failure, whether request,
     * parse or server status, calls endSync and then onFail with the exception message or an empty
     * string. On success onSuccess comes before endSync. With onlyPull true it stops after the
     * pull and its acknowledgement.
     */
    public static void syncData(boolean needRefreshUI, boolean onlyPull, final MyCallBack callBack) {
        Response response = OkHttpManager.getInstance().postBySync(Config.getSyncApi("pull/"));
        String body = "";
        try {
            // A null response or body throws here too, and is reported the same way as a network
            // error.
            body = response.body().string();
        } catch (Exception e) {
            LogUtils.e("拉取同步数据 请求错误:" + e.getMessage());
            ToastUtils.showShort("同步失败，请稍后重试");
            endSync();
            if (callBack != null) {
                callBack.onFail(e.getMessage());
            }
            return;
        }
        PullBean pullBean;
        try {
            // A body that is not valid JSON leaves pullBean null, which the next check reports as
            // a failure with an empty message.
            pullBean = GsonUtil.getGson().fromJson(body, PullBean.class);
        } catch (Exception e) {
            LogUtils.e("拉取同步数据 解析错误:" + e.getMessage());
            pullBean = null;
        }

        if (pullBean == null || !pullBean.isSuccessful(true)) {
            endSync();
            if (callBack != null) {
                callBack.onFail("");
            }
            return;
        }

        long userId = getLoginUserId();
        LogUtils.dTag("sync", "loadAccounts:" + "userId:" + userId + "pull返回:" + body);
        // Books are applied first, then main categories, sub-categories and entries, so the rows
        // the later kinds point at are written before them.
        MyAppUtils.handleServerUserAccounts(userId, pullBean.getUser_accounts_sync_data());
        MyAppUtils.handleServerMainCategory(userId, pullBean.getMain_category_data());
        MyAppUtils.handleServerSubCategory(userId, pullBean.getSub_category_data());
        MyAppUtils.handleServerAccounts(userId, pullBean.getAccounts_sync_data());

        // The acknowledgement is sent only when at least one of the four lists has data; an empty
        // pull skips it and leaves the changed flags as they were.
        if (!pullBean.getUser_accounts_sync_data().isEmpty()
                || !pullBean.getMain_category_data().isEmpty()
                || !pullBean.getSub_category_data().isEmpty()
                || !pullBean.getAccounts_sync_data().isEmpty()) {
            LogUtils.dTag("sync", "pull完成,已写入本地数据");
            // 有数据改变视 账本 同步成功，需要刷新页面
            localDataHasChanged = true;
            localUserAccountsHasChanged = !pullBean.getUser_accounts_sync_data().isEmpty();

            // The server's sync_uuid tells it which pull batch this client has stored.
            HashMap<String, String> configPullSuccess = new HashMap<>();
            configPullSuccess.put("sync_uuid", pullBean.getSync_uuid());

            Response pullSuccessResponse = OkHttpManager.getInstance().postBySync(Config.getSyncApi("receive_pull_success/"), configPullSuccess);
            String pullSuccessBody = "";
            TaskResult taskResult = null;
            try {
                pullSuccessBody = pullSuccessResponse.body().string();
                taskResult = GsonUtil.getGson().fromJson(pullSuccessBody, TaskResult.class);
            } catch (Exception e) {
                LogUtils.e("receive_pull_success 请求错误:" + e.getMessage());
                ToastUtils.showShort("同步失败，请稍后重试");
                endSync();
                if (callBack != null) {
                    callBack.onFail(e.getMessage());
                }
                return;
            }

            if (taskResult == null || !taskResult.isSuccessful(true)) {
                endSync();
                if (callBack != null) {
                    callBack.onFail("");
                }
                return;
            }
        }

        // Pull-only callers get onSuccess(null) here without any push, and without the sync-time
        // update or events below.
        if (onlyPull) {
            endSync();
            if (callBack != null) {
                callBack.onSuccess(null);
            }
            return;
        }

        // Each Pair holds the payload to send first and the local sync rows it was built from
        // second; the second lists map the server's reject lists back to local ids.
        Pair<List<ClientUserAccounts>, List<UserAccountsSyncTable>> uas = MyAppUtils.buildUserAccountsJson(userId);
        Pair<List<ClientMainCategory>, List<MainCategorySyncTable>> mcs = MyAppUtils.buildMainCategoryJson(userId);
        Pair<List<ClientSubCategory>, List<SubCategorySyncTable>> scs = MyAppUtils.buildSubCategoryJson(userId);
        Pair<List<ClientAccounts>, List<AccountsSyncTable>> as = MyAppUtils.buildAccountsJson(userId);

        // The constructor takes books, entries, main categories and sub-categories in that order,
        // which differs from the order the pairs are built in.
        PushJsonBean json = new PushJsonBean(uas.first, as.first, mcs.first, scs.first);
        String jsonStr = GsonUtil.getGson().toJson(json);
        LogUtils.json("sync", "push_json:" + jsonStr);

        Response pushResponse = OkHttpManager.getInstance().postJsonBySync(Config.getSyncApi("push/"), jsonStr);
        String pushBody = "";
        PushBean pushBean = null;
        try {
            pushBody = pushResponse.body().string();
            pushBean = GsonUtil.getGson().fromJson(pushBody, PushBean.class);
        } catch (Exception e) {
            LogUtils.eTag("sync", "pull 请求错误:" + e.getMessage());
            ToastUtils.showShort("同步失败，请稍后重试");
            endSync();
            if (callBack != null) {
                callBack.onFail(e.getMessage());
            }
            return;
        }
        // A push the server marks unsuccessful changes no sync state locally, so every row stays
        // waiting for the next sync.
        if (pushBean == null || !pushBean.isSuccessful(true)) {
            endSync();
            if (callBack != null) {
                callBack.onFail("");
            }
            return;
        }
        LogUtils.dTag("sync", "push完成,本地数据 修改状态");

        // Each reject entry is matched to local rows by getSelfUnique in getSuccessIds, not by id.
        List<? extends PushBean.SearchUniqueIdentify> uaFails = pushBean.getUser_accounts_sync_fail_list();
        List<? extends PushBean.SearchUniqueIdentify> mcFails = pushBean.getMain_category_sync_fail_list();
        List<? extends PushBean.SearchUniqueIdentify> scFails = pushBean.getSub_category_sync_fail_list();
        List<? extends PushBean.SearchUniqueIdentify> aFails = pushBean.getAccounts_sync_fail_list();

        // Every row not named in its reject list is marked synced, even when a retry follows, so
        // the next pass only sends rejected rows and rows changed since.
        ArrayList<Long> uaSuccessIds = getSuccessIds(uas.second, uaFails);
        ArrayList<Long> mcSuccessIds = getSuccessIds(mcs.second, mcFails);
        ArrayList<Long> scSuccessIds = getSuccessIds(scs.second, scFails);
        ArrayList<Long> aSuccessIds = getSuccessIds(as.second, aFails);

        LogUtils.dTag("sync", "uaSuccessIds" + GsonUtil.getGson().toJson(uaSuccessIds));
        LogUtils.dTag("sync", "mcSuccessIds" + GsonUtil.getGson().toJson(mcSuccessIds));
        LogUtils.dTag("sync", "scSuccessIds" + GsonUtil.getGson().toJson(scSuccessIds));
        LogUtils.dTag("sync", "aSuccessIds" + GsonUtil.getGson().toJson(aSuccessIds));
        // 更新本地数据同步状态为 success
        UserAccountsSyncTable.pushSuccess(uaSuccessIds);
        AccountsSyncTable.pushSuccess(aSuccessIds);
        MainCategorySyncTable.pushSuccess(mcSuccessIds);
        SubCategorySyncTable.pushSuccess(scSuccessIds);

        // True when any of the four reject lists has entries.
        boolean hasFailData = !uaFails.isEmpty() || !mcFails.isEmpty() || !scFails.isEmpty() || !aFails.isEmpty();
        // Repeats the whole pull and push without calling endSync, so the count and flags carry
        // into the next pass. With rejects every time, passes 1 and 2 raise the count to 1 and 2,
        // and the third pass reaches the end and finishes with hasFailData still true.
        if (retrySyncCount < 2 && hasFailData) {
            retrySyncCount++;
            LogUtils.dTag("sync", "有部分同步数据失败，开始进行第" + retrySyncCount + "次重试");
            LogUtils.dTag("sync", "uaFails" + GsonUtil.getGson().toJson(uaFails));
            LogUtils.dTag("sync", "mcFails" + GsonUtil.getGson().toJson(mcFails));
            LogUtils.dTag("sync", "scFails" + GsonUtil.getGson().toJson(scFails));
            LogUtils.dTag("sync", "aFails" + GsonUtil.getGson().toJson(aFails));

            // The nested call finishes this request itself, calling the callback and endSync, so
            // this pass only returns.
            syncData(needRefreshUI, callBack);
            return;
        }

        // This code is reached even when rejected rows remain after the retry limit, so the stored
        // sync time marks the last completed attempt.
        long nowMillis = System.currentTimeMillis();
        String nowFormat = TimeUtils.millis2String(nowMillis, "MM-dd HH:mm");
        // The raw millisecond value is stored under a user-scoped key; subscribers get the MM-dd
        // HH:mm text, for example 03-07 14:05.
        SmartPref.put(SmartPref.userCombineKey("KEY_USER_SYNC_DATE_TIME"), nowMillis);
        UserInfoChangeEvent userInfoChangeEvent = new UserInfoChangeEvent();
        userInfoChangeEvent.syncDate = nowFormat;
        EventBus.getDefault().post(userInfoChangeEvent);

        // Views are told to refresh only when the caller asked for it and some pass of this sync
        // wrote pulled data.
        if (localDataHasChanged && needRefreshUI) {
            SyncSuccessEvent successEvent = new SyncSuccessEvent();
            successEvent.userAccountsChanged = localUserAccountsHasChanged;
            EventBus.getDefault().post(successEvent);
        }

        if (callBack != null) {
            callBack.onSuccess(null);
        }

        // Resets the shared state only after the callback returns.
        endSync();
        LogUtils.dTag("sync", "同步流程 全部完成,hasFailData:" + hasFailData);
    }

    /**
     * Every end of a sync, failed or not, clears the retry count and the changed flags for the next one.
     */
    private static void endSync() {
        localDataHasChanged = false;
        localUserAccountsHasChanged = false;
        retrySyncCount = 0;
    }

    /**
     * Each server entry is handed to the sync table with the action and version from its meta, in
     * the order received.
     */
    private static void handleServerAccounts(long userId, List<ServerAccounts> data) {
        for (ServerAccounts serverAccounts : data) {
            ServerAccounts.MetaBean meta = serverAccounts.getMeta();
            AccountsSyncTable.updateLocalData(userId, serverAccounts, meta.getAction(), meta.getVersion());
        }
    }

    /**
     * Same per-record handling as entries, applied to books.
     */
    private static void handleServerUserAccounts(long userId, List<ServerUserAccounts> data) {
        for (ServerUserAccounts className : data) {
            ServerUserAccounts.MetaBean meta = className.getMeta();
            UserAccountsSyncTable.updateLocalData(userId, className, meta.getAction(), meta.getVersion());
        }
    }

    /**
     * The list is sorted in place before it is applied, and the whole sorted list is also passed
     * with each record to updateLocalData.
     */
    private static void handleServerMainCategory(long userId, List<ServerMainCategory> data) {
        // Orders entries by meta action: action -1 first, then action 2, then all other actions;
        // for example actions [1, 2, -1] are applied as [-1, 2, 1].
        Collections.sort(data, new Comparator<ServerMainCategory>() {
            @Override
            public int compare(ServerMainCategory o1, ServerMainCategory o2) {
                if (o1.getMeta().getAction() == o2.getMeta().getAction()) {
                    return 0;
                }
                if (o1.getMeta().getAction() == -1) {
                    return -1;
                }
                if (o1.getMeta().getAction() == 2) {
                    if (o2.getMeta().getAction() == -1) {
                        return 1;
                    }
                    return -1;
                }
                return 1;
            }
        });
        for (ServerMainCategory className : data) {
            ServerMainCategory.MetaBean meta = className.getMeta();
            MainCategorySyncTable.updateLocalData(data, userId, className, meta.getAction(), meta.getVersion());
        }
    }

    /**
     * Applies sub-category changes in the same action order as main categories, also sorting the
     * pulled list in place.
     */
    private static void handleServerSubCategory(long userId, List<ServerSubCategory> data) {
        Collections.sort(data, new Comparator<ServerSubCategory>() {
            @Override
            public int compare(ServerSubCategory o1, ServerSubCategory o2) {
                if (o1.getMeta().getAction() == o2.getMeta().getAction()) {
                    return 0;
                }
                if (o1.getMeta().getAction() == -1) {
                    return -1;
                }
                if (o1.getMeta().getAction() == 2) {
                    if (o2.getMeta().getAction() == -1) {
                        return 1;
                    }
                    return -1;
                }
                return 1;
            }
        });
        for (ServerSubCategory className : data) {
            ServerSubCategory.MetaBean meta = className.getMeta();
            SubCategorySyncTable.updateLocalData(data, userId, className, meta.getAction(), meta.getVersion());
        }
    }

    /**
     * Returns the getId values of local sync rows whose getSelfUnique matches no entry in the
     * reject list. With rows 5, 6 and 7 having uniques a, b and c and a reject list naming b, the
     * result is [5, 7]; an empty reject list returns every id.
     */
    public static ArrayList<Long> getSuccessIds(List<? extends SearchLocalDataInter> localList,
                                                List<? extends PushBean.SearchUniqueIdentify> mcFails) {
        ArrayList<Long> mcFailIds = new ArrayList<>();
        boolean stop;
        for (SearchLocalDataInter localData : localList) {
            stop = false;
            String selfUnique = localData.getSelfUnique();
            // Compares every row against the whole reject list, so the cost grows with the product
            // of the two list sizes.
            for (PushBean.SearchUniqueIdentify uniqueIdentify : mcFails) {
                if (uniqueIdentify.getSelfUnique().equals(selfUnique)) {
                    stop = true;
                    break;
                }
            }
            if (stop) {
                continue;
            }
            mcFailIds.add(localData.getId());
        }
        return mcFailIds;
    }

    /**
     * Builds one book payload per waiting sync row; the book rows are fetched in one query by the
     * rows' local keys and paired up by local id.
     */
    public static Pair<List<ClientUserAccounts>, List<UserAccountsSyncTable>> buildUserAccountsJson(long userId) {
        // 查询所有 需要上传的本地数据
        List<UserAccountsSyncTable> localList = UserAccountsSyncTable.queryWaitSyncData(userId);
        // 直接查询本地该数据
        List<Long> ids = getLocalIds(localList);
        List<UserAccountsTable> locals = UserAccountsTable.getUserAccountsListByIds(ids);
        List<ClientUserAccounts> list = new ArrayList<>();
        ServerUserAccounts.DataBean dataBean;
        for (UserAccountsSyncTable dataTable : localList) {
            ClientUserAccounts clazz = new ClientUserAccounts();
            // The sync row's last version and modify value go into the meta sent with the record.
            clazz.setMeta(new ClientMetaBean(dataTable.getLastVersion(), dataTable.getModify()));

            Long localId = dataTable.getLocalId();
            UserAccountsTable targetLocal = null;
            // Finds the book row by scanning the fetched list; Long.equals is used, so a null
            // local id never matches.
            for (UserAccountsTable local : locals) {
                if (local.getId().equals(localId)) {
                    targetLocal = local;
                    break;
                }
            }

            dataBean = new ServerUserAccounts.DataBean();
            dataBean.setUuid(dataTable.getUUID());
            // When the book row is not found, only the uuid from the sync row is sent, with name,
            // creation time and cover left unset.
            if (targetLocal != null) {
                dataBean.setName(targetLocal.getName());
                dataBean.setCreate_ts(targetLocal.getCreateTs());
                dataBean.setCover(targetLocal.getCover());
            }
            clazz.setData(dataBean);
            list.add(clazz);
        }
        return new Pair<>(list, localList);
    }

    /**
     * Builds main category payloads the same way: uuid and book uuid from the sync row, the rest
     * from the category row when it is found.
     */
    public static Pair<List<ClientMainCategory>, List<MainCategorySyncTable>> buildMainCategoryJson(long userId) {
        // 查询所有 需要上传的本地数据
        List<MainCategorySyncTable> localList = MainCategorySyncTable.queryWaitSyncData(userId);
        // 直接查询本地该数据
        List<Long> ids = getLocalIds(localList);
        List<MainCategoryTable> locals = MainCategoryTable.getMainCategoryByIds(ids);
        List<ClientMainCategory> list = new ArrayList<>();
        ServerMainCategory.DataBean dataBean;
        for (MainCategorySyncTable dataTable : localList) {
            ClientMainCategory clazz = new ClientMainCategory();
            clazz.setMeta(new ClientMetaBean(dataTable.getLastVersion(), dataTable.getModify()));

            Long localId = dataTable.getLocalId();
            MainCategoryTable targetLocal = null;
            for (MainCategoryTable local : locals) {
                if (local.getId().equals(localId)) {
                    targetLocal = local;
                    break;
                }
            }

            dataBean = new ServerMainCategory.DataBean();
            dataBean.setUuid(dataTable.getUUID());
            dataBean.setAccounts_uuid(dataTable.getAccountsUUID());
            if (targetLocal != null) {
                // When the category row exists, its own UUID replaces the one just taken from the
                // sync row.
                dataBean.setUuid(targetLocal.getUUID());

                dataBean.setName(targetLocal.getName());
                dataBean.setAccounts_type(targetLocal.getAccountsType());
                dataBean.setCreate_ts(targetLocal.getCreateTs());
                dataBean.setIcon(targetLocal.getIcon());
                dataBean.setWeight(targetLocal.getWeight());
            }

            clazz.setData(dataBean);
            list.add(clazz);
        }
        return new Pair<>(list, localList);
    }

    /**
     * Builds sub-category payloads; without a matching category row only the book uuid and uuid
     * from the sync row are sent.
     */
    public static Pair<List<ClientSubCategory>, List<SubCategorySyncTable>> buildSubCategoryJson(long userId) {
        // 查询所有 需要上传的本地数据
        List<SubCategorySyncTable> localList = SubCategorySyncTable.queryWaitSyncData(userId);
        // 直接查询本地该数据
        List<Long> ids = getLocalIds(localList);
        List<SubCategoryTable> locals = SubCategoryTable.getSubCategoryListByIds(ids);
        List<ClientSubCategory> list = new ArrayList<>();
        ServerSubCategory.DataBean dataBean;
        for (SubCategorySyncTable dataTable : localList) {
            ClientSubCategory clazz = new ClientSubCategory();
            clazz.setMeta(new ClientMetaBean(dataTable.getLastVersion(), dataTable.getModify()));

            Long localId = dataTable.getLocalId();
            SubCategoryTable targetLocal = null;
            for (SubCategoryTable local : locals) {
                if (local.getId().equals(localId)) {
                    targetLocal = local;
                    break;
                }
            }

            dataBean = new ServerSubCategory.DataBean();
            dataBean.setAccounts_uuid(dataTable.getAccountsUUID());
            dataBean.setUuid(dataTable.getUUID());
            if (targetLocal != null) {
                dataBean.setName(targetLocal.getName());
                dataBean.setMain_name(targetLocal.getMainName());
                dataBean.setCount(targetLocal.getCount());

                dataBean.setAccounts_type(targetLocal.getAccountsType());
                dataBean.setCreate_ts(targetLocal.getCreateTs());
                dataBean.setIcon(targetLocal.getIcon());
                dataBean.setWeight(targetLocal.getWeight());
            }

            clazz.setData(dataBean);
            list.add(clazz);
        }
        return new Pair<>(list, localList);
    }

    /**
     * Builds entry payloads; without a matching entry row only the uuid and book uuid are sent,
     * with no type, time, categories, price or remark.
     */
    public static Pair<List<ClientAccounts>, List<AccountsSyncTable>> buildAccountsJson(long userId) {
        // 查询所有 需要上传的本地数据
        List<AccountsSyncTable> localList = AccountsSyncTable.queryWaitSyncData(userId);
        // 直接查询本地该数据
        List<Long> ids = getLocalIds(localList);
        List<AccountsTable> locals = AccountsTable.getAccountsListByIds(ids);
        List<ClientAccounts> list = new ArrayList<>();
        ServerAccounts.DataBean dataBean;
        for (AccountsSyncTable dataTable : localList) {
            ClientAccounts clazz = new ClientAccounts();
            clazz.setMeta(new ClientMetaBean(dataTable.getLastVersion(), dataTable.getModify()));

            Long localId = dataTable.getLocalId();
            AccountsTable targetLocal = null;
            for (AccountsTable local : locals) {
                if (local.getId().equals(localId)) {
                    targetLocal = local;
                    break;
                }
            }

            dataBean = new ServerAccounts.DataBean();
            dataBean.setUuid(dataTable.getUUID());
            dataBean.setAccounts_uuid(dataTable.getAccountsUUID());
            if (targetLocal != null) {
                dataBean.setAccounts_type(targetLocal.getAccountsType());
                dataBean.setAccounts_ts(targetLocal.getAccountsTs());
                dataBean.setMain_category(targetLocal.getMainCategory());
                dataBean.setSub_category(targetLocal.getSubCategory());
                dataBean.setPrice(targetLocal.getPrice());
                dataBean.setWrite_ts(targetLocal.getWriteTs());
                dataBean.setRemark(targetLocal.getRemark());
            }

            clazz.setData(dataBean);
            list.add(clazz);
        }
        return new Pair<>(list, localList);
    }

    /**
     * Keeps the input order and includes null keys as they are, one id per row.
     */
    public static List<Long> getLocalIds(List<? extends SearchLocalDataInter> localList) {
        ArrayList<Long> ids = new ArrayList<>();
        for (SearchLocalDataInter table : localList) {
            ids.add(table.getLocalPrimaryKey());
        }
        return ids;
    }

    // end 同步

    public static void setUiHeadImg(Activity activity, final ImageView imgView, final String url) {
        // Only strings that pass the URL check are fetched; anything else, including null or
        // empty, shows the default face at once.
        if (RegexUtils.isURL(url)) {
            OkHttpManager.getInstance().loadImage(activity, url, new MyCallBack<Bitmap>() {
                @Override
                public void onSuccess(Bitmap data) {
                    try {
                        // If rounding throws, the square bitmap is still shown.
                        data = ImageUtils.toRound(data);
                    } catch (Exception e) {
                        LogUtils.e(url + "转换圆形图片失败");
                    }
                    imgView.setImageBitmap(data);
                }

                @Override
                public void onFail(String message) {
                    // Any failed load falls back to the default face.
                    imgView.setImageResource(R.drawable.default_face);
                }
            });
        } else {
            imgView.setImageResource(R.drawable.default_face);
        }
    }

    /**
     * The JSON copy in preferences is checked first; a stored string that is not valid JSON throws
     * from fromJson here, since it is not caught.
     */
    public static UserInfo loadUserinfo() {
        String user = SmartPref.getSPUtils().getString("KEY_USER", "");
        if (!TextUtils.isEmpty(user)) {
            return GsonUtil.getGson().fromJson(user, UserInfo.class);
        }

        // Older profiles kept as a serialized object in the cache are copied to preferences and
        // then removed from the cache, so later calls take the JSON path.
        Object serializable = CacheDoubleUtils.getInstance().getSerializable("KEY_USER");
        if (serializable == null) {
            return null;
        }

        UserInfo userInfo = (UserInfo) serializable;
        saveUserInfo(userInfo);
        CacheDoubleUtils.getInstance().remove("KEY_USER");
        return userInfo;
    }

    /**
     * Stores the whole profile as one JSON string under KEY_USER, replacing the previous one.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SmartPref.put("KEY_USER", GsonUtil.getGson().toJson(userInfo));
    }

    /**
     * Shows the rating dialog only if the user has not rated yet and at least 7 new entries have
     * been counted by saveAccounts since it was last dismissed.
     */
    @Deprecated
    public static void showRateTip(final BaseActivity activity) {
        if (SmartPref.getSPUtils().getBoolean("is_scoring", false)) {
            return;
        }
        // For example, a count of 6 returns here, and 7 or more shows the dialog.
        if (SmartPref.getSPUtils().getLong("show_scoring_dialog_count", 0L) < 7L) {
            return;
        }
        // The neutral button only closes the dialog; both other buttons set is_scoring, which
        // stops both the dialog and the counting in saveAccounts.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("觉得三秒记账应用怎么样？")
                .setNeutralButton("用用再说", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("我要吐槽", new DialogOnClickListener() {

                    @Override
                    public void onMyClick(DialogInterface dialog, int which) {
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        SmartPref.put("is_scoring", true);
                    }
                })
                .setPositiveButton("还不错哟", new DialogOnClickListener() {
                    @Override
                    public void onMyClick(DialogInterface dialog, int which) {
                        Utils.launchMarketAppDetail(activity, AppUtils.getAppPackageName(), "");
                        SmartPref.put("is_scoring", true);
                    }
                })
                .show();
        // Any dismissal resets the count to 0, so another 7 new entries are needed before the
        // dialog shows again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SmartPref.put("show_scoring_dialog_count", 0L);
            }
        });
        // Closes the dialog when the activity is destroyed, so it does not outlive its window.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event.getTargetState() == Lifecycle.State.DESTROYED) {
                    Utils.dismissDialog(dialog);
                }
            }
        });
    }

    /**
     * User-scoped counters and hint flags are removed along with the profile, cookie and login
     * flag.
     */
    public static void clearUserData() {
        SmartPref.getSPUtils().remove(SmartPref.userCombineKey("KEY_USER_ADD_BOOK_COUNT"));
        SmartPref.getSPUtils().remove(SmartPref.userCombineKey("KEY_USER_TIP2LOGIN"));
        SmartPref.getSPUtils().remove(SmartPref.userCombineKey("KEY_USER_TIP2SYNC"));
        SmartPref.getSPUtils().remove("KEY_USER");
        SmartPref.getSPUtils().remove("KEY_COOKIE");
        SmartPref.getSPUtils().remove("KEY_IS_LOGIN");
    }

    /**
     * Returns (null, null) for a null input. Otherwise the first value is the book switched to, or
     * null when no switch happened, either because the current book is still listed or because the
     * user has no books; the second is the user's current book list.
     */
    public static Pair<UserAccountsTable, List<UserAccountsTable>> refreshSyncedUserAccounts(UserAccountsTable currentUserAccounts) {
        if (currentUserAccounts == null) {
            return new Pair<>(null, null);
        }
        long userId = getLoginUserId();
        LogUtils.dTag("sync", "loadAccounts:" + "userId:" + userId + "账本:" + currentUserAccounts.toString());

        List<UserAccountsTable> localList = UserAccountsTable.getTargetUserIdAccountsList(userId);
        boolean containsCurrentUserAccounts = false;
        // A book counts as still present only if both its UUID and its user id match.
        for (UserAccountsTable table : localList) {
            if (table.getUUID().equals(currentUserAccounts.getUUID())
                    && table.getUserId().equals(userId)) {
                containsCurrentUserAccounts = true;
                break;
            }
        }
        if (!containsCurrentUserAccounts) {
            // The first listed book becomes current through switchUserAccounts, which also saves
            // its id and posts the change event.
            if (!localList.isEmpty()) {
                currentUserAccounts = localList.get(0);
                MyAppUtils.switchUserAccounts(currentUserAccounts);
                return new Pair<>(currentUserAccounts, localList);
            }
            LogUtils.dTag("sync", "当前使用的账本同步后被删除,则默认切换为第一个账本:" + currentUserAccounts.toString());
        }
        return new Pair<>(null, localList);
    }

    /**
     * The app-wide current book is set before categories are initialized, because initCategory
     * reads it back from MyApp.
     */
    public static void switchUserAccounts(UserAccountsTable currentUserAccounts) {
        MyApp.setCurrUserAccounts(currentUserAccounts);
        MyApp.initCategory(MyApp.getCurrUserAccounts());
        // The saved id is what getTargetUserIdAccounts uses to choose the book on later launches.
        SmartPref.put("curr_user_accounts_id", currentUserAccounts.getId().longValue());
        ChangeUserAccountsEvent changeUserAccountsEvent = new ChangeUserAccountsEvent(ChangeUserAccountsEvent.TYPE_SWITCH);
        changeUserAccountsEvent.name = currentUserAccounts.getName();
        EventBus.getDefault().post(changeUserAccountsEvent);
    }

    /**
     * Returns true and shows a toast when the collection already holds 30 or more items, so 29
     * still allows one more; null counts as under the limit.
     */
    public static boolean overSubCategoryLimitCount(Collection subCategoryTableList) {
        if (subCategoryTableList == null) {
            return false;
        }
        if (subCategoryTableList.size() >= 30) {
            ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.tip2over_sub_limit_count, 30));
            return true;
        }
        return false;
    }

    /**
     * Same 30-item rule for main categories, with its own message.
     */
    public static boolean overMainCategoryLimitCount(Collection<MainCategoryTable> mainCategoryTableList) {
        if (mainCategoryTableList == null) {
            return false;
        }
        if (mainCategoryTableList.size() >= 30) {
            ToastUtils.showShort(com.blankj.utilcode.util.Utils.getApp().getString(R.string.tip2over_main_limit_count, 30));
            return true;
        }
        return false;
    }

    /**
     * Blocking request, so it must run off the main thread. The pair holds whether the update is
     * forced and the update info; it is (false, null) if an update was already shown this run,
     * none is offered, or anything fails.
     */
    public static Pair<Boolean, UpdateBean.InfoBean> checkAppUpdate(Activity baseActivity, boolean needUpdate) {
        if (MyApp.isIsShowedAppUpdate()) {
            return new Pair<>(false, null);
        }
        // Held weakly so the pending request does not keep the activity alive; if it has been
        // collected, startUpdate gets null and returns.
        WeakReference<Activity> weakReference = new WeakReference<>(baseActivity);
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("pack_name", AppUtils.getAppPackageName())
                .add("version", AppUtils.getAppVersionCode() + "");
        Request request = new Request.Builder()
                .url(Config.getUpdateApi())
                .post(formBuilder.build())
                .build();
        try {
            // A null body or a reply that does not parse ends in the catch below, which returns
            // the default pair.
            Response response = OkHttpManager.getInstance().getClient().newCall(request).execute();
            String s = response.body().string();
            UpdateBean updateBean = GsonUtil.getGson().fromJson(s, UpdateBean.class);
            // Only values 0 and 1 are handled; any other value falls through to the default pair.
            switch (updateBean.getUpdate()) {
                case 0:
                    return new Pair<>(false, null);
                case 1:
                    UpdateBean.InfoBean info = updateBean.getInfo();
                    if (needUpdate) {
                        startUpdate(weakReference.get(), info);
                    }
                    // Info is returned even when needUpdate is false, so the caller can start the
                    // update later with it.
                    return new Pair<>(info.getForce() == 1, info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(false, null);

    }

    /**
     * Nothing happens for a null or finishing activity or null info; the work is posted to the
     * main thread because it builds and shows update UI.
     */
    public static void startUpdate(final Activity activity, final UpdateBean.InfoBean info) {
        if (activity == null || activity.isFinishing() || info == null) {
            return;
        }

        OkHttpManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Forced upgrade is enabled only when the server's force value is 1.
                final UpdateConfiguration configuration = new UpdateConfiguration()
                        //输出错误日志
                        .setEnableLog(false)
                        //下载完成自动跳动安装页面
                        .setJumpInstallPage(true)
                        .setDialogButtonColor(ColorUtils.getColor(R.color.qx_title_background))
                        .setShowNotification(true)
                        .setShowBgdToast(false)
                        .setUsePlatform(false)
                        .setForcedUpgrade(info.getForce() == 1)
                        //设置下载过程的监听
                        .setOnDownloadListener(new MyOnDownloadListener());


                String apkMD5 = SmartPref.getSPUtils().getString("KEY_APK_MD5");
                // The version code is set 100 above the installed one rather than taken from the
                // server, so installed 57 becomes 157; the MD5 is the one stored when the last
                // download finished.
                DownloadManager.getInstance(activity)
                        .setConfiguration(configuration)
                        //下载地址,通过检查更新接口获取
                        .setApkUrl(info.getUrl())
                        //apk文件名
                        .setApkName(activity.getString(R.string.app_name) + ".apk")
                        //通知栏图标
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setApkVersionCode(AppUtils.getAppVersionCode() + 100)
                        //服务器上的版本名
                        .setApkVersionName(info.getNew_version())
                        //上次下载的apk文件的md5
                        .setApkMD5(apkMD5)
                        //更新内容
                        .setApkDescription(info.getDesc())
                        .download();

                // Set once the download is started, so checkAppUpdate returns early for the rest
                // of this run.
                MyApp.setIsShowedAppUpdate(true);
                if (info.getForce() == 1) {// 强制更新时返回键将应用移到后台
                    // The default dialog may be null, and then no back-key handling is added.
                    UpdateDialog dialog = DownloadManager.getInstance().getDefaultDialog();
                    if (dialog != null) {
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    activity.moveTaskToBack(true);
                                    // Returning true consumes the back key, so it never reaches
                                    // the dialog.
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                }
                LogUtils.dTag("app", "DownloadManager 开始下载新版apk");
            }
        });
    }

    /**
     * Only two callbacks act: a finished download stores the file's MD5 for the next startUpdate,
     * and an error is logged and shown as a toast.
     */
    static class MyOnDownloadListener implements OnDownloadListener {
        @Override
        public void start() {
        }

        @Override
        public void downloading(int max, int progress) {
        }

        @Override
        public void done(File apk) {
            String md5 = FileUtil.getFileMD5(apk);
            SmartPref.put("KEY_APK_MD5", md5);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void error(Exception e) {
            LogUtils.e("下载出错：" + e.getMessage());
            ToastUtils.showShort("下载出错，请重试");
        }
    }

    /**
     * A null or non-positive id marks a new entry, and only new entries raise the counters; edits
     * leave them alone, and the entry is saved in both cases.
     */
    public static void saveAccounts(AccountsTable accountsTable) {
        if (accountsTable.getId() == null || accountsTable.getId() <= 0) {
            // The rating count grows only while the user has not rated, feeding the 7-entry rule
            // in showRateTip.
            if (!SmartPref.getSPUtils().getBoolean("is_scoring", false)) {
                SmartPref.put("show_scoring_dialog_count",
                        SmartPref.getSPUtils().getLong("show_scoring_dialog_count", 0L) + 1L);
            }

            // The per-user add count is read and written under the same user-scoped key that
            // clearUserData removes.
            int userAddBookCount = SmartPref.getSPUtils().getInt(SmartPref.userCombineKey("KEY_USER_ADD_BOOK_COUNT"), 0) + 1;
            SmartPref.put(SmartPref.userCombineKey("KEY_USER_ADD_BOOK_COUNT"), userAddBookCount);
        }
        accountsTable.saveAccounts();
    }

    /**
     * Acts only when the user has exactly one book waiting to sync and exactly one already synced;
     * any other mix is left as it is.
     */
    public static void moveUserAccounts(UserInfo userInfo) {
        List<UserAccountsSyncTable> waitList = UserAccountsSyncTable.queryWaitSyncData(userInfo.getUser_id());
        List<UserAccountsSyncTable> nonWaitList = UserAccountsSyncTable.queryNonWaitSyncData(userInfo.getUser_id());
        if (waitList.size() == 1 && nonWaitList.size() == 1) {
            // 将待同步账本的分类和记录复制到已同步账本，然后删除待同步账本

            long waitLocalId = waitList.get(0).getLocalId();
            // The synced book receives the data, and the waiting book is the source that gets
            // deleted.
            UserAccountsTable rightUserAccounts = UserAccountsTable.getUserAccounts(nonWaitList.get(0).getLocalId().longValue());
            UserAccountsTable wrongUserAccounts = UserAccountsTable.getUserAccounts(waitLocalId);

            List<MainCategoryTable> mainTables = MainCategoryTable.getAllMainCategory(wrongUserAccounts);
            List<SubCategoryTable> subTables = SubCategoryTable.getAllSubCategory(wrongUserAccounts);
            List<AccountsTable> accountsTables = AccountsTable.getAllAccounts(wrongUserAccounts);


            // Categories are copied before entries, and everything is copied before the source
            // book is deleted.
            MainCategoryTable.copyLocalData2TargetUserAccounts(mainTables, rightUserAccounts);
            SubCategoryTable.copyLocalData2TargetUserAccounts(subTables, rightUserAccounts);
            AccountsTable.copyLocalData2TargetUserAccounts(accountsTables, rightUserAccounts);

            wrongUserAccounts.delete();
        }
    }

    /**
     * A null or finishing activity drops the event without logging it.
     */
    public static void umOnEventObject(com.draveto.module.smartapp.base.BaseActivity baseActivity, String eventId) {
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }

        baseActivity.logEvent(eventId);
    }

    /**
     * Receives one chunk of ids and returns the rows found for it.
     */
    public interface SplitSqlCallBack<T> {
        List<T> convert(List<Long> thisIds);
    }

    /**
     * Runs convert once per chunk of at most 10000 ids and joins the results in chunk order; a
     * null callBack gives an empty list.
     */
    public static <T> List<T> splitSqlInActionWithReturnList(List<Long> ids, final SplitSqlCallBack<T> callBack) {
        // The step callback raises count once per chunk and the final callback subtracts the same
        // number; both run inside splitSqlInAction before it returns, so count is 0 by the time
        // the wait loop is reached.
        AtomicLong count = new AtomicLong();
        long[] stepCount = new long[]{0};
        List<T> list = new ArrayList<>();
        splitSqlInAction(ids, new MyCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if (callBack != null) {
                    LogUtils.dTag("test_in", "convert:" + data);
                    List<Long> thisIds = new ArrayList<>();
                    // Chunks arrive as comma-joined text, so they are split back into ids; parts
                    // that fail to parse are skipped silently.
                    String[] split = data.split(",");
                    if (split.length == 0) {
                        try {
                            thisIds.add(Long.parseLong(data));
                        } catch (Exception ignore) {
                        }
                    } else {
                        for (String id : split) {
                            if (!TextUtils.isEmpty(id)) {
                                try {
                                    thisIds.add(Long.parseLong(id));
                                } catch (Exception ignore) {
                                }
                            }
                        }
                    }
                    // Each chunk's rows are added to the shared list in the order the chunks are
                    // handled.
                    List<T> thisList = callBack.convert(thisIds);
                    list.addAll(thisList);
                    stepCount[0]++;
                    count.incrementAndGet();
                }
            }
        }, new MyCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if (callBack != null) {
                    // Subtracts the number of chunks handled so far, cancelling the per-chunk
                    // increments.
                    count.addAndGet(-stepCount[0]);
                }
            }
        });

        // Spins until count is 0; it exits at once when both callbacks have run inside
        // splitSqlInAction.
        while (true) {
            if (count.get() == 0) {
                break;
            }
        }

        LogUtils.dTag("test_in", "after splitSqlInAction size: " + list.size());

        return list;
    }

    public static void splitSqlInAction(List<Long> ids, MyCallBack<String> stepCallBack) {
        splitSqlInAction(ids, stepCallBack, null);
    }

    /**
     * Sends the ids to stepCallBack as comma-joined chunks of up to 10000, in order, then calls
     * finalCallBack once with an empty string. For 25000 ids the chunks are index ranges 0–10000,
     * 10000–20000 and 20000–25000.
     */
    public static void splitSqlInAction(List<Long> ids, MyCallBack<String> stepCallBack, MyCallBack<String> finalCallBack) {
        // Chunk size; it is a float, so the bounds below are compared as floats.
        float count = 10000f;
        StringBuilder idsSb = new StringBuilder();
        int total = ids.size();
        int current = ids.size();
        int i = 0;
        do {
            // current never exceeds total, so this check never ends the loop.
            if (Math.min(current , count) > total) {
                break;
            }
            // current is how many ids remain after this chunk; it goes negative when the chunk is
            // the last, partly filled one.
            current = (int) (current - count);

            i++;
            float thisTurn;
            // For 25000 ids, current goes 15000, 5000, then -5000, giving chunk ends 10000, 20000
            // and finally total.
            if (current >= 0) {
                thisTurn = total - current;
            } else {
                thisTurn = total;
            }

            // Chunk i starts at 10000 × (i − 1), so chunks never overlap.
            int startThisTurn = (int) (count * (i - 1));
            idsSb.setLength(0);
            for (int j = startThisTurn; j < thisTurn; j++) {
                idsSb.append(ids.get(j));
                if (j < thisTurn - 1) {
                    idsSb.append(",");
                }
            }

            String thisStr = idsSb.toString();
            // An empty list makes one pass with an empty string, and the step callback is not
            // called; the final callback still runs.
            if (!TextUtils.isEmpty(thisStr) && stepCallBack != null) {
                stepCallBack.onSuccess(thisStr);
            }

            LogUtils.dTag("test_in", "循环：" + i + ",current=" + current + ",thisTurn:" + startThisTurn + "-" + thisTurn);
        } while (current > 0);

        // Runs after every chunk has been handed over, or once for an empty list.
        if (finalCallBack != null) {
            finalCallBack.onSuccess("");
        }
    }

    /**
     * On a background pool thread, loads every entry id, fetches the entries again through chunked
     * IN queries and logs both id lists.
     */
    public static void testReturn() {
        ThreadUtils.getCachedPool().execute(() -> {

            DaoSession daoSession = MyApp.getDaoSession();

            List<AccountsTable> tableList = daoSession.queryBuilder(AccountsTable.class)
                    .list();

            List<Long> ids = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (AccountsTable table : tableList) {
                Long id = table.getId();
                ids.add(id);
                sb.append(id).append(",");
            }
            LogUtils.dTag("test_in", "query ids:" + sb);

            // The callback builds a greenDAO IN condition on Id for each chunk and returns its
            // rows.
            List<AccountsTable> result = splitSqlInActionWithReturnList(ids, new SplitSqlCallBack<AccountsTable>() {
                @Override
                public List<AccountsTable> convert(List<Long> thisIds) {
                    QueryBuilder<AccountsTable> queryBuilder = daoSession.queryBuilder(AccountsTable.class);
                    queryBuilder.where(AccountsTableDao.Properties.Id.in(thisIds));
                    return queryBuilder.list();
                }
            });
            sb.setLength(0);
            for (AccountsTable tb : result) {
                sb.append(tb.getId()).append(",");
            }
            LogUtils.dTag("test_in", "result ids:" + sb);

        });
    }

    /**
     * Same chunked fetch of all entries, here with a raw SQL condition built from each chunk's
     * comma-joined ids.
     */
    public static void test(TextView textView) {
        ThreadUtils.getCachedPool().execute(() -> {

            DaoSession daoSession = MyApp.getDaoSession();

            List<AccountsTable> tableList = daoSession.queryBuilder(AccountsTable.class)
                    .list();

            List<Long> ids = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (AccountsTable table : tableList) {
                Long id = table.getId();
                ids.add(id);
                sb.append(id).append(",");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            LogUtils.dTag("test_in", "query ids:" + sb);

            StringBuilder result = new StringBuilder();
            splitSqlInAction(ids, new MyCallBack<String>() {
                @Override
                public void onSuccess(String data) {

                    // The chunk string is placed straight into the _ID IN list; it only ever holds
                    // numbers joined by commas from the id list.
                    List<AccountsTable> tables = daoSession.queryBuilder(AccountsTable.class)
                            .where(new WhereCondition.StringCondition(String.format("_ID IN (%s)", data)))
                            .list();

                    // Result ids are appended in runnables posted to the view's thread, so result
                    // fills only when those runnables run, not during this loop.
                    textView.post(() -> {
                        for (AccountsTable t : tables) {
                            result.append(t.getId()).append(",");
                        }

                        LogUtils.dTag("test_in", "result ids:" + result);
                    });

                }
            });

            LogUtils.dTag("test_in", "after splitSqlInAction ids:" + result);
        });
    }

    /**
     * Once granted in this process, later calls go straight to onSuccess; otherwise the callback
     * runs only when the permission named ad_reward_first_click_fast_accounting is granted.
     */
    public static void showAdRewardSaveAccount(BaseActivity activity, final MyCallBack callBack) {
        if (MyApp.isShowAccountingRewardAd) {
            if (callBack != null) {
                callBack.onSuccess("");
            }
            return;
        }
        activity.requestVipPermission("ad_reward_first_click_fast_accounting", new com.draveto.module.smartapp.base.BaseActivity.Listener() {
            @Override
            public void onPermissionGranted() {
                // The flag is static and never cleared here, so the grant lasts until the process
                // ends.
                MyApp.isShowAccountingRewardAd = true;
                if (callBack != null) {
                    callBack.onSuccess("");
                }
            }
        });
    }

}
