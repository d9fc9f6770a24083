/*
 * A modal exit prompt. Both buttons close it, and only the exit button runs the caller's Runnable.
 * Outside taps are ignored, while the back key keeps the dialog's default cancel behaviour. The
 * header text depends on inGame.
 */
package com.weldeno.module.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;

/**
 * Exit confirmation (ch_dialog_logout): "继续游戏" or the back key only closes it; "退出游戏" closes
 * it and runs onConfirm. inGame is false when asked from the login screens.
 */
public class BackConfirmDialog implements View.OnClickListener {

    private final Dialog dialog;
    private final Runnable onConfirm;
    private final View exitButton;

    public BackConfirmDialog(Activity activity, Runnable onConfirm, boolean inGame) {
        this.onConfirm = onConfirm;
        dialog = new Dialog(activity, StyleRes.baseStyle);
        dialog.setContentView(LayoutRes.dialogLogout);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(IdRes.dialogLogoutHeader)).setText(inGame ? "确定要退出游戏吗?" : "尚未登录, 确定要退出游戏吗?");
        // This reference is kept so onClick can tell the exit button apart from the other
        // clickable view.
        exitButton = dialog.findViewById(IdRes.dialogLogoutContinueExit);
        exitButton.setOnClickListener(this);
        dialog.findViewById(IdRes.dialogLogoutTv).setOnClickListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before onConfirm runs, so whatever the confirmation does starts
        // with the dialog already gone.
        dialog.dismiss();
        if (view == exitButton) {
            onConfirm.run();
        }
    }
}
