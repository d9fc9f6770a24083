/*
 * Builds a new push view on each call. Every type other than 200, not only 100, gets MsgPushUi.
 */
package com.weldeno.push.ui;

/**
 * 100 文字推送，200 图片推送
 */
class PushViewFactory {

    static PushView create(int type) {
        if (type == 200) {
            return new PicPushUi();
        }
        return new MsgPushUi();
    }
}
