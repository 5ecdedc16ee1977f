package com.draveto.jizhang;

import java.util.TimeZone;

/**
 * App-wide settings. Every server call is built from one base URL, read once from the system
 * property "jizhang.server" at each call; without it the placeholder host is used.
 */
public class Config {

    /**
     * The zone every Calendar of the app is set to; the device's own, like the dates the app prints.
     */
    public static final TimeZone TIME_ZONE = TimeZone.getDefault();

    /**
     * Names a user may not give a category: they are the labels of the placeholder rows.
     */
    public static final String[] CATEGORY_NAME_BLACKLIST = {"未分类", "全部分类"};

    /**
     * Application id the WeChat SDK is registered with.
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    public static String getBaseUrl() {
        return System.getProperty("jizhang.server", "http://api.example/");
    }

    public static String getUserApi(String path) {
        return getBaseUrl() + "api/user/" + path;
    }

    public static String getSyncApi(String path) {
        return getBaseUrl() + "api/sync/" + path;
    }

    public static String getUpdateApi() {
        return getBaseUrl() + "api/check/";
    }
}
