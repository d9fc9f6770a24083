/*
 * Shows a payment web page in a dialog and turns its outcome into a PayCallBack result. initViews
 * builds the web view with a JavaScript bridge and a navigation client, then loads the URL with
 * the gameUser parameter after a short delay, keeping a loading view up until progress reaches
 * 100. Closing reads payResult: a reported failure ends at once, otherwise the order state is
 * requested from PasswordService before success or failure is reported. Dismissing also destroys
 * the web view.
 */
package com.weldeno.pay.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldeno.api.PayCallBack;
import com.weldeno.base.BaseDialog;
import com.weldeno.http.HttpRequest;
import com.weldeno.http.HttpWebLoader;
import com.weldeno.lifecycle.DataCallback;
import com.weldeno.module.listener.LoadListener;
import com.weldeno.module.pay.PasswordService;
import com.weldeno.module.pay.PayErrorHandler;
import com.weldeno.module.web.PayWebView;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.util.Logger;

public class WeixinH5PayDialog extends BaseDialog {
    private final static String TAG = "WeixinH5Dialog";
    PayWebView webView;
    private ViewGroup container;
    View loadingView;
    private PayCallBack callback;
    private View closeView;
    /**
     * Null until the page calls the bridge; then true or false from paySuccess or payFailed.
     */
    Boolean payResult; // 支付结果
    String url;
    String gameUser;
    String orderId;

    public WeixinH5PayDialog(Activity activity, String url, String gameUser, String orderId) {
        super(activity);
        this.url = url;
        this.orderId = orderId;
        this.gameUser = gameUser;
        Logger.d(TAG, "sdkOrder", orderId);
    }

    public void setCallback(PayCallBack callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialogH5WxPay;
    }

    final void handleClose() {
        // No report and a reported success are both checked with the server, so success is only
        // ever reported from the state query; a reported failure ends without a query.
        if (payResult == null || payResult) {
            queryPayState();
        } else {
            finishPayment(false);
        }
    }

    /**
     * Dismisses whether or not a callback is set.
     */
    private void finishPayment(boolean payResult) {
        if (callback != null) {
            if (payResult) {
                callback.success(orderId);
            } else {
                callback.failed("支付未完成");
            }
        }
        dismiss();
    }


    @Override
    protected void initViews() {
        loadingView = findView(IdRes.floatWebDotProgress);
        container = findView(IdRes.floatWebContainer);
        closeView = findView(IdRes.dialogPayClose);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        // container must already be found, as setupWebView adds the new web view to it; webView
        // only exists after this call.
        setupWebView();
        webView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // After a 500 ms delay posted on the web view, the URL is loaded with gameUser as the gu
        // parameter.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                request.setUrl(url);
                request.put("gu", gameUser);
                HttpWebLoader.load(webView, request);
            }
        }, 500);
    }

    private void setupWebView() {
        webView = new PayWebView(activity);
        // Page script reaches the JsBridge methods under the name JsInterface.
        webView.addJavascriptInterface(new JsBridge(this), "JsInterface");
        webView.setLoadListener(new LoadListener() {
            @Override
            public void onUrlLoaded(String url) {

            }

            @Override
            public void onLoadError(boolean error) {

            }

            @Override
            public void onProgressChanged(int progress, String title) {
                // Every progress event shows the loading view again; only 100 hides it and reveals
                // the page.
                loadingView.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewCallback(new PayWebViewClient(this));
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        container.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Logger.d(TAG, "dismiss");
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    private void queryPayState() {
        LoadingDialog.show(activity);
        PasswordService.getWeixinH5PayState(orderId, new DataCallback<Integer>() {
            @Override
            public void onResult(Integer state) {
                LoadingDialog.dismiss();
                Logger.d(TAG, "getWeixinH5PayState", state);
                // State 200 reports success; 0x100 (256) reports failure alone, and any other
                // value also reports failure and hands the order id to PayErrorHandler.
                if (state == 200) {
                    finishPayment(true);
                } else if (state == 0x100) {
                    finishPayment(false);
                } else {
                    finishPayment(false);
                    PayErrorHandler.handle(orderId);
                }
            }
        });
    }
}
