/*
 * Small file helpers: where the update package is written, how much room a folder has, and the
 * account name carried in a page URL's fragment.
 */
package com.weldeno.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Where the update package is downloaded: shared storage, Download/<package>.apk. */
    public static String getUpdateFilePath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        return new File(dir, context.getPackageName() + ".apk").getAbsolutePath();
    }

    /** Bytes free for this app in the folder, 0 when it does not exist. */
    public static long getAvailableSpace(String dir) {
        // getUsableSpace reports 0 for a path that does not exist, so a missing folder and a null
        // name both read as no room.
        return dir == null ? 0 : new File(dir).getUsableSpace();
    }

    /**
     * The account a find-account page hands back, carried as the fragment of the URL it
     * navigates to (http://file/findAccountList.html#name); null when there is none.
     */
    public static String parseUsername(String url) {
        // getFragment returns the decoded text after '#', so an escaped account name comes back
        // unescaped.
        return url == null ? null : Uri.parse(url).getFragment();
    }
}
