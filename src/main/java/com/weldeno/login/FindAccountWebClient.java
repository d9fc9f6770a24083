/*
 * Drives the account-recovery WebView. buildRequest opens the page with a GET. shouldOverrideUrl
 * catches navigation to the account list page, reads the username and the isForget flag from that
 * URL, passes them to the listener, and then redirects the view to the close-window page.
 */
package com.weldeno.login;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.weldeno.http.HttpRequest;
import com.weldeno.module.webview.WebViewCallback;
import com.weldeno.util.FileUtils;

public class FindAccountWebClient implements WebViewCallback {
    Activity activity;
    AccountSelectionListener callback;

    public FindAccountWebClient(Activity context, AccountSelectionListener callback) {
        this.activity = context;
        this.callback = callback;
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false leaves back-key handling to the caller.
        return false;
    }

    /**
     * Returns null when the parameter is absent or the URL cannot be parsed.
     */
    private String getParam(String url, String name) {
        try {
            Uri uri = Uri.parse(url);
            if (uri != null)
                return uri.getQueryParameter(name);
        } catch (Exception err) {
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // the account list page hands the chosen account back to the callback, then the window closes
        if (url.contains("http://file/findAccountList.html")) {
            String username = null;
            String isForget = getParam(url, "isForget");
            // With isForget equal to "1" the username comes from the query string; otherwise
            // FileUtils.parseUsername extracts it.
            if ("1".equals(isForget)) {
                username = getParam(url, "username");
            } else {
                username = FileUtils.parseUsername(url);
            }
            // The listener is skipped when the activity is gone or the listener is inactive, but
            // the window still closes below.
            if (activity != null && !activity.isFinishing() && callback.isActive()) {
                callback.onAccountSelected(username, "1".equals(isForget));
            }
            view.loadUrl("https://passport.vendor.example/sdk/closeWindow");
            return true;
        }
        // Other URLs return false so the WebView loads them normally.
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public HttpRequest buildRequest() {
        HttpRequest request = new HttpRequest();
        request.setUrl("https://passport.vendor.example/wap/accountPasswdByGet");
        request.useGetMethod();

        return request;
    }
}
