/*
 * Opens TCP connections to a device, each on a new thread, in four variants that differ in how the
 * host and the socket are obtained. Each variant parses the port, connects, wraps the socket's
 * output in a PrintStream and its input in a DataInputStream, and passes all three to the
 * listener's onFinish; failures go to onError. Callbacks run on that background thread, not the
 * caller's. None of these methods closes the socket after success, so the listener takes over the
 * socket and its streams.
 */
package com.velvetro.smartfanmi.Esp8266.externalreference;

import android.util.Log;

import com.velvetro.smartfanmi.listener.TcpConnectListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EspTcpIp {

    private static final String TAG = EspTcpIp.class.getName();

    /**
     * connects to the device over TCP on a background thread
     *
     * @param ip   device ip
     * @param port device port
     */

    public static void connectDevice(final String ip, final String port, final TcpConnectListener listener) {
        // The socket is created on the calling thread but used only inside the worker, and the
        // caller gets no reference to it until onFinish.
        final Socket tcpSocket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "ip------->" + ip + "port---------->" + port);
                    // parseInt throws NumberFormatException for a port such as "80a", and a port
                    // such as "65536" makes InetSocketAddress throw IllegalArgumentException; the
                    // catch below reports both through onError. A host name is resolved here, and
                    // one that cannot be resolved makes connect throw.
                    InetSocketAddress isa = new InetSocketAddress(ip, Integer.parseInt(port));
                    // Waits at most 5000 ms; a timeout throws SocketTimeoutException, which is
                    // reported through onError.
                    tcpSocket.connect(isa, 5000);
                    final PrintStream write = new PrintStream(tcpSocket.getOutputStream());
                    final DataInputStream read = new DataInputStream(tcpSocket.getInputStream());

                    Log.i(TAG, "监听---->" + listener);
                    // A null listener is allowed; the connection is then made, but nothing
                    // receives it.
                    if (listener != null) {
                        listener.onFinish(write, read, tcpSocket);
                    }
                } catch (Exception e) {
                    // Catching Exception sends parse and argument errors to onError as well as I/O
                    // failures.
                    e.printStackTrace();
                    Log.e("ESPTCPIP---->", "连接失败");
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }


    /**
     * The host is whatever address mTcpSocket reports, so it must be or have been connected; only
     * the port comes from the argument. A fresh socket is connected to them, since mTcpSocket
     * cannot be connected again.
     */
    public static void connectDevice(final Socket mTcpSocket, final String port, final TcpConnectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "ip------->" + mTcpSocket.getInetAddress());
                    InetSocketAddress isa = new InetSocketAddress(mTcpSocket.getInetAddress(), Integer.parseInt(port));
                    final Socket tcpSocket = new Socket();
                    tcpSocket.connect(isa, 5000);
                    final PrintStream write = new PrintStream(tcpSocket.getOutputStream());
                    final DataInputStream read = new DataInputStream(tcpSocket.getInputStream());

                    Log.i(TAG, "监听---->" + listener);
                    if (listener != null) {
                        listener.onFinish(write, read, tcpSocket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ESPTCPIP---->", "连接失败");
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Connects a socket that the caller supplies and keeps a reference to. The socket must not be
     * connected yet, because connect on a connected socket throws and the exception goes to
     * onError.
     */
    public static void connectDevice(final String ip, final String port, final TcpConnectListener listener, final Socket tcpSocket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "ip------->" + ip + "port---------->" + port);
                    InetSocketAddress isa = new InetSocketAddress(ip, Integer.parseInt(port));
                    tcpSocket.connect(isa, 5000);
                    final PrintStream write = new PrintStream(tcpSocket.getOutputStream());
                    final DataInputStream read = new DataInputStream(tcpSocket.getInputStream());

                    Log.i(TAG, "监听---->" + listener);
                    if (listener != null) {
                        listener.onFinish(write, read, tcpSocket);
                    }
                } catch (Exception e) {
                    // Unlike the two overloads above, a failure here is logged and reported but
                    // not printed as a stack trace.
                    Log.e("ESPTCPIP---->", "连接失败");
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }


    /**
     * Uses the Socket constructor, which resolves and connects in one step and sets no timeout of
     * its own, unlike the 5000 ms limit the other variants use.
     */
    public static void socketConnectDevice(final String ip, final String port, final TcpConnectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket tcpSocket = null;
                try {
                    Log.i(TAG, "ip------->" + ip + "port---------->" + port);
                    // An unresolvable host throws UnknownHostException, which is an IOException
                    // and is caught below.
                    InetAddress ia = InetAddress.getByName(ip);
                    tcpSocket = new Socket(ia, Integer.parseInt(port));
                    final PrintStream write = new PrintStream(tcpSocket.getOutputStream());
                    final DataInputStream read = new DataInputStream(tcpSocket.getInputStream());

                    Log.i(TAG, "监听---->" + listener);
                    if (listener != null) {
                        listener.onFinish(write, read, tcpSocket);
                    }
                } catch (IOException e) {
                    // tcpSocket is non-null only when the failure came after the connection
                    // succeeded, for example while getting a stream; its input is then shut down
                    // before the error is reported.
                    if (tcpSocket !=null){
                        try {
                            tcpSocket.shutdownInput();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.printStackTrace();
                    Log.e("ESPTCPIP---->", "连接失败");
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }
}
