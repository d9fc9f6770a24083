/*
 * GameEnterHelper.updateRole calls success, or failed with the server's message.
 */
package com.weldeno.api;

public interface UpdateRoleCallBack extends SdkCallBack {

    void success();

    void failed(String message);
}
