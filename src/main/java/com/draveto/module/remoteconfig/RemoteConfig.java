package com.draveto.module.remoteconfig;

import android.content.Context;

/**
 * Parameters delivered by the remote config service, as last stored on the device.
 */
public class RemoteConfig {

    private static final String PREFS_NAME = "remote_config";

    /**
     * Returns null when the service never delivered the key.
     */
    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
