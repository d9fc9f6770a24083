/*
 * Watches the real-name web page. A navigation to the success path on passport-sdk.example is
 * intercepted, which marks success and records whether the type query was "mobile". When the page
 * closes, onClose reports to the owning AuthDialog's callback.
 */
package com.weldeno.auth;

import android.net.Uri;
import android.webkit.WebView;

import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.module.webview.WebViewCallback;

class AuthWebViewClient implements WebViewCallback {

    final AuthDialog dialog;
    /**
     * Stays false unless a success URL was intercepted, so closing the page early counts as a
     * failure.
     */
    boolean success;
    String authType;

    AuthWebViewClient(AuthDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public boolean handleBackPressed() {

        return false;
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {

        if (!isAuthSuccessUrl(url)) {

            // Any other URL is left to the web view to load normally.
            return false;
        }

        String authType = "";

        try {

            authType = Uri.parse(url).getQueryParameter("type");
        } catch (Exception ignore) {
        }

        success = true;
        // A missing type parameter gives null, and "mobile".equals(null) is false, so it becomes
        // "0".
        this.authType = "mobile".equals(authType) ? "1" : "0";

        return true;
    }

    private static boolean isAuthSuccessUrl(String url) {

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();

        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && "passport-sdk.example".equalsIgnoreCase(host)
                && path != null
                && path.startsWith("/sdk/auth_identity_success");
    }

    @Override
    public void onClose() {

        // With no callback set, the outcome is dropped and no session extra is written.
        if (dialog.callback == null) {

            return;
        }

        if (success) {

            if ("1".equals(authType)) {

                UserSession.getInstance().putExtra("is_bound_phone", "1");
            }

            dialog.callback.onConfirmed();
        } else {

            dialog.callback.onFailed(0, "");
        }
    }

    @Override
    public HttpRequest buildRequest() {

        HttpRequest request = new HttpRequest();
        request.setUrl("https://passport-sdk.example/user/authIdentity");
        request.setCommon();
        request.setSign();
        request.addUserParams();
        request.put("", "sdk");

        return request;
    }
}
