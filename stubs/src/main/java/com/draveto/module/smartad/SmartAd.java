/*
 * Stand-in for the maker's ad module (com.draveto.module.smartad), written from its callers in
 * this app. It serves no ads: every load reports no ad, every show shows nothing, and every
 * listener is still called back so the flows that wait on it go on.
 */
package com.draveto.module.smartad;

import android.app.Activity;

public class SmartAd {

    private static final SmartAd sInstance = new SmartAd();

    public interface RewardListener {
        void onTaskDone(boolean rewarded);
    }

    public static SmartAd getInstance() {
        return sInstance;
    }

    /**
     * No ad configuration: nothing is configured to be served.
     */
    public static String getAdConfig() {
        return null;
    }

    public boolean isSplashEnable(Activity activity) {
        return false;
    }

    public void showSplash(Activity activity) {
    }

    /**
     * No reward ad can be shown, so the user is never rewarded.
     */
    public void showReward(Activity activity, String adKey, RewardListener listener) {
        listener.onTaskDone(false);
    }
}
