package com.weldeno.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.weldeno.app.AppContext;

import java.io.File;

/**
 * Reads a package archive's version code through PackageManager without installing it, and returns
 * it as a float, or 0 when it cannot be read. installApk hands a file to the system installer.
 * From API 24 it goes through this app's FileProvider with the authority packageName +
 * ".fileprovider" and a read grant, since file URIs cannot be shared there. Before that it uses a
 * plain file URI. The provider must be declared under that authority.
 */
public final class ApkUtils {

    private ApkUtils() {
    }

    /** The version code of a package file, or 0 when it cannot be read. */
    public static float getApkVersion(String apkPath) {
        Context context = AppContext.getContext();
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? 0 : info.versionCode;
    }

    /** Hands the package file to the system installer. */
    public static void installApk(Activity activity, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
