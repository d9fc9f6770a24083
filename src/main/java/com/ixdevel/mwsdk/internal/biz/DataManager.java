/*
 * Owns the middleware's context, game listener and role info, and places orders. attachBaseContext
 * must run first: it keeps the context and publishes the SDK params and ChannelInfo to
 * InternalConfig, which init, getOrder and HttpClient read later. getOrder posts the order form
 * through HttpClient. On the main thread it then either starts IxdeVelSdk.pay or reports a failed
 * PayResult through CHPlatform's event manager. clear resets the listener and role info but keeps
 * the context and the configs.
 */
package com.ixdevel.mwsdk.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixdevel.mwsdk.CHPlatform;
import com.ixdevel.mwsdk.ChannelInfo;
import com.ixdevel.mwsdk.ISdkEventListener;
import com.ixdevel.mwsdk.IxdeVelSdk;
import com.ixdevel.mwsdk.PayParams;
import com.ixdevel.mwsdk.PayResult;
import com.ixdevel.mwsdk.UserExtraData;
import com.ixdevel.mwsdk.internal.PluginFactory;
import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.IRequestListener;
import com.ixdevel.mwsdk.internal.biz.http.Params;
import com.ixdevel.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 中间件的数据: 上下文、游戏的监听者、角色信息和配置; 支付前在中间件服务器下单
 */
public class DataManager {
    private Context context;
    private ISdkEventListener listener;
    private UserExtraData roleInfo;

    /**
     * Reads the developer config as soon as the Application has a context, so GismHelper (at the
     * Application's onCreate) and the SDK find it.
     */
    public void attachBaseContext(Context base) {
        context = base;
        SDKParams params = PluginFactory.getInstance().getSDKParams(base, null);
        InternalConfig.getInstance().setSDKParams(params);
        // ChannelInfo is built from the same params, so the app and channel ids sent with each
        // order come from the developer config.
        ChannelInfo channelInfo = ChannelInfo.create(params);
        InternalConfig.getInstance().setChannelInfo(channelInfo);
        LogUtil.debugLog(channelInfo.toString());
    }

    /**
     * Loads the plugin list and the source info; runs before UserManager creates the user plugin.
     */
    public void init() {
        // Passes the context stored by attachBaseContext, so that call must come first.
        PluginFactory.getInstance().loadPluginInfo(context, null);
        PluginFactory.getInstance().loadSourceInfo(context);
    }

    /**
     * The game has one listener: a later one replaces the earlier.
     */
    public void addListener(ISdkEventListener listener) {
        this.listener = listener;
    }

    public ISdkEventListener getEventListener() {
        return listener;
    }

    public void setRoleInfo(UserExtraData roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Places the order on the middleware server, then starts the SDK's payment; when the server
     * refuses, the game gets a failed PayResult instead.
     */
    public void getOrder(final PayParams payParams) {
        // Set by attachBaseContext; getOrder depends on that call having happened.
        ChannelInfo channelInfo = InternalConfig.getInstance().getChannelInfo();
        Params params = new Params();
        // This path is joined to the CH_SERVER_URL value by plain concatenation in HttpClient, so
        // the base URL must end with a separator.
        params.setUrl("ixdevel/getOrder");
        params.setKV("appid", String.valueOf(channelInfo.getAppId()));
        params.setKV("channelid", String.valueOf(channelInfo.getChannelId()));
        // Params keeps insertion order, so the fields go into the body in the order written here,
        // and null values go out as empty strings.
        params.setKV("cporder", payParams.getOrderID());
        params.setKV("productid", payParams.getProductId());
        params.setKV("productname", payParams.getProductName());
        params.setKV("price", String.valueOf(payParams.getPrice()));
        params.setKV("buynum", String.valueOf(payParams.getBuyNum()));
        params.setKV("serverid", payParams.getServerId());
        params.setKV("roleid", payParams.getRoleId());
        params.setKV("extension", payParams.getExtension());
        // HttpClient delivers both callbacks on the main thread, so pay and the failure event both
        // start there.
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LogUtil.debugLog("getOrder orderid : " + data.optString("orderid"));
                // The server's orderid is only logged; pay receives the game's original params
                // unchanged.
                IxdeVelSdk.getInstance().pay(payParams);
            }

            @Override
            public void failed(int code, String error) {
                LogUtil.errorLog("getOrder failed:" + code + "," + error);
                PayResult result = PayResult.createFaileResult(code, error);
                // The SDK order stays null because no server order exists for a refused request.
                result.setCpOrder(payParams.getOrderID());
                CHPlatform.getInstance().getSdkEventManager().onPayResult(result);
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.debugLog("onActivityResult : " + requestCode + ", " + resultCode);
    }

    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.debugLog("onRequestPermission : " + requestCode);
    }

    /**
     * Forgets the game's listener and role info; events after this are dropped.
     */
    public void clear() {
        // The context and the InternalConfig values survive, so init and getOrder still have what
        // they need after clear.
        listener = null;
        roleInfo = null;
    }
}
