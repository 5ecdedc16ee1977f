/*
 * Shows the phone number bound in the stored user info and opens PhoneNumActivity in either unbind
 * or replace mode. The number label is updated live from UserInfoChangeEvent, whose EventBus
 * registration is done at the end of initView.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.main.data.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CurrentPhoneNumActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!verifyIntent()) return;
        setContentView(R.layout.activity_current_bind_phone_num);
        initView();
    }

    private TextView mPhoneNumTv;

    private void initView() {
        initCustomActionBar("手机号");
        View tvUnbind = findViewById(R.id.tv_unbind);
        tvUnbind.setOnClickListener(this);
        mPhoneNumTv = findViewById(R.id.tv_phone_num);
        findViewById(R.id.btn_replace_phone).setOnClickListener(this);
        // The number is shown only when both the user info and its phone bean exist; otherwise the
        // label keeps its layout text.
        UserInfo userInfo = MyAppUtils.loadUserinfo();
        if (userInfo != null) {
            UserInfo.PhoneBean phoneBean = userInfo.getPhone();
            if (phoneBean != null) {
                mPhoneNumTv.setText(phoneBean.getPhone_num());
            }
            // The unbind entry is hidden for users who logged in by phone.
            if (userInfo.isPhoneLogin()) tvUnbind.setVisibility(View.GONE);
        }

        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onPhoneNumChange(UserInfoChangeEvent event) {
        // Only phone-change events update the label, which is set to event.phone as it is.
        if (event.isChangePhone()) {
            mPhoneNumTv.setText(event.phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same activity and differ only in the TYPE extra.
        switch (v.getId()) {
            case R.id.tv_unbind:
                Intent intent = new Intent(CurrentPhoneNumActivity.this, PhoneNumActivity.class);
                intent.putExtra(PhoneNumActivity.TYPE, PhoneNumActivity.TYPE_UNBIND);
                startActivity(intent);
                break;
            case R.id.btn_replace_phone:
                Intent intent1 = new Intent(CurrentPhoneNumActivity.this, PhoneNumActivity.class);
                intent1.putExtra(PhoneNumActivity.TYPE, PhoneNumActivity.TYPE_REPLACE);
                startActivity(intent1);
                break;
        }
    }

}
