/*
 * Holds the app and channel settings that create() reads once from SDKParams; the private
 * constructor makes create the only way to get an instance, and nothing here changes the fields
 * afterwards. For non-null params the CH_VERSION value must match the fixed version string or
 * create throws, and the other fields are copied by key. Getters then expose them, and isAutch
 * reports whether an auth URL was given.
 */
package com.ixdevel.mwsdk;

import android.text.TextUtils;

import com.ixdevel.mwsdk.internal.SDKParams;

/**
 * 渠道信息
 */
public class ChannelInfo {

    private String authUrl;//授权地址
    private int appId;//游戏的ID
    private String appKey;//游戏祕钥
    /**
     * CH_VERSION in the params must equal this value. IxdeVelSdk.initSDK compares it numerically
     * against 1002000.
     */
    private String version = "1002003";//SDK版本
    private String sdkVersion;//渠道SDK版本
    private int channelId;//渠道ID
    private String channelName;//渠道名
    private String channelApplyId; //渠道申请id
    private int mod;//该SDK运行的模式
    /**
     * Package batch number from CH_BATCH_NUMBER; toString leaves it out.
     */
    private String batchNumber;

    private ChannelInfo() {
    }

    public static ChannelInfo create(SDKParams params) {
        ChannelInfo result;
        // With null params no key is read and no version check runs, so ids and mod stay 0 and
        // every string but version stays null.
        if (params == null) {
            result = new ChannelInfo();
        } else {
            result = new ChannelInfo();
            //游戏的ID
            result.appId = params.getInt("CH_APPID");
            //游戏祕钥
            result.appKey = params.getString("CH_APPKEY");
            //授权地址
            result.authUrl = params.getString("CH_AUTH_URL");
            //SDK版本
            if (!params.getString("CH_VERSION").equals(result.version)) {
                // Thrown before any field after the version is read, so a mismatched config stops
                // setup instead of running with another version.
                throw new RuntimeException(String.format("请检查assets/ch_developer_config.properties 中的 'CH_VERSION' 是否和当前接入版本一致,当前版本为: %s", result.version));
            }
            //渠道SDK版本
            result.sdkVersion = params.getString("CH_SDK_LOGIC_VERSION_CODE");
            //渠道ID
            result.channelId = params.getInt("CH_CHANNEL_ID");
            //渠道名
            result.channelName = params.getString("CH_CHANNEL_NAME");
            //渠道申请id
            result.channelApplyId = params.getString("CH_CHANNEL_APPLY_ID");
            //该SDK运行的模式
            result.mod = params.getInt("CH_MOD");
            //package 批次号
            result.batchNumber = params.getString("CH_BATCH_NUMBER");
        }

        return result;
    }

    public boolean isAutch() {
        // Example: null or "" gives false; any other string, even a single space, gives true.
        return !TextUtils.isEmpty(authUrl);
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getVersion() {
        return version;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getMod() {
        return mod;
    }

    public String getChannelApplyId() {
        return channelApplyId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    @Override
    public String toString() {
        // appKey is written into this text; authUrl and batchNumber are not.
        return String.format("中间键信息_appId:%s, appKey:%s, version:%s;  渠道sdk信息_channelName:%s, channelId:%s, sdkVersion:%s, channelApplyId:%s, mod:%s",
                appId,
                appKey,
                version,
                channelName,
                channelId,
                sdkVersion,
                channelApplyId,
                mod);


    }
}
