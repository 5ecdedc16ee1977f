/*
 * Fetches the common sub-category list of one account book for a single accounts type and reports
 * it through CallBack. start() runs the query in a NonBlockTask created with SyncDataLock.class,
 * calling onTaskStarted before the query and onTaskDone after it, both from inside the task's
 * runnable.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;

import java.util.List;

public class QueryCommonCategoryThread {

    private static final String TAG = "QueryCommonCategoryThread";
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    /**
     * Passed unchanged to queryCommonCategoryList as its type filter; this class does not check
     * its value.
     */
    private final int mAccountsType;
    private final CallBack mCallBack;

    public QueryCommonCategoryThread(Context context, CallBack callBack, UserAccountsTable userAccounts, int accountsType) {
        mContext = context;
        mCallBack = callBack;
        mAccountsType = accountsType;
        mUserAccounts = userAccounts;
    }

    public void start() {
        final NonBlockTask task = new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                mCallBack.onTaskStarted();
                final List<SubCategoryTable> categoryTableList = SubCategoryTable.queryCommonCategoryList(mUserAccounts, mAccountsType);
                mCallBack.onTaskDone(categoryTableList);
            }
        }, SyncDataLock.class);
        task.start();
    }

    /**
     * Implemented by the caller; onTaskDone receives the list exactly as queryCommonCategoryList
     * returned it.
     */
    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(List<SubCategoryTable> categoryTableList);
    }

}
