/*
 * Routes a fetched push by why it was requested. Launch results with an image URL show the view of
 * type 200. Launch results without one fall back to showPushOnLaunch. Poll results go to
 * handlePushMessage.
 */
package com.weldeno.push.ui;

import android.text.TextUtils;

import com.weldeno.lifecycle.DataCallback;
import com.weldeno.module.push.data.PushMessage;
import com.weldeno.util.Logger;

class PushDataCallback implements DataCallback<PushMessage>{
    final PushHelper pushHelper;

    int requestType;

    public PushDataCallback(PushHelper pushHelper, int requestType) {
        this.pushHelper = pushHelper;
        this.requestType = requestType;
    }

    static final int TYPE_POLL = 0;
    static final int TYPE_LAUNCH = 1;

    @Override
    public void onResult(PushMessage data) {
        // release sets instance to null, so results arriving after release are dropped.
        if (PushHelper.instance == null) {
            Logger.warn("PushHelper", "getData done, instance null!!!");
        } else if (requestType == TYPE_LAUNCH) {
            if (data != null && !TextUtils.isEmpty(data.imageUrl)) {
                pushHelper.showPushView(200, data);
            } else {
                pushHelper.showPushOnLaunch();
            }
        }else {
            pushHelper.handlePushMessage(data);
        }
    }
}
