/*
 * Turns text into a 32-character lower-case hex digest, and decodes URL-safe Base64 back to text.
 * Both directions work on UTF-8 bytes, so non-ASCII input gives the same result on every device.
 */
package com.weldeno.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests sent to the server (lower-case MD5 hex) and the decoding of the third-party login
 * page's data parameter (URL-safe Base64 of JSON text).
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** A typed password as the server keeps it. */
    public static String hashPassword(String password) {
        return hash(password);
    }

    public static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // text must not be null; it is encoded as UTF-8 first, so the platform charset never
            // affects the digest.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each of the 16 digest bytes becomes two hex digits, and a negative byte such as
                // -1 formats as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /** Null for a missing or malformed value. */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            // URL_SAFE expects '-' and '_' where standard Base64 uses '+' and '/'.
            return new String(Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on bad input, and that is reported as
            // null, the same as a missing value.
            return null;
        }
    }
}
