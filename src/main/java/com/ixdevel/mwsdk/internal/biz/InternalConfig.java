/*
 * Process-wide holder of the three configs. DataManager fills the SDK params and channel info at
 * attach time, and HttpClient reads the params for the server URL. Every getter returns null until
 * its setter has run.
 */
package com.ixdevel.mwsdk.internal.biz;

import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.SourceInfo;
import com.ixdevel.mwsdk.internal.SDKParams;

/**
 * 中间件读取的配置: SDK参数、渠道信息、来源信息
 */
public class InternalConfig {
    private static InternalConfig instance;

    private SDKParams sdkParams;
    private ChannelInfo channelInfo;
    private SourceInfo sourceInfo;

    private InternalConfig() {
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static InternalConfig getInstance() {
        if (instance == null) {
            instance = new InternalConfig();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKParams sdkParams) {
        this.sdkParams = sdkParams;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }
}
