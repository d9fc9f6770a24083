/*
 * Built only by from(), which turns a push reply map into a message or null. A message with text
 * but no image is a text push, and one with image_url is a picture push.
 */
package com.weldeno.module.push.data;

import android.text.TextUtils;

import java.util.Map;

/**
 * 推送消息：文字推送（text，可带图标）或图片推送（imageUrl），点击打开 clickUrl
 */
public class PushMessage {
    public String imageUrl;
    public String text;
    public String clickUrl;
    /**
     * 文字推送的显示秒数，0 为默认
     */
    public int durationSeconds;

    /**
     * 没有文字也没有图片时返回 null
     */
    static PushMessage from(Map<String, String> data) {
        // A null map, or one with neither text nor an image, gives no message.
        if (data == null || (TextUtils.isEmpty(data.get("text")) && TextUtils.isEmpty(data.get("image_url")))) {
            return null;
        }
        PushMessage message = new PushMessage();
        message.imageUrl = data.get("image_url");
        message.text = data.get("text");
        message.clickUrl = data.get("click_url");
        String duration = data.get("duration");
        // For example, a duration of "5" gives 5. A missing or empty value gives 0.
        message.durationSeconds = TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        return message;
    }
}
