/*
 * Contract for the provisioning UDP exchange: a blocking receive loop that reports parsed results,
 * a blocking send loop that broadcasts generated codes, and a way to rebuild the receiver.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask;

import android.content.Context;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.IEspGenerator;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IreceiveInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IsendInformationListener;

import java.io.IOException;

public interface IudpTask {

    /**
     * Replaces the receiving server with a new one built from the given context, for use after the
     * old socket was closed.
     */
    void udpRestartReceiveInformation(Context context) throws IOException;

    // 接收执行(UDPServer服务端)，循环接收直到中断
    void executeUdpServer(IreceiveInformationListener receiveInformationListener);



    /**
     * UDPClient执行(UDP客户端)
     *
     * 循环：
     *
     * 	    执行发送指令的任务
     * 		更新指令序列索引
     * 		检查发送是否超时
     * 		检查下是否有中断请求，有就退出
     */
    void executeUdpClient(IEspGenerator devices, IsendInformationListener sendInformationListener);


}
