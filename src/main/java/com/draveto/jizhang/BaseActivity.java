/*
 * Base activity that registers each instance with ActivityManager on creation and removes it once,
 * on whichever comes first of onStop while finishing or onDestroy. Every explicit launch through
 * start, startActivity or startActivityForResult tags the intent with the target class name under
 * FLAG. Finishes play a slide-out transition only while another tracked activity remains. It also
 * carries an interstitial ad across screens: the launcher sets NEED_SHOW_INTER_AD and requests
 * REQUEST_CODE_SHOW_AD, the launched screen calls showInterAd, its finish returns the key with
 * RESULT_OK, and the launcher's onActivityResult loads and shows the popup for that key.
 */
package com.draveto.jizhang;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.Utils;
import com.draveto.module.smartad.LoadPopupListener;
import com.draveto.module.smartapp.app.QXActivity;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends QXActivity {

    public static final String NEED_SHOW_INTER_AD = "NEED_SHOW_INTER_AD";
    public static final int REQUEST_CODE_SHOW_AD = 100;
    private static final boolean DEBUG = false;
    private static final String FLAG = "TARGET_ACTIVITY";
    /**
     * Set only by showInterAd; when it is non-null, finish hands this key back to the launcher.
     */
    private String adKey;

    private String TAG = getClass().getSimpleName();
    /**
     * Guard for releaseOnce, also checked before any popup is shown so nothing appears after
     * release.
     */
    private boolean isDestroy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    public void initCustomActionBar(String title) {
        // The default back handler calls finish(), which is finish(true) with the slide-out
        // transition.
        initCustomActionBar(title, new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish();
            }
        });
    }

    public void initCustomActionBar(String title, MyOnClickListener onBackClickListener) {
        // The layout must contain iv_back and action_bar_title; if either is missing, findViewById
        // returns null and the setter call fails.
        ImageView btnBack = findViewById(R.id.iv_back);

        btnBack.setOnClickListener(onBackClickListener);

        TextView textTitle = findViewById(R.id.action_bar_title);
        textTitle.setText(title);
    }

    /**
     * Runs from both onStop and onDestroy; the flag makes the second call a no-op, so the manager
     * and EventBus are touched only once.
     */
    private void releaseOnce() {
        if (isDestroy) {
            return; // 避免重复执行
        }
        isDestroy = true;
        ActivityManager.getInstance().removeActivity(this);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        releaseOnce();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Releasing here while finishing removes this activity from the manager before onDestroy
        // arrives, so size checks made in between no longer count it.
        if (isFinishing()) {
            releaseOnce();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The activity is still in the manager at this point, so size() > 1 means another tracked
        // activity exists. With only the root left, no slide transition is requested. Subclasses
        // can return false from switchFinishByTransferAnim to skip it.
        if (ActivityManager.getInstance().size() > 1) {
            if (switchFinishByTransferAnim()) {// 是否使用切换动画
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }

    @Override
    public void finish() {
        finish(true);
    }

    public void finish(boolean bSwitchAnim) {
        Utils.hideSoftInput(this);
        Intent result = new Intent();
        // Holds the key stored by showInterAd. Without one, the result a subclass set is kept.
        result.putExtra("ADKEY", adKey);
        if (adKey != null) {
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
        // Follows the same size rule as onBackPressed: the last tracked activity closes with the
        // system default transition.
        if (bSwitchAnim) {
            if (ActivityManager.getInstance().size() > 1) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }

    public void forceFinish(boolean bSwitchAnim) {
        // Delegates to finish(bSwitchAnim), which may already set the slide, then requests the
        // same transition again under the same size rule.
        finish(bSwitchAnim);
        if (bSwitchAnim) {
            if (ActivityManager.getInstance().size() > 1) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }
    }

    public boolean verifyIntent() {
        Intent target = getIntent();
        // A false result means finish has already been requested without animation, because the
        // activity was started with no intent or with no extras.
        if (target == null || target.getExtras() == null) {
            finish(false);
            return false;
        }
        return true;
    }

    public static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        // Only explicit intents carry a component, so implicit intents go out without the FLAG
        // extra.
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            intent.putExtra(FLAG, cn.getClassName());
        }
        context.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            intent.putExtra(FLAG, cn.getClassName());
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn != null) {
            intent.putExtra(FLAG, cn.getClassName());
        }
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityByRightTransferAnim(Intent intent, boolean needInterIntent) {
        if (needInterIntent) {
            intent.putExtra(NEED_SHOW_INTER_AD, true);
        }

        // Launching for a result with REQUEST_CODE_SHOW_AD lets the ad key the child returns reach
        // onActivityResult. The transition is set right after the start call so it applies to this
        // launch.
        startActivityForResult(intent, REQUEST_CODE_SHOW_AD);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityByAlphaAnim(Intent intent, boolean needInterIntent) {
        if (needInterIntent) {
            intent.putExtra(NEED_SHOW_INTER_AD, true);
        }

        startActivityForResult(intent, REQUEST_CODE_SHOW_AD);

        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    public void startActivityByRightTransferAnim(Intent intent) {
        // These overloads use plain startActivity, so no result and no ad key comes back from the
        // child.
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityByAlphaAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    public void finishByAlphaAnim() {
        super.finish();
        overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
    }

    protected boolean switchFinishByTransferAnim() {
        return true;
    }

    public void showInterAd(final String adKey) {
        // The flag is read from this activity's own launch intent, so only screens opened with
        // needInterIntent true show an ad.
        boolean needInterAd = getIntent().getBooleanExtra(NEED_SHOW_INTER_AD, false);
        if (!needInterAd)
            return;

        // The key is stored before the lifecycle check, so finish still returns it even when no
        // popup is shown here.
        this.adKey = adKey;

        LogUtils.dTag("interAd", "进入页面 判断是否展示插屏广告：" + adKey);
        if (isFinishing() || isDestroyed() || isDestroy) {
            return;
        }

        getAd().loadPopup(adKey, new LoadPopupListener() {
            @Override
            public void onTaskDone(boolean b) {
                LogUtils.dTag("interAd", "加载插屏广告：" + getLocalClassName());
                // State is checked again because the activity may finish while the popup loads.
                // showPopup runs whatever b reports.
                if (!isFinishing() && !isDestroyed() && !isDestroy) {
                    getAd().showPopup(adKey);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE_SHOW_AD with RESULT_OK can carry an ADKEY. A null intent
        // or an empty key means there is no ad to show.
        if (requestCode == REQUEST_CODE_SHOW_AD && resultCode == Activity.RESULT_OK) {

            LogUtils.dTag("interAd", "返回页面 判断是否展示插屏广告" + getLocalClassName());

            if (data == null)
                return;

            if (isFinishing() || isDestroyed() || isDestroy) {
                return;
            }

            final String adkey = data.getStringExtra("ADKEY");
            if (TextUtils.isEmpty(adkey))
                return;

            getAd().loadPopup(adkey, new LoadPopupListener() {
                @Override
                public void onTaskDone(boolean b) {
                    LogUtils.dTag("interAd", "加载插屏广告：" + getLocalClassName());
                    if (!isFinishing() && !isDestroyed() && !isDestroy) {
                        try {
                            getAd().showPopup(adkey);
                        } catch (IllegalStateException e) { // 展示失败时忽略
                        }
                    }
                }
            });
        }
    }
}
