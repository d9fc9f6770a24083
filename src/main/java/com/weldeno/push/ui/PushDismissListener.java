/*
 * Holds the PushHelper it was made for and adds no methods of its own.
 */
package com.weldeno.push.ui;

/**
 * PushHelper 交给推送界面的监听
 */
class PushDismissListener implements PushListener {
    final PushHelper pushHelper;

    PushDismissListener(PushHelper pushHelper) {
        this.pushHelper = pushHelper;
    }
}
