/*
 * Runs MsgPushUi.dismiss when the push view reports its own dismissal, so the window is removed
 * and its state cleared.
 */
package com.weldeno.push.ui;

class DismissCallback implements Runnable{
    final MsgPushUi msgPushUi;

    DismissCallback(MsgPushUi msgPushUi) {
        this.msgPushUi = msgPushUi;
    }

    @Override
    public void run() {
        msgPushUi.dismiss();
    }
}
