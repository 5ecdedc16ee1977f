/*
 * Looks up the earliest and latest entry timestamps of one account book and reports both through
 * CallBack. start() puts the two queries in a NonBlockTask created with SyncDataLock.class.
 * onTaskStarted and onTaskDone are both invoked from inside that task's runnable, so they run
 * wherever the task runs.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;

public class QueryAccountsTsIntervalThread {

    private static final String TAG = "QueryAccountsTsIntervalThread";
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final CallBack mCallBack;

    public QueryAccountsTsIntervalThread(Context context, CallBack callBack, UserAccountsTable userAccounts) {
        mContext = context;
        mCallBack = callBack;
        mUserAccounts = userAccounts;
    }

    public void start() {
        final NonBlockTask task = new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                mCallBack.onTaskStarted();
                final Long firstAccountsTs = AccountsTable.queryFirstAccountsTs(mUserAccounts);
                final Long lastAccountsTs = AccountsTable.queryLastAccountsTs(mUserAccounts);
                // Both timestamps are passed on exactly as the two queries returned them, as
                // nullable Longs, with no check that the first is not after the last.
                mCallBack.onTaskDone(firstAccountsTs, lastAccountsTs);
            }
        }, SyncDataLock.class);
        task.start();
    }

    /**
     * Implemented by the caller; onTaskStarted always comes before the two queries and onTaskDone
     * after both have finished.
     */
    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(Long firstAccountsTs, Long lastAccountsTs);
    }

}
