/*
 * Builds and sends the session HTTP requests through HttpClient: role level, heartbeat, enter
 * game, and token refresh in async and blocking forms. Each request is an HttpRequest whose path
 * picks the endpoint and whose add*Params helpers fill in the shared fields. enterGame and both
 * refresh paths write the response into UserSession (AuthInfo, token, refresh time) before calling
 * back. They report failure when the expected fields are missing. Every callback parameter may be
 * null.
 */
package com.weldeno.game.session;

import android.os.Build;
import android.text.TextUtils;

import com.weldeno.app.AppContext;
import com.weldeno.module.storage.AccountRepository;
import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.http.HttpResponse;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.util.InputValidator;
import com.weldeno.util.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * 进入游戏请求
 */
public class GameRequestApi {
    private static final String TAG = "GameRequestApi";

    /**
     * Sends game, role and SDK fields; the response content is ignored and success is passed on as
     * a null value.
     */
    public static void fetchRoleLevel(final HttpCallback<String> callback) {
        HttpRequest request = new HttpRequest();
        request.setPath("game/roleLevel");
        request.addGameParams();
        request.addRoleParams();
        request.addSdkParams();

        HttpClient.send(request, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                Logger.print("");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }


    /**
     * 游戏心跳
     */
    public static void sendGameHeart() {
        // Sent with a null callback, so the result never reaches the caller; GameHeartManager
        // calls this on start and on each alarm.
        HttpRequest request = new HttpRequest();
        request.setPath("stat/gameHeart");
        request.addGameParams();
        request.addSdkParams();
        request.addUserParams();
        request.put("", UserSession.getInstance().getSessionId());
        request.put("", Build.MODEL);
        request.addDeviceParams();
        request.addNetworkParams();

        HttpClient.send(request, null);
    }

    /**
     * 进入游戏
     */
    public static void enterGame(final HttpCallback<String> callback) {
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000);
        request.setPath("game/enterGame");
        request.addGameParams();
        request.addSdkParams();
        request.setFlags(true, false);
        request.addUserParams();
        request.addServerParams();
        request.addChannelParams();
        request.addRoleParams();
        request.addDeviceParams();
        request.addNetworkParams();
        request.put("", UserSession.getInstance().getSessionId());
        request.put("", Build.MODEL);
        request.put("", Build.VERSION.RELEASE);
        // The channel user id is sent under the key mac.
        request.put("mac", SdkSessionState.getInstance().getChannelUserId());

        HttpClient.send(request, new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                if (response != null) {
                    String is_create_role = response.get("is_create_role");
                    String server_id = response.get("server_id");
                    String pay_sort = response.get("pay_sort");
                    String role_id = response.get("role_id");
                    String session_id = response.get("session_id");
                    String payIdentityType = response.get("pay_identity_type");

                    // Success needs both server_id and role_id; anything else, including a null
                    // map, falls through to onFailure(0, "").
                    if (!TextUtils.isEmpty(server_id) && !TextUtils.isEmpty(role_id)) {
                        // A missing session id becomes the current time in whole seconds, e.g.
                        // 12345678 ms gives "12345".
                        if (TextUtils.isEmpty(session_id)) {
                            session_id = System.currentTimeMillis() / 1000 + "";
                        }

                        // The stored AuthInfo is updated in place, so fields set elsewhere are
                        // kept; a new one is made only when none exists.
                        AuthInfo authInfo = UserSession.getInstance().getAuthInfo();
                        if (authInfo == null) {
                            authInfo = new AuthInfo();
                        }
                        authInfo.serverId = server_id;
                        authInfo.paySort = pay_sort;
                        authInfo.roleId = role_id;
                        authInfo.sessionId = session_id;
                        // Stored before the callback so EnterGameHttpCallback can read roleId from
                        // UserSession in its onSuccess.
                        UserSession.getInstance().setAuthInfo(authInfo);
                        // pay_identity_type from the response is kept as-is under the
                        // pay_auth_switch extra.
                        UserSession.getInstance().putExtra("pay_auth_switch", payIdentityType);
                        if (callback != null) {
                            callback.onSuccess(is_create_role);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(0, "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The transport code is not forwarded: callers see code 0 together with the
                // message.
                if (callback != null) {
                    callback.onFailure(0, msg);
                }
            }
        });
    }

    /**
     * Builds the refresh request shared by the async and blocking paths from the current session
     * id and the AccountInfo stored for it. The first parameter is 2 when the session id passes
     * the phone check, otherwise 1. With no stored account, the token and refresh token are put as
     * null.
     */
    private static HttpRequest buildRefreshTokenRequest() {
        String sessionId = UserSession.getInstance().getSessionId();
        HttpRequest request = new HttpRequest();
        request.setPath("sdk/refreshToken");
        request.put("", InputValidator.isValidPhone(sessionId) ? 2 : 1);
        request.put("", sessionId);

        AccountInfo accountInfo = AccountRepository.getAccount(AppContext.getContext(), sessionId);
        String refreshToken = null;
        String token = null;
        if (accountInfo != null) {
            refreshToken = accountInfo.refreshToken;
            token = accountInfo.autoToken;
        }
        request.put("", token);
        request.put("", refreshToken);
        return request;
    }

    public static void refreshToken(final HttpCallback<String> callback) {
        // A new request is built on each call, so it carries the tokens stored at that moment.
        HttpClient.send(buildRefreshTokenRequest(), new HttpCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> response) {
                Logger.info(TAG, "TokenRefresh success");
                if (response != null) {
                    String token = response.get("token");
                    // A non-empty token is saved with the current time in ms; HeartbeatReceiver
                    // reads token_refresh_time to decide when the next refresh is due.
                    if (!TextUtils.isEmpty(token)) {
                        UserSession.getInstance().putExtra("token_refresh_time", String.valueOf(System.currentTimeMillis()));
                        UserSession.getInstance().putExtra("token", token);

                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(0, "");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.info(TAG, "TokenRefresh fail：" + msg);
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * Blocking variant that runs on the calling thread via HttpClient.execute. It returns true
     * only when the call succeeded and carried a non-empty token, which it stores just like
     * refreshToken. TokenRefresher.refreshIfAllowed calls it.
     */
    public static boolean refreshTokenSync() {
        HttpResponse<JSONObject> hr = HttpClient.execute(buildRefreshTokenRequest());
        if (hr.isSuccess()) {
            JSONObject responseObject = hr.data;
            if (responseObject != null) {
                // A missing token yields the default, which the isEmpty check then rejects.
                String token = responseObject.optString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    UserSession.getInstance().putExtra("token_refresh_time", String.valueOf(System.currentTimeMillis()));
                    UserSession.getInstance().putExtra("token", token);
                    return true;
                }
            }
        }
        return false;
    }

}
