/*
 * Shows the SMS login screen. With the user agreement checked, the login button starts a fresh
 * SmsLoginRequest that reports back through the LoginCallback methods here. Finishing dismisses
 * the dialog and reports the result. An error or warning, like the skip button, dismisses it and
 * opens the register login dialog with FLAG_EXTRA set instead. Each callback destroys the current
 * request before closing.
 */
package com.weldeno.login;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.core.web.AgreementHelper;
import com.weldeno.login.request.LoginCallback;
import com.weldeno.login.request.SmsLoginRequest;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.ToastUtil;

public class SmsLoginDialog
  extends BaseLoginDialog
  implements LoginCallback {

    private LinearLayout loginButton;
    private TextView skipButton;
    CheckBox agreeCheckBox;
    private TextView agreementLink;

    /**
     * Latest request; replaced on each login click and null before the first, hence the null
     * checks in the callbacks.
     */
    SmsLoginRequest smsFlow;

    public SmsLoginDialog(Activity activity) {
        super(activity, LoginType.SMS);
    }

    @Override
    protected void initViews() {
        loginButton = findView(IdRes.smsLoginBtn);
        skipButton = findView(IdRes.otherLogin);
        agreeCheckBox = findView(IdRes.userProtocol);
        agreementLink = findView(IdRes.userProtocolBtn);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeCheckBox.isChecked()) {
                    smsFlow = new SmsLoginRequest(SmsLoginDialog.this);
                    smsFlow.prepare();
                    smsFlow.execute();
                } else {
                    ToastUtil.show(activity, "请同意星河用户协议");
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openNextStep();
            }
        });

        agreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementHelper.getInstance().showAgreement(activity);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogSmsLogin;
    }

    /**
     * Shared fallback for skip, error and warning.
     */
    final void openNextStep() {
        BaseLoginDialog dialog = LoginLauncher.createRegisterLogin(activity);
        dialog.setState(LoginFlags.FLAG_EXTRA);
        dialog.show();
    }

    @Override
    public void onFinish() {
        if (smsFlow != null) {
            smsFlow.destroy();
        }
        dismiss();
        reportResult();
    }

    @Override
    public void onError(int code, String message) {
        // Unlike onWarning, an error also shows its message before falling back to the register
        // login.
        ToastUtil.show(activity, message);
        if (smsFlow != null) {
            smsFlow.destroy();
        }
        dismiss();
        openNextStep();
    }

    @Override
    public void onWarning(int code, String message) {
        if (smsFlow != null) {
            smsFlow.destroy();
        }
        dismiss();
        openNextStep();
    }

    /**
     * Does not read busy; every call forwards this dialog's login type to
     * SdkLifeCycleManager.loginWithType.
     */
    @Override
    public void setBusy(boolean busy) {
        SdkLifeCycleManager
          .getInstance()
          .loginWithType(activity, loginType);
    }
}
