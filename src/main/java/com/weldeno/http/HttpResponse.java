/*
 * Only code 200 is success; HTTP error statuses and the -1 from HttpClient always count as
 * failure.
 */
package com.weldeno.http;

/**
 * The SDK server's envelope: {"code":200,"message":"...","data":{...}}.
 */
public class HttpResponse<T> {

    public int code;

    public String message;

    public T data;

    public boolean isSuccess() {
        return code == 200;
    }
}
