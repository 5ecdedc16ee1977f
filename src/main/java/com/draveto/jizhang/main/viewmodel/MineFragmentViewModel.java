package com.draveto.jizhang.main.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.TimeUtils;
import com.draveto.jizhang.pref.SmartPref;

public class MineFragmentViewModel extends ViewModel {
    private MutableLiveData<Integer> tipData;

    /**
     * Creates the LiveData on first use and recomputes the tip on every call, so each fetch
     * reflects the current preferences.
     */
    public MutableLiveData<Integer> getTipViewData(){
        if (tipData == null){
            tipData = new MutableLiveData<>();
        }
        refreshTipView();
        return tipData;
    }

    /**
     * Call only after getTipViewData has created tipData, and only on the main thread because it
     * uses setValue. The type stays 1 unless a tip is due: 2 (login) when logged out, 3 (sync)
     * when logged in.
     */
    public void refreshTipView(){
        Integer type = 1;
        boolean isLogin = SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN", false);
        int recAccounts = SmartPref.getSPUtils().getInt(SmartPref.userCombineKey("KEY_USER_ADD_BOOK_COUNT"),0);
        if (!isLogin){
            if (recAccounts >= 6){
                long recTime = SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_TIP2LOGIN"),0);
                // The stored timestamp limits the tip to once per day. The default 0 is never
                // today, so a first tip still shows.
                if (!TimeUtils.isToday(recTime)){
                    type = 2;
                }
            }
        }else {
            long syncTime = SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_SYNC_DATE_TIME"));
            long curTime = System.currentTimeMillis();
            // 7 days in milliseconds
            if (recAccounts >= 30 && (curTime - syncTime >= 604800000L)){
                long recTime = SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_TIP2SYNC"),0);
                if (!TimeUtils.isToday(recTime)){
                    type = 3;
                }
            }
        }
        tipData.setValue(type);
    }
}
