/*
 * Intercepts the back key on a login dialog and asks for confirmation; confirming dismisses that
 * dialog and ends the login through the lifecycle manager.
 */
package com.weldeno.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.weldeno.module.dialog.BackConfirmDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {

    final BaseLoginDialog dialog;

    BackKeyListener(BaseLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the first key-down of a press opens the confirmation. Repeats and key-up events
        // return false and get the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            new BackConfirmDialog(dialog.activity, new Runnable() {

                @Override
                public void run() {
                    dialog.dismiss();
                    dialog.exitLogin();
                }
            }, false).show();
            consumed = true;
        }

        return consumed;
    }
}
