/*
 * Pulls one string field out of a reply's data object and returns null when the field is absent,
 * so callers can tell a missing value from an empty one.
 */
package com.weldeno.util;

import org.json.JSONObject;

/**
 * Reads single values out of the server's replies.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /** The user id the code request was issued for; sent back with the code as "ui". */
    public static String parseAuthCode(JSONObject data) {
        // data itself must not be null; only the field is optional.
        return data.optString("userid", null);
    }

    /** The free account name a fast registration offers. */
    public static String parseFastRegister(JSONObject data) {
        return data.optString("username", null);
    }
}
