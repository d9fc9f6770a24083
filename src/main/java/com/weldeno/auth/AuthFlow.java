/*
 * Runs the login-time real-name check. It reads LoginAuthConfig and passes straight through when
 * the account is already verified or the switch is off; otherwise it shows AuthDialog in the
 * matching mode. Mandatory mode uses AuthFlowCallback, so the player continues only after
 * verifying. Optional mode calls onContinue at once and uses AuthFlowSkipCallback to report
 * onRequired later.
 */
package com.weldeno.auth;

import android.app.Activity;

public class AuthFlow {

    Activity activity;
    AuthFlowListener listener;
    LoginAuthConfig loginConfig;

    public AuthFlow(Activity activity, AuthFlowListener listener) {

        this.activity = activity;
        this.listener = listener;
    }

    public void start() {

        loginConfig = new LoginAuthConfig();
        boolean alreadyAuthed = loginConfig.isVerified();

        if (alreadyAuthed || loginConfig.isDisabled()) {

            listener.onPassed();
            return;
        }

        boolean requiredNow = loginConfig.isMandatory();

        // In optional mode the listener continues before the dialog even appears; the prompt's
        // outcome arrives later through onRequired.
        if (!requiredNow) {

            listener.onContinue();
        }

        AuthDialog dialog = new AuthDialog(activity);
        dialog.setRequiresRealName(requiredNow);

        if (!requiredNow) {

            dialog.setCallback(new AuthFlowSkipCallback(this));

        } else {

            dialog.setCallback(new AuthFlowCallback(this));
        }

        dialog.show();
    }
}
