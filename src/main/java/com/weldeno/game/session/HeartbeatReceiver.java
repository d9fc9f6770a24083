/*
 * Receives the heartbeat alarm broadcast registered by GameHeartManager. Each broadcast with an
 * action first arms the next alarm. Then, when a network is available, it sends a heartbeat and
 * asks for a token refresh if the saved refresh time is stale.
 */
package com.weldeno.game.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.lifecycle.UserSession;
import com.weldeno.util.Logger;
import com.weldeno.util.NetworkUtils;

/**
 * 心跳广播接收者
 *
 */

class HeartbeatReceiver extends BroadcastReceiver {
    final GameHeartManager owner;

    HeartbeatReceiver(GameHeartManager owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Re-arming comes before the network check, so an offline tick still schedules the next
        // alarm and the chain continues.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        // 开始下次定时器
        owner.scheduleAlarm(context);

        //检查网络状态，满足条件的情况下心跳
        checkNetworkAndBeat(context);
    }

    /**
     * 检查网络状态并心跳
     *
     * @param context
     */
    private void checkNetworkAndBeat(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Logger.debug("GameHeart", "no network");
        } else {
            owner.sendHeartbeat();  //开始心跳
            refreshTokenIfExpired();
        }
    }

    /**
     * 如果token过期则刷新
     */
    private void refreshTokenIfExpired() {
        UserSession userSession = UserSession.getInstance();
        String str = userSession.getExtra("token_refresh_time");
        // No saved time counts as 0, so the first check after a fresh session is always expired.
        long time = TextUtils.isEmpty(str) ? 0 : Long.parseLong(str);
        long nowInMs = System.currentTimeMillis();

        // 距上次刷新超过29分钟或时间倒退时视为过期
        boolean isExpired = nowInMs < time || nowInMs - time > 1740000L;
        // Expired means more than 1740000 ms (29 minutes) since the saved time, or a clock set
        // back. E.g. saved 1000, now 1741001 gives 1740001 > 1740000. TokenRefresher may still
        // refuse the call.
        if (isExpired) {
            Logger.debug("GameHeart", "tokenRefresh");
            TokenRefresher.refreshToken(null);
        }
    }

}
