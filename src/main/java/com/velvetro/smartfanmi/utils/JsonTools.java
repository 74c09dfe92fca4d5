package com.velvetro.smartfanmi.utils;

import org.json.JSONObject;

/**
 * Reads of the web service's and the push messages' JSON (org.json or fastjson objects) that give
 * a default instead of throwing when a key is missing or null: "" for text, 0 for numbers, null
 * for objects. A nested object read as text comes back as its JSON text.
 */
public class JsonTools {

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String getString(com.alibaba.fastjson.JSONObject json, String key) {
        String value = json == null ? null : json.getString(key);
        return value == null ? "" : value;
    }

    public static Integer getInt(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    public static Integer getInt(com.alibaba.fastjson.JSONObject json, String key) {
        Integer value = null;
        try {
            value = json == null ? null : json.getInteger(key);
        } catch (RuntimeException e) {
            // not a number
        }
        return value == null ? 0 : value;
    }

    // the object under key, also when it was sent as JSON text
    public static com.alibaba.fastjson.JSONObject getJsonObject(com.alibaba.fastjson.JSONObject json, String key) {
        try {
            return json == null ? null : json.getJSONObject(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
