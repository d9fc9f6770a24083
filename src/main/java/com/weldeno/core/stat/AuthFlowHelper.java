/*
 * Stateless log writer: each method writes one fixed info line under the tag AuthFlow, so calls
 * may come in any order or repeat.
 */
package com.weldeno.core.stat;

import com.weldeno.util.Logger;

/**
 * Records the steps a user takes between the login panel's modes and the SMS code, to the log.
 */
public final class AuthFlowHelper {

    private static final String TAG = "AuthFlow";

    private AuthFlowHelper() {
    }

    public static void reportSwitchFromNormal() {
        Logger.i(TAG, "phone login from normal");
    }

    /**
     * Logs the switch to phone login from the register panel.
     */
    public static void reportSwitchFromOther() {
        Logger.i(TAG, "phone login from register");
    }

    public static void reportNormalEntry() {
        Logger.i(TAG, "register from normal");
    }

    /**
     * Logs the return to the normal panel from registration.
     */
    public static void reportRegisterEntry() {
        Logger.i(TAG, "normal from register");
    }

    public static void reportPhoneEntry() {
        Logger.i(TAG, "normal from phone");
    }

    public static void reportSendCode() {
        Logger.i(TAG, "send code");
    }

    public static void reportCodeSent() {
        Logger.i(TAG, "code sent");
    }
}
