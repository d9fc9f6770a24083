/*
 * Lets the payment page report its outcome from JavaScript: paySuccess stores true and payFailed
 * stores false in the owning dialog's payResult, which that dialog reads when it is closed.
 */
package com.weldeno.pay.dialog;

import android.support.annotation.Keep;
import android.webkit.JavascriptInterface;

import com.weldeno.util.Logger;

class JsBridge {
    final WeixinH5PayDialog dialog;

    JsBridge(WeixinH5PayDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    @Keep
    public void paySuccess(String orderId) {
        Logger.d("WeixinH5Dialog", "paySuccess", orderId);
        dialog.payResult = true;
    }

    @JavascriptInterface
    @Keep
    public void payFailed() {
        dialog.payResult = false;
        Logger.d("WeixinH5Dialog", "payFailed");
    }

}
