/*
 * A full-screen page for a URL passed in the intent. open() puts the URL in the extra, and
 * onCreate builds a JavaScript-enabled WebView filling the container and loads the URL. Back walks
 * the page history before closing, and the view is destroyed with the activity.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * 打开推送等链接的网页界面
 */
public class WebActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    public static void open(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityWeb);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this view instead of going out to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(IdRes.activityWebContainer)).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only on the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, while the activity still exists.
        webView.destroy();
        super.onDestroy();
    }
}
