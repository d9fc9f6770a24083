/*
 * Callbacks that CHApplication relays: attach comes before create, and configuration changes can
 * arrive at any time after that.
 */
package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理Application的回调, 由CHApplication调用
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
