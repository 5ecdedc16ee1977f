/*
 * Serves the home screen's month summary, a day's flow, the days with entries in a month, the
 * month totals and a rate value, each through its own LiveData. Each load method runs a
 * HomeFragmentRepository query on the cached pool and posts to a LiveData that its getter creates
 * lazily, so the getter must be called before the matching load or query method.
 */
package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.main.repository.HomeFragmentRepository;
import com.draveto.jizhang.main.repository.model.HomeFlowData;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;

import java.util.HashSet;

public class MainActivityViewModel extends ViewModel {
	private final HomeFragmentRepository homeRepository = new HomeFragmentRepository();

	//for Home Fragment
	private MutableLiveData<HomeFragmentData> currentShowData;

	private MutableLiveData<HomeFlowData> dayDataLiveData;
	private MutableLiveData<HashSet<String>> dateInMonthData;
	private MutableLiveData<HomeFlowData> monthDataLiveData;

	private MutableLiveData<Object> showRateData;

	/**
	 * Every call also starts a fresh load, so each caller triggers another repository query.
	 */
	public MutableLiveData<HomeFragmentData> getCurrentPageShowData() {
		if (currentShowData == null) {
			currentShowData = new MutableLiveData<>();
		}

		loadCurrentMonthData();
		return currentShowData;
	}

	public void loadCurrentMonthData() {
		ThreadUtils.getCachedPool().execute(() -> {
			HomeFragmentData result = homeRepository.loadHomeCurrentMonthData();
			// currentShowData exists only after getCurrentPageShowData has run, which is why that
			// getter starts this load itself.
			currentShowData.postValue(result);
		});
	}

	public MutableLiveData<HomeFlowData> getAccountsFlowByDay() {
		if (dayDataLiveData == null) {
			dayDataLiveData = new MutableLiveData<>();
		}
		return dayDataLiveData;
	}

	public void loadAccountsFlowByDay(long selectTime) {
		ThreadUtils.getCachedPool().execute(() -> {
			HomeFlowData result = homeRepository.loadAccountsFlowByDay(selectTime);
			dayDataLiveData.postValue(result);
		});
	}

	public MutableLiveData<HashSet<String>> getAccountsDateInMonth() {
		if (dateInMonthData == null) {
			dateInMonthData = new MutableLiveData<>();
		}
		return dateInMonthData;
	}

	public void queryMonthTotalPrice(long selectTime) {
		ThreadUtils.getCachedPool().execute(() -> {
			HomeFlowData result = homeRepository.queryMonthTotalPrice(selectTime);
			monthDataLiveData.postValue(result);
		});
	}

	public MutableLiveData<HomeFlowData> getMonthDataLiveData() {
		if (monthDataLiveData == null) {
			monthDataLiveData = new MutableLiveData<>();
		}
		return monthDataLiveData;
	}

	public void loadAccountsDateInMonth(long selectTime) {
		ThreadUtils.getCachedPool().execute(() -> {
			// The result is a HashSet, so duplicates are dropped and no order is kept.
			HashSet<String> result = homeRepository.loadAccountsByMonth(selectTime);
			dateInMonthData.postValue(result);
		});
	}

	public MutableLiveData<Object> getShowRateData() {
		if (showRateData == null) {
			showRateData = new MutableLiveData<>();
		}
		return showRateData;
	}

	public void setRateDataValue(int rate) {
		// The int is boxed to Integer and posted, so observers of this Object LiveData receive an
		// Integer; getShowRateData must have run first.
		showRateData.postValue(rate);
	}
}
