/*
 * Stand-in for the maker's ad module (com.draveto.module.smartad), written from its callers in
 * this app. It serves no ads: every load reports no ad, every show shows nothing, and every
 * listener is still called back so the flows that wait on it go on.
 */
package com.draveto.module.smartad;

import java.util.List;

public interface LoadNativeListener {
    void onTaskDone(boolean success, List<BaseNativeAd> ads);
}
