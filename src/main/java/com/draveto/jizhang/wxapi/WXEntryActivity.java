/*
 * Receives the WeChat SDK callback for login or share, and for a successful login turns the
 * returned auth code into either a server login or an account bind. A sticky WxEvent posted before
 * this screen opens says which of the two is wanted. onMsg stores it, and onResp reads it after
 * checking the code. wxLogin sends the code with device details, then runs local-data attachment
 * and sync under SyncDataLock before restarting at MainActivity. wxBind only posts the code and
 * signals a user info change. Every path ends by finishing this activity or, after a login, all
 * activities.
 */
package com.draveto.jizhang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.events.WxEvent;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

  /**
   * Compared with the response's getType(); 1 leads to the login branch, while 2 only chooses the
   * share cancel message.
   */
  private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
  private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
  /**
   * Set by onMsg; null when no WxEvent was posted before this activity opened, which makes a
   * successful login response stop with an error toast.
   */
  private WxEvent event;

  @Override
  public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before handleIntent lets a waiting sticky WxEvent reach onMsg, so that
        // onResp can find it in the field.
        EventBus.getDefault().register(this);
        MyApp.getWxApi().handleIntent(getIntent(), this);
  }

  @Subscribe(sticky = true)
  public void onMsg(WxEvent event) {
    this.event = event;
    // Removed once taken so a later instance of this activity does not act on a stale
    // login-or-bind request.
    EventBus.getDefault().removeStickyEvent(event);
  }

  @Override
  public void onReq(BaseReq baseReq) {

  }

  /**
   * 处理微信返回的结果
   */
  @Override
  public void onResp(BaseResp baseResp) {
    int type = baseResp.getType();
    // Auth denied falls through to the cancel case, so both toasts show and the activity finishes.
    // Other error codes just close it.
    switch (baseResp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        ToastUtils.showShort("拒绝授权微信登录");
        // 继续执行取消的处理
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        // Any type other than 1 or 2 gets an empty message.
        ToastUtils.showShort(type == RETURN_MSG_TYPE_LOGIN ? "已取消微信登录"
                : type == RETURN_MSG_TYPE_SHARE ? "已取消微信分享" : "");
        finish();
        break;
      case BaseResp.ErrCode.ERR_OK:
        switch (type) {
          case RETURN_MSG_TYPE_LOGIN:
            //微信登录
            String code = ((SendAuth.Resp) baseResp).code;
            if (TextUtils.isEmpty(code)) {
              // Falls back to a token extra on the launching intent when the response carries no
              // code; if both are empty the login stops just below.
              code = getIntent().getStringExtra("_wxapi_sendauth_resp_token");
            }
            LogUtils.d("wx_code", code);
            if (TextUtils.isEmpty(code)) {
              ToastUtils.showShort("微信返回为空，请重试");
              LogUtils.e("微信登录错误:微信返回为空");
              finish();
              return;
            }
            if (event == null) {
              ToastUtils.showShort("错误，请关闭页面重试");
              LogUtils.e("微信登录错误:WxEvent为空");
              finish();
              return;
            }
            // true sends the code to the login endpoint, false binds it to the signed-in account.
            if (event.isLogin()) {
              wxLogin(code);
            } else {
              wxBind(code);
            }
            break;
          default:
            finish();
            break;
        }
        break;
      default:
        finish();
        break;
    }
  }

  /**
   * Posts the code as a single form pair. The activity finishes whether the request fails, the
   * server rejects it or it succeeds, and only success notifies listeners that user info changed.
   */
  private void wxBind(String code) {
    OkHttpManager.getInstance().post(Config.getUserApi("bind_wechat/"),
            new Pair<>("code", code), new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                finish();
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                TaskResult result = GsonUtil.getGson().fromJson(response.body().string(), TaskResult.class);
                if (result.isSuccessful(true)) {
                  EventBus.getDefault().post(new UserInfoChangeEvent());
                }
                finish();
              }
            });
  }

  /**
   * Sends the code together with the stored device UUID, ROM name and device model, and shows a
   * loading dialog until the request ends.
   */
  public void wxLogin(String wxCode) {
    String deviceUuid = SmartPref.getSPUtils().getString("KEY_DEVICE_UUID");
    RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
    HashMap<String, String> params = new HashMap<>();
    params.put("code", wxCode);
    params.put("device_uuid", deviceUuid);
    params.put("device_platform", romInfo.getName());
    params.put("device_model", DeviceUtils.getModel());
    LoadingDialog dialog = new LoadingDialog(this);
    dialog.show();
    OkHttpManager.getInstance().post(Config.getUserApi("wechat_login/"), params, new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        dialog.dismiss();
        finish();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        UserInfo bean = GsonUtil.getGson().fromJson(response.body().string(), UserInfo.class);
        if (bean.isSuccessful(true)) {
          logEvent("UM_EVENT_LOGIN_WX");
          MyAppUtils.postLoginEvent(bean);
          dialog.setMessage(getString(R.string.tip2loading_sync_pull));
          // Runs under SyncDataLock: the user id is attached to local data first, then data syncs,
          // and accounts are moved only when the attach step reported that it acted. The second
          // block runs after that work and replaces the whole activity stack with MainActivity.
          NonBlockTask.start(() -> {
            boolean action = MyAppUtils.attachUserId2LocalData();
            MyAppUtils.syncData(false, true);
            if (action) {
              MyAppUtils.moveUserAccounts(bean);
            }
          }, () -> {
            dialog.dismiss();
            ActivityUtils.finishAllActivities();
            startActivityByRightTransferAnim(new Intent(WXEntryActivity.this, MainActivity.class));
          }, SyncDataLock.class);
        } else {
          // A rejected login closes both the dialog and this activity without posting a login
          // event.
          dialog.dismiss();
          finish();
        }
      }
    });
  }
}
