/*
 * Null-object IUser: isSupportMethod answers false for every method, so callers that check support
 * skip Exit and Logout. Each other call writes an error log instead of throwing. No listener is
 * called, so a login through this class reports no result to the game.
 */
package com.ixdevel.mwsdk.user.impl;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.IUser;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * 没有加载到用户插件时使用: 不支持任何功能, 调用只记日志
 */
public class FakeUser implements IUser {

    @Override
    public boolean isSupportMethod(CHMethod method) {
        return false;
    }

    @Override
    public void login() {
        LogUtil.errorLog("FakeUser login: no user plugin");
    }

    @Override
    public void switchLogin() {
        LogUtil.errorLog("FakeUser switchLogin: no user plugin");
    }

    @Override
    public void logout() {
        LogUtil.errorLog("FakeUser logout: no user plugin");
    }

    @Override
    public void setRoleInfo(UserExtraData extraData) {
        LogUtil.errorLog("FakeUser setRoleInfo: no user plugin");
    }

    @Override
    public void exit() {
        LogUtil.errorLog("FakeUser exit: no user plugin");
    }
}
