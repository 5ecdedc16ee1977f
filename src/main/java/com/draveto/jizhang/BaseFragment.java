package com.draveto.jizhang;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.draveto.module.smartad.ActivityAd;

/**
 * Base page of the app's screens. It keeps the host BaseActivity in mActivity from attach to
 * detach, and hands screen starts, events, ads and the VIP gate to that host, so a screen started
 * from a page gets the same extras and transitions as one started from the activity.
 */
public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Pages log from background runnables too; an event after detach has no screen to go to.
     */
    public void logEvent(String eventId) {
        BaseActivity activity = mActivity;
        if (activity != null) {
            activity.logEvent(eventId);
        }
    }

    public ActivityAd getAd() {
        return mActivity.getAd();
    }

    public void requestVipPermission(String adKey, com.draveto.module.smartapp.base.BaseActivity.Listener listener) {
        mActivity.requestVipPermission(adKey, listener);
    }

    public void startActivityByRightTransferAnim(Intent intent) {
        mActivity.startActivityByRightTransferAnim(intent);
    }

    public void startActivityByRightTransferAnim(Intent intent, boolean needInterAd) {
        mActivity.startActivityByRightTransferAnim(intent, needInterAd);
    }

    public void startActivityByAlphaAnim(Intent intent) {
        mActivity.startActivityByAlphaAnim(intent);
    }

    /**
     * Started from the host, so the result goes to the activity; pages take the answer from a
     * sticky event instead.
     */
    public void startActivityResultByAlphaAnim(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }
}
