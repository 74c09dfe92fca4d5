package com.velvetro.smartfanmi.utils;

import android.content.Context;

/**
 * Whether a server call can be tried now: the same checks as NetWorkUtils.
 */
public class AppNetWorkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isOnline(context);
    }

    public static boolean isWifi(Context context) {
        return NetWorkUtils.isWiFi(context);
    }
}
