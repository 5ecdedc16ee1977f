/*
 * Serializable profile of a signed-in user: device id, numeric user id, login type, nickname,
 * avatar URL, and nested phone and WeChat details. isPhoneLogin and isWxLogin test the stored
 * login type.
 */
package com.draveto.jizhang.main.data.model;

import java.io.Serializable;

public class UserInfo extends AbstractBaseData implements Serializable {

    /**
     * Static nested and Serializable, so a UserInfo can be serialized with its phone details; a
     * field holding a non-serializable object would make Java serialization fail.
     */
    public static class PhoneBean implements Serializable {
        private String phone_num;

        public String getPhone_num() {
            return phone_num;
        }

        public void setPhone_num(String phone_num) {
            this.phone_num = phone_num;
        }
    }

    /**
     * WeChat nickname and avatar URL; unlike phone, the wechat field starts null.
     */
    public static class WechatBean implements Serializable {
        private String wechat_nickname;
        private String wechat_head_img_url;

        public String getWechat_nickname() {
            return wechat_nickname;
        }

        public void setWechat_nickname(String wechat_nickname) {
            this.wechat_nickname = wechat_nickname;
        }

        public String getWechat_head_img_url() {
            return wechat_head_img_url;
        }

        public void setWechat_head_img_url(String wechat_head_img_url) {
            this.wechat_head_img_url = wechat_head_img_url;
        }
    }

    /**
     * login_type : 1: 手机号登陆, 2:微信
     */

    private String device_uuid;
    private long user_id = 0;
    private WechatBean wechat;
    private int login_type;
    private String nickname;
    private String head_img_url;
    /**
     * Pre-created so getPhone is non-null on a new object; setPhone can still replace it with
     * null.
     */
    private PhoneBean phone = new PhoneBean();

    public String getDevice_uuid() {
        return device_uuid;
    }

    public void setDevice_uuid(String device_uuid) {
        this.device_uuid = device_uuid;
    }

    public WechatBean getWechat() {
        return wechat;
    }

    public void setWechat(WechatBean wechat) {
        this.wechat = wechat;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public void setPhone(PhoneBean phone) {
        this.phone = phone;
    }

    public boolean isPhoneLogin() {
        // Compares against the codes in the login_type note above; any other value, including the
        // default 0, makes both checks false.
        return login_type == 1;
    }

    public boolean isWxLogin() {
        return login_type == 2;
    }
}
