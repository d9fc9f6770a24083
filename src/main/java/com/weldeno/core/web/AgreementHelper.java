/*
 * One shared, stateless instance builds every web dialog from an AuthRequest. Example: showPrivacy
 * passes "wap/privacy", which HttpRequest.setUrl turns into a path on the SDK server. That path is
 * loaded by GET with no pairs, so the address loads unchanged.
 */
package com.weldeno.core.web;

import android.app.Activity;

/**
 * Opens the user agreement and the privacy policy, the SDK server's pages, and makes the web
 * dialogs the login and auth steps show.
 */
public class AgreementHelper {

    private static final AgreementHelper INSTANCE = new AgreementHelper();

    private AgreementHelper() {
    }

    public static AgreementHelper getInstance() {
        return INSTANCE;
    }

    public void showAgreement(Activity activity) {
        createDialog(activity, "wap/agreement").show();
    }

    public void showPrivacy(Activity activity) {
        createDialog(activity, "wap/privacy").show();
    }

    /**
     * The dialog is not shown here, so callers can set a callback first.
     */
    public AuthWebDialog createDialog(Activity activity, AuthRequest request) {
        return new AuthWebDialog(activity, request);
    }

    /** The address is loaded with GET. */
    public AuthWebDialog createDialog(Activity activity, String url) {
        AuthRequest request = new AuthRequest();
        request.url = url;
        request.method = "get";
        return createDialog(activity, request);
    }
}
