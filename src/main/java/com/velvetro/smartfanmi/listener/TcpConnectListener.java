/*
 * Delivers either the connection Exception, or an open Socket together with its PrintStream writer
 * and DataInputStream reader.
 */
package com.velvetro.smartfanmi.listener;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;

/**
 * @类说明: 连接的 回调结果 接口
 */
public interface TcpConnectListener {
    void onError(Exception e);

    void onFinish(PrintStream writer, DataInputStream reader, Socket socket);
}
