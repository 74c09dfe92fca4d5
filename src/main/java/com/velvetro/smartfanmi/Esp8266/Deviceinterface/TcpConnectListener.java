/*
 * Callback pair for one TCP connect attempt: the open streams and socket on success, or the
 * exception on failure.
 */
package com.velvetro.smartfanmi.Esp8266.Deviceinterface;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.net.Socket;

public interface TcpConnectListener {
    public void onFinish(PrintStream write, DataInputStream read, Socket socket);

    public void onError(Exception e);
}
