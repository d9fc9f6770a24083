/*
 * Every path ends in execute, which turns any outcome into an HttpResponse instead of throwing:
 * HTTP errors keep their status, and transport or parse errors become -1. sendAsync runs execute
 * on OkHttp's dispatcher pool and posts the result through HandlerScheduler, and send wraps
 * sendAsync.
 */
package com.weldeno.http;

import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.util.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends HttpRequests. execute() blocks (never on the main thread); send() and sendAsync() run the
 * request in the background and deliver the result on the main thread: send() with the data
 * flattened to strings, sendAsync() with the data object as it came.
 */
public final class HttpClient {

    private static final String TAG = "HttpClient";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    /**
     * One shared client means one connection pool, and per-request timeouts are derived from it
     * through newBuilder rather than replacing it.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    public static HttpResponse<JSONObject> execute(HttpRequest request) {
        HttpResponse<JSONObject> response = new HttpResponse<>();
        OkHttpClient client = CLIENT;
        // A timeout of 0 or less keeps the shared client's defaults. A positive value such as 5000
        // sets 5 s for both connect and read.
        if (request.getTimeout() > 0) {
            client = CLIENT.newBuilder()
                    .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
                    .build();
        }
        Request.Builder builder = new Request.Builder();
        if (request.isPost()) {
            // For POST, build() supplies the body and the address is used as is; for GET the form
            // goes into the query.
            builder.url(request.getUrl()).post(RequestBody.create(FORM, request.build()));
        } else {
            builder.url(request.getUrlWithQuery());
        }
        try (Response r = client.newCall(builder.build()).execute()) {
            // A non-2xx status never reads the body and sets code to the status itself, so a 404
            // reaches onFailure as 404.
            if (!r.isSuccessful()) {
                response.code = r.code();
                response.message = "网络异常(" + r.code() + ")";
                return response;
            }
            JSONObject json = new JSONObject(r.body().string());
            // A 2xx reply without a code field gets -1, and a missing or non-object data leaves
            // data null.
            response.code = json.optInt("code", -1);
            response.message = json.optString("message", "");
            response.data = json.optJSONObject("data");
        } catch (Exception e) {
            Logger.w(TAG, request.getUrl(), e);
            // IO errors and unparsable JSON both land here.
            response.code = -1;
            response.message = "网络异常,请检查网络";
        }
        return response;
    }

    public static void send(HttpRequest request, final HttpCallback<Map<String, String>> callback) {
        sendAsync(request, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data == null ? null : flatten(data));
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (callback != null) {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    public static void sendAsync(final HttpRequest request, final HttpCallback<JSONObject> callback) {
        // The blocking call runs on OkHttp's dispatcher executor, off the calling thread.
        CLIENT.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                final HttpResponse<JSONObject> response = execute(request);
                // With no callback the request still runs; only delivery is skipped.
                if (callback == null) {
                    return;
                }
                HandlerScheduler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccess()) {
                            callback.onSuccess(response.data);
                        } else {
                            callback.onFailure(response.code, response.message);
                        }
                    }
                });
            }
        });
    }

    private static Map<String, String> flatten(JSONObject data) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // JSON null becomes an empty string and other values their string form. Example:
            // {"a":1,"b":null,"c":{"d":2}} gives a="1", b="" and c={"d":2} as text.
            map.put(key, data.isNull(key) ? "" : data.optString(key));
        }
        return map;
    }
}
