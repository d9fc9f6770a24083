/*
 * Static builders for the pay endpoints. Each one starts from userRequest (path plus common
 * params), adds its own fields, and calls setSign last before sending. The password calls also
 * call setEncrypt before signing.
 */
package com.weldeno.module.pay;

import android.content.Context;

import com.weldeno.game.session.AuthInfo;
import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.DataCallback;
import com.weldeno.lifecycle.UserSession;

import org.json.JSONObject;

import java.util.Map;

/**
 * The pay requests to the SDK server: pay methods, order, pay state and the pay password.
 */
public class PasswordService {

    private PasswordService() {
    }

    /**
     * Data: methods [{type, name, des}] in the order of the session's pay_sort, and pay_pwd_set "1"
     * when the user has a pay password.
     */
    public static void getPayMethods(HttpCallback<JSONObject> callback) {
        HttpRequest request = userRequest("pay/payTypes");
        AuthInfo authInfo = UserSession.getInstance().getAuthInfo();
        // When the session has no auth info, pay_sort is sent as null.
        request.put("pay_sort", authInfo == null ? null : authInfo.paySort);
        request.setSign();
        HttpClient.sendAsync(request, callback);
    }

    /**
     * Data: order_id, the SDK's order id, and pay_url, the pay page of the order.
     */
    public static void createOrder(PayParams params, int payType, HttpCallback<Map<String, String>> callback) {
        HttpRequest request = userRequest("pay/createOrder");
        request.addRoleParams();
        request.addServerParams();
        request.put("order_id", params.orderId);
        request.put("money", params.price);
        request.put("count", params.count);
        request.put("product_name", params.productName);
        request.put("ext", params.callbackInfo);
        // The notify URL travels in PayParams.extra.
        request.put("notify_url", params.extra);
        request.put("pay_type", payType);
        request.setSign();
        HttpClient.send(request, callback);
    }

    /**
     * Hands on the order's state, 200 paid, 256 unpaid; a failed request hands on its code.
     */
    public static void getWeixinH5PayState(String orderId, final DataCallback<Integer> callback) {
        HttpRequest request = userRequest("pay/payState");
        request.put("order_id", orderId);
        request.setSign();
        HttpClient.send(request, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // The reply's "state" is parsed by getState, so a missing or non-numeric state
                // arrives as -1.
                callback.onResult(getState(data));
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure code is handed on through the same callback as a state, so callers
                // compare it with 200 and 256 to tell the cases apart.
                callback.onResult(code);
            }
        });
    }

    public static void setPayPassword(Context context, String password, HttpCallback<JSONObject> callback) {
        HttpRequest request = userRequest("pay/setPayPwd");
        request.put("pay_pwd", password);
        request.setEncrypt();
        request.setSign();
        HttpClient.sendAsync(request, callback);
    }

    /**
     * Pays the order from the wallet once the server accepts the password; data: state as in
     * getWeixinH5PayState.
     */
    public static void payWithPassword(String orderId, String password, HttpCallback<Map<String, String>> callback) {
        HttpRequest request = userRequest("pay/pwdPay");
        request.put("order_id", orderId);
        request.put("pay_pwd", password);
        request.setEncrypt();
        request.setSign();
        HttpClient.send(request, callback);
    }

    /**
     * Any parse failure, including a missing key, gives -1. For example, "200" gives 200, while
     * "abc" or a null value gives -1.
     */
    public static int getState(Map<String, String> data) {
        try {
            return Integer.parseInt(data.get("state"));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Only the path and common params are set here. Callers add everything else and sign it
     * themselves.
     */
    private static HttpRequest userRequest(String path) {
        HttpRequest request = new HttpRequest();
        request.setPath(path);
        request.setCommon();
        return request;
    }
}
