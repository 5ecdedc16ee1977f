/*
 * Runs a phone-number plus SMS-code flow in one of four modes taken from the TYPE extra: login,
 * bind, unbind, or replace the bound number. onCreate reads the mode in preData, and initView then
 * sets the title, the button labels and any prefilled number. The SMS button runs getSms, which
 * checks the number, asks the server for a code and on success starts or restarts a countdown that
 * disables the button. The next button runs next, which validates both fields and posts them to
 * the login, bind_phone or unbind_phone endpoint by mode. Success either posts an EventBus event
 * and closes, or, for login, syncs data and restarts into MainActivity.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.jizhang.util.timer.CountDownTimerListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key holding one of the TYPE_ values; when it is missing, preData falls back to
     * TYPE_LOGIN.
     */
    public static final String TYPE = "PHONENUMACTIVITY_TYPE";
    public static final int TYPE_LOGIN = 11;
    public static final int TYPE_BIND = 22;
    public static final int TYPE_UNBIND = 33;
    public static final int TYPE_REPLACE = 44;//更换手机号 新手机号

    /**
     * Read once in preData and compared in initView, next and getSms. A value outside the four
     * TYPE_ constants gets no title, and next validates the fields but sends no request.
     */
    private int currentType;
    /**
     * Maps each mode to its title string resource; it is filled in preData, which has to run
     * before initView reads it.
     */
    private HashMap<Integer, Integer> titleMap;

    private EditText mPhoneEt;
    private EditText mSmsCodeEt;
    private TextView mGetSmsBtn;
    /**
     * Created on the first successful SMS request and reused through reStart on later requests.
     */
    private CountDownTimerListener countDownTimer;

    /**
     * Set only in replace mode from the stored user info. It stays null otherwise, and
     * phoneNum.equals(null) is false, so the duplicate check in next lets the number through.
     */
    private String mCurrentPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When verifyIntent fails, the method returns before setContentView, so no views or fields
        // are set up.
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_phone_num);
        // preData must come before initView because initView reads currentType and titleMap.
        preData();
        initView();
    }


    private void preData() {
        currentType = getIntent().getIntExtra(TYPE, TYPE_LOGIN);
        titleMap = new HashMap<>();
        titleMap.put(TYPE_LOGIN, R.string.login_by_phone_num);
        titleMap.put(TYPE_BIND, R.string.bind_phone_num);
        titleMap.put(TYPE_UNBIND, R.string.unbind_phone_num);
        titleMap.put(TYPE_REPLACE, R.string.replace_phone_num);
    }


    private void initView() {
        // A mode missing from titleMap yields null, and the custom action bar is then not
        // initialised.
        Integer typeTitle = titleMap.get(currentType);
        if (typeTitle != null) {
            initCustomActionBar(getString(typeTitle));
        }
        mPhoneEt = findViewById(R.id.et_phone);
        mSmsCodeEt = findViewById(R.id.et_sms_code);
        mGetSmsBtn = findViewById(R.id.btn_get_sms);
        mGetSmsBtn.setOnClickListener(this);
        TextView nextBtn = findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(this);

        // Prefills the number saved by the last login response; the default is an empty field.
        if (currentType == TYPE_LOGIN) {
            //最后一次登录的账号
            String lastAccount = SmartPref.getSPUtils().getString("KEY_LAST_PHONE_LOGIN_ACCOUNT", "");
            mPhoneEt.setText(lastAccount);
        }

        if (currentType == TYPE_BIND) {
            nextBtn.setText("绑定");
        }

        if (currentType == TYPE_UNBIND) {
            nextBtn.setText("解绑");
            // Unbind prefills the bound number. If the user info or its phone part is missing, the
            // field stays empty and must be typed.
            UserInfo userInfo = MyAppUtils.loadUserinfo();
            if (userInfo != null) {
                UserInfo.PhoneBean phoneBean = userInfo.getPhone();
                if (phoneBean != null) {
                    mPhoneEt.setText(phoneBean.getPhone_num());
                }
            }
        }

        if (currentType == TYPE_REPLACE) {
            mPhoneEt.setHint("要更换的手机号");
            nextBtn.setText("更换绑定");
            //获取绑定的手机号
            UserInfo userInfo = MyAppUtils.loadUserinfo();
            if (userInfo != null) {
                UserInfo.PhoneBean phoneBean = userInfo.getPhone();
                if (phoneBean != null) {
                    mCurrentPhone = phoneBean.getPhone_num();
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        // The click is dropped whenever Utils.isFastClick returns true, so neither request goes
        // out for it.
        if (Utils.isFastClick())
            return;

        int id = v.getId();
        if (id == R.id.btn_next) {
            next();
        } else if (id == R.id.btn_get_sms) {
            getSms();
        }
    }

    private void next() {
        // There are two emptiness checks: the raw text first, then the trimmed text, so an entry
        // of only spaces such as "   " passes the first check and is stopped by the second.
        if (TextUtils.isEmpty(mPhoneEt.getText())) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        final String phoneNum = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        // Uses the same format check as getSms, so the screen only submits numbers that it would
        // also request a code for.
        if (!RegexUtils.isMobileSimple(phoneNum)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (currentType == TYPE_REPLACE) {
            //新的手机号 不能是当前绑定的手机号
            if (phoneNum.equals(mCurrentPhone)) {
                ToastUtils.showShort("当前手机号已绑定");
                return;
            }
        }

        // The code is only checked for being non-empty and is sent exactly as typed.
        Editable smsCode = mSmsCodeEt.getText();
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort("请输入短信验证码");
            return;
        }

        // Login sends the number, the code, the device UUID kept in preferences, the ROM name and
        // the device model. The loading dialog stays up until one of the callback branches
        // dismisses it.
        if (currentType == TYPE_LOGIN) {
            String uuid = SmartPref.getSPUtils().getString("KEY_DEVICE_UUID");
            RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
            HashMap<String, String> params = new HashMap<>();
            params.put("phone_num", phoneNum);
            params.put("verify_code", smsCode.toString());
            params.put("device_uuid", uuid);
            params.put("device_platform", romInfo.getName());
            params.put("device_model", DeviceUtils.getModel());

            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();

            OkHttpManager.getInstance().post(Config.getUserApi("login/"),
                    params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            /*最后一次手机登录的账号*/
                            SmartPref.put("KEY_LAST_PHONE_LOGIN_ACCOUNT", phoneNum);

                            final ResponseBody body = response.body();
                            if (body != null) {
                                // The body is parsed as UserInfo. isSuccessful decides between
                                // continuing the login and passing the status to handleStatusCode.
                                final UserInfo userInfo = GsonUtil.getGson().fromJson(body.string(), UserInfo.class);
                                if (userInfo.isSuccessful()) {
                                    logEvent("UM_EVENT_LOGIN_PHONE");
                                    MyAppUtils.postLoginEvent(userInfo);
                                    dialog.setMessage(getString(R.string.tip2loading_sync_pull));

                                    // The first runnable attaches the user id to local data and
                                    // syncs; the second closes the dialog and opens MainActivity.
                                    // SyncDataLock.class is passed as the third argument.
                                    NonBlockTask.start(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               // Its result decides whether the user's accounts are
                                                               // moved after the sync.
                                                               boolean notifyUser = MyAppUtils.attachUserId2LocalData();
                                                               MyAppUtils.syncData(false, true);
                                                               if (notifyUser) {
                                                                   MyAppUtils.moveUserAccounts(userInfo);
                                                               }
                                                           }
                                                       },
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();
                                                    // All open activities are finished before
                                                    // MainActivity starts, so it becomes the only screen
                                                    // left.
                                                    ActivityUtils.finishAllActivities();
                                                    startActivityByRightTransferAnim(new Intent(PhoneNumActivity.this, MainActivity.class));
                                                }
                                            }, SyncDataLock.class);
                                } else {
                                    dialog.dismiss();
                                    userInfo.handleStatusCode();
                                }
                            } else {
                                // For an empty body only the dialog is closed. The last-account
                                // preference has already been written above.
                                dialog.dismiss();
                            }
                        }
                    });

        }

        // Bind and replace share bindPhone and differ only in the rebind flag (0 or 1) and the
        // success toast.
        if (currentType == TYPE_BIND) {
            bindPhone(smsCode, phoneNum, 0, "手机号绑定成功");
        }

        if (currentType == TYPE_REPLACE) {
            bindPhone(smsCode, phoneNum, 1, "更换手机号成功");
        }


        if (currentType == TYPE_UNBIND) {
            // Unbind sends only the number and the code.
            HashMap<String, String> params = new HashMap<>();
            params.put("phone_num", phoneNum);
            params.put("verify_code", smsCode.toString());
            OkHttpManager.getInstance().post(Config.getUserApi("unbind_phone/"), params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    TaskResult taskResult = GsonUtil.getGson().fromJson(response.body().string(), TaskResult.class);
                    if (taskResult.isSuccessful()) {
                        ToastUtils.showShort("解绑手机号成功");
                        //EventBus 通知
                        UserInfoChangeEvent event = new UserInfoChangeEvent("");
                        event.type = UserInfoChangeEvent.TYPE_CHANGE_PHONE;
                        EventBus.getDefault().post(event);
                        finish();
                        // On success this screen is finished and any CurrentPhoneNumActivity is
                        // finished too.
                        ActivityUtils.finishActivity(CurrentPhoneNumActivity.class);
                    } else taskResult.handleStatusCode();

                }
            });
        }

    }


    /**
     * Posts the number and code to bind_phone, with rebind turned into a string by concatenation
     * (replace gives 1 and so "1"). On success it toasts tip, posts a TYPE_CHANGE_PHONE event
     * carrying the new number and finishes; otherwise the status goes to handleStatusCode.
     */
    private void bindPhone(Editable smsCode, final String strPhoneNume, int rebind, final String tip) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone_num", strPhoneNume);
        params.put("verify_code", smsCode.toString());
        params.put("rebind", "" + rebind);
        OkHttpManager.getInstance().post(Config.getUserApi("bind_phone/"), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TaskResult taskResult = GsonUtil.getGson().fromJson(response.body().string(), TaskResult.class);

                if (taskResult.isSuccessful()) {
                    ToastUtils.showShort(tip);
                    //EventBus 通知
                    UserInfoChangeEvent event = new UserInfoChangeEvent(strPhoneNume);
                    event.type = UserInfoChangeEvent.TYPE_CHANGE_PHONE;
                    EventBus.getDefault().post(event);

                    finish();
                } else {
                    taskResult.handleStatusCode();
                }

            }
        });
    }


    /**
     * Uses the same checks as next, except that replace mode compares against a freshly loaded
     * user info rather than mCurrentPhone. Login, bind and unbind send the request without that
     * comparison.
     */
    private void getSms() {
        String strPhoneNume = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(strPhoneNume)) {
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(strPhoneNume)) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }

        if (currentType == TYPE_REPLACE) {
            UserInfo userInfo = MyAppUtils.loadUserinfo();
            if (userInfo != null) {
                UserInfo.PhoneBean phoneBean = userInfo.getPhone();
                if (phoneBean != null && strPhoneNume.equals(phoneBean.getPhone_num())) {
                    ToastUtils.showShort("修改后的手机号 不能是当前绑定的手机号");
                    return;
                }
            }
        }

        // Sends a single phone_num pair and passes this activity as the first argument.
        OkHttpManager.getInstance().post(this,
                Config.getUserApi("send_sms_verify_code/"),
                new Pair<>("phone_num", strPhoneNume), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        // The raw response is logged under the endpoint name before parsing.
                        LogUtils.dTag("send_sms_verify_code", result);
                        TaskResult taskResult = GsonUtils.fromJson(result, TaskResult.class);
                        if (taskResult.isSuccessful()) {
                            //开始计时
                            startTimer();
                            mSmsCodeEt.requestFocus();
                        } else {
                            taskResult.handleStatusCode();
                        }

                    }
                });
    }


    /**
     * On the first call it creates the timer bound to this activity's lifecycle; later calls
     * reStart it. Each tick disables the button and shows the seconds left, and the finish
     * callback puts the button back.
     */
    private void startTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimerListener(this, getLifecycle(), new MyCallBack<Long>() {

                @Override
                public void onSuccess(Long millisUntilFinished) {
                    // Disabling and greying happen on the first tick only, not again on every
                    // tick.
                    if (mGetSmsBtn.isEnabled()) {
                        mGetSmsBtn.setEnabled(false);
                        mGetSmsBtn.setTextColor(ColorUtils.getColor(R.color.qx_text_grey_color));
                    }
                    // toSeconds truncates, so 45 500 ms left shows as 45.
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                    mGetSmsBtn.setText(getString(R.string.resend, seconds));
                }

                @Override
                public void onFinish() {
                    // The timer is paused here and stays idle until the next successful request
                    // calls reStart.
                    countDownTimer.pause();
                    mGetSmsBtn.setEnabled(true);
                    mGetSmsBtn.setTextColor(ColorUtils.getColor(R.color.color_FFA752));
                    mGetSmsBtn.setText(R.string.get_sms);
                }
            });

        } else {
            countDownTimer.reStart();
        }
    }


}
