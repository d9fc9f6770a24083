/*
 * Both paths go through HttpRequest.build, so the web page gets the same session pairs, encryption
 * and signature as an API call.
 */
package com.weldeno.http;

import android.webkit.WebView;

/**
 * Loads a request into a web view: a GET as the address with its query, a POST with its form
 * as the body.
 */
public final class HttpWebLoader {

    private HttpWebLoader() {
    }

    public static void load(WebView webView, HttpRequest request) {
        if (request.isPost()) {
            webView.postUrl(request.getUrl(), request.build().getBytes(java.nio.charset.Charset.forName("UTF-8")));
        } else {
            webView.loadUrl(request.getUrlWithQuery());
        }
    }
}
