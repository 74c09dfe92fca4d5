/*
 * Holds one TCP socket to a device being added and writes commands to it from worker threads. run
 * fetches the socket's input and output streams once, then posts message 202 to the handler. Each
 * send method checks the output stream first and skips the write while it is still null. sendData
 * writes a text message and reports it to the handler as message 3 on success or 4 on failure,
 * with the text under "MSG". The sendBytes overloads build binary commands through
 * CommandHexSpliceUtils from the stored user id, the current home id, the time in minutes and
 * serial number 1, then write them to the same stream.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.EventBusBean.EventApWifiSendCodeBean;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.NetConfig;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

/**
 * 与硬件进行tcp连接的线程
 *
 */

public class ConnectThread extends Thread {

    private AppContext appContext;
    private final Socket socket;
    /**
     * Volatile because run sets it on this thread while the send methods read it on executor or
     * newly started threads.
     */
    private volatile OutputStream outputStream;
    private Handler handler;

    private InputStream inputStream;
    public boolean streamOnfo = true;


    public ConnectThread(Socket socket, Handler handler) {
        setName("ConnectThread");
        Log.w("AAA", "ConnectThread创建");
        this.socket = socket;
        this.handler = handler;
        appContext = AppContext.getInstance();
    }

    @Override
    public void run() {

        // A null socket ends the thread at once, so 202 is never posted.
        if (socket == null) {
            return;
        }

        // 202 is posted after the streams are fetched, so a send issued right away on 202 finds
        // outputStream set.

        try {
            // If getting either stream throws, the trace is printed and 202 is still posted, so
            // outputStream can stay null and later sends skip their write.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(202);

    }

    /**
     * Queues the write on es so the caller does not block on the socket, and getBytes encodes msg
     * with the platform default charset.
     */
    public void sendData(ExecutorService es, final String msg) {
        es.execute(new Runnable() {
            @Override
            public void run() {
                Log.w("AAA", "发送数据:" + (outputStream == null));
                if (outputStream != null) {
                    try {
                        outputStream.write(msg.getBytes());
                        Log.w("AAA", "发送消息：" + msg);
                        // Message 3 carries the sent text in its bundle under "MSG", so the
                        // handler can see what went out.
                        Message message = Message.obtain();
                        message.what = 3;
                        Bundle bundle = new Bundle();
                        bundle.putString("MSG", new String(msg));
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write posts message 4 with the same "MSG" payload in place of
                        // 3.
                        Message message = Message.obtain();
                        message.what = 4;//发送错误
                        Bundle bundle = new Bundle();
                        bundle.putString("MSG", new String(msg));
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }
            }
        });

    }

    /**
     * Sends the light-on command on a thread started here for each call, so the socket write
     * happens off the caller's thread.
     */
    public void sendBytes(ExecutorService es, final Context context, final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        String userId = SharePrefUtil.getString(context, "userId", null);
                        Integer homeId = Integer.valueOf(appContext.getHomeId());
                        // Minutes since the epoch. For example, 1,200,000,000,000 ms becomes
                        // 1,200,000,000 s and then 20,000,000 minutes, which fits in an int.
                        Integer systemTime = Integer.valueOf((int) (System.currentTimeMillis() / 1000 / 60));//当前分钟
                        // Every command built in this class uses serial number 1.
                        short serialNum = 1;
                        byte[] command_cmd_onoff = CommandHexSpliceUtils.command_CMD_ONOFF(
                                device, userId, systemTime, serialNum, (byte) 0, homeId,
                                StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                        outputStream.write(command_cmd_onoff);
                        Log.w("AAA", "闪灯指令已发送");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the bind command with the given Wi-Fi name and password, the MQTT address and port
     * from NetConfig, and the name's length. A null wifiSSID throws NullPointerException on the
     * executor thread when its length is read.
     */
    public void sendBytes(ExecutorService es, final Context context, final Device device, final String wifiSSID, final String wifiPassword) {
        es.execute(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        String userId = SharePrefUtil.getString(context, "userId", null);
                        Integer homeId = Integer.valueOf(appContext.getHomeId());
                        Integer systemTime = Integer.valueOf((int) (System.currentTimeMillis() / 1000 / 60));//当前分钟
                        short serialNum = 1;
                        // The length passed is String.length(), a count of UTF-16 chars, so a name
                        // "Home" passes 4.
                        byte[] command_cmd_onoff =
                                CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device, userId, systemTime, serialNum,
                                        (byte) 0, homeId, NetConfig.mqttIP,
                                        NetConfig.port, wifiSSID.length(), wifiSSID, wifiPassword);
                        outputStream.write(command_cmd_onoff);
                        Log.w("AAA", "绑定指令已发送");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("AAA", "outputStream==null");
                }
            }
        });

    }

    /**
     * Picks the command from the event. For "闪灯", "关" turns the light off and any other content
     * turns it on. "绑定" binds with the stored Wi-Fi name and password. Any other type sends
     * light-on. A null codeType or codeContent throws NullPointerException in the String switch.
     */
    public void sendBytes(ExecutorService es, final Context context, final Device addDevice,
                          final EventApWifiSendCodeBean apWifiSendCodeBean) {
        es.execute(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        String userId = SharePrefUtil.getString(context, "userId", null);
                        Integer homeId = Integer.valueOf(appContext.getHomeId());
                        Integer systemTime = Integer.valueOf((int) (System.currentTimeMillis() / 1000 / 60));//当前分钟
                        short serialNum = 1;

                        byte[] commend = null;//具体的指令
                        String codeType = apWifiSendCodeBean.getCodeType();
                        switch (codeType) {
                            case "闪灯":
                                String codeContent = apWifiSendCodeBean.getCodeContent();
                                switch (codeContent) {
                                    case "关":
                                        commend = CommandHexSpliceUtils.command_CMD_ONOFF(
                                                addDevice, userId, systemTime, serialNum, (byte) 0, homeId,
                                                StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_OFF);
                                        break;
                                    case "开":
                                        commend = CommandHexSpliceUtils.command_CMD_ONOFF(
                                                addDevice, userId, systemTime, serialNum, (byte) 0, homeId,
                                                StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                        break;
                                    default:
                                        commend = CommandHexSpliceUtils.command_CMD_ONOFF(
                                                addDevice, userId, systemTime, serialNum, (byte) 0, homeId,
                                                StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);
                                        break;
                                }
                                break;
                            // Reads the Wi-Fi name and password from AppContext when the command
                            // runs, not from the event, so they must be stored before this event
                            // is sent. A null stored name throws when its length is read.
                            case "绑定":
                                commend =
                                        CommandHexSpliceUtils.command_CMD_CHECKHOMEID(addDevice, userId, systemTime, serialNum,
                                                (byte) 0, homeId, NetConfig.mqttIP,
                                                NetConfig.port, appContext.getWifiSSID().length(), appContext.getWifiSSID(), appContext.getWifiPassword());
                                break;
                            // This label is the last one in the switch, so the missing break lets
                            // nothing fall through.
                            default:
                                commend = CommandHexSpliceUtils.command_CMD_ONOFF(
                                        addDevice, userId, systemTime, serialNum, (byte) 0, homeId,
                                        StaticConfig.CONTENT_ONOFF_LIGHT, StaticConfig.CONTENT_ONOFF_ON);

                        }


                        // Each branch of the switch assigns commend, so the null it starts with is
                        // never written.
                        outputStream.write(commend);
                        Log.w("AAA", "ConnectThread闪灯指令已发送");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
