/*
 * Shows the signed-in user's profile and handles its account actions: editing the nickname and
 * phone number, choosing a sex, binding or unbinding WeChat, logging out, and showing how to close
 * the account. Profile data is requested from the server on start, and the locally cached copy is
 * shown when the request fails. The views are refreshed from three sources: that request, EventBus
 * user-info-change events (which re-run the request), and login events (which carry a user
 * object). Views are only bound, and the EventBus subscription only made, when the intent passes
 * verifyIntent, so every later method relies on onCreate having completed.
 */
package com.draveto.jizhang.main.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.LoginEvent;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.events.WxEvent;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.widget.DialogOnClickListener;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.module.smartapp.base.AppConfig;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseActivity
        implements View.OnClickListener {
    private ImageView mHeadIv;
    private TextView mUserNameTv;
    private TextView mPhoneNumTv;
    private TextView mSexTv;
    private View mLlNickName;
    private View mLlPhone;
    private View mLlWx;
    private TextView mWxTv;
    private ImageView mIvWxArrow;

    private AlertDialog bindWxDialog;
    private AlertDialog unbindWxDialog;
    private BottomSheetDialog sheetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If verification fails, the layout is never set and initView never runs, so the view
        // fields stay null and the activity is not registered on EventBus.
        if (!verifyIntent()) {
            return;
        }

        setContentView(R.layout.activity_personal_center);

        initView();
    }

    private void initView() {
        initCustomActionBar("个人中心");

        mHeadIv = findViewById(R.id.iv_head);

        mUserNameTv = findViewById(R.id.tv_user_name);
        mLlNickName = findViewById(R.id.ll_nickname);
        mLlNickName.setOnClickListener(this);

        mSexTv = findViewById(R.id.tv_sex);
        findViewById(R.id.ll_sex).setOnClickListener(this);

        mPhoneNumTv = findViewById(R.id.tv_phone_num);
        mLlPhone = findViewById(R.id.ll_phone);
        mLlPhone.setOnClickListener(this);

        mLlWx = findViewById(R.id.ll_wx);
        mLlWx.setVisibility(View.VISIBLE);
        mLlWx.setOnClickListener(this);
        mWxTv = findViewById(R.id.tv_wx);
        mIvWxArrow = findViewById(R.id.iv_wx_arrow);

        TextView logoutBtn = findViewById(R.id.btn_logout);

        findViewById(R.id.ll_destroy).setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // The request is started before EventBus registration, so a change event posted in between
        // is not received; the request's own callback still fills the views.
        loadUserInfo(); // 加载用户相关信息，包括头像，昵称，绑定的手机号等

        // Registration enables onUserInfoChange and onLoginEvent; without it, an unbind or login
        // elsewhere would not refresh this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the profile from the server and writes it into the views; a successful result also
     * overwrites the local cache that onClick and showUnbindWxDialog read later.
     */
    private void loadUserInfo() {
        OkHttpManager.getInstance().post(this, Config.getUserApi("query_user_info/"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure while logged out, nothing is shown, and the views keep
                // their layout defaults.
                if (!SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN")) {
                    return;
                }

                // 离线时使用本地缓存的用户信息
                UserInfo userInfo = MyAppUtils.loadUserinfo();
                // No cached profile means nothing can be shown offline, so the failure is silent.
                if (userInfo == null) {
                    return;
                }

                ToastUtils.showShort(R.string.tip2offline);

                refreshUI(userInfo);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one UserInfo; the success flag decides whether it is
                // trusted, and only a successful response is cached.
                UserInfo userInfo = GsonUtil.getGson().fromJson(response.body().string(), UserInfo.class);
                if (userInfo.isSuccessful()) {
                    MyAppUtils.saveUserInfo(userInfo);
                    refreshUI(userInfo);
                } else {
                    // A failed status is handed to the model, and neither the views nor the cache
                    // are changed.
                    userInfo.handleStatusCode();
                }
            }
        });
    }

    /**
     * Puts the rows into the logged-out state: nickname, phone and WeChat rows stop taking clicks,
     * and both bindings show the unbound label in the normal text colour.
     */
    private void refreshUiWithLogout() {
        mLlNickName.setClickable(false);
        mUserNameTv.setText("");

        final int textColor = ColorUtils.getColor(R.color.qx_text_color);

        mLlPhone.setClickable(false);
        mLlWx.setClickable(false);

        mPhoneNumTv.setTextColor(textColor);
        mPhoneNumTv.setText(R.string.unbound);
        mWxTv.setTextColor(textColor);
        mWxTv.setText(R.string.unbound);
        final Drawable drawable = getResources().getDrawable(R.drawable.arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so without explicit bounds
        // the arrow would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mWxTv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Applies a profile to the views; it can be called from the request callback, from the cache
     * fallback and from login events.
     */
    private void refreshUI(final UserInfo userInfo) {
        WeakReference<Activity> weakRef = new WeakReference<>(this);
        MyAppUtils.setUiHeadImg(weakRef.get(), mHeadIv, userInfo.getHead_img_url());

        // The nickname row only opens the editor when a nickname exists; an empty or null nickname
        // disables it.
        if (TextUtils.isEmpty(userInfo.getNickname())) {
            mLlNickName.setClickable(false);
        } else {
            mLlNickName.setClickable(true);
        }

        mUserNameTv.setText(userInfo.getNickname());

        final UserInfo.PhoneBean phoneBean = userInfo.getPhone();
        // A missing phone object is treated like an empty number, so both cases show the unbound
        // label.
        String phoneNum = phoneBean == null ? "" : phoneBean.getPhone_num();

        int textForeColor = ColorUtils.getColor(R.color.qx_text_color);
        int textGreyColor = ColorUtils.getColor(R.color.qx_title_text_grey_color);
        // Unbound values use the foreground colour to stand out, and bound values use the grey
        // colour, for example a stored number is shown in grey.
        if (TextUtils.isEmpty(phoneNum)) {
            mPhoneNumTv.setTextColor(textForeColor);
            mPhoneNumTv.setText(R.string.unbound);
        } else {
            mPhoneNumTv.setTextColor(textGreyColor);
            mPhoneNumTv.setText(phoneNum);
        }

        final UserInfo.WechatBean wechatBean = userInfo.getWechat();
        // WeChat counts as bound only when the object exists and has a non-empty nickname;
        // otherwise the arrow is shown to invite binding.
        if (wechatBean == null || TextUtils.isEmpty(wechatBean.getWechat_nickname())) {
            mWxTv.setTextColor(textForeColor);
            mWxTv.setText(R.string.unbound);
            mIvWxArrow.setImageResource(R.drawable.arrow);
        } else {
            mWxTv.setTextColor(textGreyColor);
            mWxTv.setText(wechatBean.getWechat_nickname());
            // When bound, the arrow is removed.
            mIvWxArrow.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so a double tap cannot open two screens or two dialogs.
        if (Utils.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.ll_nickname:
                Intent nickIntent = new Intent(this, EditNickNameActivity.class);
                startActivityByRightTransferAnim(nickIntent);
                break;
            case R.id.ll_phone:
                // The bind screen opens only when the displayed text equals this exact literal;
                // any other text, including a number, leads to the screen for the current phone
                // number.
                if ("未绑定".contentEquals(mPhoneNumTv.getText())) {
                    Intent intent = new Intent(this, PhoneNumActivity.class);
                    intent.putExtra(PhoneNumActivity.TYPE, PhoneNumActivity.TYPE_BIND);

                    startActivityByRightTransferAnim(intent);
                } else {
                    final Intent nextIntent = new Intent(this, CurrentPhoneNumActivity.class);
                    startActivityByRightTransferAnim(nextIntent);
                }
                break;
            case R.id.ll_wx:
                // The choice uses the cached profile, not the views; with no cache the tap does
                // nothing.
                UserInfo userInfo = MyAppUtils.loadUserinfo();
                if (userInfo == null) {
                    return;
                }

                final UserInfo.WechatBean wechatBean = userInfo.getWechat();
                // Only the presence of the WeChat object is checked here, unlike refreshUI, which
                // also looks at its nickname.
                if (wechatBean == null) {
                    showBindWxDialog();
                } else {
                    showUnbindWxDialog();
                }
                break;
            case R.id.ll_sex:
                selectSexDialog();
                break;
            case R.id.btn_logout:
                showLogoutTip();
                break;
            case R.id.ll_destroy:
                destroyUser();
                break;
            default:
                break;
        }
    }

    /**
     * Only explains account closure and gives the contact email from the app config; the button
     * has no listener, so it just closes the dialog and no request is sent.
     */
    private void destroyUser() {

        new AlertDialog.Builder(this)
                .setMessage(String.format("1. 账号注销后我们会将您的账号和记账数据从服务器中删除\n" +
                        "2. 账号注销后您仍然可以记账，所有的记账数据将保存在您的个人手机上\n" +
                        "3. 确定注销账号，请联系 %s 操作", AppConfig.getAppConfig().contactEmail))
                .setPositiveButton("确定", null)
                .show();
    }

    private void showBindWxDialog() {
        // The dialog is built once and reused, so later taps only show it again.
        if (bindWxDialog != null) {
            Utils.showDialog(bindWxDialog);
            return;
        }

        bindWxDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.bind_wx_tip)
                .setPositiveButton("绑定", new DialogOnClickListener() {
                    @Override
                    public void onMyClick(DialogInterface dialog, int which) {
                        bindWx();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showUnbindWxDialog() {
        UserInfo userInfo = MyAppUtils.loadUserinfo();
        // A user whose cached profile reports a WeChat login gets no dialog at all, so that login
        // method cannot be unbound from here.
        if (userInfo != null && userInfo.isWxLogin()) {
            return;
        }

        if (unbindWxDialog != null) {
            Utils.showDialog(unbindWxDialog);
            return;
        }

        unbindWxDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.unbind_wx_tip)
                .setPositiveButton("取消", null)
                .setNegativeButton("解绑", new DialogOnClickListener() {
                    @Override
                    public void onMyClick(DialogInterface dialog, int which) {
                        unbindWx();
                    }
                })
                .show();
    }

    private void unbindWx() {
        // A network failure is ignored with no message; the screen keeps showing the old binding.
        OkHttpManager.getInstance().post(Config.getUserApi("unbind_wechat/"), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final TaskResult taskResult
                        = GsonUtil.getGson().fromJson(response.body().string(), TaskResult.class);

                if (taskResult.isSuccessful(true)) {
                    ToastUtils.showShort("解绑微信成功");
                    // The change event reaches onUserInfoChange on this activity, which reloads
                    // the profile and clears the WeChat label.
                    EventBus.getDefault().post(new UserInfoChangeEvent());
                }
            }
        });
    }

    /**
     * Starts WeChat authorisation through the SDK after checking that the client is installed; the
     * result does not come back through this class.
     */
    public void bindWx() {
        if (!MyApp.getWxApi().isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";

        // The bind event is posted sticky before the request is sent, so EventBus keeps it for
        // subscribers that register later and they can tell this authorisation is a bind.
        EventBus.getDefault().postSticky(new WxEvent(WxEvent.TYPE_BIND));

        MyApp.getWxApi().sendReq(req);
    }

    /**
     * Uses the default thread mode, so it runs on the poster's thread; loadUserInfo only enqueues
     * a request, so any thread works.
     */
    @Subscribe
    public void onUserInfoChange(UserInfoChangeEvent event) {
        loadUserInfo();
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, which refreshUI needs because it touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Logout events are ignored, so the views are not cleared here.
        if (!loginEvent.isLogin()) {
            return;
        }

        refreshUI(loginEvent.userInfo);
    }

    private void showLogoutTip() {
        // A one-element array lets the two anonymous runnables share the network result, because
        // captured locals must be effectively final.
        final boolean[] netWork = new boolean[1];

        // The first runnable checks connectivity, and the second builds the dialog from that
        // result, so it must run after the first has finished.
        new NonBlockTask(new Runnable() {
            @Override
            public void run() {
                netWork[0] = NetworkUtils.isAvailable();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this)
                        .setMessage(R.string.logout_tip)
                        .setNegativeButton("直接退出", new DialogOnClickListener() {
                            @Override
                            public void onMyClick(DialogInterface dialog, int which) {
                                // Direct logout skips syncing, so local changes not yet uploaded
                                // are not sent first.
                                logEvent("UM_EVENT_LOGOUT");
                                logout();
                            }
                        })
                        .setNeutralButton("取消", null);

                // 仅在网络可用时提供同步后退出的选项
                if (netWork[0]) {
                    builder.setPositiveButton("同步并退出", new DialogOnClickListener() {
                        @Override
                        public void onMyClick(DialogInterface dialog, int which) {
                            logEvent("UM_EVENT_LOGOUT_SYNC");
                            // Sync-then-logout is gated by the VIP permission request;
                            // logoutByTask only runs once permission is granted, and otherwise
                            // nothing further happens.
                            requestVipPermission("ad_reward_sync_data", new com.draveto.module.smartapp.base.BaseActivity.Listener() {
                                @Override
                                public void onPermissionGranted() {
                                    logoutByTask();
                                }
                            });
                        }
                    });
                }

                builder.show();
            }
        }).start();
    }

    /**
     * Runs the data sync behind a loading screen, using SyncDataLock and the sync message, then
     * runs logout as the second step.
     */
    private void logoutByTask() {
        LoadingActivityTask.start(this, new NonBlockTask.CanCancelUiRunnable() {
            @Override
            public void run() {
                MyAppUtils.syncData(false, new MyCallBack() {
                    @Override
                    public void onFail(String data) {
                        // On sync failure cancelUiRunnable is called, which is the cancel hook of
                        // the runnable passed as the first step, paired with the logout step.
                        cancelUiRunnable();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                logout();
            }
        }, SyncDataLock.class, getString(R.string.tip2loading_sync));
    }

    /**
     * 退出登录，无论请求成功与否都跳转到登录页
     */
    public void logout() {
        // Both callbacks run the same sequence, so the user is always sent to the login screen
        // even when the server cannot be reached.
        OkHttpManager.getInstance().post(Config.getUserApi("logout/"), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                MyAppUtils.postLogoutEvent();
                startActivityByAlphaAnim(new Intent(PersonalActivity.this, LoginActivity.class));
                // Every activity except LoginActivity is finished, including this one, so the back
                // button cannot return to the profile.
                ActivityUtils.finishOtherActivities(LoginActivity.class);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not read, so the response is closed to release the connection.
                response.close();
                MyAppUtils.postLogoutEvent();
                startActivityByAlphaAnim(new Intent(PersonalActivity.this, LoginActivity.class));
                // Same navigation as the failure path: post the logout event, open login, and
                // finish everything else.
                ActivityUtils.finishOtherActivities(LoginActivity.class);
            }
        });
    }

    private void selectSexDialog() {
        // The sheet and its list are built on the first call only; later calls just show the same
        // instance.
        if (sheetDialog == null) {
            sheetDialog = new BottomSheetDialog(PersonalActivity.this);
            // The layout and item views of the login-method chooser are reused here for the two
            // sex options.
            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_by_more_ways, null, false);

            final ListView listView = view.findViewById(R.id.list_login_type);
            listView.setDivider(new ColorDrawable(ColorUtils.getColor(R.color.color_F7F7F7)));
            listView.setDividerHeight(ConvertUtils.dp2px(1));

            // The item position indexes this array directly, so the order of entries must match
            // the adapter, for example position 1 gives the second entry.
            final String[] strings = {"男", "女"};
            listView.setAdapter(new ArrayAdapter<>(this,
                    R.layout.list_item_login_ways, R.id.tv_login_way, strings));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The selection only changes the label shown on screen; no request is made and
                    // nothing is saved here.
                    mSexTv.setText(strings[i]);
                    Utils.dismissDialog(sheetDialog);
                }
            });

            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.dismissDialog(sheetDialog);
                }
            });

            // The sheet can be closed by back or an outside tap as well as by the cancel button.
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            sheetDialog.setContentView(view);
        }

        Utils.showDialog(sheetDialog);
    }

}
