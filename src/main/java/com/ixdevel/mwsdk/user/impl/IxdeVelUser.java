/*
 * Maps each IUser call one to one onto IxdeVelSdk and reports Exit and Logout as supported. The
 * public Activity constructor matches the shape the plugin config requires for a type 1 plugin.
 */
package com.ixdevel.mwsdk.user.impl;

import android.app.Activity;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.IxdeVelSdk;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.IUser;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * 用户插件 (assets/ch_plugin_config.xml, type 1): 交给IxdeVelSdk
 */
public class IxdeVelUser implements IUser {

    public IxdeVelUser(Activity activity) {
    }

    @Override
    public boolean isSupportMethod(CHMethod method) {
        // Any CHMethod value added later answers false until it is listed here.
        return method == CHMethod.Exit || method == CHMethod.Logout;
    }

    @Override
    public void login() {
        // No result is returned here; the outcome reaches the game only through whatever
        // IxdeVelSdk reports.
        IxdeVelSdk.getInstance().login();
    }

    @Override
    public void switchLogin() {
        IxdeVelSdk.getInstance().sdkSwicth();
    }

    @Override
    public void logout() {
        IxdeVelSdk.getInstance().logout();
    }

    /**
     * Data types 1 and 2 enter the game, 3 updates the role level; others are ignored.
     */
    @Override
    public void setRoleInfo(UserExtraData extraData) {
        // For example, dataType 2 calls entergame, 3 calls roleStateUpdate, and 0 (never set)
        // falls to default and is only logged.
        switch (extraData.getDataType()) {
            case 1:
            case 2:
                IxdeVelSdk.getInstance().entergame(extraData);
                break;
            case 3:
                IxdeVelSdk.getInstance().roleStateUpdate(extraData);
                break;
            default:
                LogUtil.debugLog("setRoleInfo ignored, dataType : " + extraData.getDataType());
        }
    }

    @Override
    public void exit() {
        IxdeVelSdk.getInstance().exit();
    }
}
