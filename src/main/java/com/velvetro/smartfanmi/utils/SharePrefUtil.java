/*
 * Wraps one private SharedPreferences file with typed save and get helpers. Each call opens the
 * file through the given Context, and saves use apply, so a read right after a save in the same
 * process sees the new value while the disk write finishes later.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (user id, uuId, current home, Wi-Fi passwords by SSID...), all in one
 * preferences file.
 */
public class SharePrefUtil {
    private static final String SP_NAME = "config";

    /**
     * Every helper goes through here, so all keys share the "config" file; reading a key with a
     * different type than it was saved with fails in the platform getter.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
