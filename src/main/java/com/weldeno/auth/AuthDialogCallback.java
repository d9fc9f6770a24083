/*
 * Outcomes reported by AuthDialog: confirmed or failed from the web page, or dismissed through its
 * cancel button.
 */
package com.weldeno.auth;

public interface AuthDialogCallback {

    void onConfirmed();

    void onFailed(int code, String msg);

    void onDismissed();
}
