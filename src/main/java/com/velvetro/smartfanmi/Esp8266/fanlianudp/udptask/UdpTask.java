/*
 * Runs the provisioning UDP exchange on the caller's thread. The send loop alternates bursts of
 * guide codes with groups of data codes from an IEspGenerator, timed by UdpConfigParameter, and
 * stops when its flag is cleared or the total wait time passes, calling finish once on timeout.
 * The receive loop turns device broadcast replies into EspResult objects for the listener until
 * its flag is cleared. The restart methods only set the flags back; after interruptUdpServer has
 * closed the socket, udpRestartReceiveInformation must build a new receiver.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.IEspGenerator;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IreceiveInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IsendInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udp.UDPClient;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udp.UDPServer;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udpconfig.UdpConfigParameter;
import com.velvetro.smartfanmi.Esp8266.util.DevieDataUtil;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;

import java.io.IOException;

public class UdpTask implements IudpTask {

    private UDPServer udpServer;
    private UdpConfigParameter udpConfigParameter;
    private boolean isReceiveUdpInformation;
    private static final int ONE_DATA_LEN = 3;

    private UDPClient udpClient;
    private boolean isSendUdpInformation;

    public UdpTask(Context mContext) throws IOException {

        // Listens on a different fixed port from UdpConnectDevice, so both receivers can exist at
        // once.
        udpServer = new UDPServer(8288, 5000, mContext);
        udpConfigParameter = new UdpConfigParameter();
        isReceiveUdpInformation = true;
        udpClient = new UDPClient();
        isSendUdpInformation = true;
    }


    @Override
    public void udpRestartReceiveInformation(Context context) throws IOException {
        udpServer = new UDPServer(8288, 5000, context);
    }

    @Override
    public void executeUdpServer(IreceiveInformationListener receiveInformationListener) {
        while (isReceiveUdpInformation){
            try {
                // The cast relies on receiveSpecLenBytes returning either null or a
                // CmdDeviceRadio.
                CmdDeviceRadio cmdDeviceRadio = (CmdDeviceRadio) udpServer.receiveSpecLenBytes(16);
                if(cmdDeviceRadio != null) {

                    EspResult result = DevieDataUtil.getResult(cmdDeviceRadio);
                    if (result != null) {
                        receiveInformationListener.onReceiveResult(result);
                    }
                }
                // Pauses 300 ms between packets; a receive timeout jumps to the catch and skips
                // this pause.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void executeUdpClient(IEspGenerator devices,IsendInformationListener sendInformationListener) {
        long startSendingMillisecond = System.currentTimeMillis();
        // Starting one full period in the past makes the first pass send guide codes at once, for
        // example with a 2000 ms period the difference is exactly 2000, which meets the >= test.
        long lastGuideCodeMillisecond = startSendingMillisecond - udpConfigParameter.getTimeoutTotalCodeMillisecond();

        byte[][] gcBytesArr = devices.getGCBytes2();
        byte[][] dcBytesArr = devices.getDCBytes2();
        int dcBytesArrIndex = 0;

        long curSendingMillisecond = startSendingMillisecond;
        boolean isTimeout = false;

        // 未被中断时循环发送
        while (isSendUdpInformation ) {

            // 距上次发送引导码已超过总码时长，则在引导码时长内发送引导码
            if (curSendingMillisecond - lastGuideCodeMillisecond >= udpConfigParameter.getTimeoutTotalCodeMillisecond()) {
                // A burst lasts the guide-code time from its start and also ends early if the
                // overall wait has passed.
                while (isSendUdpInformation && System.currentTimeMillis() - curSendingMillisecond < udpConfigParameter.getTimeoutGuideCodeMillisecond()) {
                    udpClient.sendData(gcBytesArr, udpConfigParameter.getTargetHostname(), udpConfigParameter.getTargetPort(), udpConfigParameter.getIntervalGuideCodeMillisecond());
                    if (System.currentTimeMillis() - startSendingMillisecond > udpConfigParameter.getWaitUdpSendingMillisecond()) {
                        Log.i("UdpTask", "发送广播自动结束");
                        isTimeout = true;
                        // isTimeout marks that finish was already called, so the check below does
                        // not call it a second time.
                        sendInformationListener.finish();
                        break;
                    }
                }

                // The next burst starts once a full total-code period has passed since this one
                // began.
                lastGuideCodeMillisecond = curSendingMillisecond;
            } else {
                // 否则按序发送数据字节码
                udpClient.sendData(dcBytesArr, dcBytesArrIndex, ONE_DATA_LEN, udpConfigParameter.getTargetHostname(), udpConfigParameter.getTargetPort(), udpConfigParameter.getIntervalDataCodeMillisecond());

                dcBytesArrIndex += ONE_DATA_LEN;
                // Moves three entries at a time and wraps, for example with 9 entries the start
                // index runs 0, 3, 6, 0; an empty array would throw ArithmeticException here.
                dcBytesArrIndex %= dcBytesArr.length;
            }

            curSendingMillisecond = System.currentTimeMillis();
            // Checked after each guide burst or data group, so the loop can run past the limit by
            // up to one burst or group.
            if (curSendingMillisecond - startSendingMillisecond > udpConfigParameter.getWaitUdpSendingMillisecond()) {
                if (!isTimeout) {
                    sendInformationListener.finish();
                }
                Log.i("UdpTask", "发送广播自动结束");
                break;
            }


        }
    }



    /**
     * 中断UDP发送
     */
    public void interruptUdpClient() {
        // The send loop checks this flag only between sends, so a send already in progress
        // finishes first.
        isSendUdpInformation = false;
        if (udpClient != null) {
            udpClient.interrupt();
        }

    }

    // 中断请求
    public void interruptUdpServer() {
        isReceiveUdpInformation = false;
        if (udpServer != null) {
            udpServer.interrupt();
        }

    }

    /**
     * 重新启动接收指令
     */
    public void restartUdpServer() {
        // Only resets the flag; it does not reopen a socket that interruptUdpServer closed.
        isReceiveUdpInformation = true;
    }

    /**
     * 重新启动发送指令
     */
    public void restartUdpClient(){isSendUdpInformation = true;}

}
