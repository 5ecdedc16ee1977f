/*
 * Loads one accounting record and the drawable for its category on a background pool, and hands
 * the results to the UI through LiveData. queryAccountsById feeds detailData, while queryIcon
 * feeds iconData, which exists only after getIconData has been called once.
 */
package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.util.Utils;

public class AccountsDetailViewModel extends ViewModel {
	private MutableLiveData<AccountsTable> detailData = new MutableLiveData<>();

	private MutableLiveData<Integer> iconData;

	public MutableLiveData<AccountsTable> getAccountsDetailData() {
		return detailData;
	}

	public void queryAccountsById(long accountsId) {
		// Negative ids are ignored, so nothing is posted and observers keep the previous record.
		if (accountsId < 0) return;

		ThreadUtils.getCachedPool().execute(() -> {
			UserAccountsTable curUserAccounts = MyApp.getCurrUserAccounts();
			try {
				AccountsTable result = AccountsTable.queryAccountsDetail(
						curUserAccounts, accountsId);
				detailData.postValue(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	public void queryIcon(String mainName, String subName, int accountsType) {
		ThreadUtils.getCachedPool().execute(() -> {
			UserAccountsTable curUserAccounts = MyApp.getCurrUserAccounts();
			String iconName = SubCategoryTable.getSubCategoryIcon(
					curUserAccounts, mainName, subName, accountsType);

			// R.drawable.gengduo_icon is passed as the default id for the lookup of the icon name.
			int iconId = Utils.getDrawableIdFromString(MyApp.getContext(),
					iconName, R.drawable.gengduo_icon);

			iconData.postValue(iconId);
		});
	}

	public MutableLiveData<Integer> getIconData() {
		if (iconData == null) {
			iconData = new MutableLiveData<>();
		}
		return iconData;
	}
}
