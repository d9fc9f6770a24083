/*
 * Gates token refresh. Both the blocking refreshIfAllowed and the async refreshToken first ask
 * shouldRefresh, which needs a network and a gap of at least 10000 ms since the last allowed
 * check. Only then do they delegate to GameRequestApi.
 */
package com.weldeno.game.session;

import com.weldeno.app.AppContext;
import com.weldeno.http.HttpCallback;
import com.weldeno.util.Logger;
import com.weldeno.util.NetworkUtils;

/**
 * Token刷新
 */

public class TokenRefresher {
    private static final String TAG = "TokenRefresh";
    /**
     * Time in ms of the last allowed check, shared by both entry points; 0 lets the first call
     * through.
     */
    private static long lastRefreshTime = 0;

    /**
     * 根据本地间隔判断是否允许刷新并同步刷新
     *
     * @return
     */
    public static boolean refreshIfAllowed() {
        if (shouldRefresh()) {
            return GameRequestApi.refreshTokenSync();
        }
        return false;
    }

    public static synchronized void refreshToken(final HttpCallback<String> callback) {
        if (shouldRefresh()) {
            GameRequestApi.refreshToken(callback);
        } else {
            if (callback != null) {
                // A refused refresh is reported as onFailure with code 0 and a null message.
                callback.onFailure(0, null);
            }
        }
    }

    private static synchronized boolean shouldRefresh() {
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            Logger.info(TAG, "check no network");
            return false;
        }
        Logger.info(TAG, "check");
        // With last 20000: now 25000 gives a gap of 5000, so it is refused; now 31000 is allowed
        // and saved. A clock set back also resets and allows. A gap of exactly 10000 is allowed
        // without saving.
        if (System.currentTimeMillis() - lastRefreshTime < 0) {
            lastRefreshTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastRefreshTime > 10000) {
            // 注意：这里是防止短时间内多次触发
            lastRefreshTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastRefreshTime < 10000) {
            Logger.info(TAG, "refresh token 10s interval");
            return false;
        }
        return true;
    }
}
