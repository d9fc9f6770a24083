/*
 * Generic callback that hands back one result value of type T.
 */
package com.weldeno.lifecycle;

public interface DataCallback<T> {

    void onResult(T data);
}
