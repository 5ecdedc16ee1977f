/*
 * Base class for server reply bodies. It holds the status code and description, tests success
 * against Common.STATUS_CODE_SUCCESS, and turns a failure into a short toast.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;
import com.draveto.jizhang.Common;

/**
 * 服务端回复的Data
 */
public abstract class AbstractBaseData {

    /**
     * Gson fills this from the JSON key status_code; if the key is absent the value stays 0.
     */
    @SerializedName("status_code")
    public int statusCode = 0;

    public String desc = "";

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSuccessful() {
        return statusCode == Common.STATUS_CODE_SUCCESS;
    }

    /**
     * When operate is true, a failed code also shows the toast; the returned value is the same as
     * isSuccessful().
     */
    public boolean isSuccessful(boolean operate) {
        boolean ret = statusCode == Common.STATUS_CODE_SUCCESS;
        if (operate && !ret) {
            handleStatusCode();
        }
        return ret;
    }

    /**
     * 统一处理状态码
     */
    public void handleStatusCode() {
        // A non-empty server desc is shown as is; otherwise the text is looked up by status code
        // through the application context.
        String tip = TextUtils.isEmpty(desc) ? Common.getResultText(Utils.getApp(), statusCode) : desc;
        ToastUtils.showShort(tip);
    }

    /**
     * Works the same way, but resolves the fallback text with the given context instead of the
     * application.
     */
    public void handleStatusCode(Context context) {
        String tip = TextUtils.isEmpty(desc) ? Common.getResultText(context, statusCode) : desc;
        ToastUtils.showShort(tip);
    }
}
