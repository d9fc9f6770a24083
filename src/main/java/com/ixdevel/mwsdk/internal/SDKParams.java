/*
 * Read-only view of the developer properties held as a map. The map reference is stored as given,
 * so later changes to that map show through.
 */
package com.ixdevel.mwsdk.internal;

import java.util.Map;

/**
 * assets/ch_developer_config.properties 的键值
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    /**
     * null when the key is absent or the config could not be read.
     */
    public String getString(String key) {
        return configs == null ? null : configs.get(key);
    }

    /**
     * 0 when the key is absent; a value that is not a number throws NumberFormatException.
     */
    public int getInt(String key) {
        String value = getString(key);
        // For example, "42" gives 42, a missing key gives 0, and " 42" throws, because parseInt
        // does not trim.
        return value == null ? 0 : Integer.parseInt(value);
    }
}
