/*
 * A static facade over one private SharedPreferences file; every getter and setter opens it by
 * name. Writes use apply(), so a value is visible to the next read at once, and the disk write
 * follows in the background. Keys with a prefix ("push_", "default_pw_", "popup_") are built from
 * an id, so each user or session gets its own entry. Absent keys read back as the given default:
 * "" for strings, 0 or false otherwise.
 */
package com.weldeno.lifecycle.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small values kept on the device, in one preferences file: device ids and permission
 * flags, the cached update info, the sessions that got a push, the default passwords of
 * registered accounts, the pay count and the popup times.
 */
public final class AccountStore {

    private static final String FILE = "ch_account_store";

    private AccountStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * This never returns null, so callers test for an empty string instead.
     */
    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * This is shared by the int flags and by saveForceUpdate.
     */
    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getImei(Context context) {
        return getString(context, "imei");
    }

    public static void setImei(Context context, String imei) {
        putString(context, "imei", imei);
    }

    public static String getImsi(Context context) {
        return getString(context, "imsi");
    }

    public static void setImsi(Context context, String imsi) {
        putString(context, "imsi", imsi);
    }

    public static String getSimSerial(Context context) {
        return getString(context, "sim_serial");
    }

    public static void setSimSerial(Context context, String simSerial) {
        putString(context, "sim_serial", simSerial);
    }

    /** 0: never read, 1: a read started, 2: the read finished. */
    public static int getImeiFlag(Context context) {
        return prefs(context).getInt("imei_flag", 0);
    }

    public static void setImeiFlag(Context context, int flag) {
        putInt(context, "imei_flag", flag);
    }

    /** 0: not known yet, 1: granted, 2: denied. */
    public static int getSendSmsPermissionState(Context context) {
        return prefs(context).getInt("sms_state", 0);
    }

    public static void setSendSmsPermissionState(Context context, int state) {
        putInt(context, "sms_state", state);
    }

    public static boolean isRequestDialogShown(Context context) {
        return prefs(context).getBoolean("request_dialog_shown", false);
    }

    /**
     * The flag can only be set, never cleared, so once the dialog is marked as shown it stays
     * marked for as long as the preferences file exists.
     */
    public static void setRequestDialogShown(Context context) {
        prefs(context).edit().putBoolean("request_dialog_shown", true).apply();
    }

    public static void saveVersionState(Context context, String versionState) {
        putString(context, "version_state", versionState);
    }

    public static String loadVersionState(Context context) {
        return getString(context, "version_state");
    }

    public static void saveApkUrl(Context context, String apkUrl) {
        putString(context, "apk_url", apkUrl);
    }

    public static String loadApkUrl(Context context) {
        return getString(context, "apk_url");
    }

    /**
     * This is stored as a float to match UpdateInfo.versionCode and ChannelConfig.versionCode.
     */
    public static void saveVersionCode(Context context, float versionCode) {
        prefs(context).edit().putFloat("version_code", versionCode).apply();
    }

    public static float loadVersionCode(Context context) {
        return prefs(context).getFloat("version_code", 0);
    }

    public static void saveForceUpdate(Context context, int forceUpdate) {
        putInt(context, "force_update", forceUpdate);
    }

    public static int loadForceUpdate(Context context) {
        return prefs(context).getInt("force_update", 0);
    }

    /** Records that this user got a push. */
    public static void save(Context context, String uid) {
        // The "push_" prefix keeps these entries apart from the default-password overload below,
        // which shares the name save but takes a third argument.
        prefs(context).edit().putBoolean("push_" + uid, true).apply();
    }

    public static boolean contains(Context context, String uid) {
        return prefs(context).getBoolean("push_" + uid, false);
    }

    /** Keeps the password a new account was registered with, until the user is asked to change it. */
    public static void save(Context context, String userName, String password) {
        // Different user names get different keys, so one account's default password never
        // overwrites another's.
        putString(context, "default_pw_" + userName, password);
    }

    public static String getDefaultPassword(Context context, String userName) {
        return getString(context, "default_pw_" + userName);
    }

    public static void removeDefaultPassword(Context context, String userName) {
        // This removes the key entirely, so getDefaultPassword then returns "".
        prefs(context).edit().remove("default_pw_" + userName).apply();
    }

    public static long getPayCount(Context context) {
        return prefs(context).getLong("pay_count", 0);
    }

    /** Counts a started payment. */
    public static void addPayCount(Context context) {
        // The count is read and then written back plus one. Starting from an empty file, the first
        // call stores 1 and the second stores 2.
        prefs(context).edit().putLong("pay_count", getPayCount(context) + 1).apply();
    }

    public static void clearPayState(Context context) {
        // This removes the key, so getPayCount returns 0 again.
        prefs(context).edit().remove("pay_count").apply();
    }

    public static void savePopupShownTime(Context context, String sessionId) {
        // This stores the current wall-clock time in milliseconds. A later call for the same
        // session overwrites it.
        prefs(context).edit().putLong("popup_" + sessionId, System.currentTimeMillis()).apply();
    }

    public static long getPopupShownTime(Context context, String sessionId) {
        // The value is 0 when no popup was recorded for the session.
        return prefs(context).getLong("popup_" + sessionId, 0);
    }
}
