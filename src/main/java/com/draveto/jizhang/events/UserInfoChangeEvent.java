package com.draveto.jizhang.events;

/**
 * The user's info changed; only the fields set are new. type 9999 marks a phone change.
 */
public class UserInfoChangeEvent {
    public static final int TYPE_CHANGE_PHONE = 9999;

    public int type;
    public String nickName;
    public String phone;
    public String syncDate;

    public UserInfoChangeEvent() {
    }

    public UserInfoChangeEvent(String phone) {
        this.phone = phone;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isChangePhone() {
        return type == TYPE_CHANGE_PHONE;
    }
}
