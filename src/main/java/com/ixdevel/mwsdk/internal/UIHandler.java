/*
 * Queues a runnable on the main looper; the runnable always runs later, even when post is called
 * from the main thread.
 */
package com.ixdevel.mwsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class UIHandler {

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
