/*
 * Converts the int IP of the Wi-Fi connection into an InetAddress, which provisioning uses as the
 * phone's address.
 */
package com.velvetro.smartfanmi.Esp8266.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 手机在 Wi-Fi 上的地址
 */
public class EspNetUtil {

    /**
     * 当前 Wi-Fi 连接的本机 IPv4 地址（WifiInfo 的 int 低字节在前）
     */
    public static InetAddress getLocalInetAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Least significant byte first: 0x0A01A8C0 gives 192.168.1.10.
        byte[] addr = new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(addr);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            // getByAddress does not throw for a four-byte array, so this branch is not reached; an
            // ip of 0 gives 0.0.0.0.
            return null;
        }
    }
}
