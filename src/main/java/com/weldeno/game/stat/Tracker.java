/*
 * init keeps the package name, and start stamps the current time and logs both. A start before
 * init logs a null package name, and each start overwrites the previous time.
 */
package com.weldeno.game.stat;

import android.content.Context;

import com.weldeno.util.Logger;

/**
 * The SDK's statistics session: set up with the application, started on each game init. No
 * outside analytics service exists, so the session is written to the log.
 */
public final class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    private String packageName;
    private long startTime;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
    }

    public void start() {
        startTime = System.currentTimeMillis();
        Logger.i("Tracker", "start", packageName, startTime);
    }
}
