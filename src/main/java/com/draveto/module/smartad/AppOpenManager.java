/*
 * Shows a splash ad whenever the whole app returns to the foreground, at most once per configured
 * interval. It tracks the visible activity through activity callbacks and hears process start
 * through ProcessLifecycleOwner; start hooks up both and stop removes them. Until ready is called,
 * a process start is only recorded in a flag, and the splash then appears on the next activity
 * start after readiness. The interval in seconds comes from remote config, then a bundled asset
 * file, then a default of 600.
 */
package com.draveto.module.smartad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.draveto.module.remoteconfig.RemoteConfig;
import com.draveto.module.utils.FileUtils;

import java.util.Date;

import org.json.JSONObject;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Must be set by ready before any splash shows; resetState clears it.
     */
    private boolean readyToShowSplash = false;
    /**
     * Set when the process started before ready; consumed by the first onActivityStarted that
     * finds both flags true.
     */
    private boolean showSplashAfterActivityStarted = false;
    private Activity currentActivity = null;
    /**
     * Epoch milliseconds of the last splash attempt; 0 means none yet, so the elapsed time equals
     * the full current clock value.
     */
    private long lastShownTime = 0;

    public AppOpenManager() {
    }

    public void start(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void stop(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
    }

    public void resetState() {
        lastShownTime = 0;
        readyToShowSplash = false;
        showSplashAfterActivityStarted = false;
    }

    public void ready() {
        readyToShowSplash = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if (showSplashAfterActivityStarted && readyToShowSplash) {
            showSplash(activity);
            showSplashAfterActivityStarted = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed. The next started or resumed activity sets it
        // again, and onStart skips showing while it is null.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!readyToShowSplash) {
            showSplashAfterActivityStarted = true;
        } else if (null != currentActivity) {
            showSplash(currentActivity);
        }
    }

    private void showSplash(Activity activity) {
        if (wasShownTimeLessThanNSecondAgo(getIntervalOfSplash(activity))) {
            return;
        }
        if (SmartAd.getInstance().isSplashEnable(activity)) {
            SmartAd.getInstance().showSplash(activity);
        }
        // Recorded even when splash ads are disabled, so the interval restarts from each attempt.
        lastShownTime = new Date().getTime();
    }

    private boolean wasShownTimeLessThanNSecondAgo(long seconds) {
        Date currentDate = new Date();
        // With the default 600, a splash tried 300000 ms ago gives 300000 < 600000, so showSplash
        // returns without showing.
        return currentDate.getTime() - lastShownTime < seconds * 1000;
    }

    private int getIntervalOfSplash(Context context) {
        String globalConfig = getRemoteAdsConfig(context);
        // The asset file is read only when remote config yields nothing; a remote value lacking
        // interval_of_splash still ends at the default.
        if (TextUtils.isEmpty(globalConfig)) {
            globalConfig = FileUtils.readAssetsTextFile(context, "ad_global.config");
        }

        if (!TextUtils.isEmpty(globalConfig)) {
            // Malformed JSON or a non-integer value is swallowed and falls through to 600.
            try {
                JSONObject globalConfigObject = new JSONObject(globalConfig);
                if (globalConfigObject.has("interval_of_splash")) {
                    return globalConfigObject.getInt("interval_of_splash");
                }
            } catch (Exception ignored) {
            }
        }
        return 600; //Default
    }

    private String getRemoteAdsConfig(Context context) {
        // Expects ads_config to be a JSON object whose ad_global_config field holds the global
        // config as a string.
        String remoteConfig = RemoteConfig.getConfigParams(context, "ads_config");
        if (TextUtils.isEmpty(remoteConfig)) {
            return null;
        }
        try {
            JSONObject configObject = new JSONObject(remoteConfig);
            if (configObject.has("ad_global_config")) {
                return configObject.getString("ad_global_config");
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
