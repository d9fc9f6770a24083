/*
 * Writes each reported message to the log as a warning under the ErrorTracker tag, through one
 * shared instance.
 */
package com.weldeno.module.track;

import com.weldeno.util.Logger;

/**
 * Reports the SDK's errors; with no outside service, to the log.
 */
public final class ErrorTracker {

    private static final ErrorTracker INSTANCE = new ErrorTracker();

    private ErrorTracker() {
    }

    public static ErrorTracker getInstance() {
        return INSTANCE;
    }

    public void report(String message) {
        Logger.w("ErrorTracker", message);
    }
}
