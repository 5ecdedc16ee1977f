/*
 * Stand-in for the maker's ad module (com.draveto.module.smartad), written from its callers in
 * this app. It serves no ads: every load reports no ad, every show shows nothing, and every
 * listener is still called back so the flows that wait on it go on.
 */
package com.draveto.module.smartad;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The ads of one screen (QXActivity.getAd()).
 */
public class ActivityAd {

    public void loadPopup(String adKey) {
    }

    public void loadPopup(String adKey, LoadPopupListener listener) {
        listener.onTaskDone(false);
    }

    public void showPopup(String adKey) {
    }

    public void showPopup(String adKey, ShowPopupListener listener) {
        listener.onTaskDone(false);
    }

    public void loadBanner(String adKey, ViewGroup container) {
    }

    public void loadNative(String adKey, int count, LoadNativeListener listener) {
        listener.onTaskDone(false, new ArrayList<>());
    }
}
