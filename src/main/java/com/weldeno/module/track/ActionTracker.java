/*
 * Keeps one shared instance that ORs each tracked action into a running mask and logs the action
 * together with the mask so far.
 */
package com.weldeno.module.track;

import com.weldeno.util.Logger;

/**
 * Records the SDK's actions. Each action is one bit (1 init, 2 init failed, 4 update dialog
 * closed, 8 login, 16 login success, 32 enter game, 64 enter success, 128 pay, 256 pay ok, 512 pay
 * failed, 1024 pay exception, 2048 switch account); the bits seen so far are kept together and
 * written to the log with each action.
 */
public final class ActionTracker {

    private static final ActionTracker INSTANCE = new ActionTracker();

    private int actions;

    private ActionTracker() {
    }

    public static ActionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(int action) {
        // Tracking 8 and then 16 leaves 24. Repeating an action leaves the mask unchanged.
        actions |= action;
        Logger.i("ActionTracker", action, "seen", actions);
    }
}
