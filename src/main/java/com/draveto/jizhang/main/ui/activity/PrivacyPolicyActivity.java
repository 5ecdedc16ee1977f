/*
 * Shows the privacy policy HTML bundled in the app's assets in a WebView, and, when opened with
 * EXTRA_CONFIRM set to true, asks the user to accept it. onCreate checks the intent, reads the
 * flag in preData, then initView wires the buttons, configures the WebView and loads the asset.
 * Accepting through btn_right, or a SplashEvent of TYPE_DONE while in confirm mode, goes through
 * gotoNext. Every other exit finishes without setting a result. The exit animation follows
 * mConfirm: slide down in confirm mode, slide right otherwise.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.SplashEvent;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.LoadingActivityTask;

import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyPolicyActivity extends BaseActivity {
    /**
     * Boolean extra key; true shows the accept bar, false or absent opens the page for reading
     * only.
     */
    public static final String EXTRA_CONFIRM = "EXTRA_CONFIRM";
    private boolean mConfirm = false;

    /**
     * Filled with the asset's contents by the first loader runnable; if reading throws, it stays
     * "" and an empty page is rendered.
     */
    private String mPrivacyPolicyHtml = "";
    private View mActionBarLeft;
    private WebView mWebView;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When verifyIntent fails, no views are set up and the activity is never registered on the
        // EventBus.
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_privacy_policy);
        preData();
        initView();
        // Registered only after initView, because onMsgEvent may call gotoNext.
        EventBus.getDefault().register(PrivacyPolicyActivity.this);
    }

    private void preData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish(false);
            return;
        }
        mConfirm = intent.getBooleanExtra(EXTRA_CONFIRM, false);
    }

    private void initView() {
        mActionBarLeft = findViewById(R.id.action_bar_left);

        mActionBarLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish(false);
                if (mConfirm) {
                    overridePendingTransition(R.anim.stay_here, R.anim.out_to_bottom);
                } else {
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        });

        // The accept bar appears only in confirm mode.
        findViewById(R.id.confirm).setVisibility(mConfirm ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish(false);
                if (mConfirm) {
                    overridePendingTransition(R.anim.stay_here, R.anim.out_to_bottom);
                } else {
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }
        });

        findViewById(R.id.btn_right).setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                gotoNext();
            }
        });

        mLoadingDialog = new LoadingDialog(this);
        mWebView = findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Leaves the dialog alone once the activity has begun finishing.
                if (!isFinishing()) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A tap on a link, either SRC_ANCHOR_TYPE or SRC_IMAGE_ANCHOR_TYPE, opens the URL
                // in an external app through ACTION_VIEW. Any other navigation, or a null hit-test
                // result, loads inside this WebView. Returning true means the WebView itself never
                // handles the URL.
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult != null) {
                    int type = hitTestResult.getType();
                    if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) { // 点击的链接交给外部应用打开
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        LoadingActivityTask.start(this, new Runnable() {
            @Override
            public void run() {
                try {
                    // The "\\A" delimiter matches only the start of input, so next() returns the
                    // whole file as one token; an empty file yields no token, hence the hasNext
                    // check.
                    Scanner scanner = new Scanner(getAssets().open("privacy_policy.html"), "utf-8").useDelimiter("\\A");
                    try {
                        mPrivacyPolicyHtml = scanner.hasNext() ? scanner.next() : "";
                    } finally {
                        scanner.close();
                    }
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The dialog shown here is dismissed in onPageFinished; this runnable renders
                // whatever mPrivacyPolicyHtml holds when it runs.
                if (!isFinishing()) {
                    mLoadingDialog.show();
                }
                mWebView.loadData(mPrivacyPolicyHtml, "text/html; charset=utf-8", "utf-8");
            }
        });
    }

    private void gotoNext() {
        // RESULT_OK is set only here, so the caller can tell acceptance apart from the other
        // exits, which leave the result unset.
        setResult(RESULT_OK);
        finish(false);
        overridePendingTransition(R.anim.stay_here, R.anim.out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Same animation choice as the action bar and left buttons.
        finish(false);
        if (mConfirm) {
            overridePendingTransition(R.anim.stay_here, R.anim.out_to_bottom);
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    @Subscribe
    public void onMsgEvent(SplashEvent e) {
        // A finished splash counts as acceptance only in confirm mode; in reading mode the event
        // is ignored.
        if (e.type == SplashEvent.TYPE_DONE) {
            if (mConfirm) {
                gotoNext();
            }
        }
    }
}
