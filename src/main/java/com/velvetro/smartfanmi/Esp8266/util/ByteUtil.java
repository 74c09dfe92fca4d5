/*
 * String helpers for provisioning: turning a device mac into its decimal local number, and putting
 * colons between the byte pairs of a hex BSSID.
 */
package com.velvetro.smartfanmi.Esp8266.util;

/**
 * 配网用的字符串转换
 */
public class ByteUtil {

    /**
     * 由 mac（12 位十六进制）得到本地设备号：后 3 字节（ESP8266 的芯片号）的十进制，
     * 如 "5ccf7fc2d3e4" -> 12768228。设备号不为负（负号是体验馆的虚拟设备），又按 int
     * 读写（Integer.parseInt 写进局域网 UDP 前缀和代理帧，Format.analysisUDP 读回）
     */
    public static String byteTo10(String mac) {
        // Converting the hex digits to bytes, slicing and reading the int are all done by the
        // sixteenagreement ByteUtil of the same name, hence the full qualification.
        byte[] bytes = com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.hexStringToBytes(mac);
        byte[] last = com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.bytesSplit(bytes, bytes.length - 3, bytes.length - 1);
        return String.valueOf(com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getInt(last));
    }

    /**
     * 十六进制串每两位以冒号分隔，如 "1a2b3c" -> "1a:2b:3c"
     */
    public static String parseBssid(String hex) {
        StringBuilder sb = new StringBuilder();
        // Steps two characters at a time, so an odd length leaves a one-digit last group: "abc"
        // gives "ab:c". Empty input gives an empty string.
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return sb.toString();
    }
}
