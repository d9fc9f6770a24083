package com.weldeno.api;

/**
 * Marker for the game's callbacks that the SDK keeps by name until a result arrives.
 */
public interface SdkCallBack {
}
