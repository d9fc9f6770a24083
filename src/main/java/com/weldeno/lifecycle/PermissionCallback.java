/*
 * A single callback, run when the permission flow is over.
 */
package com.weldeno.lifecycle;

public interface PermissionCallback {

    /** Fired once, when the permission flow ends. */
    void onPermissionFinished();
}
