package com.velvetro.smartfanmi.utils;

import android.util.Log;

/**
 * Logcat output; the one-argument forms log under TAG, which a screen may set to its own tag.
 */
public class LogUtil {
    public static String TAG = "smartfanmi";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
