package com.cx.sdk.utils;

import org.json.JSONObject;

/** Null-safe reads from JSON text: a missing key, a null object or bad text give the default. */
public class SGJson {

    public static JSONObject parse(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static int queryAsInt(JSONObject jo, String key) {
        return queryAsInt(jo, key, 0);
    }

    public static int queryAsInt(JSONObject jo, String key, int _default) {
        return jo == null ? _default : jo.optInt(key, _default);
    }

    public static String queryAsString(JSONObject jo, String key) {
        return queryAsString(jo, key, "");
    }

    /** A value that is not a string (an object, a number) gives its JSON text. */
    public static String queryAsString(JSONObject jo, String key, String _default) {
        Object value = jo == null ? null : jo.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return _default;
        }
        return value.toString();
    }

    public static JSONObject queryAsObject(JSONObject jo, String key) {
        return jo == null ? null : jo.optJSONObject(key);
    }

    public static boolean queryAsBoolean(JSONObject jo, String key, boolean _default) {
        return jo == null ? _default : jo.optBoolean(key, _default);
    }
}
