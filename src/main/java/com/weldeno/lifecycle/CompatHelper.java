/*
 * One static user id, set by setUserId, is added to the resume, pause and enter-game log lines;
 * before it is set, or after it is cleared, they log null. Apart from that id every method is
 * stateless.
 */
package com.weldeno.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.weldeno.util.Logger;

/**
 * Records the user's visits for the SDK's statistics: activity resume and pause, the logged-in
 * user, registrations and game entries. No outside analytics service exists, so each event is
 * written to the log. From API 14 on, register() follows the activities by itself; below that,
 * WeldeNo forwards onResume/onPause by hand.
 */
public final class CompatHelper {

    private static final String TAG = "CompatHelper";

    private static String userId;

    private CompatHelper() {
    }

    public static void register(Context context) {
        Context app = context.getApplicationContext();
        // On an older API level, or when the application context is not an Application, nothing is
        // registered and the resume and pause calls must come from outside.
        if (Build.VERSION.SDK_INT >= 14 && app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // Only resume and pause are forwarded; the other lifecycle events are ignored.
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    CompatHelper.onActivityResumed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    CompatHelper.onActivityPaused(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public static void onActivityResumed(Activity activity) {
        Logger.d(TAG, "resume", activity.getClass().getName(), userId);
    }

    public static void onActivityPaused(Activity activity) {
        Logger.d(TAG, "pause", activity.getClass().getName(), userId);
    }

    /** The logged-in user, or null once the account is switched away. */
    public static void setUserId(String id) {
        userId = id;
        Logger.d(TAG, "user", id);
    }

    /** A new account was registered. */
    public static void onRegister() {
        Logger.d(TAG, "register");
    }

    /**
     * isCreateRole arrives as a string and is logged as given, next to the current user id.
     */
    public static void onEnterGame(String isCreateRole, String roleId) {
        Logger.d(TAG, "enterGame", "createRole", isCreateRole, "roleId", roleId, userId);
    }
}
