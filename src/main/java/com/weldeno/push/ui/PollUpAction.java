/*
 * Polls for pushes. Each run, while the session is allowed pushes, it requests a push through
 * PushScheduler with a TYPE_POLL callback and reschedules itself. Once isPushAllowed returns
 * false, no next run is scheduled and the chain stops until schedulePoll is called again.
 * cancelPoll removes a pending run.
 */
package com.weldeno.push.ui;

import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.module.push.data.PushScheduler;
import com.weldeno.util.Logger;

class PollUpAction implements Runnable {
    final PushHelper pushHelper;

    PollUpAction(PushHelper pushHelper) {
        this.pushHelper = pushHelper;
    }

    @Override
    public void run() {
        Logger.info("PushHelper", "PollUpAction run");
        if (pushHelper.isPushAllowed()) {
            // Results go to PushHelper.handlePushMessage, which shows only messages with text.
            PushScheduler.schedule(new PushDataCallback(pushHelper,PushDataCallback.TYPE_POLL), 3);
            schedulePoll();
        } else {
            Logger.warn("PushHelper", "canGetMsgPush false");
        }
    }

    public void schedulePoll() {
        long delay = 15 * 1000;
        // The next run is 15 s (15000 ms) from now.
        HandlerScheduler.schedule(this, delay);
    }

    public void cancelPoll() {
        Logger.info("PushHelper", "PollUpAction cancel");
        HandlerScheduler.cancel(this);
    }
}
