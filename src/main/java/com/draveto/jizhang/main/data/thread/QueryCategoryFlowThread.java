/*
 * Loads the entries of one category within a time range, plus sub-category icon maps for both
 * accounts types, and hands them to CallBack. The constructor captures every filter. start() runs
 * the work inside a NonBlockTask created with SyncDataLock.class in this order: notify start,
 * query entries, read both icon maps into a WarpCategoryIcon, then notify done.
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

/**
 * 查询各主分类为主线的流水列表
 */
public class QueryCategoryFlowThread {

    private static final String TAG = "QueryCategoryFlowThread";
    private static final boolean DEBUG = false;

    private final Context mContext;
    private final UserAccountsTable mUserAccounts;
    private final int mAccountsType;
    private final String mMainName;
    /**
     * Read only when mCategoryType is non-zero; with type 0 it is never passed to the query.
     */
    private final String mSubName;
    /**
     * Selects the query shape: 0 filters by main category name only, and any other value also
     * filters by the sub-category name.
     */
    private final int mCategoryType;
    /**
     * Both range bounds are passed unchanged to the accounts query, which decides how they are
     * applied.
     */
    private final long mStartTs;
    private final long mEndTs;

    private final CallBack mCallBack;

    public QueryCategoryFlowThread(Context context, CallBack callBack, UserAccountsTable userAccounts,
                                   int accountsType, int categoryType, String mainCategoryName, String subCategoryName, long startTs, long endTs) {
        mContext = context;
        mCallBack = callBack;
        mUserAccounts = userAccounts;
        mStartTs = startTs;
        mEndTs = endTs;
        mAccountsType = accountsType;
        mCategoryType = categoryType;
        mMainName = mainCategoryName;
        mSubName = subCategoryName;
    }

    public void start() {
        final NonBlockTask task = new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                mCallBack.onTaskStarted();

                // 按主分类为主线统计
                List<AccountsTable> accountsTableList;
                // Type 0 uses the overload without a sub-category name. For example, type 0 with
                // main name "Food" asks for Food entries in the range, while type 1 with sub name
                // "Lunch" also narrows them by that sub-category.
                if (mCategoryType == 0) {
                    accountsTableList = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType, mMainName, mStartTs, mEndTs);
                } else {
                    accountsTableList = AccountsTable.queryTargetAccountsList(mUserAccounts, mAccountsType, mMainName, mSubName, mStartTs, mEndTs);
                }

                // 读出所有的记账分类图标
                Map<WarpSubCategory, String> categoryName2IconOut = SubCategoryTable.getAllSubCategoryIcon(mUserAccounts, 0);
                // Both icon maps are read on every run regardless of mAccountsType: the map read
                // with 0 goes to the out field and the one read with 1 to the in field, so the
                // receiver can resolve icons for either kind of entry.
                Map<WarpSubCategory, String> categoryName2IconIn = SubCategoryTable.getAllSubCategoryIcon(mUserAccounts, 1);

                final WarpCategoryIcon categoryIcon = new WarpCategoryIcon();
                categoryIcon.mOutSubName2Icon = categoryName2IconOut;
                categoryIcon.mInSubName2Icon = categoryName2IconIn;

                // The query result and the icon holder are handed over as built; this class keeps
                // neither in a field.
                mCallBack.onTaskDone(accountsTableList, categoryIcon);
            }
        }, SyncDataLock.class);
        task.start();
    }

    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(List<AccountsTable> accountsTableList, WarpCategoryIcon categoryIcon);
    }

}
