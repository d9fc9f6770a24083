/*
 * Runs the SDK init step. It stores the installed version code first, then posts sdk/init with the
 * device's Android id. Both the reply and a failure end in finish(), so the "Init" callback is
 * always reached whichever way the request goes. On success the server's update block feeds
 * GameUpdateManager. On failure the cached update info is loaded instead.
 */
package com.weldeno.lifecycle.channel;

import android.content.Context;
import android.content.pm.PackageManager;

import com.weldeno.api.InitCallBack;
import com.weldeno.app.AppContext;
import com.weldeno.d.update.GameUpdateManager;
import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.DeviceInit;
import com.weldeno.lifecycle.data.LocalAccountManager;
import com.weldeno.util.Logger;

import org.json.JSONObject;

/**
 * Init config from the SDK server (sdk/init): channel values and update info. Then the
 * saved accounts are loaded and the "Init" callback gets whether an update exists. Offline, the
 * update info cached by the last init is used.
 */
public class ChannelLoader {

    private static final String TAG = "ChannelLoader";

    private ChannelLoader() {
    }

    /**
     * The channel config is set before the request is sent, so the installed version code is
     * already in the session when the update reply is compared against it.
     */
    public static void load() {
        final Context context = AppContext.getContext();
        ChannelConfig config = new ChannelConfig();
        config.versionCode = getVersionCode(context);
        SdkSessionState.getInstance().setChannelConfig(config);

        HttpRequest request = new HttpRequest();
        request.setPath("sdk/init");
        request.setCommon();
        request.addChannelParams();
        request.addDeviceParams();
        // The value is null if DeviceInit.init has not run before this call.
        request.put("device_id", DeviceInit.getAndroidId());
        HttpClient.sendAsync(request, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                SdkSessionState state = SdkSessionState.getInstance();
                // optString with a null fallback stores null rather than an empty string for keys
                // the reply lacks.
                state.setSmsNumber(data.optString("sms_number", null));
                state.setSmsSeed(data.optString("sms_seed", null));
                state.setChannelUserId(data.optString("channel_user_id", null));
                JSONObject update = data.optJSONObject("update");
                // Update info must be handled before finish(), because finish reads hasNewVersion
                // to answer the Init callback.
                if (update != null) {
                    GameUpdateManager.getInstance().handleUpdateResponse(update);
                }
                finish(context);
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.w(TAG, "init failed", code, message);
                // The cached info is loaded before finish(), so the callback can still report an
                // update while offline.
                GameUpdateManager.getInstance().loadLocalInfo();
                finish(context);
            }
        });
    }

    /**
     * The accounts are put into the session before the game hears that init finished. If no "Init"
     * callback is waiting, nothing is reported.
     */
    static void finish(Context context) {
        UserSession.getInstance().setAccounts(new LocalAccountManager(context).getAccounts());
        InitCallBack back = SdkLifeCycleManager.getInstance().takeCallBack("Init");
        if (back != null) {
            back.initFinished(GameUpdateManager.getInstance().hasNewVersion());
        }
    }

    /**
     * The int result is widened to the float versionCode field. It is 0 when the package is not
     * found.
     */
    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
