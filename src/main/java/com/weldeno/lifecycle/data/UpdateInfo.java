/*
 * Holds one announced version. The checks below decide whether it can be offered at all and
 * whether it is forced.
 */
package com.weldeno.lifecycle.data;

/**
 * The latest game version as the SDK server announces it (see GameUpdateManager).
 */
public class UpdateInfo {

    public String apkUrl;
    public int forceUpdate;
    // HTML shown in the update prompt
    public String versionState;
    public float versionCode;
    // bytes, 0 when unknown
    public long fileSize;

    /**
     * Both a non-empty URL and a positive version code are needed. For example, versionCode 0
     * makes the info invalid even with a URL.
     */
    public boolean isValid() {
        return apkUrl != null && apkUrl.length() > 0 && versionCode > 0;
    }

    /**
     * Only the value 1 counts as forced; 0, 2 or any other value does not.
     */
    public boolean isForceUpdate() {
        return forceUpdate == 1;
    }
}
