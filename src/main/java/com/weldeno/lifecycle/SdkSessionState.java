/*
 * Holds per-session SDK values in memory, through a lazily created singleton: channel config, app
 * id, orientation, role, server, SMS fields, an init flag, a pending runnable and timestamps. The
 * constructor adds the instance to SdkLifeCycleManager's early Releasable list.
 * SdkLifeCycleManager.onDestroy therefore calls release, which drops the singleton. The next
 * getInstance builds a fresh object with all fields at their defaults and registers it again.
 */
package com.weldeno.lifecycle;

import com.weldeno.api.WeldeNo;
import com.weldeno.lifecycle.channel.ChannelConfig;

import java.util.HashMap;
import java.util.Map;

public class SdkSessionState implements Releasable {

    private static final int DEFAULT_STATE = 1;

    private static SdkSessionState instance;

    private ChannelConfig channelConfig;
    private int appId;
    private String roleName;
    private int screenOrientation;
    private String channelUserId;
    private String smsSeed;
    private String serverId;
    private String smsNumber;
    private boolean initialized;
    private Runnable pendingRunnable;
    private long timestamp;
    /**
     * Named timestamps, created on the first putTimestamp. They are kept apart from the single
     * timestamp field.
     */
    private Map<String, Long> timestamps;

    private SdkSessionState() {
        // Registration happens on every construction, including the rebuild after a release.
        SdkLifeCycleManager.getInstance().addDisposable(this);
    }

    public static SdkSessionState getInstance() {
        if (instance == null) {
            synchronized (SdkSessionState.class) {
                if (instance == null) {
                    instance = new SdkSessionState();
                }
            }
        }
        return instance;
    }

    public int getSdkVersion() {
        return 3003003;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isLandscape() {
        // Only exactly WeldeNo.LANDSCAPE counts; the initial 0 does not.
        return screenOrientation == WeldeNo.LANDSCAPE;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getPlatformType() {
        return 1;
    }

    public void setChannelConfig(ChannelConfig config) {
        this.channelConfig = config;
    }

    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    public float getVersionCode() {
        // Without a channel config this returns 0.
        return channelConfig != null ? channelConfig.versionCode : 0;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setSmsSeed(String smsSeed) {
        this.smsSeed = smsSeed;
    }

    public String getSmsSeed() {
        return smsSeed;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    @Override
    public void release() {
        synchronized (SdkSessionState.class) {
            // Only the static reference is cleared. Code still holding the old object keeps seeing
            // its old values.
            instance = null;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Runnable getPendingRunnable() {
        return pendingRunnable;
    }

    public void setPendingRunnable(Runnable pendingRunnable) {
        this.pendingRunnable = pendingRunnable;
    }

    public void markTimestamp() {
        // Overwrites the previous mark. The keyed map is not touched.
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void putTimestamp(String key) {
        if (timestamps == null) {
            timestamps = new HashMap<>();
        }
        // Putting the same key again overwrites its earlier time.
        timestamps.put(key, System.currentTimeMillis());
    }

    public long getTimestampOf(String key) {
        // Returns 0 both for an unknown key and before any putTimestamp. For example,
        // getTimestampOf("x") before putTimestamp("x") gives 0.
        return timestamps != null && timestamps.containsKey(key) ? timestamps.get(key) : 0;
    }
}
