/*
 * Lazily created singleton that broadcasts commands to devices on the local subnet and listens for
 * their replies on a fixed port. executeUdpClient records the target device's topic, frames the
 * command with its length, the device id and the local IPv4 address, and sends it from a pooled
 * thread. executeUdpServer runs a loop on another pooled thread that parses each reply, resolves
 * its topic through DeviceDao and passes both to the listener. The topic field is shared by the
 * two threads, so a reply from an unknown device is reported under the topic of the last command
 * sent.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask;

import android.content.Context;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IUdpConnDeviceInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udp.UDPClient;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udp.UDPServer;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udpconfig.UdpConfigParameter;
import com.velvetro.smartfanmi.Esp8266.util.EspNetUtil;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UdpConnectDevice implements IUdpConDevice{
    private Context mContext;
    private UDPServer udpServer;
    private UdpConfigParameter udpConfigParameter;
    private boolean isReceiveUdpInformation;
    private static final int ONE_DATA_LEN = 3;

    private UDPClient udpClient;
    private boolean isSendUdpInformation;
    private String topic;

    private DeviceDao mDeviceDao;

    private ExecutorService threadPool;
    private static UdpConnectDevice instance;

    /**
     * Double-checked creation; if the UDP server cannot be built, the error is logged, null is
     * returned and the next call tries again.
     */
    public static UdpConnectDevice getInstance(Context mContext){
        if (instance == null) {
            synchronized (UdpConnectDevice.class) {
                if (instance == null) {
                    try {
                        instance = new UdpConnectDevice(mContext);
                    } catch (IOException e) {
                        Log.i("UdpConnectDevice","创建接收UDP通讯失败");
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    private UdpConnectDevice(Context mContext) throws IOException {
        this.mContext = mContext;
        mDeviceDao = new DeviceDao(mContext);
        // The 5000 ms timeout makes the receive loop wake at least every five seconds to re-check
        // its flag.
        udpServer = new UDPServer(8299, 5000, mContext);
        udpConfigParameter = new UdpConfigParameter();
        isReceiveUdpInformation = true;
        udpClient = new UDPClient();
        // A cached pool starts threads on demand; the receive loop keeps one thread busy until it
        // is stopped.
        threadPool = Executors.newCachedThreadPool();
    }

    @Override
    public void executeUdpServer(final IUdpConnDeviceInformationListener udpConnDeviceInformationListener) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Only the constructor sets this flag true, and interruptUdpServer clears it and
                // closes the socket, so once stopped this singleton cannot receive again.
                while (isReceiveUdpInformation){
                    try {

                        // Timeouts and socket errors surface as IOException, are caught below, and
                        // the loop re-checks its flag.
                        DevcieMessageBody devcieMessageBody = udpServer.receiveUDPBytes();

                        if(devcieMessageBody != null){

                            isSendUdpInformation = false;

                            String s = devcieMessageBody.getDeviceMsgID();
                            String mHost ;

                            // A reply whose id matches a stored device is reported as "device/"
                            // plus that device's MAC id; an empty id or an unknown device falls
                            // back to the last command's topic.
                            if(!StringUtils.isEmptyOrNull(s)){
                                Device device = mDeviceDao.searchDevice(s);
                                if(device != null){
                                    mHost = "device/" + device.getmMacId();
                                }else {
                                    mHost = topic;
                                }

                            }else{
                                mHost = topic;
                            }


                            // The listener is called on the pool thread, not the thread that
                            // started the loop.
                            udpConnDeviceInformationListener.onReceiveResult(mHost,devcieMessageBody);

                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    @Override
    public void executeUdpClient(final Device mDevice ,final byte[]sendData) {
        // Resolved on the caller's thread before the send task is queued.
        final InetAddress localInetAddress = EspNetUtil.getLocalInetAddress(mContext);



        // Set before sending, so replies that arrive afterwards and cannot be matched use this
        // device's topic.
        topic = "device/" + mDevice.getmMacId();

        threadPool.execute(new Runnable() {
            @Override
            public void run() {

                if(sendData != null){
                    int len = sendData.length;

                    byte l = ByteUtil.getByte(len);
                    byte[] bytes = new byte[]{l};

                    //设置id
                    Integer id = Integer.parseInt(mDevice.getDeviceId());
                    byte[] idBytes = ByteUtil.getBytes(id.intValue());

                    //获取本机ip地址
                    String[] ip = localInetAddress.getHostAddress().split("\\.");

                    byte[]ipBytes = new byte[4];
                    for(int i = 0; i < ip.length ; i++){
                        ipBytes[i]  = ByteUtil.getByte(Integer.parseInt(ip[i]));
                    }

                    // 长度 + id + 本机ip + 指令
                    byte[] temp = bytes;
                    byte[] bytemp = ByteUtil.byteMerger(temp,idBytes);
                    bytemp = ByteUtil.byteMerger(bytemp,ipBytes);

                    bytemp = ByteUtil.byteMerger(bytemp,sendData);

                    InetAddress broadcastAddress = null;

                    try {

                        String[] ipParts = localInetAddress.getHostAddress().split("\\.");

                        String broadcastHost  = ipParts[0] + "." + ipParts[1] + "." + ipParts[2] + ".255";
                        broadcastAddress = InetAddress.getByName(broadcastHost);
                        udpClient.sendDate(bytemp,broadcastAddress,1009);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                }else{
                    Log.i("UdpConnectDevice","发送的指令为空");
                }

            }
        });

    }


    // 中断请求
    public void interruptUdpClient() {
        // The send task here is a single send, so this mainly stops the client through its own
        // interrupt().
        isSendUdpInformation = false;
        if (udpClient != null) {
            udpClient.interrupt();
        }

    }

    // 中断请求
    public void interruptUdpServer() {
        // Clearing the flag before closing the socket makes the loop exit when the pending receive
        // fails on the closed socket.
        isReceiveUdpInformation = false;
        if (udpServer != null) {
            udpServer.interrupt();
        }

    }
}
