/*
 * Posts a form to the middleware server and hands the parsed reply to an IRequestListener on the
 * main thread. Params supplies the path and fields, InternalConfig supplies the base URL, and
 * OkHttp runs the call on its own threads. Every outcome (network error, server error or parse
 * error) goes through deliver, which chooses success or failed by whether data is non-null.
 */
package com.ixdevel.mwsdk.internal.biz.http;

import com.ixdevel.mwsdk.internal.UIHandler;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 中间件服务器的请求. 地址 = ch_developer_config.properties 的 CH_SERVER_URL + Params的路径;
 * 表单POST, 返回 {"code":200,"message":"...","data":{...}}, code为200时把data交给success.
 */
public class HttpClient {
    public static final String SERVER_URL_KEY = "CH_SERVER_URL";
    /**
     * One shared client serves all requests, so OkHttp can reuse its connections and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void postGetJson(Params params, final IRequestListener<JSONObject> listener) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> kv : params.getKVs().entrySet()) {
            // Null values become empty strings before encoding, so a missing PayParams field is
            // sent as an empty field.
            body.add(kv.getKey(), kv.getValue() == null ? "" : kv.getValue());
        }
        // Needs the params set in DataManager.attachBaseContext before the first request.
        String url = InternalConfig.getInstance().getSDKParams().getString(SERVER_URL_KEY) + params.getUrl();
        LogUtil.debugLog("postGetJson : " + url + " " + params.getKVs());
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection or I/O failure reports code -1 with the exception message, which
                // becomes the text "null" when the exception has none.
                deliver(listener, null, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // optInt returns 0 when code is missing, and that reply is then reported as a
                    // failure with code 0.
                    int code = json.optInt("code");
                    JSONObject data = json.optJSONObject("data");
                    if (code == 200) {
                        // A success without a data object still reaches success, with an empty
                        // JSONObject, because a null data would make deliver choose failed.
                        deliver(listener, data == null ? new JSONObject() : data, code, null);
                    } else {
                        deliver(listener, null, code, json.optString("message"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON reports the HTTP status, e.g. 502, together with the
                    // parser's message.
                    deliver(listener, null, response.code(), String.valueOf(e.getMessage()));
                } finally {
                    // Runs on every path, including after a parse error, so the response is always
                    // released.
                    response.close();
                }
            }
        });
    }

    private static void deliver(final IRequestListener<JSONObject> listener, final JSONObject data, final int code, final String error) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.success(data);
                } else {
                    listener.failed(code, error);
                }
            }
        });
    }
}
