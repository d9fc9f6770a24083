/*
 * Has a single static check with no state of its own. Its result depends on what the session holds
 * when it is called.
 */
package com.weldeno.module.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.lifecycle.UserSession;
import com.weldeno.module.track.ErrorTracker;

/**
 * Checked after each login: a login that left no user in the session is reported.
 */
public final class LoginGuard {

    private LoginGuard() {
    }

    public static void check(Activity activity) {
        // TextUtils.isEmpty treats a null and an empty user id alike, so a session cleared by
        // LoginState.reset counts as having no user.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            ErrorTracker.getInstance().report("login finished without a user");
        }
    }
}
