/*
 * Answers questions about connectivity and the popup permission from system services. Every method
 * reads fresh state on each call, and the class keeps nothing between calls.
 */
package com.weldeno.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

public final class NetworkUtils {

    /** The app-op some ROMs use to gate starting activities from the background. */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        // A network that exists but is not connected counts as unavailable.
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network's type name ("WIFI", "MOBILE", ...), or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that is present but not connected reports "none" as well.
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Restricted ROMs gate popping up screens from the background behind a permission of their own. */
    public static boolean isRestrictedRom() {
        // Only the manufacturer string is compared, ignoring case; the ROM's version is not
        // consulted.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the ROM lets this app pop up screens from the background. */
    @TargetApi(19)
    public static boolean hasPopupPermission(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op overload of checkOpNoThrow is reached by reflection rather than called
            // directly, and the op number is passed as it is given.
            Object mode = AppOpsManager.class
                    .getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            // The reflective call returns a boxed value, so it is compared as an Integer; any mode
            // other than MODE_ALLOWED answers false.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            // A failed lookup, a failed call or a null service all end here, and they answer true.
            return true;
        }
    }
}
