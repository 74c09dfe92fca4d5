/*
 * Owns one broadcast-enabled DatagramSocket, created in the constructor, and sends byte arrays
 * through it. It sends either one packet to an address, or a run of packets to a host name with a
 * sleep after each. interrupt sets a stop flag, checked before every packet, and closes the
 * socket, after which no further packets go out.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 作用：
 *      UDP发送：单个数据包，或按间隔逐个发送一组数据包（配网引导码/数据码）到目标主机端口
 */
public class UDPClient {
    private static final String TAG = UDPClient.class.getSimpleName();
    private DatagramSocket mSocket;
    private volatile boolean mIsStop;

    public UDPClient() {
        try {
            mSocket = new DatagramSocket();
            // Broadcast must be enabled on the socket before it can send to a broadcast address.
            mSocket.setBroadcast(true);
        } catch (SocketException e) {
            Log.e(TAG, "SocketException");
            e.printStackTrace();
        }
    }

    /**
     * 发送一个数据包
     */
    public void sendDate(byte[] data, InetAddress address, int port) {
        try {
            mSocket.send(new DatagramPacket(data, data.length, address, port));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 依次发送全部数据包，每包之间间隔 interval 毫秒
     */
    public void sendData(byte[][] data, String targetHostName, int targetPort, long interval) {
        sendData(data, 0, data.length, targetHostName, targetPort, interval);
    }

    /**
     * 从 offset 起发送 count 个数据包，每包之间间隔 interval 毫秒
     */
    public void sendData(byte[][] data, int offset, int count, String targetHostName, int targetPort, long interval) {
        try {
            InetAddress address = InetAddress.getByName(targetHostName);
            // Stops early on interrupt, after count packets or at the end of the array, so an
            // offset near the end sends fewer than count. For example, offset 27 and count 3 on 29
            // packets sends two.
            for (int i = offset; !mIsStop && i < offset + count && i < data.length; i++) {
                mSocket.send(new DatagramPacket(data[i], data[i].length, address, targetPort));
                // The sleep also follows the last packet, so a call lasts about count × interval
                // ms.
                Thread.sleep(interval);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // 中断发送并关闭socket
    public void interrupt() {
        mIsStop = true;
        // Once the socket is closed, further calls only set the flag again.
        if (mSocket != null && !mSocket.isClosed()) {
            mSocket.close();
        }
    }
}
