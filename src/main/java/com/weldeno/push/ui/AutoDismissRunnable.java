/*
 * Timer task for a shown text push. While the user drags the view, it postpones itself by three
 * seconds; otherwise it dismisses the view.
 */
package com.weldeno.push.ui;

import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.util.Logger;

class AutoDismissRunnable implements Runnable{
    final MsgPushUi msgPushUi;

    AutoDismissRunnable(MsgPushUi msgPushUi) {
        this.msgPushUi = msgPushUi;
    }

    @Override
    public void run() {
        if (msgPushUi.pushView != null && msgPushUi.pushView.isDragging()) {
            Logger.info("MsgPushUI", "autoDismiss isDragging, delay dismiss");
            // dismissRunnable is this same runnable, so the dismissal keeps being deferred until
            // the drag ends.
            HandlerScheduler.schedule(msgPushUi.dismissRunnable, 3000L);
        } else if (msgPushUi.pushView != null) {
            msgPushUi.pushView.dismiss();
        }
    }
}
