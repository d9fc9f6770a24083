/*
 * A single exit notice, in addition to the SdkCallBack members.
 */
package com.weldeno.api;

public interface ExitCallBack extends SdkCallBack {

    void exit();
}
