package com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;

/**
 * 方法：
 *      void onReceiveResult(String topic, DevcieMessageBody result);
 * 作用：
 *      发送UDP后，接收线程收到的设备返回信息交给监听者处理
 * 参数：
 *      topic：设备对应的主题
 *      {@link DevcieMessageBody} 设备返回的数据
 */

public interface IUdpConnDeviceInformationListener {
    void onReceiveResult(String topic,DevcieMessageBody result);
}
