/*
 * Static wrapper that starts the Gism SDK and sends its events. initialize reads the Gism app id
 * and name from the SDK params, records whether both passed checkParameter, and starts GismSDK
 * with CHPlatform's Application, so onAppAttachBaseContext must have run first. The other methods
 * send an event only when that check passed, so before initialize they do nothing.
 */
package com.ixdevel.mwsdk;

import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.utils.LogUtil;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.CustomGismEvent;

/**
 * 接入Gism数据统计帮助类
 */

public class GismHelper {
    /**
     * Written only by initialize; false until then.
     */
    private static boolean sParamIsNotEmpty;

    public static void initialize() {
        SDKParams lSDKParams = InternalConfig.getInstance().getSDKParams();
        String lGism_appId = lSDKParams.getString("gism_appId");
        String lGism_appName = lSDKParams.getString("gism_appName");

        sParamIsNotEmpty = checkParameter(lGism_appId, lGism_appName);
        LogUtil.debugLog("lGism_appId: " + lGism_appId + " ,lGism_appName: " + lGism_appName + " ,sParamIsNotEmpty: " + sParamIsNotEmpty);

        // GismSDK.init runs even when the check failed; only later events are held back. The
        // channel is the fixed prefix followed by the app id.
        GismSDK.init(GismConfig.newBuilder(CHPlatform.getInstance().getApplication())
                .appID(lGism_appId)
                .appName(lGism_appName)
                .appChannel("examplesdk_" + lGism_appId)
                .build());
    }

    public static void onExitApp() {
        if (sParamIsNotEmpty) {
            GismSDK.onExitApp();
            LogUtil.debugLog("onExitApp is called");
        }
    }

    public static void gismRegister(String registerType) {
        if (sParamIsNotEmpty) {
            // Register and pay events are always sent as successful.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType(registerType).build());
            LogUtil.debugLog("gismRegister is called , registerType : " + registerType);
        }
    }

    public static void gismCustomEvent(String action, String eventkey, String eventValue) {
        if (sParamIsNotEmpty) {
            GismSDK.onEvent(((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent()
                    .action(action)
                    .putKeyValue(eventkey, eventValue)).build());
        }
    }

    public static void gismPay(float money) {
        if (sParamIsNotEmpty) {
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(money).build());

            LogUtil.debugLog("gismPay is called , money :" + money);
        }
    }

    private static boolean checkParameter(String... parameters) {
        for (String lStringField : parameters) {
            // Each value needs at least two characters: "7" fails and "12" passes, and one short
            // value makes the whole check false.
            if (lStringField.length() <= 1) {
                return false;
            }
        }
        return true;
    }

}
