/*
 * Builds the guide and data code packets once, in the constructor, and every getter returns those
 * same arrays. Only the packet lengths carry information; the contents are all zero bytes.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.bean;

import java.net.InetAddress;
import java.nio.charset.Charset;

/**
 * 配网码生成：信息只由 UDP 包的长度携带（每行一个包，行长即码值）。
 * 引导码：长度 515、514、513、512 的四个包。
 * 数据码：数据 [总长, 密码长, SSID 长, 手机 IP 4 字节, 密码, SSID（隐藏 SSID 时）, 路由器 BSSID 6 字节]
 * 的每个字节 d（序号 i）编为三个包：40 + d 高 4 位，40 + 256 + i，40 + 16 + d 低 4 位。
 */
public class EspGenerator implements IEspGenerator {
    private static final int EXTRA_LEN = 40;
    private final byte[][] mGcBytes2;
    private final byte[][] mDcBytes2;

    public EspGenerator(String apSsid, String apBssid, String apPassword, InetAddress inetAddress, boolean isSsidHidden) {
        Charset utf8 = Charset.forName("UTF-8");
        byte[] ssid = apSsid.getBytes(utf8);
        byte[] pwd = apPassword.getBytes(utf8);
        byte[] ip = inetAddress.getAddress();
        String[] bssidParts = apBssid.split(":");
        // With a visible SSID no SSID bytes are added and its length is sent as 0.
        int ssidLen = isSsidHidden ? ssid.length : 0;
        // 3 header bytes + 4 IP bytes + password + optional SSID + one byte per BSSID part,
        // normally 6. For example, an 8-byte password with a visible SSID gives 3 + 4 + 8 + 0 + 6
        // = 21.
        byte[] data = new byte[3 + ip.length + pwd.length + ssidLen + bssidParts.length];
        int i = 0;
        // The lengths are cast to byte, so the total must stay under 256 to read back correctly.
        data[i++] = (byte) data.length;
        data[i++] = (byte) pwd.length;
        data[i++] = (byte) ssidLen;
        System.arraycopy(ip, 0, data, i, ip.length);
        i += ip.length;
        System.arraycopy(pwd, 0, data, i, pwd.length);
        i += pwd.length;
        System.arraycopy(ssid, 0, data, i, ssidLen);
        i += ssidLen;
        for (String part : bssidParts) {
            // Each colon-separated part is parsed as hex; a malformed BSSID throws
            // NumberFormatException out of the constructor.
            data[i++] = (byte) Integer.parseInt(part, 16);
        }

        mGcBytes2 = new byte[][]{new byte[515], new byte[514], new byte[513], new byte[512]};
        mDcBytes2 = new byte[data.length * 3][];
        for (int k = 0; k < data.length; k++) {
            int d = data[k] & 0xFF;
            mDcBytes2[3 * k] = new byte[EXTRA_LEN + (d >> 4)];
            // The middle packet's length 296 + k carries the byte's position. For example, byte
            // 0x4A at k = 2 gives lengths 44, 298 and 66.
            mDcBytes2[3 * k + 1] = new byte[EXTRA_LEN + 256 + k];
            mDcBytes2[3 * k + 2] = new byte[EXTRA_LEN + 16 + (d & 0x0F)];
        }
    }

    @Override
    public byte[][] getGCBytes2() {
        return mGcBytes2;
    }

    @Override
    public byte[][] getDCBytes2() {
        return mDcBytes2;
    }
}
