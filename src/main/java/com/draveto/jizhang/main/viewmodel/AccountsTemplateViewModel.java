/*
 * Keeps reusable accounting templates as one JSON list in SmartPref under a per-user key, and
 * splits them into an income list (type 1) and an expense list for the UI. Every edit reads the
 * whole list, changes it, writes it back and then reposts the affected type's list, all inside a
 * static lock so that edits from any instance don't overwrite each other. Each posted list marks
 * its first entry to hide the upper line and its last entry to hide the lower line.
 */
package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.reflect.TypeToken;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountsTemplateViewModel extends ViewModel {
	private final MutableLiveData<List<AccountsTemplate>> inTemplatesData = new MutableLiveData<>();
	private final MutableLiveData<List<AccountsTemplate>> outTemplatesData = new MutableLiveData<>();
	/**
	 * Static, so the read-modify-write cycle is serialized across all instances of this view
	 * model.
	 */
	private static final Object TEMPLATE_LOCK = new Object();

	public MutableLiveData<List<AccountsTemplate>> getOutTemplatesData() {
		return outTemplatesData;
	}

	public MutableLiveData<List<AccountsTemplate>> getInTemplatesData() {
		return inTemplatesData;
	}

	public void queryAllTemplateList() {
		ThreadUtils.getCachedPool().execute(() -> {
			List<AccountsTemplate> allData = queryAllTemplate();
			List<AccountsTemplate> outData = new ArrayList<>();
			List<AccountsTemplate> inData = new ArrayList<>();
			for (AccountsTemplate item : allData) {
				// Any type other than 1 goes to the expense list here, whereas filterDataByType
				// posts only for 0 or 1.
				if (item.accountsType == 1) {
					inData.add(item);
				} else {
					outData.add(item);
				}
			}

			if (!inData.isEmpty()) {
				inData.get(0).hideUpLine = true;
				// With a single template, that one entry gets both flags and hides both lines.
				inData.get(inData.size() - 1).hideDownLine = true;
			}

			if (!outData.isEmpty()) {
				outData.get(0).hideUpLine = true;
				outData.get(outData.size() - 1).hideDownLine = true;
			}
			inTemplatesData.postValue(inData);
			outTemplatesData.postValue(outData);
		});

	}

	public void addTemplate(AccountsTemplate newTemplate) {
		if (newTemplate == null) return;

		ThreadUtils.getCachedPool().execute(() -> {
			synchronized (TEMPLATE_LOCK) {
			List<AccountsTemplate> allData = queryAllTemplate();

			// This creation time is the identity that updateTemplate later matches on.
			newTemplate.createTs = System.currentTimeMillis();

			allData.add(newTemplate);

			saveTemplateJson(allData);
			filterDataByType(allData, newTemplate.accountsType);
			}
		});
	}

	public void deleteTemplate(AccountsTemplate deleteItem) {
		ThreadUtils.getCachedPool().execute(() -> {
			synchronized (TEMPLATE_LOCK) {
			List<AccountsTemplate> allData = queryAllTemplate();
			// Removes the first stored entry that List.remove considers equal to deleteItem.
			allData.remove(deleteItem);

			saveTemplateJson(allData);
			filterDataByType(allData, deleteItem.accountsType);
			}
		});
	}

	public void updateTemplate(AccountsTemplate updateItem) {
		ThreadUtils.getCachedPool().execute(() -> {
			synchronized (TEMPLATE_LOCK) {
			List<AccountsTemplate> allData = queryAllTemplate();

			AccountsTemplate findItem = null;
			int oldType = updateItem.accountsType;
			for (AccountsTemplate item : allData) {
				// Only a positive createTs counts as a match, so a template without a timestamp is
				// never updated; if nothing matches, the list is saved unchanged and still
				// reposted.
				if (item.createTs == updateItem.createTs && item.createTs > 0) {
					findItem = item;
					break;
				}
			}
			if (findItem != null) {
				oldType = findItem.accountsType;
				findItem.mainCateName = updateItem.mainCateName;
				findItem.subCateName = updateItem.subCateName;
				findItem.price = updateItem.price;
				findItem.accountsType = updateItem.accountsType;
				findItem.icon = updateItem.icon;
				findItem.remark = updateItem.remark;
			}
			saveTemplateJson(allData);
			filterDataByType(allData, updateItem.accountsType);
			// When the type changes, for example from 0 to 1, the income list is reposted above
			// and the expense list here, so the moved template leaves its old list.
			if (oldType != updateItem.accountsType) {
				filterDataByType(allData, oldType);
			}
			}
		});
	}

	public void filterDataByType(List<AccountsTemplate> allData, int type) {
		List<AccountsTemplate> filterData = new ArrayList<>();

		for (AccountsTemplate item : allData) {
			if (item.accountsType == type) {
				filterData.add(item);
			}
		}
		if (!filterData.isEmpty()) {
			filterData.get(0).hideUpLine = true;
			filterData.get(filterData.size() - 1).hideDownLine = true;
		}

		if (type == 0) {
			outTemplatesData.postValue(filterData);
		} else if (type == 1) {
			inTemplatesData.postValue(filterData);
		}
	}

	private List<AccountsTemplate> queryAllTemplate() {
		String key = SmartPref.combineKeyByUserAndUa("KEY_ACCOUNTS_TEMPLATE");
		String temJsonStr = SmartPref.getSPUtils().getString(key);
		Type type = new TypeToken<ArrayList<AccountsTemplate>>() {
		}.getType();
		List<AccountsTemplate> allData = GsonUtil.getGson().fromJson(temJsonStr, type);
		// Missing or empty stored JSON makes Gson return null, so an empty mutable list is used
		// and callers can add to it.
		if (allData == null || allData.isEmpty()) {
			allData = new ArrayList<>();
		}
		return allData;
	}

	private void saveTemplateJson(List<AccountsTemplate> allData) {
		String updateJson = GsonUtil.getGson().toJson(allData);
		String key = SmartPref.combineKeyByUserAndUa("KEY_ACCOUNTS_TEMPLATE");

		SmartPref.getSPUtils().put(key, updateJson);
	}
}
