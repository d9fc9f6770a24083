/*
 * Posts push/getPush with user and role params plus the type. It turns the reply into a
 * PushMessage through PushMessage.from.
 */
package com.weldeno.module.push.data;

import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.DataCallback;

import java.util.Map;

/**
 * 向 SDK 服务器拉取推送消息，结果在主线程回调，没有消息或请求失败时为 null
 */
public class PushScheduler {

    /**
     * @param type 3 文字推送，4 启动推送（图片或文字）
     */
    public static void schedule(final DataCallback<PushMessage> callback, int type) {
        HttpRequest request = new HttpRequest();
        request.setPath("push/getPush");
        request.setCommon();
        request.addUserParams();
        request.addRoleParams();
        request.put("type", type);

        HttpClient.send(request, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                // This can still be null when the reply holds neither text nor an image.
                callback.onResult(PushMessage.from(data));
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure looks the same to the caller as an empty reply.
                callback.onResult(null);
            }
        });
    }
}
