/*
 * Holds shared sentinel values and status codes, and turns a status code into user-facing text
 * from string resources. The codes fall into a 200–207 block, a 101–104 block, a 1001–1002 block
 * and 410 for login. getResultText has cases for only some of them and sends the rest to the
 * unknown-error text.
 */
package com.draveto.jizhang;

import android.content.Context;

public class Common {
    /**
     * 无效guid
     */
    public final static int GUID_INVALID = -1;

    /**
     * Shares the value -1 with GUID_INVALID and STATUS_CODE_UNKNOWN_ERROR, so a bare -1 cannot
     * show which sentinel it came from.
     */
    public final static int INVALID_FILE_TIME = -1;

    /**
     * 未知错误
     */
    public final static int STATUS_CODE_UNKNOWN_ERROR = -1;

    /**
     * 成功
     */
    public final static int STATUS_CODE_SUCCESS = 200;

    /**
     * 错误请求
     */
    public final static int STATUS_CODE_BAD_REQUEST = 201;

    /**
     * 不存在
     */
    public final static int STATUS_CODE_DOES_NOT_EXIST = 202;
    /**
     * 重复提交
     */
    public final static int STATUS_CODE_REPEAT_REQUEST = 203;
    /**
     * 时序错误
     */
    public final static int STATUS_CODE_TIME_SEQ_ERROR = 204;
    /**
     * 系统未初始化
     */
    public final static int STATUS_CODE_SYS_NOT_INIT = 205;
    /**
     * 参数为空
     */
    public final static int STATUS_CODE_EMPTY_PARAMS = 206;

    /**
     * 参数非法
     */
    public final static int STATUS_CODE_INVALID_PARAMS = 207;

    /**
     * 网络断开
     */
    public final static int STATUS_CODE_DATA_DISCONNECTED = 101;
    /**
     * 连接错误
     */
    public final static int STATUS_CODE_CONNECT_ERROR = 102;
    /**
     * 用户取消
     */
    public final static int STATUS_CODE_USER_CANCELED = 103;
    /**
     * 文件类异常
     */
    public final static int STATUS_CODE_IO_ERROR = 104;


    /**
     * getResultText has no case for these two or for 103 and 104, so they all produce the
     * unknown-error text.
     */
    public final static int STATUS_CODE_BAD_URL_ERROR = 1001;

    public final static int STATUS_CODE_OPEN_CONN_ERROR = 1002;

    /**
     * Sits outside the numbered blocks but has its own case in getResultText, mapped to the
     * need_login string.
     */
    public final static int STATUS_CODE_LOGIN_REQUIRED = 410;


    /**
     * @param context    上下文
     * @param statusCode 状态码
     * @return 返回状态文本
     */
    public static String getResultText(Context context, int statusCode) {
        int resId;
        // For example, 200 returns status_code_success, while 104 (STATUS_CODE_IO_ERROR) and -1
        // both reach default and return status_code_unknown_error.
        switch (statusCode) {
            case STATUS_CODE_LOGIN_REQUIRED:
                resId = R.string.need_login;
                break;
            case STATUS_CODE_SUCCESS:
                resId = R.string.status_code_success;
                break;
            case STATUS_CODE_BAD_REQUEST:
                resId = R.string.status_code_bad_request;
                break;
            case STATUS_CODE_DOES_NOT_EXIST:
                resId = R.string.status_code_does_not_exist;
                break;
            case STATUS_CODE_REPEAT_REQUEST:
                resId = R.string.status_code_repeat_request;
                break;
            case STATUS_CODE_TIME_SEQ_ERROR:
                resId = R.string.status_code_time_seq_error;
                break;
            case STATUS_CODE_SYS_NOT_INIT:
                resId = R.string.status_code_sys_not_init;
                break;
            case STATUS_CODE_EMPTY_PARAMS:
                resId = R.string.status_code_empty_params;
                break;
            case STATUS_CODE_INVALID_PARAMS:
                resId = R.string.status_code_invalid_params;
                break;
            case STATUS_CODE_DATA_DISCONNECTED:
                resId = R.string.status_code_data_disconnected;
                break;
            case STATUS_CODE_CONNECT_ERROR:
                resId = R.string.status_code_connect_error;
                break;

            default:
                resId = R.string.status_code_unknown_error;
                break;
        }

        // The text is resolved through the given context, so that context must be non-null and its
        // resource configuration picks the language.
        return context.getString(resId);
    }
}
