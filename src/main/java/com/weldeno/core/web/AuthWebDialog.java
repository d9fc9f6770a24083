/*
 * show() builds the web view, the page request and the listeners once, then reuses them on later
 * shows. The callback is read at that first show, so setCallback must come before it for
 * buildRequest to be used. Every way out goes through dismiss(), whose isShowing check lets
 * onClose fire at most once per show.
 */
package com.weldeno.core.web;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldeno.http.HttpRequest;
import com.weldeno.http.HttpWebLoader;
import com.weldeno.module.webview.WebViewCallback;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;

/**
 * A dialog holding a web page (ch_layout_float_title). It loads the callback's own request when
 * the callback builds one, else its AuthRequest; hands every navigation and the back key to the
 * callback first; and closes by its close button or when the page goes to /sdk/closeWindow,
 * telling the callback once.
 */
public class AuthWebDialog extends Dialog {

    private static final String CLOSE_PATH = "/sdk/closeWindow";

    private final AuthRequest request;
    private WebViewCallback callback;
    private WebView webView;

    public AuthWebDialog(Activity activity, AuthRequest request) {
        super(activity, StyleRes.baseStyle);
        this.request = request;
        setCancelable(false);
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        if (webView == null) {
            setContentView(LayoutRes.layoutFloatTitle);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            findViewById(IdRes.floatTitleBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // loadUrl is overridden so that a GET aimed at the close path dismisses the dialog
            // instead of loading, and this includes the first load through HttpWebLoader.
            webView = new WebView(getContext()) {
                @Override
                public void loadUrl(String url) {
                    if (!closeIfDone(url)) {
                        super.loadUrl(url);
                    }
                }
            };
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the web view load the address itself, so with no
                    // callback every navigation loads.
                    return callback != null && callback.shouldOverrideUrl(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Catches the close path on every page start, including redirects and postUrl
                    // loads that never pass through loadUrl.
                    closeIfDone(url);
                }
            });
            ((ViewGroup) findViewById(IdRes.floatWebContainer)).addView(webView);
            // A request from the callback wins; without one, the AuthRequest's address and method
            // are used. Example: method "GET" calls useGetMethod, while "post" or null keeps
            // HttpRequest's default POST, which adds uid and token when the address is on the SDK
            // server.
            HttpRequest page = callback == null ? null : callback.buildRequest();
            if (page == null) {
                page = new HttpRequest();
                page.setUrl(request.url);
                if ("get".equalsIgnoreCase(request.method)) {
                    page.useGetMethod();
                }
            }
            HttpWebLoader.load(webView, page);
        }
        super.show();
    }

    final boolean closeIfDone(String url) {
        // Matches the path anywhere in the address, query included; null never matches.
        if (url != null && url.contains(CLOSE_PATH)) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The callback sees the back key first and returning true stops here; otherwise the page
        // history is walked back before the dialog closes.
        if (callback != null && callback.handleBackPressed()) {
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
            if (callback != null) {
                callback.onClose();
            }
        }
    }
}
