/*
 * Payment outcome passed to onPayResult. createSuccessResult leaves the code at 0 and the message
 * null. createFaileResult fills both, e.g. code -1 and the exception text when the request never
 * reached the server.
 */
package com.ixdevel.mwsdk;

/**
 * 支付结果
 */
public class PayResult {
    private int errorCode;
    private String errorMsg;
    private String sdkOrder;
    private String cpOrder;

    public static PayResult createSuccessResult() {
        return new PayResult();
    }

    /**
     * The caller's code is kept as given, so 0 can also appear here when the server reply carries
     * no code.
     */
    public static PayResult createFaileResult(int code, String msg) {
        PayResult result = new PayResult();
        result.errorCode = code;
        result.errorMsg = msg;
        return result;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
