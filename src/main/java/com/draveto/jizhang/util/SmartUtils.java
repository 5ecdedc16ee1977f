/*
 * Loads the "smartutils" native library on demand and exposes two native methods backed by it.
 * isValid() caches a successful load; a failed load is logged and retried on the next call.
 */
package com.draveto.jizhang.util;

import android.util.Log;

public class SmartUtils {
    private static boolean sApiValid = false;
    public static boolean isValid() {
        if (!sApiValid) {
            try {
                System.loadLibrary("smartutils");
                sApiValid = true;
            } catch (UnsatisfiedLinkError error) {
                Log.w("SmartUtils", "load NativeUtils Library failed", error);
            }
        }
        return sApiValid;
    }

    /**
     * These need the library loaded, so callers check isValid() first; otherwise the call throws
     * UnsatisfiedLinkError.
     */
    public static native byte[] getBytes(byte[] origin);
    public static native String getString(String origin);


}
