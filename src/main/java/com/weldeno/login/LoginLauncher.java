/*
 * Picks and shows the first login dialog for an activity. launch may first force the SECONDARY
 * environment, then branches on whether UserSession has saved accounts, the skipLogin flag, the
 * stored SMS number and DateUtil.isToday. The result is an AutoLoginDialog, an SmsLoginDialog, or
 * a LoginPanel from one of the factory methods. The factories read EnvironmentManager's mode and
 * return a LoginPanel in the requested LoginType.
 */
package com.weldeno.login;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.api.SdkMode;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.util.DateUtil;

public class LoginLauncher {
    /**
     * Switches to SECONDARY in landscape. Otherwise the current environment is kept.
     */
    private static void applyDefaultEnvironment() {
        if (SdkSessionState.getInstance().isLandscape()) {
            EnvironmentManager.getInstance().setEnvironment(SdkMode.SECONDARY);
        }
    }

    /**
     * With saved accounts, skipLogin gives auto-login and its absence gives the NORMAL panel.
     * Without saved accounts, the SMS dialog is shown when an SMS number exists and DateUtil.isToday
     * holds, and REGISTER otherwise. The SMS dialog gets no setState call.
     */
    public static void launch(Activity activity, boolean skipLogin) {
        // Runs before any factory call, so createNormalLogin and createRegisterLogin see the
        // updated environment.
        applyDefaultEnvironment();

        boolean hasAccounts = UserSession.getInstance().hasAccounts();
        String smsNumber;
        BaseLoginDialog loginDialog;

        if (hasAccounts && skipLogin) {
            loginDialog = new AutoLoginDialog(activity);
            loginDialog.setState(LoginFlags.FLAG_AUTO);
        } else if (hasAccounts) {
            loginDialog = createNormalLogin(activity);
            loginDialog.setState(LoginFlags.FLAG_INIT);
        } else {
            smsNumber = SdkSessionState.getInstance().getSmsNumber();
            // Both conditions must hold; for example, a stored number with isToday false falls
            // through to the register panel.
            if (!TextUtils.isEmpty(smsNumber) && DateUtil.isToday(activity)) {
                loginDialog = new SmsLoginDialog(activity);
            } else {
                loginDialog = createRegisterLogin(activity);
                loginDialog.setState(LoginFlags.FLAG_EXTRA);
            }
        }
        // Every branch assigns loginDialog, so show is reached with a dialog in each case.
        loginDialog.show();
    }

    /**
     * Returns a new phone-mode LoginPanel; createNormalLogin and createRegisterLogin below have
     * the same shape for NORMAL and REGISTER.
     */
    public static BaseLoginDialog createPhoneLogin(Activity activity) {
        if (EnvironmentManager.getInstance().getEnvironment() == SdkMode.SECONDARY) {
            return new LoginPanel(activity, LoginType.PHONE);
        } else {
            return new LoginPanel(activity, LoginType.PHONE);
        }
    }

    public static BaseLoginDialog createNormalLogin(Activity activity) {
        if (EnvironmentManager.getInstance().getEnvironment() == SdkMode.SECONDARY) {
            return new LoginPanel(activity, LoginType.NORMAL);
        } else {
            return new LoginPanel(activity, LoginType.NORMAL);
        }
    }

    public static BaseLoginDialog createRegisterLogin(Activity activity) {
        if (EnvironmentManager.getInstance().getEnvironment() == SdkMode.SECONDARY) {
            return new LoginPanel(activity, LoginType.REGISTER);
        } else {
            return new LoginPanel(activity, LoginType.REGISTER);
        }
    }

}
