/*
 * Contract for receiving an account chosen on the account-recovery page.
 */
package com.weldeno.login;

public interface AccountSelectionListener {
    void onAccountSelected(String username, boolean forgetFlag);
    boolean isActive();
}
