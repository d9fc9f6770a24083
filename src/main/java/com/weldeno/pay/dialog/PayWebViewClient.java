package com.weldeno.pay.dialog;

import android.os.Build;
import android.webkit.WebView;
import android.widget.Toast;

import com.weldeno.http.HttpRequest;
import com.weldeno.module.web.PayWebView;
import com.weldeno.module.webview.WebViewCallback;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

class PayWebViewClient implements WebViewCallback {
    final WeixinH5PayDialog dialog;

    PayWebViewClient(WeixinH5PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean handleBackPressed() {
        dialog.handleClose();
        // Returning true consumes the back press whether the dialog finishes at once or first
        // queries the order state.
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // try taking a weixin action. 尝试微信行为
        if (url.startsWith("weixin://")) {
            if (PayWebView.openExternalApp(dialog.activity, url)) {
                // The hint appears only when the launch succeeded but popup permission is missing
                // on a restricted ROM.
                if (!NetworkUtils.hasPopupPermission(dialog.getContext()) &&
                        NetworkUtils.isRestrictedRom()) {
                    ToastUtil.show(dialog.activity,
                            "无法跳转到微信? 请到应用详情页面设置'后台弹出界面'权限", Toast.LENGTH_LONG);
                }
            } else {
                ToastUtil.show(dialog.getContext(), "请安装客户端完成支付");
            }
            return true;
        } else if (url.equals(dialog.url)) {
            // On Android 4.4.3 and 4.4.4 the URL is reached by a script redirect from a page with
            // a fixed base URL instead of by a header.
            if ("4.4.3".equals(Build.VERSION.RELEASE)
                    || "4.4.4".equals(Build.VERSION.RELEASE)) {
                dialog.webView.loadDataWithBaseURL(
                        "https://pay-sdk.example",
                        "<script>window.location.href=\"" + url + "\";</script>",
                        "text/html", "utf-8", null);
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "https://pay-sdk.example");
                view.loadUrl(url, headers);
            }
            return true;
        }

        // Any other URL is left to the web view to load normally.
        return false;
    }

    @Override
    public void onClose() {

    }

    @Override
    public HttpRequest buildRequest() {
        return null;
    }
}
