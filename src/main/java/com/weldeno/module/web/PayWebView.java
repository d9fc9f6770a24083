/*
 * A web view with JavaScript and DOM storage turned on that passes its events outward. Page
 * finish, load errors and progress go to the LoadListener. Each navigation and the back key are
 * first offered to the WebViewCallback. Either may be unset: the event is then dropped or the
 * default handling runs. openExternalApp launches a URL in another app, and destroyWebView
 * detaches and releases the view, which must not be used after it.
 */
package com.weldeno.module.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldeno.module.listener.LoadListener;
import com.weldeno.module.webview.WebViewCallback;

/**
 * The pay page's web view: hands URL loads and the back key to its callback, and load events to
 * its listener.
 */
public class PayWebView extends WebView {

    /**
     * Read each time an event fires, so a listener or callback set after construction applies from
     * the next event.
     */
    LoadListener loadListener;
    WebViewCallback callback;

    public PayWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False lets the web view load the address itself, so with no callback every
                // navigation loads in place.
                return callback != null && callback.shouldOverrideUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadListener != null) {
                    loadListener.onUrlLoaded(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (loadListener != null) {
                    loadListener.onLoadError(true);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (loadListener != null) {
                    loadListener.onProgressChanged(newProgress, view.getTitle());
                }
            }
        });
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the callback. A false from handleBackPressed falls
        // through to WebView's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && callback != null && callback.handleBackPressed()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the URL (such as weixin://) in the app that handles it; false when none does.
     */
    public static boolean openExternalApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            // Thrown by startActivity when no installed app handles the URL's scheme.
            return false;
        }
    }

    public void destroyWebView() {
        // Takes the view out of its layout before destroy, which the WebView guidance requires.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        stopLoading();
        destroy();
    }
}
