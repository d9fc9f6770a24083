/*
 * The game implements this once; DataManager keeps only the latest instance passed to addListener
 * and forgets it on clear.
 */
package com.ixdevel.mwsdk;

/**
 * 游戏接收SDK事件的接口
 */
public interface ISdkEventListener {

    void onResult(int what, int code, String msg);

    void onInitResult(InitResult initResult);

    void onLoginResult(LoginResult loginResult);

    void onSwitchLogin(LoginResult loginResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    void onExit();
}
