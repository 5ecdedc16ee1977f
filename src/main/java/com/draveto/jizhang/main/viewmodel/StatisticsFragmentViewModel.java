/*
 * Feeds the statistics screen through three LiveData streams. quaryAccountsDateRange loads the
 * range of months. initDefaultData waits for that range once, then loads the default data, falling
 * back to a wider query when the current month has no items. Later range changes go through
 * queryStatistics into statisticsListData. The first such call after initDefaultData is skipped
 * because the default load already covers it. All repository work runs on the cached pool and
 * returns through postValue.
 */
package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.repository.StatisticsRepository;
import com.draveto.jizhang.main.repository.model.HomeStatisticsData;
import com.draveto.jizhang.main.repository.model.HomeStatisticsDateRange;
import com.draveto.jizhang.util.TimeUtils;

public class StatisticsFragmentViewModel extends ViewModel {

    private StatisticsRepository statisticsRepository;

    /**
     * Created lazily by getStatisticsListData, which must be called before queryStatistics so the
     * worker has something to post to.
     */
    private MutableLiveData<HomeStatisticsData> statisticsListData;
    private MediatorLiveData<HomeStatisticsData> initDefaultData;
    /**
     * Set by initDefaultData and cleared by the next queryStatistics call, which it causes to
     * return without querying.
     */
    private boolean initedData;

    private MutableLiveData<HomeStatisticsDateRange> dateRangeData;

    public StatisticsFragmentViewModel() {
        statisticsRepository = new StatisticsRepository();
        dateRangeData = new MutableLiveData<>();
    }

    public MutableLiveData<HomeStatisticsData> getStatisticsListData() {
        if (statisticsListData == null) {
            statisticsListData = new MutableLiveData<>();
        }
        return statisticsListData;

    }

    /**
     * The mediator only passes changes on while it has an active observer. Each call adds the
     * range source again, and the observer removes it after the first range arrives, so each call
     * loads at most once.
     */
    public MediatorLiveData<HomeStatisticsData> initDefaultData(int mCurrAccountsType) {
        initedData = true;
        if (initDefaultData == null) {
            initDefaultData = new MediatorLiveData<>();
        }
        initDefaultData.addSource(dateRangeData, new Observer<HomeStatisticsDateRange>() {
            @Override
            public void onChanged(HomeStatisticsDateRange homeStatisticsDateRange) {

                ThreadUtils.getCachedPool().execute(() -> {

                    HomeStatisticsData data = statisticsRepository.loadInitData(mCurrAccountsType);
                    // Without items this month, queries from the start of the latest entry's month
                    // (the newest listed month is this empty month) to the end of the current month.
                    if (data.items == null) {
                        Long lastTs = AccountsTable.queryLastAccountsTs(MyApp.getCurrUserAccounts());
                        // With no entries at all, it falls back to the first month in the listed
                        // range.
                        long mRecentMS = lastTs != null ? lastTs : homeStatisticsDateRange.mMonthCalendarList.get(0).getTimeInMillis();
                        LogUtils.dTag("statistics", "initDefaultData addSource:" + mRecentMS);
                        HomeStatisticsData queryData = statisticsRepository.queryStatisticsData(mCurrAccountsType,
                                TimeUtils.getMonthStart(mRecentMS),
                                TimeUtils.getMonthEndTime(System.currentTimeMillis()));
                        // Records which month the shown data starts from, since that can differ
                        // from the current month.
                        queryData.recentDataTs = mRecentMS;

                        initDefaultData.postValue(queryData);
                    } else {
                        initDefaultData.postValue(data);
                    }
                });
                // Runs on the main thread right after the load is scheduled, so later range
                // updates do not trigger it again.
                initDefaultData.removeSource(dateRangeData);
            }
        });
        return initDefaultData;

    }


    public void queryStatistics(int accountsType, long mStartTs, long mEndTs) {
        if (initedData) {
            initedData = false;
            return;
        }
        ThreadUtils.getCachedPool().execute(() -> {

            HomeStatisticsData data = statisticsRepository.queryStatisticsData(accountsType, mStartTs, mEndTs);
            statisticsListData.postValue(data);
        });
    }

    public void quaryAccountsDateRange() {
        ThreadUtils.getCachedPool().execute(() -> {

            HomeStatisticsDateRange range = statisticsRepository.queryDateRange();
            dateRangeData.postValue(range);
        });
    }

    public MutableLiveData<HomeStatisticsDateRange> getAccountsDateRange() {
        return dateRangeData;
    }
}
