/*
 * Handles the push fetched by showPushOnLaunch. When the helper is still live and the message has
 * no text to show, it falls back to PushDialogManager.showIfNeeded.
 */
package com.weldeno.push.ui;

import com.weldeno.lifecycle.DataCallback;
import com.weldeno.popup.PushDialogManager;
import com.weldeno.module.push.data.PushMessage;

class ShowPushCallback implements DataCallback<PushMessage>{
    final PushHelper pushHelper;

    ShowPushCallback(PushHelper pushHelper) {
        this.pushHelper = pushHelper;
    }

    @Override
    public void onResult(PushMessage data) {
        // A null instance means release already ran, so the result is ignored.
        if (PushHelper.instance != null) {
            if (!pushHelper.handlePushMessage(data)) {    //没有消息推送 或者 图片推送
                PushDialogManager.showIfNeeded();
            }
        }
    }
}
