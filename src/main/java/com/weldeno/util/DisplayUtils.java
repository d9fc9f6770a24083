/*
 * Looks up the platform's own status_bar_height dimension and converts it to pixels for the
 * current display.
 */
package com.weldeno.util;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The status bar's height in pixels, or 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform defines no such dimension, and the next line
        // maps that to a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
