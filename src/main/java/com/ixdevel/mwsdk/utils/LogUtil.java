/*
 * Thin wrappers over android.util.Log. The one-argument forms tag every line CHSDK, so filtering
 * logcat by that tag shows all middleware logs.
 */
package com.ixdevel.mwsdk.utils;

import android.util.Log;

/**
 * 中间件日志
 */
public class LogUtil {
    private static final String TAG = "CHSDK";

    public static void debugLog(String msg) {
        debugLog(TAG, msg);
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void errorLog(String msg) {
        errorLog(TAG, msg);
    }

    public static void errorLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
