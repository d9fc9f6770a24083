/*
 * The calls the middleware makes on a user plugin; IxdeVelUser forwards them to IxdeVelSdk, and
 * FakeUser only logs them.
 */
package com.ixdevel.mwsdk.internal;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.UserExtraData;

/**
 * 用户插件 (ch_plugin_config.xml 中 type 1), 实现类需要 public 构造函数(Activity)
 */
public interface IUser {

    boolean isSupportMethod(CHMethod method);

    void login();

    void switchLogin();

    void logout();

    void setRoleInfo(UserExtraData extraData);

    void exit();
}
