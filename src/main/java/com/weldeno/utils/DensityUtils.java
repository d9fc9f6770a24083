/*
 * Converts dp to pixels using the display density. It finds resource ids in two ways, by
 * reflecting on the app's R classes or by asking Resources, and each way has its own not-found
 * value.
 */
package com.weldeno.utils;

import android.content.Context;

/**
 * Sizes in pixels, and resource ids found by type and name.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads the field of the generated class {@code <package>.R$<type>}; -1 when that class or
     * field does not exist.
     */
    public static int findResourceId(Context context, String type, String name) {
        try {
            // The R class is looked up under the app's package name, so resources generated under
            // another package end in the catch and return -1.
            Class<?> cls = Class.forName(context.getPackageName() + ".R$" + type);
            return cls.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Asks the resources by name; 0 when there is no such resource. */
    public static int findResourceIdFallback(Context context, String type, String name) {
        // This lookup signals absence with 0, while findResourceId signals it with -1.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
