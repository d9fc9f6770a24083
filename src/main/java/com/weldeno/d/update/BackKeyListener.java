/*
 * Turns a Back key release on the download dialog into a request for the owner's cancel
 * confirmation.
 */
package com.weldeno.d.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final DownloadDialog owner;

    BackKeyListener(DownloadDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 显示取消下载确认对话框
            owner.showCancelConfirm();
            // Consuming the key stops any further handling; key-down events and other keys fall
            // through to false.
            return true;
        }
        return false;
    }

}
