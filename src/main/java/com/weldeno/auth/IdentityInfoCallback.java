/*
 * Handles the identity-status reply for IdentityAuthFlow. It dismisses the loading dialog, records
 * auth=1 in the session when the server says the identity is verified, and then lets the flow
 * decide whether to prompt.
 */
package com.weldeno.auth;

import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;

import java.util.Map;

class IdentityInfoCallback implements HttpCallback<java.util.Map<String, String>> {

    final IdentityAuthFlow flow;

    IdentityInfoCallback(IdentityAuthFlow flow) {

        this.flow = flow;
    }

    @Override
    public void onSuccess(Map<String, String> data) {

        LoadingDialog.dismiss();

        if (data == null) {

            // A null body is treated as a failure with code 0 and an empty message, so the flow
            // ends in onError.
            onFailure(0, "");

            return;
        }

        String status = data.get("auth_identity");

        // Any other status leaves the extra as it was, so an earlier "1" is kept.
        if ("1".equals(status)) {

            UserSession.getInstance().putExtra("auth", "1");
        }

        flow.showVerifyDialog();
    }

    @Override
    public void onFailure(int code, String message) {

        LoadingDialog.dismiss();
        ToastUtil.show(flow.activity, message);
        flow.listener.onError(code, message);
    }
}
