/*
 * onSuccess may get null data, as when the server's reply carries no data object.
 */
package com.weldeno.http;

/**
 * The result of a request to the SDK server, delivered on the main thread.
 */
public interface HttpCallback<T> {

    void onSuccess(T data);

    /** code: the server's code (not 200), the HTTP status, or -1 when no answer came. */
    void onFailure(int code, String message);
}
