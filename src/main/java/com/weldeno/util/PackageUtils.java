/*
 * Checks permissions held by this app's own process. Every public check goes through one helper
 * that compares the result with PERMISSION_GRANTED.
 */
package com.weldeno.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public final class PackageUtils {

    private PackageUtils() {
    }

    public static boolean hasSmsPermission(Context context) {
        return hasPermission(context, Manifest.permission.SEND_SMS);
    }

    public static boolean hasSdcardWritePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasPhonePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /** The update package is written to shared storage before it is installed. */
    public static boolean hasInstallPermission(Context context) {
        // Only the storage write permission is checked here.
        return hasSdcardWritePermission(context);
    }

    private static boolean hasPermission(Context context, String permission) {
        // Passing this process's own pid and uid makes the check ask about the app itself.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
