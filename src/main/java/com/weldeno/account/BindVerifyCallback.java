/*
 * Adapts a JSON reply to a String callback. On success it first stores "1" under
 * KEY_IS_BOUND_PHONE in UserSession, then passes on the bm field. That field is empty when absent
 * and null when there is no data at all. Failures pass straight through, and a null callback is
 * allowed on both paths.
 */
package com.weldeno.account;

import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.UserSession;

import org.json.JSONObject;

/**
 * Marks the session's phone as bound once the server accepts the bind code, then tells the
 * caller's callback.
 */
final class BindVerifyCallback implements HttpCallback<JSONObject> {
    final HttpCallback<String> callback;

    BindVerifyCallback(HttpCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        UserSession.getInstance().putExtra(UserSession.KEY_IS_BOUND_PHONE, "1");
        if (callback != null) {
            callback.onSuccess(data == null ? null : data.optString("bm"));
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }
}
