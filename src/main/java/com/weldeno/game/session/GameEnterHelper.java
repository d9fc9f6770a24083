/*
 * enter starts the enter-game request with an optional loading dialog. onEnterGameFailed offers
 * retry or exit, and retry calls enter again, so the cycle can repeat until the request succeeds
 * or the player exits. updateRole only passes the outcome of the role-level request to its
 * callback.
 */
package com.weldeno.game.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.http.HttpCallback;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.util.Logger;

/**
 * 进入游戏、角色等级上报
 */
public class GameEnterHelper {

    private static final String TAG = "GameEnter";

    public static void enter(Activity activity, EnterGameCallBack callBack, boolean showLoading) {
        if (showLoading) {
            LoadingDialog.show(activity);
        }
        GameRequestApi.enterGame(new EnterGameHttpCallback(showLoading, callBack, activity));
    }

    public static void updateRole(final UpdateRoleCallBack callBack) {
        // The reply string is ignored: success reaches the callback only as a signal and failure
        // only as the server message. A null callback is allowed.
        GameRequestApi.fetchRoleLevel(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callBack != null) {
                    callBack.success();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callBack != null) {
                    callBack.failed(msg);
                }
            }
        });
    }

    /**
     * 进入游戏失败：重试或退出游戏
     */
    static void onEnterGameFailed(final Activity activity, final EnterGameCallBack callBack, int code, String msg) {
        Logger.warn(TAG, "enterGame failed", code, msg);
        // When the activity is gone or finishing, nothing is shown and the game callback is not
        // told.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity, StyleRes.baseStyle).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, so a custom view set afterwards replaces it.
        dialog.show();

        View view = LayoutInflater.from(activity).inflate(LayoutRes.dialogAlertDialog, null);
        dialog.setContentView(view);
        ((TextView) view.findViewById(IdRes.dialogAlertContent)).setText(TextUtils.isEmpty(msg) ? "进入游戏失败" : msg);
        TextView retry = view.findViewById(IdRes.dialogAlertOk);
        retry.setText("重试");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry always shows the loading dialog, whatever the first call asked for.
                enter(activity, callBack, true);
            }
        });
        TextView exit = view.findViewById(IdRes.dialogAlertCancel);
        exit.setText("退出游戏");
        exit.setOnClickListener(new ExitDialogClickListener(dialog, callBack));
    }
}
