/*
 * success takes userName, userId and token in that order; failed gets only a message.
 */
package com.weldeno.api;

public interface LoginCallBack extends SdkCallBack {

    void success(String userName, String userId, String token);

    void failed(String message);

    void exit();
}
