/*
 * Callback for mandatory login mode: confirmation continues, while a failed web check or a cancel
 * both end in onError, with cancel reporting code 0 and an empty message.
 */
package com.weldeno.auth;

class AuthFlowCallback implements AuthDialogCallback {

    final AuthFlow flow;

    AuthFlowCallback(AuthFlow flow) {

        this.flow = flow;
    }

    @Override
    public void onConfirmed() {

        flow.listener.onContinue();
    }

    @Override
    public void onFailed(int code, String msg) {

        flow.listener.onError(code, msg);
    }

    @Override
    public void onDismissed() {

        onFailed(0, "");
    }
}
