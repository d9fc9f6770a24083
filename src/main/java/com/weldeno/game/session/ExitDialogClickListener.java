/*
 * Handles the confirm click of an exit dialog: it closes the dialog, tears down the SDK lifecycle,
 * lets the game react through exit(), then ends the process.
 */
package com.weldeno.game.session;

import android.app.AlertDialog;
import android.view.View;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.lifecycle.SdkLifeCycleManager;

/**
 * ExitDialogClickListener
 *
 */


final class ExitDialogClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final EnterGameCallBack callBack;

    ExitDialogClickListener(AlertDialog dialog, EnterGameCallBack cb) {
        this.dialog = dialog;
        this.callBack = cb;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        SdkLifeCycleManager.getInstance().onDestroy();

        if (callBack != null) {
            callBack.exit();
        }
        // The callback runs before this so the game gets its exit notice while the process is
        // still alive.
        SdkLifeCycleManager.exitProcess();

    }
}
