/*
 * Static entry points that open the module's settings pages from a FragmentActivity: a mail
 * chooser for feedback, the store listing, the app's privacy policy screen in read-only mode, and
 * an about dialog. The contact address and the privacy screen's class name come from the shared
 * AppConfig instance, and the app name and version come from AppUtils.
 */
package com.draveto.module.smartapp.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.AppUtils;
import com.draveto.module.smartapp.base.AppConfig;
import com.draveto.module.smartapp.base.R;

/**
 * The module's pages reached from the app's settings list.
 */
public class QXPageUtils {

    /**
     * Feedback goes by mail to the contact address.
     */
    public static void gotoFeedbackPage(FragmentActivity activity) {
        // A SENDTO action with a mailto URI lets only mail apps answer, and the subject is the
        // feedback subject string filled with the app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppConfig.getAppConfig().contactEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.smartapp_feedback_subject, AppUtils.getAppName()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.smartapp_feedback)));
    }

    public static void gotoMarket(FragmentActivity activity) {
        try {
            // The market scheme needs a store app to handle it; with none installed, startActivity
            // throws ActivityNotFoundException, which is turned into a short toast instead of a
            // crash.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.smartapp_no_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read-only: without the confirm flag the page shows no accept/decline bar.
     */
    public static void gotoPrivacyPolicyPage(FragmentActivity activity) {
        // The screen is resolved by the class name held in AppConfig, so a changed activity name
        // must be changed there as well.
        Intent intent = new Intent().setClassName(activity, AppConfig.getAppConfig().privacyPolicyActivity);
        intent.putExtra("EXTRA_CONFIRM", false);
        activity.startActivity(intent);
    }

    public static void gotoAboutPage(FragmentActivity activity) {
        // The about message is formatted with the version name first and the contact email second,
        // and the OK button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(AppUtils.getAppName())
                .setMessage(activity.getString(R.string.smartapp_about_message,
                        AppUtils.getAppVersionName(), AppConfig.getAppConfig().contactEmail))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
