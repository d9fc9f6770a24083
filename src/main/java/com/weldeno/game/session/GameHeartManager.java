/*
 * Runs a repeating game heartbeat built from one-shot alarms. start() registers a
 * HeartbeatReceiver for a private action, arms an RTC wake-up alarm five minutes ahead and sends
 * one heartbeat at once. Each alarm broadcast makes the receiver arm the next alarm and beat
 * again. The singleton registers itself with the lifecycle manager, so release() unregisters the
 * receiver and drops the instance.
 */
package com.weldeno.game.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.weldeno.app.AppContext;
import com.weldeno.lifecycle.Releasable;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.util.Logger;

/**
 * 游戏心跳管理器
 */
public class GameHeartManager implements Releasable {

    /**
     * 日志TAG
     */
    private static final String TAG = "GameHeart";

    /**
     * Action
     */
    private static final String ACTION = "ch_game_heart";
    /**
     * RequestCode
     */
    private static final int REQUEST_CODE = 22;
    /**
     * 定时通知周期
     */
    private static final long INTERVAL_MS = 300 * 1000;


    /**
     * 刷新token间隔时间
     */
    private static final long TOKEN_REFRESH_INTERVAL_MS = 1740000L;

    /**
     * Cleared by release(), so a later getInstance() builds a fresh manager and registers it
     * again.
     */
    private static GameHeartManager instance;

    private GameHeartManager() {
        SdkLifeCycleManager.getInstance().addLateDisposable(this);
    }

    public static GameHeartManager getInstance() {
        if (instance == null) {
            synchronized (GameHeartManager.class) {
                if (instance == null) {
                    instance = new GameHeartManager();
                }
            }
        }
        return instance;
    }

    private HeartbeatReceiver receiver;

    public void start(Context context) {
        // Unregisters the receiver from an earlier start(), so repeated calls keep a single
        // registered receiver.
        stop(context);

        receiver = new HeartbeatReceiver(this);
        context.registerReceiver(receiver, new IntentFilter(ACTION));

        scheduleAlarm(context);
        sendHeartbeat();
    }

    public void stop(Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.logException(e, TAG, "unregisterReceiver");
            }
            receiver = null;
        }
    }

    final void scheduleAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // FLAG_CANCEL_CURRENT with the same request code and action replaces any pending alarm, so
        // only one is outstanding; the delay is 300 * 1000 ms, five minutes.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(ACTION), PendingIntent.FLAG_CANCEL_CURRENT);
        final long inexactTriggerAtMillis = System.currentTimeMillis() + INTERVAL_MS;
        alarm.set(AlarmManager.RTC_WAKEUP, inexactTriggerAtMillis, pendingIntent);
    }


    /**
     * 游戏心跳
     */
    final void sendHeartbeat() {
        Logger.debug(TAG, "gameHeart");
        GameRequestApi.sendGameHeart();
    }

    @Override
    public void release() {
        // Uses the application context because the context given to start() is not kept; an
        // unregister failure is logged by stop(), and the reference is still cleared.
        stop(AppContext.getContext());
        instance = null;
    }
}
