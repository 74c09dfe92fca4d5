/*
 * Contract for talking to a configured device: one call starts a background receive loop that
 * reports replies, the other broadcasts a command for a device.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IUdpConnDeviceInformationListener;
import com.velvetro.smartfanmi.bean.Device;

public interface IUdpConDevice {

    // 接收执行(UDP服务端)启动子线程
    void executeUdpServer(IUdpConnDeviceInformationListener udpConnDeviceInformationListener);

    /**
     * UDPClient执行(UDP客户端)：向设备所在网段广播指令
     */
    void executeUdpClient(Device curDevice, byte[] esptouchCommand);


}
