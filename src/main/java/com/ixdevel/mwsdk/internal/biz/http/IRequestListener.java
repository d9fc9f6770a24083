/*
 * HttpClient calls exactly one of these two methods per request.
 */
package com.ixdevel.mwsdk.internal.biz.http;

/**
 * 中间件服务器请求的回调, 在主线程执行
 */
public interface IRequestListener<T> {

    void success(T data);

    void failed(int code, String error);
}
