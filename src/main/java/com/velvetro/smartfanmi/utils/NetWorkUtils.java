/*
 * Every check starts from the active network that ConnectivityManager reports. isWifissIdSame also
 * reads the SSID of the current Wi-Fi connection and compares it with the device's saved SSID.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velvetro.smartfanmi.bean.Device;

/**
 * The phone's network state: online at all, on Wi-Fi, and on the same Wi-Fi as a device.
 */
public class NetWorkUtils {

    public static boolean isOnline(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWiFi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Wi-Fi counts only when it is the active, connected network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWiFi(context);
    }

    // the phone is on the Wi-Fi the device was configured on
    public static boolean isWifissIdSame(Context context, Device device) {
        if (device == null || device.getSSID() == null || !isWiFi(context)) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getSSID() == null) {
            return false;
        }
        // The platform returns the SSID wrapped in quotes, so quotes are stripped from both sides
        // before the comparison, and Home matches Home.
        return wifiInfo.getSSID().replace("\"", "").equals(device.getSSID().replace("\"", ""));
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager reads as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
