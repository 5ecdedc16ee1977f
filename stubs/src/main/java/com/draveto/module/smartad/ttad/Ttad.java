/*
 * Stand-in for the maker's ad module (com.draveto.module.smartad), written from its callers in
 * this app. It serves no ads: every load reports no ad, every show shows nothing, and every
 * listener is still called back so the flows that wait on it go on.
 */
package com.draveto.module.smartad.ttad;

import android.app.Activity;
import android.view.ViewGroup;

public class Ttad {

    public interface SplashListener {
        void onTaskDone(boolean shown);
    }

    public void config(String adConfig) {
    }

    public void onCreate(Activity activity) {
    }

    /**
     * Nothing is put into the container; the listener hears at once that no splash was shown.
     */
    public void loadSplash(ViewGroup container, SplashListener listener) {
        listener.onTaskDone(false);
    }
}
