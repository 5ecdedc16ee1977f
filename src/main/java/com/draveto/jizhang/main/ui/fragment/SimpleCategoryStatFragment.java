/*
 * Lists per-category totals for either spending (type 0) or income (type 1), chosen by the
 * argument passed to newInstance. loadData starts a SimpleCategoryStatThread. Its callback first
 * paints cached results from CachePref when they belong to the current user account. When the
 * thread is done, the callback switches to the UI thread, clears the running-thread field and
 * replaces the list. Each result also updates the hosting activity's price display, and the month
 * display when a calendar comes back; both go through casts to MainActivity, so the fragment must
 * live in one. Category-table, accounts-table, user-account and sync events all lead to loadData,
 * which ignores calls while a load is still running.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.events.ChangeUserAccountsEvent;
import com.draveto.jizhang.events.SyncSuccessEvent;
import com.draveto.jizhang.main.data.model.SimpleCategoryStat;
import com.draveto.jizhang.main.data.thread.SimpleCategoryStatThread;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.activity.AccountsFlowActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.pref.CachePref;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleCategoryStatFragment extends BaseFragment {
    public static final int TITLE_OUT_TYPE = 0;
    public static final int TITLE_IN_TYPE = 1;

    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String CURR_ACCOUNTS_TYPE = "CURR_ACCOUNTS_TYPE";

    private int mCurrAccountsType; // 0:支出  1:收入

    private View mRootView;
    private ListView mListView;
    private TextView emptyTip;
    private List<SimpleCategoryStat> mDataSet = new ArrayList<>();
    private CommonAdapter<SimpleCategoryStat> mAdapter;

    /**
     * Non-null only while a load is running. It is set in loadData and cleared in the runnable
     * posted by onTaskDone. volatile makes that write visible to whichever thread checks it next.
     */
    private volatile SimpleCategoryStatThread mSimpleCategoryStatThread;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeCategoryTableEvent event) {
        // Only EVENT_TYPE values 1 and 2 reload; other values are ignored.
        switch (event.EVENT_TYPE) {
            case 1:
            case 2:
                loadData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChangeAccountsTableEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeUserAccounts(ChangeUserAccountsEvent e) {
        // Only a type 2 change reloads the list.
        if (e.type == 2) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(SyncSuccessEvent e) {
        // When the sync changed user accounts, the refresh runs with SyncDataLock passed to
        // NonBlockTask. If refreshSyncedUserAccounts returns a non-null first value,
        // cancelUiRunnable is called; the second runnable is the one that reloads.
        if (e.userAccountsChanged) {
            new NonBlockTask(new NonBlockTask.CanCancelUiRunnable() {
                @Override
                public void run() {
                    if (MyAppUtils.refreshSyncedUserAccounts(MyApp.getCurrUserAccounts()).first != null) {
                        cancelUiRunnable();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    loadData();
                }
            }, SyncDataLock.class).start();
        } else {
            loadData();
        }
    }

    /**
     * The type travels as a fragment argument, which the framework keeps when it recreates the
     * fragment.
     */
    public static SimpleCategoryStatFragment newInstance(int param) {
        SimpleCategoryStatFragment fragment = new SimpleCategoryStatFragment();
        Bundle args = new Bundle();
        args.putInt(CURR_ACCOUNTS_TYPE, param);
        fragment.setArguments(args);
        return fragment;
    }

    public SimpleCategoryStatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays 0, meaning spending.
        if (getArguments() != null) {
            mCurrAccountsType = getArguments().getInt(CURR_ACCOUNTS_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_category_stat, container, false);
        initView(view);
        loadData();
        EventBus.getDefault().register(this);
        return view;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.list_view);

        emptyTip = (TextView) view.findViewById(R.id.list_empty_view);
        // Black bold text for the first word, grey for the rest, with a line break inside the grey
        // part.
        emptyTip.setText(Html.fromHtml("<font color=\"#000000\"><strong>本月</strong></font><font color=\"#A1A1A1\">暂无数据<br/>点击下方“+”记一笔吧</font>"));

        mAdapter = new CommonAdapter<SimpleCategoryStat>(getContext(), mDataSet, R.layout.list_view_category_statistics) {
            @Override
            public void convert(ViewHolder holder, SimpleCategoryStat simpleCategoryStat) {
                ImageView icon = (ImageView) holder.getView(R.id.icon);
                // If the stored icon id no longer resolves to a resource, the row falls back to
                // category_more.
                try {
                    icon.setImageResource(simpleCategoryStat.icon);
                } catch (Resources.NotFoundException ex) {
                    icon.setImageResource(R.drawable.category_more);
                }
                TextView name = (TextView) holder.getView(R.id.name);
                name.setText(simpleCategoryStat.getDisplayName());
                TextView price = (TextView) holder.getView(R.id.price);
                price.setText("￥" + Utils.doubleToString(simpleCategoryStat.price));
                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress);
                progressBar.setProgress(simpleCategoryStat.getProgress());
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that follows another too quickly is dropped.
                if (Utils.isFastClick()) {
                    return;
                }

                // The 10dp header added below occupies list position 0, so the header count is
                // subtracted. For example, tapping the first category arrives as position 1 and
                // maps to adapter index 0.
                SimpleCategoryStat data = (SimpleCategoryStat) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                if (data == null) {
                    return;
                }

                Intent intent = new Intent(getContext(), AccountsFlowActivity.class);
                // The tapped category is handed to AccountsFlowActivity as JSON under EXTRA_DATA.
                intent.putExtra("EXTRA_DATA", new Gson().toJson(data.mainCategory));
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // 列表上下各留 10dp 的空白
        View headView = new View(mActivity);
        // Only the height matters: 10dp converted to pixels gives blank space above the first row,
        // and the footer below repeats it.
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(0, 0);
        headerLayoutParams.height = Utils.dip2px(mActivity, 10.0f);
        headView.setLayoutParams(headerLayoutParams);
        mListView.addHeaderView(headView);

        View footView = new View(mActivity);
        AbsListView.LayoutParams footerLayoutParams = new AbsListView.LayoutParams(0, 0);
        footerLayoutParams.height = Utils.dip2px(mActivity, 10.0f);
        footView.setLayoutParams(footerLayoutParams);
        mListView.addFooterView(footView);
    }

    private void loadData() {
        // Calls made while a load is running are dropped, not queued, so the list shows what that
        // running thread computed.
        if (mSimpleCategoryStatThread != null) {
            return;
        }

        mSimpleCategoryStatThread = new SimpleCategoryStatThread(getContext(), new SimpleCategoryStatThread.CallBack() {
            @Override
            public void onTaskStarted() {
                // Spending and income use separate cache keys. A cached entry is shown only if its
                // userAccountsId equals the current account's id, so another account's numbers are
                // never painted.
                if (mCurrAccountsType == 0) {
                    String cache = CachePref.getSPUtils().getString("simple_out_category_stat", "");
                    if (!TextUtils.isEmpty(cache)) {
                        CachePref.CacheModelSimpleOutCategoryStat model = (new Gson()).fromJson(cache, CachePref.CacheModelSimpleOutCategoryStat.class);
                        if (model.userAccountsId == MyApp.getCurrUserAccounts().getId().longValue()) {
                            update(model.totalPrice, model.categoryList);
                        }
                    }
                } else {
                    String cache = CachePref.getSPUtils().getString("simple_in_category_stat", "");
                    if (!TextUtils.isEmpty(cache)) {
                        CachePref.CacheModelSimpleInCategoryStat model = (new Gson()).fromJson(cache, CachePref.CacheModelSimpleInCategoryStat.class);
                        if (model.userAccountsId == MyApp.getCurrUserAccounts().getId().longValue()) {
                            update(model.totalPrice, model.categoryList);
                        }
                    }
                }
            }

            @Override
            public void onTaskDone(final double totalPrice, final List<SimpleCategoryStat> categoryList, final Calendar hasDataCalendar) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before updating so that an event arriving afterwards can start a
                        // fresh load.
                        mSimpleCategoryStatThread = null;
                        update(totalPrice, categoryList, hasDataCalendar);

                        // The empty tip is attached only after the first real result, so it does
                        // not show while the list is empty merely because nothing has loaded yet.
                        if (mListView.getEmptyView() == null) {
                            mListView.setEmptyView(emptyTip);
                        }
                    }
                });
            }

            private void update(double totalPrice, List<SimpleCategoryStat> categoryList, Calendar hasDataCalendar) {
                update(totalPrice, categoryList);
                // A null calendar leaves the month display untouched; cached results never pass
                // one.
                if (hasDataCalendar != null) {
                    ((MainActivity) mActivity).updateMonthUI(hasDataCalendar);
                }
            }

            private void update(double totalPrice, List<SimpleCategoryStat> categoryList) {
                // Skips all UI work once the activity is finishing, for both cached and fresh
                // results.
                if (mActivity.isFinishing()) {
                    return;
                }
                ((MainActivity) mActivity).updatePriceUI(mCurrAccountsType, totalPrice);

                // mDataSet is the list given to the adapter, so it is refilled in place and the
                // adapter is then notified.
                mDataSet.clear();
                mDataSet.addAll(categoryList);
                mAdapter.notifyDataSetChanged();
            }
        },
                MyApp.getCurrUserAccounts(),
                mCurrAccountsType);
        mSimpleCategoryStatThread.start();
    }
}
