/*
 * Result of entering the game: success or exit, in addition to whatever SdkCallBack declares.
 */
package com.weldeno.api;

public interface EnterGameCallBack extends SdkCallBack {

    void success();

    void exit();
}
