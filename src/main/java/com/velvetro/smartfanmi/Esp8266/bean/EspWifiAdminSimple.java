/*
 * Reads the phone's current Wi-Fi connection through WifiManager on every call, with nothing
 * cached. It turns the connection into the SSID without quotes, the access point's BSSID and the
 * channel frequency, and offers two range checks that place a frequency in the 2.4 or 5 GHz band.
 */
package com.velvetro.smartfanmi.Esp8266.bean;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 读取手机当前连接的 Wi-Fi：SSID、BSSID、频率
 */
public class EspWifiAdminSimple {
    private final Context mContext;

    public EspWifiAdminSimple(Context context) {
        mContext = context;
    }

    private WifiInfo getConnectionInfo() {
        // The service is looked up on the application context rather than on the context passed
        // in.
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }

    /**
     * 当前 SSID（去掉系统加的引号），未连接时为 null
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform reports UNKNOWN_SSID when no SSID is available, and that case is treated
        // the same as having no connection.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return null;
        }
        // Android wraps UTF-8 SSIDs in quotes, so "Home" becomes Home. The length check keeps a
        // lone quote character from being cut down to an empty string.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * 当前接入点的 BSSID（路由器 mac），未连接时为 null
     */
    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * 当前连接的频率（MHz）
     */
    public int getWifiFrequency() {
        WifiInfo info = getConnectionInfo();
        // -1 marks missing connection info, and it falls in neither band check below.
        return info == null ? -1 : info.getFrequency();
    }

    public boolean is5GHzWifi(int frequency) {
        // Both bounds are exclusive: 5180 counts as 5 GHz, while 2412 is caught only by
        // is24GHzWifi.
        return frequency > 4900 && frequency < 5900;
    }

    public boolean is24GHzWifi(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }
}
