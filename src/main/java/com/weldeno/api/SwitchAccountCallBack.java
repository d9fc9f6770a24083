/*
 * Callback with one argument-less method, finish, for account switching.
 */
package com.weldeno.api;

public interface SwitchAccountCallBack extends SdkCallBack {

    void finish();
}
