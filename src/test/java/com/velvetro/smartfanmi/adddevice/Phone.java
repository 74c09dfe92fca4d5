/*
 * Sets up the phone's Wi-Fi state the way the add-device screens read it, using Robolectric
 * shadows. Joining a network sets the SSID and frequency in WifiInfo, puts address and gateway on
 * loopback in DhcpInfo, and marks an active connected Wi-Fi network. Tests call it again to switch
 * networks, and each call replaces the previous connection info.
 */
package com.velvetro.smartfanmi.adddevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/** The phone's Wi-Fi as the add-device screens read it: joined to a network, its address and gateway on 127.0.0.1. */
final class Phone {
    /** 127.0.0.1 as WifiInfo and DhcpInfo carry it (low byte first) */
    static final int LOOPBACK = 0x0100007F;

    private Phone() {
    }

    /**
     * Uses 2437 MHz when a test does not care about the band.
     */
    static void joinWifi(String ssid) {
        joinWifi(ssid, 2437);
    }

    static void joinWifi(String ssid, int frequencyMhz) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on first, because a screen may check that it is enabled before it
        // reads the connection info.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // The BSSID is fixed, so every network joined looks like the same access point.
        shadowOf(info).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setFrequency(frequencyMhz);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // Address and gateway both use the low-byte-first loopback value, so the app's address and
        // gateway lookups both give 127.0.0.1.
        dhcp.ipAddress = LOOPBACK;
        dhcp.gateway = LOOPBACK;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active connected Wi-Fi network, the connectivity check would report the phone
        // as offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
