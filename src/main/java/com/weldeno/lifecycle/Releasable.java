/*
 * One release hook for anything that must be freed.
 */
package com.weldeno.lifecycle;

/**
 * Something the SDK lets go of on destroy or on an account switch.
 */
public interface Releasable {

    void release();
}
