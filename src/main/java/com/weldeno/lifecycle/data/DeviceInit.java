/*
 * Holds the Android id in a static field. It is read by init and handed out later without another
 * lookup.
 */
package com.weldeno.lifecycle.data;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's Android id once, at application start; init sends it to the SDK server.
 */
public class DeviceInit {

    private static String androidId;

    private DeviceInit() {
    }

    public static void init(Context context) {
        // Until this runs, getAndroidId returns null.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidId() {
        return androidId;
    }
}
