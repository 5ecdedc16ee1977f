/*
 * Loads one user account's records in a time range plus the expense and income subcategory icon
 * maps, as a background task reporting through a callback. start() wraps the work in a
 * NonBlockTask given SyncDataLock.class. The task calls onTaskStarted, queries the records, builds
 * both icon maps, packs them into a WarpCategoryIcon and passes records and icons to onTaskDone.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.draveto.jizhang.main.data.model.WarpCategoryIcon;
import com.draveto.jizhang.main.data.model.WarpSubCategory;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.util.NonBlockTask;

import java.util.List;
import java.util.Map;

public class QueryAccountsFlowThread {
    private static final String TAG = "QueryAccountsFlowThread";
    private static final boolean DEBUG = false;

    /**
     * Both methods run inside the task's Runnable, not on the thread that called start().
     */
    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(List<AccountsTable> listAccounts, WarpCategoryIcon categoryIcon);
    }

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final CallBack mCallBack;

    private final long mStartTs, mEndTs;

    public QueryAccountsFlowThread(Context context,
                                   CallBack callBack,
                                   UserAccountsTable userAccounts,
                                   long startTime, long endTime) {
        mContext = context;
        mCallBack = callBack;
        mUserAccounts = userAccounts;
        mStartTs = startTime;
        mEndTs = endTime;
    }

    public void start() {
        new NonBlockTask(
                new Runnable() {
                    @Override
                    public void run() {
                        // 开始请求
                        mCallBack.onTaskStarted();

                        // This overload takes no account type, unlike the statistics task, so the
                        // list is used as returned, mixing records of both kinds.
                        List<AccountsTable> listAccounts =
                                AccountsTable.queryTargetAccountsList(
                                        mUserAccounts,
                                        mStartTs,
                                        mEndTs);

                        // 0：支出类别图标
                        Map<WarpSubCategory, String> mapOutSub2Icon =
                                SubCategoryTable
                                        .getAllSubCategoryIcon(
                                                mUserAccounts,
                                                0);

                        // 1：收入类别图标
                        Map<WarpSubCategory, String> mapInSub2Icon =
                                SubCategoryTable
                                        .getAllSubCategoryIcon(
                                                mUserAccounts,
                                                1);

                        // Both maps are filled whether or not any records were found, so the
                        // caller can resolve an icon for an expense or income row.
                        WarpCategoryIcon warpCategoryIcon = new WarpCategoryIcon();
                        warpCategoryIcon.mOutSubName2Icon = mapOutSub2Icon;
                        warpCategoryIcon.mInSubName2Icon = mapInSub2Icon;
                        mCallBack.onTaskDone(listAccounts, warpCategoryIcon);
                    }
                }
                , SyncDataLock.class).start();
    }
}
