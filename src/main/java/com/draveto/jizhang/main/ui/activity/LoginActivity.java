/*
 * Login screen offering WeChat authorization or, via a bottom sheet, phone-number login.
 * manualType from the intent decides how finish behaves: unless it is 1, closing this screen also
 * finishes every other activity. An app update check starts on the shared OkHttp pool when the
 * view is set up, and the download manager is released when the screen is destroyed. WeChat login
 * posts a sticky WxEvent marked as login before sending the auth request, so whatever handles the
 * response can read which flow started it.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.WxEvent;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_IS_MANUAL = "KEY_IS_MANUAL";

    private BottomSheetDialog sheetDialog;
    private int manualType; //0(如果key为空)：默认未手动登录 1：手动登录

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // Read before any click so it can be forwarded to the phone login screen and consulted in
        // finish.
        manualType = getIntent().getIntExtra(KEY_IS_MANUAL, 0);
        findViewById(R.id.bnt_wechat_login).setOnClickListener(this);
        findViewById(R.id.btn_login_by_more).setOnClickListener(this);
        // The update check runs off the UI thread on OkHttpManager's fixed pool.
        OkHttpManager.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                MyAppUtils.checkAppUpdate(LoginActivity.this, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (Utils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.bnt_wechat_login) {
            wxLogin();
        } else if (id == R.id.btn_login_by_more) {
            showMoreLogin();
        }
    }

    private void showMoreLogin() {
        // The sheet is built once and reused on later taps; only the show call runs each time.
        if (sheetDialog == null) {
            sheetDialog = new BottomSheetDialog(this);
            View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_login_by_more_ways, null, false);
            ListView lv = rootView.findViewById(R.id.list_login_type);
            lv.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.color_F7F7F7)));
            lv.setDividerHeight(ConvertUtils.dp2px(3));
            String datas[] = {
                    "手机登录",
            };
            lv.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_login_ways, R.id.tv_login_way, datas));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the only entry, phone login, which opens PhoneNumActivity in
                    // login mode and passes manualType along.
                    if (position == 0) {
                        Intent intent = new Intent(LoginActivity.this, PhoneNumActivity.class);
                        intent.putExtra(PhoneNumActivity.TYPE, PhoneNumActivity.TYPE_LOGIN);
                        intent.putExtra(KEY_IS_MANUAL, manualType);
                        startActivityByRightTransferAnim(intent);
                    }
                    // The sheet is dismissed after any item tap, whatever the position.
                    Utils.dismissDialog(sheetDialog);
                }
            });
            rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.dismissDialog(sheetDialog);
                }
            });
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            sheetDialog.setContentView(rootView);
        }
        Utils.showDialog(sheetDialog);
    }

    public void wxLogin() {
        // Without the WeChat client installed, only a toast is shown and no request is sent.
        if (!MyApp.getWxApi().isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // Posted sticky so a subscriber that registers after this call still receives the latest
        // WxEvent; it must precede sendReq so the login type is recorded before the response
        // arrives.
        EventBus.getDefault().postSticky(new WxEvent(WxEvent.TYPE_LOGIN));
        MyApp.getWxApi().sendReq(req);
    }

    @Override
    public void finish() {
        super.finish(false);
        // When not opened manually, all activities other than LoginActivity are finished as well.
        if (manualType != 1) {
            ActivityUtils.finishOtherActivities(LoginActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance may return null, so release is called only when a manager exists.
        DownloadManager manager = DownloadManager.getInstance();
        if (manager != null) {
            manager.release();
        }
    }

    @Override
    protected boolean switchFinishByTransferAnim() {
        return false;
    }
}
