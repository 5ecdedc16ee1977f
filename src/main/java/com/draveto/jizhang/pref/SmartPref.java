package com.draveto.jizhang.pref;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;

import java.util.Map;

/**
 * The app's settings file. Each value keeps the type it was put with (an int is read back with
 * getInt, a long with getLong). Keys per user end in "#u" + user id, keys per user and ledger in
 * "#u" + user id + "#ua" + the ledger's UUID.
 */
public class SmartPref {
    private static final String USER_MARK = "#u";
    private static final String UA_MARK = "#ua";

    public static SPUtils getSPUtils() {
        return SPUtils.getInstance("smart_pref");
    }

    public static void put(String key, boolean value) {
        getSPUtils().put(key, value);
    }

    public static void put(String key, String value) {
        getSPUtils().put(key, value);
    }

    public static void put(String key, int value) {
        getSPUtils().put(key, value);
    }

    public static void put(String key, long value) {
        getSPUtils().put(key, value);
    }

    /**
     * The key for the logged-in user, user 0 when nobody is logged in.
     */
    public static String userCombineKey(String key) {
        return key + USER_MARK + MyAppUtils.getLoginUserId();
    }

    /**
     * The key for the logged-in user and the current ledger.
     */
    public static String combineKeyByUserAndUa(String key) {
        return userCombineKey(key) + UA_MARK + MyApp.getCurrUserAccounts().getUUID();
    }

    /**
     * Moves the values kept for user 0 to userId, as the data rows move on first login. A value the
     * user already has stays.
     */
    public static void attachUserId(long userId) {
        SPUtils sp = getSPUtils();
        String guest = USER_MARK + 0;
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            String key = entry.getKey();
            int at = key.lastIndexOf(guest);
            if (at < 0 || !(key.endsWith(guest) || key.startsWith(guest + UA_MARK, at))) {
                continue;
            }
            String newKey = key.substring(0, at) + USER_MARK + userId + key.substring(at + guest.length());
            Object value = entry.getValue();
            if (!sp.contains(newKey)) {
                if (value instanceof Boolean) {
                    sp.put(newKey, (Boolean) value);
                } else if (value instanceof Integer) {
                    sp.put(newKey, (Integer) value);
                } else if (value instanceof Long) {
                    sp.put(newKey, (Long) value);
                } else if (value instanceof Float) {
                    sp.put(newKey, (Float) value);
                } else if (value instanceof String) {
                    sp.put(newKey, (String) value);
                }
            }
            sp.remove(key);
        }
    }

    public static String getString(Context context, String key, String defValue) {
        return getSPUtils().getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSPUtils().getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSPUtils().getLong(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        put(key, value);
    }

    public static void setInt(Context context, String key, int value) {
        put(key, value);
    }

    public static void setLong(Context context, String key, long value) {
        put(key, value);
    }
}
