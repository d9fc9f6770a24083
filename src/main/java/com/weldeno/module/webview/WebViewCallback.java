/*
 * PayWebView calls handleBackPressed and shouldOverrideUrl from its key and navigation handlers.
 * The hosting dialog uses onClose and buildRequest.
 */
package com.weldeno.module.webview;

import android.webkit.WebView;

import com.weldeno.http.HttpRequest;

/**
 * What a web dialog asks of the page's owner: the back key, each navigation, the close, and the
 * first request to load (null to load the dialog's own address).
 */
public interface WebViewCallback {

    /** True when the back key was handled here; otherwise the dialog handles it. */
    boolean handleBackPressed();

    /** True when the navigation was handled here and the web view must not load the address. */
    boolean shouldOverrideUrl(WebView webView, String url);

    void onClose();

    HttpRequest buildRequest();
}
