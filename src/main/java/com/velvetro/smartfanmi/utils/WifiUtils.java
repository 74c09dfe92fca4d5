package com.velvetro.smartfanmi.utils;

import android.content.Context;

/**
 * Whether the phone is connected through Wi-Fi (needed to configure a device).
 */
public class WifiUtils {

    public static boolean isWifiActive(Context context) {
        return NetWorkUtils.isWiFi(context);
    }
}
