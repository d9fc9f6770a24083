/*
 * Callback for optional login mode. AuthFlow has already called onContinue, so each outcome is
 * reported only through onRequired: true after a successful verification, and false after a web
 * failure or a cancel.
 */
package com.weldeno.auth;

class AuthFlowSkipCallback implements AuthDialogCallback {

    final AuthFlow flow;

    AuthFlowSkipCallback(AuthFlow flow) {

        this.flow = flow;
    }

    @Override
    public void onConfirmed() {

        flow.listener.onRequired(true);
    }

    @Override
    public void onFailed(int code, String msg) {

        flow.listener.onRequired(false);
    }

    @Override
    public void onDismissed() {

        flow.listener.onRequired(false);
    }
}
