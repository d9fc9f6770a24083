package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.weldeno.api.WeldeNo;

/**
 * Forwards application callbacks to WeldeNo. Both calls pass the Application that
 * CHPlatform.onAppAttachBaseContext must already have stored.
 */
public class IxdeVelApplication implements IApplicationListener {
    public IxdeVelApplication() {
    }

    @Override
    public void onProxyCreate() {
        // 此时Application已创建
        WeldeNo.onApplicationCreate(CHPlatform.getInstance().getApplication());
        GismHelper.initialize();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        WeldeNo.attachBaseContext(CHPlatform.getInstance().getApplication(), base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
