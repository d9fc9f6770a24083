/*
 * The main-thread handler is created lazily under a lock, so the first call from any thread gets
 * the same one.
 */
package com.weldeno.lifecycle;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or after a delay.
 */
public final class HandlerScheduler {

    private static Handler handler;

    private HandlerScheduler() {
    }

    private static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        handler().post(runnable);
    }

    public static void schedule(Runnable runnable, long delayMs) {
        handler().postDelayed(runnable, delayMs);
    }

    /**
     * Removes every pending post of this exact Runnable instance; a different but
     * identical-looking Runnable matches nothing.
     */
    public static void cancel(Runnable runnable) {
        handler().removeCallbacks(runnable);
    }
}
