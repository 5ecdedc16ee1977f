/*
 * Gates the app behind a privacy consent: onCreate goes straight to the main screen when an
 * agreement is stored, and otherwise onResume shows a dialog that can't be cancelled. The answer
 * is stored, then the main screen opens or the app closes. Reading the policy leaves this screen,
 * and the dialog is rebuilt in onResume whenever none is showing.
 */
package com.draveto.module.smartapp.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartapp.base.BaseActivity;
import com.draveto.module.smartapp.base.R;

/**
 * The launcher: on first run the user must accept the privacy policy; declining closes the app.
 * Then the main screen opens and this one closes.
 */
public class QXIndexActivity extends BaseActivity {

    private static final String PREFS_NAME = "smartapp";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private AlertDialog mPrivacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_PRIVACY_AGREED, false)) {
            gotoMain();
        }
    }

    /**
     * The dialog comes back after the user has read the policy page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // isFinishing covers the stored-agreement path: gotoMain in onCreate has already finished
        // this activity, so no dialog is built over it.
        if (!isFinishing() && (mPrivacyDialog == null || !mPrivacyDialog.isShowing())) {
            mPrivacyDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.smartapp_privacy_title)
                    .setMessage(R.string.smartapp_privacy_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.smartapp_privacy_agree, (dialog, which) -> onPrivacyChoice(true))
                    .setNegativeButton(R.string.smartapp_privacy_disagree, (dialog, which) -> onPrivacyChoice(false))
                    .setNeutralButton(R.string.smartapp_privacy_read, (dialog, which) -> QXPageUtils.gotoPrivacyPolicyPage(this))
                    .show();
        }
    }

    private void onPrivacyChoice(boolean agreed) {
        // A decline is stored as false, the same as no answer, so the dialog shows again on the
        // next launch.
        getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
        if (agreed) {
            gotoMain();
        } else {
            finish();
        }
    }

    private void gotoMain() {
        startActivity(new Intent().setClassName(this, AppConfig.getAppConfig().mainActivity));
        finish();
    }
}
