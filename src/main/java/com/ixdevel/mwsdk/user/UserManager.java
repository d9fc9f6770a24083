/*
 * Singleton that routes user operations to the plugin of type 1 from PluginFactory, or to a
 * FakeUser when no plugin could be created. These operations are login, account switch, logout,
 * role info, exit and the capability query. initUser must be called after plugin info is loaded
 * and before any operation. Until then both targets are null, and every operation throws
 * NullPointerException.
 */
package com.ixdevel.mwsdk.user;

import com.ixdevel.mwsdk.CHMethod;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.user.impl.FakeUser;
import com.ixdevel.mwsdk.internal.IUser;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.utils.LogUtil;

public class UserManager {

    private static UserManager instance = null;

    private IUser user;
    private IUser fallbackUser;

    private UserManager() {}

    /**
     * createPlugin returns null when type 1 is unregistered or cannot be built, which selects the
     * FakeUser. An object that is not an IUser fails the cast.
     */
    public void initUser() {
        // plugin type 1 is the user plugin
        user = (IUser) PluginFactory.getInstance()
                .createPlugin(1);
        if (user == null) {
            LogUtil.errorLog("no user plugin loaded, create FakeUser!!!");
            fallbackUser = new FakeUser();
        } else {
            LogUtil.debugLog("user plugin loaded!!!");
        }
    }

    /**
     * Created lazily on first use, and initUser is not called here.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 查询所支持的CHUser的方法名
     */
    public boolean isSupportMethod(CHMethod method) {
        // The plugin always takes precedence, and fallbackUser is consulted only when it is null.
        return user == null ? fallbackUser.isSupportMethod(method) : user
                .isSupportMethod(method);
    }

    public void login() {
        LogUtil.debugLog("CHUser login is called");
        if (user == null) {
            fallbackUser.login();
        } else {
            user.login();
        }
    }

    public void switchLogin() {
        LogUtil.debugLog("CHUser switchLogin is called");
        if (user == null) {
            fallbackUser.switchLogin();
        } else {
            user.switchLogin();
        }
    }

    public void logout() {
        LogUtil.debugLog("CHUser logout is called");
        if (user == null) {
            fallbackUser.logout();
        } else {
            user.logout();
        }
    }

    public void setRoleInfo(UserExtraData extraData) {
        if (user == null) {
            fallbackUser.setRoleInfo(extraData);
        } else {
            user.setRoleInfo(extraData);
        }
    }

    public void exit(){
        LogUtil.debugLog("CHUser exit is called");
        if (user == null) {
            fallbackUser.exit();
        } else {
            user.exit();
        }
    }

}
