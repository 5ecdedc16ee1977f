/*
 * Loads all main categories of one account book and reports the list through CallBack. start()
 * wraps the query in a NonBlockTask created with SyncDataLock.class, then calls onTaskStarted and
 * onTaskDone from inside that task's runnable.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;

import java.util.List;

public class QueryMainCategoryThread {

    private static final String TAG = "QueryMainCategoryThread";
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final CallBack mCallBack;

    public QueryMainCategoryThread(Context context, CallBack callBack, UserAccountsTable userAccounts) {
        mContext = context;
        mCallBack = callBack;
        mUserAccounts = userAccounts;
    }

    public void start() {
        final NonBlockTask task = new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                mCallBack.onTaskStarted();
                // No accounts type is given here, so unlike the category queries in the
                // neighbouring classes, this class does not narrow the list to one type.
                final List<MainCategoryTable> tagTableList = MainCategoryTable.getAllMainCategory(mUserAccounts, true);
                mCallBack.onTaskDone(tagTableList);
            }
        }, SyncDataLock.class);
        task.start();
    }

    /**
     * Implemented by the caller; onTaskDone gets the list as getAllMainCategory returned it.
     */
    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(List<MainCategoryTable> mainCategoryTableList);
    }

}
