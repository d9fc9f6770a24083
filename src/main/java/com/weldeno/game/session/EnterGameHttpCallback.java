/*
 * Finishes an enter-game request. On either outcome it first closes the loading dialog if the
 * caller opened one. On success it reports role creation with the stored role id, then notifies
 * the partner callback and the lifecycle manager. On failure it hands the activity, callback, code
 * and message to GameEnterHelper.
 */
package com.weldeno.game.session;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.CompatHelper;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.ui.widget.LoadingDialog;

/**
 * EnterGameHttpCallback
 *
 */


final class EnterGameHttpCallback implements HttpCallback<String> {

    final boolean showLoading;
    final EnterGameCallBack callBack;
    final Activity activity;

    EnterGameHttpCallback(boolean loading, EnterGameCallBack cb, Activity act) {
        this.showLoading = loading;
        this.callBack = cb;
        this.activity = act;
    }

    @Override
    public void onSuccess(String isCreateRole) {
        if (this.showLoading) {
            LoadingDialog.dismiss();
        }
        final UserSession userSession = UserSession.getInstance();
        final AuthInfo resultInfo = userSession.getAuthInfo();
        // Role creation is reported only when the server sent a non-empty flag and AuthInfo is
        // stored, which GameRequestApi.enterGame does before calling onSuccess.
        if (!TextUtils.isEmpty(isCreateRole) && resultInfo != null) {
            CompatHelper.onEnterGame(isCreateRole, resultInfo.roleId);
        }

        //合作方回调
        if (this.callBack != null) {
            this.callBack.success();
        }
        SdkLifeCycleManager.getInstance().onEnterGameSuccess(this.activity);
    }


    @Override
    public void onFailure(int code, String msg) {
        if (this.showLoading) {
            LoadingDialog.dismiss();
        }
        GameEnterHelper.onEnterGameFailed(this.activity, this.callBack, code, msg);
    }
}
