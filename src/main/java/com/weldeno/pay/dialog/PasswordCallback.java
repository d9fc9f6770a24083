/*
 * PayActivity's onCancel handlers are empty, so cancelling leaves the pay screen open.
 */
package com.weldeno.pay.dialog;

/**
 * Result of a pay password dialog: the six digits entered, or the dialog closed.
 */
public interface PasswordCallback {

    void onPasswordEntered(String password);

    void onCancel();
}
