/*
 * Three SDK modes; fromName needs an exact constant name, and allValues hands out a fresh copied
 * array on each call.
 */
package com.weldeno.api;

public enum SdkMode {

    PRIMARY,
    SECONDARY,
    TERTIARY;

    public static SdkMode fromName(String mode) {
        return Enum.valueOf(SdkMode.class, mode);
    }

    public static SdkMode[] allValues() {
        return values().clone();
    }
}
