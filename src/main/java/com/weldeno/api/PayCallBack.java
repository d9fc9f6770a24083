/*
 * Payment result callback: success gets the order id, failed a message.
 */
package com.weldeno.api;

public interface PayCallBack extends SdkCallBack {

    void success(String orderId);

    void failed(String message);
}
