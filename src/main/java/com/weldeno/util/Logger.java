/*
 * Several method names per level share one formatter, so calls written in different styles produce
 * the same log line.
 */
package com.weldeno.util;

import android.util.Log;

/**
 * The SDK's logger: every method joins its arguments with spaces and writes one line to
 * android.util.Log under the tag "WeldeNo".
 */
public final class Logger {

    private static final String TAG = "WeldeNo";

    private Logger() {
    }

    public static void d(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void debug(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void v(Object... args) {
        Log.v(TAG, join(args));
    }

    public static void i(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void info(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void log(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void print(Object... args) {
        Log.i(TAG, join(args));
    }

    public static void w(Object... args) {
        Log.w(TAG, join(args));
    }

    public static void warn(Object... args) {
        Log.w(TAG, join(args));
    }

    /**
     * The Throwable comes first so the varargs can stay last, and Log.e prints its stack trace
     * after the message.
     */
    public static void e(Throwable t, Object... args) {
        Log.e(TAG, join(args), t);
    }

    public static void error(Throwable t, Object... args) {
        Log.e(TAG, join(args), t);
    }

    public static void logException(Throwable t, Object... args) {
        Log.e(TAG, join(args), t);
    }

    /**
     * A null array gives an empty message, and a null element is appended as the text null; for
     * example d("code", 3, null) logs "code 3 null".
     */
    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; args != null && i < args.length; i++) {
            // A space goes only between items, never before the first or after the last.
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }
}
