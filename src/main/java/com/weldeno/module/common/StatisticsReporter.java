/*
 * Stores the float_win value under the session extra "float_win". FloatingWindowManager compares
 * that extra to "1" before showing the ball.
 */
package com.weldeno.module.common;

import com.weldeno.lifecycle.UserSession;
import com.weldeno.util.Logger;

/**
 * Takes the login reply's float_win switch: kept in the session, where the floating window reads
 * it, and logged.
 */
public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(String floatWin) {
        UserSession.getInstance().putExtra("float_win", floatWin);
        Logger.i("StatisticsReporter", "float_win", floatWin);
    }
}
