/*
 * Reads reply frames from a device and turns some replies into handler messages. One constructor
 * is given an open DataInputStream and a reply kind, attr_type. The other opens a ServerSocket on
 * the port and blocks until one client connects, keeping that socket without setting datasIn. run
 * reads into a 400-byte buffer while streamOnoff is true, copies a fixed-length prefix for the
 * current kind, and parses it with Format.analysis and CommandAnalysisUtils. It then reads the
 * result back from DeviceDataJsonUtils. A read under 14 bytes or an IOException ends the loop,
 * after which any sockets are closed.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoffBack;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdUnifiedBack;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**接收硬件发送过来的数据的线程
 *
 */

public class ListenerThread extends Thread {
    private ServerSocket serverSocket = null;
    private int port;
    /**
     * The loop checks this once per pass, so a read already blocked still has to return before
     * clearing it takes effect.
     */
    public boolean streamOnoff = true;
    private Handler handler;
    private Socket socket;

    private DataInputStream datasIn;

    /**
     * Each frame is copied from the start of this buffer, so any bytes a read returns past the
     * copied length are dropped.
     */
    byte[] read_buff = new byte[400];

    /**
     * Chooses how each frame is parsed: 0 for light replies, 1 for bind replies, 2 for on/off
     * replies. setAttr_type can change it while the loop runs.
     */
    private int attr_type;

    public ListenerThread(int port, Handler handler) {
        setName("ListenerThread");
        this.port = port;
        this.handler = handler;
        try {
            serverSocket = new ServerSocket(port);
            // accept blocks the constructing thread until a client connects. On failure the trace
            // is printed and socket stays null.
            socket = serverSocket.accept();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ListenerThread(Handler handler, DataInputStream datasIn, int attr_type) {
        this.handler = handler;
        this.datasIn = datasIn;
        this.attr_type = attr_type;
    }

    @Override
    public void run() {
        byte[] data;
        while (streamOnoff) {
            if (datasIn == null) {
                continue;
            }
            try {
                int in_size = datasIn.read(read_buff);
                // End of stream returns -1, which is also under 14, so a closed connection ends
                // the loop here too.
                if (in_size < 14) {
                    // 数据过短时结束监听
                    Log.i("ListenerThread", "收到垃圾信息");
                    break;
                } else {
                    switch (attr_type) {
                        case 0://闪灯返回的数据
                            // A 24-byte read is copied whole, and any other size of 14 or more
                            // copies the first 23 bytes of the buffer.
                            if (in_size == 24) {
                                data = new byte[24];
                            } else {
                                data = new byte[23];
                            }
                            System.arraycopy(read_buff, 0, data, 0, data.length);
                            // Parsing leaves its result where DeviceDataJsonUtils.getObjectData
                            // returns it, so the cast below must match the kind of reply parsed.
                            CommandAnalysisUtils.run(Format.analysis(data));//解析收到的信息
                            Object objectData = DeviceDataJsonUtils.getObjectData();//获得解析后的数据
                            CmdOnoffBack devBack = (CmdOnoffBack) objectData;
                            Bundle bundle = new Bundle();
                            if (devBack != null) {
                                byte resultCode = devBack.getResultCode();
                                byte onoff = devBack.getOnoff();
                                // Message 64, with "闪灯" set to "关", is posted when the control
                                // item is 0x02 or the result code is 0, and either alone is
                                // enough.
                                if (devBack.getControlItem() == (byte) 0x02 || resultCode == 0) {
                                    Message msg = new Message();
                                    bundle.putString("闪灯", "关");
                                    msg.setData(bundle);
                                    msg.what = 64;
                                    handler.sendMessage(msg);
                                }
                            }
                            break;
                        case 1:
                            //绑定传过来的数据
                            data = new byte[21];
                            System.arraycopy(read_buff, 0, data, 0, data.length);
                            CommandAnalysisUtils.run(Format.analysis(data));//解析收到的信息
                            CmdUnifiedBack bindBack = (CmdUnifiedBack) DeviceDataJsonUtils.getObjectData();
                            // Message 0x41 is posted only for a parsed reply with result code 0.
                            // Any other reply posts nothing.
                            if (bindBack != null && bindBack.getResultCode() == 0) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0x41;
                                handler.sendMessage(msg);
                            }
                            break;
                        case 2:
                            //点亮熄灭传过来的数据
                            data = new byte[21];
                            System.arraycopy(read_buff, 0, data, 0, data.length);
                            CommandAnalysisUtils.run(Format.analysis(data));//解析收到的信息
                            CmdUnifiedBack onoffBack = (CmdUnifiedBack) DeviceDataJsonUtils.getObjectData();
                            if (onoffBack != null) {
                                onoffBack.getResultCode();
                            }
                            break;

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                streamOnoff = false;
            }
        }
        // Runs once the loop ends for any reason, closing the accepted socket and server socket
        // that the port constructor made.
        try {
            if (socket != null) {
                socket.close();
            }
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Socket getSocket() {
        return socket;
    }

    public int getAttr_type() {
        return attr_type;
    }

    public void setAttr_type(int attr_type) {
        this.attr_type = attr_type;
    }

    public DataInputStream getDatasIn() {
        return datasIn;
    }

    public void setDatasIn(DataInputStream datasIn) {
        this.datasIn = datasIn;
    }
}
