package com.draveto.module.smartapp.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.smartad.ActivityAd;
import com.draveto.module.smartapp.base.BaseActivity;
import com.draveto.module.smartapp.base.R;

public class QXActivity extends BaseActivity {

    private static final String PREFS_NAME = "smartapp";
    private static final String KEY_RATE_ASKED = "rate_asked";

    private ActivityAd mAd;

    /**
     * The ads of this screen; created on first use.
     */
    public ActivityAd getAd() {
        if (mAd == null) {
            mAd = new ActivityAd();
        }
        return mAd;
    }

    /**
     * Asks once for a store rating, and only where remote config holds a rule for the condition.
     * Returns true when the prompt is shown.
     */
    public boolean triggerRate(String condition) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (TextUtils.isEmpty(RemoteConfig.getConfigParams(this, condition))
                || prefs.getBoolean(KEY_RATE_ASKED, false) || isFinishing()) {
            return false;
        }
        prefs.edit().putBoolean(KEY_RATE_ASKED, true).apply();
        new AlertDialog.Builder(this)
                .setMessage(R.string.smartapp_rate_message)
                .setPositiveButton(R.string.smartapp_rate_go, (dialog, which) -> QXPageUtils.gotoMarket(this))
                .setNegativeButton(R.string.smartapp_rate_later, null)
                .show();
        return true;
    }
}
