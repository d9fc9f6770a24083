/*
 * Length and pattern checks the login form runs before sending; each check returns false for null
 * instead of throwing.
 */
package com.weldeno.util;

import java.util.regex.Pattern;

/**
 * The login form's input rules: user names of 5 to 12 characters, passwords of 6 to 16, and
 * mainland mobile numbers (11 digits starting with 1).
 */
public final class InputValidator {

    /**
     * It is used with matches(), so the whole string must be a 1 followed by exactly ten digits; a
     * 12-character string fails.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private InputValidator() {
    }

    public static boolean isValidUserName(String name) {
        // Length counts UTF-16 chars and both bounds are inclusive: 5 and 12 pass, 4 and 13 fail.
        return name != null && name.length() >= 5 && name.length() <= 12;
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
