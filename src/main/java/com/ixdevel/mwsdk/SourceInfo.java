/*
 * Three values from the source-info file; there are no getters, so they leave the object only
 * through toString.
 */
package com.ixdevel.mwsdk;

/**
 * 来源信息, 读自assets/IxdeVelSDK/SourceInfo.xml
 */
public class SourceInfo {
    private int userId;
    private int sourceId;
    /**
     * Stored as a float, so a value such as 1.5 keeps its fraction.
     */
    private float version;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "SourceInfo{userId=" + userId + ", sourceId=" + sourceId + ", version=" + version + "}";
    }
}
