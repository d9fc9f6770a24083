/*
 * Shows the loading dialog before the AccountApi.requestAuthCode call runs in doInBackground, and
 * dismisses it first thing afterwards, so it closes on both outcomes.
 */
package com.weldeno.core.account;

import android.app.Activity;

import com.weldeno.account.AccountApi;
import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpResponse;
import com.weldeno.task.AsyncTaskBase;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;

/**
 * Asks the server to text a verification code (type as in AccountApi.requestAuthCode: 1 register,
 * 2 bind phone, 3 password), off the main thread. The callback gets the parsed reply, or the
 * failure, whose message is also shown.
 */
public class SmsCodeSender extends AsyncTaskBase {

    private final Activity activity;
    private final String phone;
    private final int type;
    private final HttpCallback<String> callback;

    public SmsCodeSender(Activity activity, String phone, int type, HttpCallback<String> callback) {
        this.activity = activity;
        this.phone = phone;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.show(activity);
    }

    @Override
    public Object doInBackground() {
        return AccountApi.requestAuthCode(phone, type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        LoadingDialog.dismiss();
        // The result is the HttpResponse from doInBackground. Only code 200 counts as success, and
        // onSuccess gets just its data.
        HttpResponse<String> response = (HttpResponse<String>) result;
        if (response.isSuccess()) {
            callback.onSuccess(response.data);
        } else {
            // On failure the server message is toasted before the callback runs, so the callback
            // need not show it again.
            ToastUtil.show(activity, response.message);
            callback.onFailure(response.code, response.message);
        }
    }
}
