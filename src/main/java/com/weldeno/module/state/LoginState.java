/*
 * Clears the session's login fields.
 */
package com.weldeno.module.state;

import com.weldeno.lifecycle.UserSession;

/**
 * The session's login state.
 */
public final class LoginState {

    private LoginState() {
    }

    /** Back to "not logged in", before another login dialog opens. */
    public static void reset() {
        // After this, LoginGuard.check reports any login that fails to set a new user id.
        UserSession.getInstance().setUserId(null);
        UserSession.getInstance().setSessionId(null);
    }
}
