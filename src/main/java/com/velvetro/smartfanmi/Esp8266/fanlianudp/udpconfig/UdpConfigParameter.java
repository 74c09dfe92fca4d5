/*
 * Fixed timing and addressing values for the UDP smart-config send: a broadcast target host, the
 * send port, 8 ms intervals between packets of both code kinds, the guide and round durations, and
 * a 40 000 ms limit on the whole send.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udpconfig;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.UdpConstans;
import com.velvetro.smartfanmi.utils.NetConfig;

/**
 * UDP 配网发送参数：目标（广播，配网发送端口）、引导码/数据码时长与间隔、总发送时长（40 秒）
 */
public class UdpConfigParameter {

    public String getTargetHostname() {
        // UDPClient resolves this string with InetAddress.getByName before each run of packets.
        return NetConfig.standIn("255.255.255.255", 0);
    }

    public int getTargetPort() {
        return UdpConstans.DEVIE_UDP_SEND_PORT;
    }

    /** 一轮中发送引导码的时长 */
    public long getTimeoutGuideCodeMillisecond() {
        return 2000;
    }

    /** 一轮（引导码 + 数据码）的时长 */
    public long getTimeoutTotalCodeMillisecond() {
        // 6000 ms: 2000 ms of guide code plus 4000 ms of data code.
        return 2000 + 4000;
    }

    public long getIntervalGuideCodeMillisecond() {
        return 8;
    }

    public long getIntervalDataCodeMillisecond() {
        return 8;
    }

    /** 发送广播 40 秒结束 */
    public long getWaitUdpSendingMillisecond() {
        return 40000;
    }
}
