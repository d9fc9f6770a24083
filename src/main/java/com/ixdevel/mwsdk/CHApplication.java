/*
 * Forwards the Application's attach, create and configuration-change callbacks to an
 * IxdeVelApplication listener that is created together with this object.
 */
package com.ixdevel.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 代理Application (AndroidManifest中的application:name): 先让CHPlatform读取配置, 再通知IxdeVelApplication
 */
public class CHApplication extends Application {
    private final IApplicationListener listener = new IxdeVelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so this Application already has its base context, and before the
        // listener, so CHPlatform has handled the base context before IxdeVelApplication's hooks
        // run.
        CHPlatform.getInstance().onAppAttachBaseContext(this, base);
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigurationChanged(newConfig);
    }
}
