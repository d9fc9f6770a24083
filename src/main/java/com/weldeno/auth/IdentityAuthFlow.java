/*
 * Runs the payment-time real-name check. start asks PayAuthConfig whether this payment needs
 * verification. If it does, the flow fetches the identity status behind a loading dialog, and
 * IdentityInfoCallback calls showVerifyDialog once the reply arrives. The flow is also the
 * AuthDialog callback: confirm maps to onContinue, web failure to onError, and cancel to
 * onRequired(false).
 */
package com.weldeno.auth;

import android.app.Activity;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.ui.widget.LoadingDialog;

public class IdentityAuthFlow implements AuthDialogCallback {

    Activity activity;
    AuthFlowListener listener;
    /**
     * Assigned in start and used by showVerifyDialog, so start must run first.
     */
    PayAuthConfig payConfig;

	public IdentityAuthFlow(Activity activity, AuthFlowListener listener) {

        this.activity = activity;
        this.listener = listener;
	}

    public void start() {

        payConfig = new PayAuthConfig();
        boolean required = payConfig.isPayAuthRequired(activity);

        if (!required) {

            listener.onPassed();
            return;
        }

        showIdentityForm();
    }

    private void showIdentityForm() {

        HttpRequest request = new HttpRequest();
        request.setPath("account/identityInfo");
        request.setCommon();
        HttpClient.send(request, new IdentityInfoCallback(this));

        // The loading dialog is dismissed by IdentityInfoCallback on both success and failure.
        LoadingDialog.show(activity);
    }

    final void showVerifyDialog() {

        // Sees the "auth" extra that IdentityInfoCallback may have just stored, so a
        // server-confirmed identity passes without a prompt.
        if (payConfig.isVerified()) {

            listener.onPassed();
            return;
        }

        // Mandatory modes ("2", "4") show OK and cancel; the others show the self-advancing
        // countdown.
        boolean required = payConfig.isMandatory();
        AuthDialog dialog = new AuthDialog(activity);
        dialog.setRequiresRealName(required);
        dialog.setCallback(this);
        dialog.show();
    }

    @Override
    public void onConfirmed() {

        listener.onContinue();
    }

    @Override
    public void onFailed(int code, String msg) {

        listener.onError(code, msg);
    }

    @Override
    public void onDismissed() {

        listener.onRequired(false);
    }
}
