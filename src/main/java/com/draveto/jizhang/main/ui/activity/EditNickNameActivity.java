/*
 * Edits the signed-in user's nickname; the current name is loaded from MyAppUtils into a
 * single-line field. Saving starts from either the save icon or the keyboard's done action. Empty
 * or whitespace-only input shows a prompt, an unchanged name just closes the screen, and any other
 * trimmed name is posted to the user API through OkHttpManager. A successful TaskResult shows a
 * toast, posts a UserInfoChangeEvent with the new name on EventBus and closes the screen;
 * otherwise the TaskResult handles its own status code.
 */
package com.draveto.jizhang.main.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mSaveIv;
    private EditText mNicknameEt;
    /**
     * Name loaded at start and compared with the input to skip the request when nothing changed.
     * It stays null when no user info was loaded, so any non-empty input is then sent.
     */
    private String nickname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When verifyIntent() returns false, no layout is set and initView is skipped.
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_edit_nickname);
        initView();
    }

    private void initView() {
        initCustomActionBar("编辑昵称");
        mSaveIv = findViewById(R.id.iv_save);
        mSaveIv.setOnClickListener(this);
        mNicknameEt = findViewById(R.id.et_nickname);
        mNicknameEt.setSingleLine();
        mNicknameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_DONE is treated like a save tap and consumed; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    editNickName();
                    return true;
                }else {
                    return false;
                }
            }
        });
        UserInfo userInfo = MyAppUtils.loadUserinfo();
        if (userInfo != null) {
            nickname = userInfo.getNickname();
            mNicknameEt.setText(nickname);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_save) {
            editNickName();
        }
    }

    private void editNickName() {
        // The first check catches an empty field and the second catches one holding only spaces;
        // for example, "  " trims to an empty string.
        if (TextUtils.isEmpty(mNicknameEt.getText())) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        String newNickName = mNicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(newNickName)) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        if (newNickName.equals(nickname)) {
            finish();
            return;
        }
        OkHttpManager.getInstance().post(Config.getUserApi("edit_user_nickname/"), new Pair<>("nickname", newNickName), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's callback thread, and the response body is parsed as a
                // TaskResult JSON object.
                TaskResult taskResult = GsonUtil.getGson().fromJson(response.body().string(), TaskResult.class);
                if (taskResult.isSuccessful()) {
                    ToastUtils.showShort("编辑成功");
                    UserInfoChangeEvent userInfoChangeEvent = new UserInfoChangeEvent();
                    userInfoChangeEvent.setNickName(newNickName);
                    EventBus.getDefault().post(userInfoChangeEvent);
                    EditNickNameActivity.this.finish();
                } else {
                    taskResult.handleStatusCode();
                }
            }
        });


    }
}
