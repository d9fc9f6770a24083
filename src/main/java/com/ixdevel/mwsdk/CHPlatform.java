/*
 * Central entry point the game calls, kept as a lazily created singleton whose private constructor
 * builds one DataManager and gives it to one SdkEventManager, so both share the same state.
 * Account actions such as login, logout, switching, exit and feature checks go to UserManager, and
 * role data and payment orders go to DataManager. Activity lifecycle, result and permission
 * callbacks go to the event manager. The expected order is onAppAttachBaseContext, which stores
 * the Application, then init, which stores the Activity and starts the managers, then the actions;
 * release clears both managers.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.ixdevel.mwsdk.user.SdkLoader;
import com.ixdevel.mwsdk.user.UserManager;
import com.ixdevel.mwsdk.internal.SdkEventManager;
import com.ixdevel.mwsdk.internal.biz.DataManager;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;

/**
 * cpsdk中的中心入口
 */

public class CHPlatform {
    private static final String TAG = CHPlatform.class.getSimpleName();

    /**
     * Built once in the constructor and shared with sdkEventManager; it holds listeners, role info
     * and orders, and also receives activity and permission results.
     */
    private DataManager dataMgr;
    private Application application;
    /**
     * Set only by init(); a second init replaces it.
     */
    private Activity context;
    private SdkEventManager sdkEventManager;



    private CHPlatform() {
        dataMgr = new DataManager();
        // The event manager is given the same DataManager, so dataMgr must be built first.
        sdkEventManager = new SdkEventManager(dataMgr);
    }

    private static CHPlatform instance;

    public static CHPlatform getInstance() {
        if (instance == null) {
            instance = new CHPlatform();
        }
        return instance;
    }

    /**
     * Must run before anything reads getApplication(). IxdeVelApplication hands this Application to
     * WeldeNo, and it stays null until this call.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
        dataMgr.attachBaseContext(base);
    }


    /**
     * Returns the Activity stored by init(), or null before init() has run. IxdeVelSdk takes its UI
     * context from here.
     */
    public Activity getContext() {
        return context;
    }

    /**
     * 获取上下文ApplicationContext
     *
     * @return Application
     */
    public Application getApplication() {
        return application;
    }


    /**
     * 获取渠道信息
     *
     * @return ChannelInfo
     */
    public ChannelInfo getChannelInfo() {
        // Read from InternalConfig on each call; nothing is cached here.
        return InternalConfig.getInstance().getChannelInfo();
    }


    /**
     * 获取SDK事件管理器
     *
     * @return SdkEventManager
     */
    public SdkEventManager getSdkEventManager() {
        return sdkEventManager;
    }


    /**
     * 获取来源信息
     *
     * @return SourceInfo
     */
    public SourceInfo getSouceInfo() {
        return InternalConfig.getInstance().getSourceInfo();
    }


    /**
     * 设置SDK接口监听者
     *
     * @param listener ISdkEventListener
     */
    public void setSDKListener(ISdkEventListener listener) {
        // Listeners are held by DataManager, which is the same object the event manager was built
        // with.
        dataMgr.addListener(listener);
    }


    /**
     * sdk 初始化
     *
     * @param context 当前Activity
     */
    public void init(Activity context) {
        // The Activity is stored before the other steps, so code they start can already reach it
        // through getContext; DataManager starts before the user setup and SdkLoader.
        this.context = context;
        dataMgr.init();
        UserManager.getInstance().initUser();
        SdkLoader.getInstance().load();
    }


    /**
     * 登录
     *
     * @param activity 当前Activity
     */
    public void login(Activity activity) {
        UserManager.getInstance().login();
    }


    /**
     * 设置游戏角色信息
     *
     * @param userInfo 游戏角色信息
     */
    public void setRoleInfo(UserExtraData userInfo) {
        // userInfo must not be null, since toString is called on it first; it then goes to
        // DataManager before UserManager.
        LogUtil.debugLog("UserExtraData : " + userInfo.toString());
        dataMgr.setRoleInfo(userInfo);
        UserManager.getInstance().setRoleInfo(userInfo);
    }


    /**
     * 支付
     *
     * @param payParams 支付参数
     */
    public void pay(PayParams payParams) {
        // payParams must not be null for the same reason; the order is requested from DataManager
        // and no channel call is made here.
        LogUtil.debugLog("payParams : " + payParams.toString());
        dataMgr.getOrder(payParams);
    }


    /**
     * 登出用户
     */
    public void logout() {
        UserManager.getInstance().logout();
    }


    /**
     * 切换用户
     */
    public void switchLogin() {
        UserManager.getInstance().switchLogin();
    }


    /**
     * 游戏退出
     *
     * @param isNeedExitPage true: 需要SDK自己的退出页面;false:不需要SDK自己的退出页面
     */
    public void exit(boolean isNeedExitPage) {
        // Example: exit(true) on a channel without CHMethod.Exit support falls to release(), the
        // same as exit(false); only when both hold does UserManager run its exit flow, and then
        // release() is not called here.
        if (isNeedExitPage && isSupportMethod(CHMethod.Exit))
            UserManager.getInstance().exit();
        else
            release();
    }


    /**
     * 判断是否支持某个功能
     *
     * @param method 功能
     * @return 是否支持
     */
    public boolean isSupportMethod(CHMethod method) {
        return UserManager.getInstance().isSupportMethod(method);
    }


    /**
     * 接收到ActivityResult
     * */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The event manager sees the result before DataManager does.
        sdkEventManager.onActivityResult(activity, requestCode, resultCode, data);
        dataMgr.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 接收到 onBackPressed<br/>
     *
     * @return true 处理了此次按键操作，不需要再继续下面流程，否则false
     */
    public boolean onBackPressed() {
        return sdkEventManager.onBackPressed();
    }

    /**
     * These lifecycle methods only forward to sdkEventManager; the host Activity must call each
     * from its matching callback for the channel hooks to run.
     */
    public void onCreate(Activity activity) {
        sdkEventManager.onCreate(activity);
    }

    public void onStart(Activity activity) {
        sdkEventManager.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdkEventManager.onPause(activity);
    }
    public void onResume(Activity activity) {
        sdkEventManager.onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        sdkEventManager.onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        sdkEventManager.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkEventManager.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        sdkEventManager.onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkEventManager.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdkEventManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach both managers, event manager first, as with onActivityResult.
        dataMgr.onRequestPermission(requestCode, permissions, grantResults);
    }

    /**
     * SDK释放资源
     */
    public void release() {
        // DataManager is cleared before the event manager; the singleton and its stored
        // Application and Activity are kept.
        dataMgr.clear();
        sdkEventManager.clear();
    }

}
