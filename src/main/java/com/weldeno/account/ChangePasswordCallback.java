/*
 * Adapts the JSON result of a password change to the caller's string callback. On a body, it saves
 * the server's "passwd" value into the stored account and reports it. A failure passes to the
 * caller's onFailure unchanged, and a missing body fails with code 0.
 */
package com.weldeno.account;

import android.content.Context;

import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.module.storage.AccountRepository;

import org.json.JSONObject;

final class ChangePasswordCallback implements HttpCallback<JSONObject> {
    final HttpCallback callback;
    final AccountInfo accountInfo;
    final Context context;

    ChangePasswordCallback(HttpCallback callback, AccountInfo accountInfo, Context context) {
        this.callback = callback;
        this.accountInfo = accountInfo;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data != null) {
            // optString yields an empty string when the key is absent, and that empty value is
            // still saved and passed on.
            String password = data.optString("passwd");

            accountInfo.password = password;
            AccountRepository.saveAccount(context, accountInfo);
            if (callback != null) {
                callback.onSuccess(password);
            }
        } else {
            // A null body is reported through this class's own onFailure with code 0 and a fixed
            // message.
            onFailure(0, "\u672a\u77e5\u9519\u8bef,\u63a5\u6536\u53c2\u6570\u5931\u8d25(120)");
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }
}
