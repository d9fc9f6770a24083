/*
 * Compares days by calendar fields in the device's time zone. Also holds login-form helpers:
 * hiding the keyboard, and random names and passwords drawn with SecureRandom from a fixed
 * character set.
 */
package com.weldeno.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Day comparisons in local time, and the small helpers of the login form: the soft keyboard and
 * generated account names and passwords.
 */
public final class DateUtil {

    /**
     * 32 characters in all: 24 lowercase letters without l and o, then the digits 2 to 9.
     */
    private static final String CHARS = "abcdefghijkmnpqrstuvwxyz23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private DateUtil() {
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year must both match, so 23:59 and 00:01 the next day are different
        // days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the app was installed today. */
    public static boolean isToday(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return isSameDay(installed, System.currentTimeMillis());
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the answer is false.
            return false;
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // With no input service available the call is skipped.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Eight letters and digits. */
    public static String generatePassword() {
        return random(8);
    }

    /** A letter and nine letters or digits. */
    public static String generateAccountName() {
        // nextInt(24) reaches only the first 24 characters of CHARS, all letters, so a name never
        // starts with a digit. It is 10 characters long.
        return CHARS.charAt(RANDOM.nextInt(24)) + random(9);
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn on its own from all 32, so repeats can occur.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
