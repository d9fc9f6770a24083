/*
 * Pushes the SDK params from InternalConfig into IxdeVelSdk, then calls the no-argument initSDK.
 * The params must already be set, so load belongs after DataManager.attachBaseContext.
 */
package com.ixdevel.mwsdk.user;

import com.ixdevel.mwsdk.IxdeVelSdk;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;

/**
 * 把SDK参数交给IxdeVelSdk并初始化游戏SDK
 */
public class SdkLoader {
    private static SdkLoader instance;

    private SdkLoader() {
    }

    public static SdkLoader getInstance() {
        if (instance == null) {
            instance = new SdkLoader();
        }
        return instance;
    }

    public void load() {
        IxdeVelSdk sdk = IxdeVelSdk.getInstance();
        sdk.initSDK(InternalConfig.getInstance().getSDKParams());
        // initSDK(params) starts the game SDK only for versions below 1002000
        sdk.initSDK();
    }
}
