/*
 * Loads and saves the user's common sub-category lists through EditCommonRepository, off the main
 * thread. Queries post to the income LiveData for type 1 and to the expense LiveData otherwise,
 * which matches the choice in getCommonSubData. Saves post the repository's boolean result.
 */
package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.repository.EditCommonRepository;

import java.util.List;

public class EditCommonCateViewModel extends ViewModel {
	private final MutableLiveData<List<SubCategoryTable>> commonInSubCateData = new MutableLiveData<>();
	private final MutableLiveData<List<SubCategoryTable>> commonOutSubCateData = new MutableLiveData<>();

	private final MutableLiveData<Boolean> saveNewCommonListData = new MutableLiveData<>();

	private EditCommonRepository repository = new EditCommonRepository();

	public EditCommonCateViewModel() {

	}

	public void queryCommonSubCateList(int accountsType) {
		ThreadUtils.getCachedPool().execute(() -> {
			List<SubCategoryTable> result = repository.queryCommonSubCateList(accountsType);
			// Any type other than 1 lands in the expense list, so callers must read it through
			// getCommonSubData with the same type.
			if (accountsType == 1) {
				commonInSubCateData.postValue(result);
			} else {
				commonOutSubCateData.postValue(result);
			}
		});
	}

	public MutableLiveData<List<SubCategoryTable>> getCommonSubData(int accountsType) {
		return accountsType == 1 ?
				commonInSubCateData : commonOutSubCateData;
	}

	public MutableLiveData<Boolean> getSaveNewCommonListData() {
		return saveNewCommonListData;
	}

	public void saveNewCommonList(List<SubCategoryTable> dataSource) {
		ThreadUtils.getCachedPool().execute(() -> {
			// The outcome reaches observers only through saveNewCommonListData, posted from the
			// pool thread.
			boolean result = repository.saveNewCommonList(dataSource);
			saveNewCommonListData.postValue(result);
		});
	}
}
