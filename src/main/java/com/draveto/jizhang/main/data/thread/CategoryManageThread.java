/*
 * Loads the main-category-to-subcategory map for one user account and account type in a background
 * task, reporting through a callback. The constructor stores every input in a final field, and
 * start() wraps the work in a NonBlockTask given SyncDataLock.class, then starts it. Inside the
 * task, onTaskStarted fires first, MainCategoryTable.getAllCategory builds the map, and onTaskDone
 * receives it.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;

import java.util.LinkedHashMap;
import java.util.List;

public class CategoryManageThread {
    private static final String TAG = "CategoryManageThread";
    private static final boolean DEBUG = false;

    /**
     * Both methods are called from inside the task's Runnable, not from start(), so a receiver
     * must not assume it is on the thread that called start().
     */
    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> mapCategory);
    }

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final int mAccountsType;
    private final CallBack mCallBack;

    public CategoryManageThread(Context context,
                                CallBack callBack,
                                UserAccountsTable userAccounts,
                                int accountsType) {

        mContext = context;
        mCallBack = callBack;
        mAccountsType = accountsType;
        mUserAccounts = userAccounts;
    }

    public void start() {
        // The same SyncDataLock class is also passed by the statistics and flow tasks in this
        // package.
        new NonBlockTask(
                new Runnable() {
                    @Override
                    public void run() {
                        // 开始请求
                        mCallBack.onTaskStarted();

                        LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> mapCategory =
                                MainCategoryTable.getAllCategory(
                                        mUserAccounts,
                                        mAccountsType);

                        mCallBack.onTaskDone(mapCategory);
                    }
                }
                , SyncDataLock.class).start();
    }
}
