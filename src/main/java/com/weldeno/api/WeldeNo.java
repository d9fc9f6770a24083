/*
 * Static entry points the game calls, split into application setup, per-activity lifecycle calls
 * and plain settings. onApplicationCreate sets up the shared app context, tracker, compat helper,
 * resource lookup and device data in a fixed order. Most later calls log their arguments, record a
 * fixed action code with ActionTracker and hand the work, with the game's callback, to the
 * SdkLifeCycleManager singleton. Session values such as screen orientation, the enable flag and
 * the app id live in SdkSessionState rather than in this class.
 */
package com.weldeno.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weldeno.app.AppContext;
import com.weldeno.module.track.ActionTracker;
import com.weldeno.game.stat.Tracker;
import com.weldeno.lifecycle.CompatHelper;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.data.DeviceInit;
import com.weldeno.res.ResourceLookup;
import com.weldeno.util.Logger;

/**
 * 游戏接入API
 */
public class WeldeNo {

    private static final String TAG = "WeldeNo";

    /**
     * Throws so that even a reflective call cannot create an instance; WeldeNo is used only through
     * static methods.
     */
    private WeldeNo() {
        throw new UtilityInstantiationException();
    }

    public static void attachBaseContext(Application app, Context base) {
        // Only logs; nothing is attached to the base context here.
        Logger.info("attachBaseContext");
    }

    // 游戏Application.onCreate调用
    public static void onApplicationCreate(Context context) {
        Logger.info("onApplicationCreate");
        AppContext.init(context);
        Tracker.getInstance().init(context);
        CompatHelper.register(context);
        ResourceLookup.init();
        DeviceInit.init(context);
        Logger.info("onApplicationCreate end");
    }

    public static void onApplicationTerminate() {
    }

    // ==== 生命周期回调
    public static void init(Activity act, int screenOrientation, InitCallBack initCallBack) {
        // screenOrientation is expected to be LANDSCAPE (2) or PORTRAIT (1) from the constants
        // below; no check is made here.
        Logger.info("WeldeNo", "init", screenOrientation);
        Tracker.getInstance().start();
        ActionTracker.getInstance().track(1);
        // Reports the activity as resumed to CompatHelper on every API level, unlike onResume,
        // which does so only below API 14.
        CompatHelper.onActivityResumed(act);
        // The manager's onDestroy runs before its init, so a repeated init call always passes
        // through the manager's teardown first.
        SdkLifeCycleManager.getInstance().onDestroy();
        SdkSessionState.getInstance().setScreenOrientation(screenOrientation);
        SdkLifeCycleManager.getInstance().init(act, initCallBack);
    }

    public static void switchAccount(Activity act, SwitchAccountCallBack switchAccountCallBack) {
        Logger.info("WeldeNo", "switchAccount");
        ActionTracker.getInstance().track(2048);
        SdkLifeCycleManager.getInstance().switchAccount(act, switchAccountCallBack);
    }

    public static void login(Activity act, LoginCallBack callBack, boolean userLoginShow) {
        // Defaults loginShowAct to true, so the four-argument overload decides everything.
        login(act, callBack, userLoginShow, true);
    }

    public static void login(Activity act, LoginCallBack callBack, boolean userLoginShow, boolean loginShowAct) {
        // userLoginShow is logged under the label allowAutoLogin; both flags pass unchanged to the
        // manager.
        Logger.info("WeldeNo", "login", "allowAutoLogin", userLoginShow, "allowLoginShowAct", loginShowAct);
        ActionTracker.getInstance().track(8);
        SdkLifeCycleManager.getInstance().login(act, callBack, userLoginShow, loginShowAct);
    }

    public static void handleBackAction(Activity act, ExitCallBack callBack) {
        Logger.info("WeldeNo", "handleBackAction");
        // The back action is handed to the manager as an exit request; no action code is recorded
        // for it.
        SdkLifeCycleManager.getInstance().exit(act, callBack);
    }

    public static void onlinePay(Activity act, String orderId, float price, int quantity, String currencyName, String extInfo, String orderBackUrl, PayCallBack callBack) {
        // Logs every order field, including the notify URL, before recording the action and
        // delegating the payment.
        Logger.info("WeldeNo", "onlinePay: gameOrderNo_" + orderId + ", money_" + price + ", gameMoney_" + quantity + ", gameMoneyName_" + currencyName + ", gamePayExtra_" + extInfo + ", notifyUrl_" + orderBackUrl);
        ActionTracker.getInstance().track(128);
        SdkLifeCycleManager.getInstance().pay(act, orderId, price, quantity, currencyName, extInfo, orderBackUrl, callBack);
    }

    public static void enterGame(Activity act, String serverId, String serverName, String roleId, String roleName, int roleLevel, EnterGameCallBack callBack) {
        Logger.info("WeldeNo", "enterGame: serverNo_" + serverId + ", serverName_" + serverName + ", roleId_" + roleId + ", roleName_" + roleName + ", roleLevel_" + roleLevel);
        ActionTracker.getInstance().track(32);
        SdkLifeCycleManager.getInstance().enterGame(act, serverId, serverName, roleId, roleName, roleLevel, callBack);
    }

    public static void updateLevel(String roleName, int roleLevel, UpdateRoleCallBack callBack) {
        Logger.info("WeldeNo", "updateLevel: roleName_" + roleName + ", roleLevel_" + roleLevel);
        // Unlike the other role calls, this takes no Activity and records no action code.
        SdkLifeCycleManager.getInstance().updateRole(roleName, roleLevel, callBack);
    }

    public static void handleCHPayStatus(Activity act, Intent data, int requestCode, int resultCode) {
        Logger.info("WeldeNo", "handleCHPayStatus: requestCode_" + requestCode + ", resultCode_" + resultCode);
        // Forwards the intent and both codes unchanged to the manager's onActivityResult.
        SdkLifeCycleManager.getInstance().onActivityResult(act, data, requestCode, resultCode);
    }

    public static void orientationChanged(Activity act) {
        // Only logs; orientation changes are not passed on to any other component.
        Logger.info("WeldeNo", "orientationChanged");
    }

    public static void showActDialog(Activity act) {
        Logger.info("WeldeNo", "showActDialog");
        SdkLifeCycleManager.getInstance().onPause(act);
    }

    // ==== 非生命周期回调

    public static void setSwitchEnable(boolean enable, Runnable runnable) {
        Logger.info("WeldeNo", "setSwitchEnable");
        // Both values go to SdkSessionState, with the enable flag stored through setInitialized.
        SdkSessionState.getInstance().setInitialized(enable);
        SdkSessionState.getInstance().setPendingRunnable(runnable);
    }

    /**
     * Values for init's screenOrientation argument.
     */
    public static final int LANDSCAPE = 2;
    public static final int PORTRAIT = 1;

    public static int getAppId() {
        // Read from SdkSessionState on each call, not cached in this class.
        return SdkSessionState.getInstance().getAppId();
    }

    public static void onResume(Activity activity) {
        Logger.info("WeldeNo", "onResume");
        // 添加兼容
        if (Build.VERSION.SDK_INT < 14) {
            CompatHelper.onActivityResumed(activity);
        }
    }

    public static void onStop(Activity activity) {
        // Only logs.
        Logger.info("WeldeNo", "onStop");
    }

    public static void onPause(Activity activity) {
        Logger.info("WeldeNo", "onPause");
        // Mirrors onResume: the pause is reported to CompatHelper only below API 14.
        if (Build.VERSION.SDK_INT < 14) {
            CompatHelper.onActivityPaused(activity);
        }
    }
}
