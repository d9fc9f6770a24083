/*
 * Reads the CH_CHANNEL meta-data of the app's own package and returns it as text; a number in the
 * manifest becomes its decimal string through String.valueOf. Missing metadata, a missing key or a
 * failed lookup all give an empty string, never null.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号: AndroidManifest中 application 的 meta-data "CH_CHANNEL"; 没有时为空串(用不带渠道后缀的配置文件)
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CH_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CH_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog("getChannel : " + e.getMessage());
        }
        return "";
    }
}
