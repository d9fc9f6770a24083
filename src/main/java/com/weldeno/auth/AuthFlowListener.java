/*
 * Outcomes of AuthFlow and IdentityAuthFlow: passed with no prompt, continue, error, or
 * onRequired, whose flag is true only after an optional login verification succeeds.
 */
package com.weldeno.auth;

public interface AuthFlowListener {

    void onPassed();

    void onRequired(boolean optional);

    void onContinue();

    void onError(int code, String msg);
}
