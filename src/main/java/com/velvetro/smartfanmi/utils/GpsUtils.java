/*
 * Helps the device-setup screens reach a device's own access point. It checks and opens the
 * location settings, finds a saved WifiConfiguration or builds a new one for an SSID, and joins a
 * network. A configuration from createWifiInfo goes to connect(config), which adds and enables it;
 * a saved network can be joined through its networkId.
 */
package com.velvetro.smartfanmi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.List;

/**
 * Location services (Wi-Fi scans need them from Android 6) and joining a device's access point.
 */
public class GpsUtils {
    // the security types the device screens pass (WIFICIPHER_NOPASS, _WEP, _WPA)
    private static final int WIFICIPHER_NOPASS = 0x65;
    private static final int WIFICIPHER_WEP = 0x66;

    public static boolean checkGPSIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, and a missing LocationManager counts as off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGPSSettings(Activity activity, int requestCode) {
        // The return arrives in the activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    // the saved configuration of this SSID, or null
    public static WifiConfiguration isExsits(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        // getConfiguredNetworks can return null, which is read here as no saved network.
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved SSIDs keep double quotes around the name, so the name Fan is compared with
                // the quotes added.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createWifiInfo(String ssid, String password, int type) {
        WifiConfiguration config = new WifiConfiguration();
        // Text SSIDs and keys must be quoted, because unquoted ones are read as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    // the security type read from the scan result
    public static WifiConfiguration createWifiInfo(String ssid, String password, ScanResult scanResult) {
        String caps = scanResult.capabilities == null ? "" : scanResult.capabilities.toUpperCase();
        // WPA is tested first, so [WPA2-PSK-CCMP][ESS] picks WPA-PSK, [WEP][ESS] picks WEP, and
        // [ESS] or missing capabilities give an open network.
        int type = caps.contains("WPA") ? 0x67 : caps.contains("WEP") ? WIFICIPHER_WEP : WIFICIPHER_NOPASS;
        return createWifiInfo(ssid, password, type);
    }

    public static boolean connect(WifiManager wifiManager, WifiConfiguration config) {
        return connect(wifiManager, wifiManager.addNetwork(config));
    }

    public static boolean connect(WifiManager wifiManager, int networkId) {
        // addNetwork returns -1 on failure, which is refused here; enableNetwork with true
        // disables the other saved networks, so the phone moves to this one.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
