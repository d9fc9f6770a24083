/*
 * Stores one context for later static use, preferring the application context over ctx. getContext
 * returns null until init runs, and a second init replaces the stored context.
 */
package com.weldeno.app;

import android.content.Context;

/**
 * Holds the application context, stored once by WeldeNo.onApplicationCreate.
 */
public final class AppContext {

    private static Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
