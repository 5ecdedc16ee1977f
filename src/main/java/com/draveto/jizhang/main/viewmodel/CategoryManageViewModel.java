/*
 * Builds the category lists and icon choices for category management. queryCategory turns each
 * main category and its sub categories from the database into list items and posts them to the
 * expense (type 0) or income LiveData. queryAllIcon parses the category.json asset into a flat
 * icon list. querySubCategoryName checks whether a sub-category name is already present and
 * reports the answer through a callback. All of this work runs on the shared cached pool.
 */
package com.draveto.jizhang.main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.main.data.model.CategoryFileDetail;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CategoryManageViewModel extends ViewModel {
	private MutableLiveData<List<String>> iconsData;

	private MutableLiveData<List<CategoryForListItem>> outCateData = new MutableLiveData<>();
	private MutableLiveData<List<CategoryForListItem>> inCateData = new MutableLiveData<>();

	public MutableLiveData<List<CategoryForListItem>> getCategoryData(int accountsType) {
		// Any type other than 0 maps to the income data.
		return accountsType == 0 ?
				outCateData : inCateData;
	}

	public void queryCategory() {
		// These are two independent background tasks, so the two lists may arrive in either order.
		queryCategory(0);
		queryCategory(1);
	}

	public void queryCategory(int accountsType) {
		ThreadUtils.getCachedPool().execute(() -> {
			UserAccountsTable accounts = MyApp.getCurrUserAccounts();
			LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> result =
					MainCategoryTable.getAllCategory(accounts, accountsType);

			List<CategoryForListItem> dataSource = new ArrayList<>();
			// The LinkedHashMap's iteration order is kept, so list items follow the order returned
			// by getAllCategory.
			for (MainCategoryTable mainItem : result.keySet()) {
				List<SubCategoryTable> subList = result.get(mainItem);
				CategoryForListItem item = new CategoryForListItem(mainItem, subList);
				dataSource.add(item);
			}
			if (accountsType == 0) {
				outCateData.postValue(dataSource);
			} else {
				inCateData.postValue(dataSource);
			}
		});
	}

	public MutableLiveData<List<String>> queryAllIcon() {
		// The same LiveData is reused across calls, and each call starts a fresh parse and posts a
		// new list.
		if (iconsData == null) {
			iconsData = new MutableLiveData<>();
		}

		ThreadUtils.getCachedPool().execute(() -> {
			String jsonStr = null;
			try {
				jsonStr = ResourceUtils.readAssets2String("category.json");
			} catch (Exception ignore) {
			}
			if (TextUtils.isEmpty(jsonStr)) {
				// Fallback JSON with one expense and one income main category, each holding one
				// sub item, so the icon list then has two entries.
				jsonStr = "{\"out\":[{\"name\":\"餐饮日常\",\"icon\":\"canyinrichang\",\"weight\":1100," +
						"\"items\":[{\"name\":\"早餐\",\"icon\":\"zaocan\",\"weight\":90}]}]," +
						"\"in\":[{\"name\":\"职业收入\",\"icon\":\"zhichangshouru\",\"weight\":300," +
						"\"items\":[{\"name\":\"工资\",\"icon\":\"gongzi\",\"weight\":50}]}]}";
			}

			Gson gson = new Gson();
			CategoryFileDetail categoryFileDetail = gson.fromJson(jsonStr, CategoryFileDetail.class);

			// collect the icons of all sub categories, outgoing first, then incoming
			List<String> icons = new ArrayList<>();
			List<CategoryFileDetail.OutBean> outCategorys = categoryFileDetail.getOut();
			for (CategoryFileDetail.OutBean main : outCategorys) {
				List<CategoryFileDetail.OutBean.ItemsBean> itemsBeans = main.getItems();
				for (CategoryFileDetail.OutBean.ItemsBean item : itemsBeans) {
					icons.add(item.getIcon());
				}
			}
			List<CategoryFileDetail.InBean> inCategorys = categoryFileDetail.getIn();
			for (CategoryFileDetail.InBean main : inCategorys) {
				List<CategoryFileDetail.InBean.ItemsBeanX> itemsBeans = main.getItems();
				for (CategoryFileDetail.InBean.ItemsBeanX item : itemsBeans) {
					icons.add(item.getIcon());
				}
			}
			iconsData.postValue(icons);
		});
		return iconsData;
	}

	public void querySubCategoryName(String mainCategory, String newSubCategory, Observer<Boolean> dataObserver) {
		ThreadUtils.getCachedPool().execute(() -> {
			// An empty main category skips the lookup and reports false.
			SubCategoryTable category = !TextUtils.isEmpty(mainCategory) ?
					SubCategoryTable.querySubCategoryByName(mainCategory, newSubCategory) : null;
			if (dataObserver != null) {
				// The observer is called on the pool thread, not the main thread, with true when a
				// matching sub category exists.
				dataObserver.onChanged(category != null);
			}
		});
	}
}
