/*
 * Listens on a multicast-capable UDP socket bound to a given port with a read timeout, holding a
 * Wi-Fi multicast lock while it waits. Each of the three receive methods blocks on the socket,
 * then reads the datagram in its own way: as text, as a device message through the
 * sixteen-agreement parsers, or as a device radio object after protocol type and version checks.
 * The lock is taken on each receive and released only by close(), which interrupt() and finalize()
 * call. All receives share one buffer and packet, so an instance should be read from a single
 * thread.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.udp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.AnalysisUDP;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;

/**
 * 作用：
 *      UDP接收信息
 * 参数：
 *      port：接收的端口号
 *      timeout：接收超时时间（毫秒）
 */

public class UDPServer {
    private static final String TAG = UDPServer.class.getSimpleName();

    // socket 的服务器
    private MulticastSocket mServerSocket;
    // 接收数据包
    private DatagramPacket mReceivePacket;
    // 是否关闭
    private volatile boolean mIsClosed;
    /**
     * Created in the constructor but not acquired there; the first receive acquires it, and it
     * stays held until close().
     */
    private WifiManager.MulticastLock mLock;
    private Context mContext;
    private final byte[] buffer;


    // 获取Multicast
    private synchronized void acquireLock() {
        if (mLock != null) {
            // The isHeld check keeps repeated receives from acquiring a reference-counted lock
            // more than once, so a single release() frees it.
            if (!mLock.isHeld()) {
                mLock.acquire();
            }
        }
    }

    // 释放Multicast
    private synchronized void releaseLock() {
        if (mLock != null) {
            if (mLock.isHeld()) {
                try {
                    mLock.release();
                } catch (Throwable th) {
                    // ignoring this exception, probably wakeLock was already released
                }
            }
        }
    }

    // 建立了UDP 接收数据包并创建Multicast
    public UDPServer(int port, int timeout, Context context) throws IOException {
        this.mContext = context;
        // Datagrams longer than 400 bytes are cut to 400 when received.
        buffer = new byte[400];
        mReceivePacket = new DatagramPacket(buffer, buffer.length);
        // 初始化ServerSocket
        try {
            mServerSocket = new MulticastSocket(port);
            // A receive that waits this many milliseconds without a packet throws
            // SocketTimeoutException, an IOException, which lets callers' loops wake up and
            // re-check their stop flags.
            mServerSocket.setSoTimeout(timeout);
            mIsClosed = false;
            WifiManager wifiManager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
            mLock = wifiManager.createMulticastLock("test wifi");
            Log.d(TAG, "服务创建" + " " + timeout + ", " + "port: " + port);
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            e.printStackTrace();
            // Rethrown so the caller's construction fails instead of leaving an object with no
            // socket.
            throw e;
        }
    }

    /**
     * 接收数据，内容长度大于10时返回字符串，否则返回null
     *
     */
    public String receiveSpecLenBytes() throws IOException {
        acquireLock();

        mServerSocket.receive(mReceivePacket);

        // Only the received bytes are decoded, with the platform charset; the length test below
        // counts characters, so an 11-character reply is returned and a 10-character one gives
        // null.
        String str = new String(mReceivePacket.getData(), 0, mReceivePacket.getLength());

        Log.d(TAG, "接收数据的长度 : " + str.length() + "接收数据内容：" + str);

        if (str.length() > 10) {
            return str;
        }

        return null;
    }

    /**
     * 接收数据并解析为设备消息
     *
     */
    public DevcieMessageBody receiveUDPBytes() throws IOException {
        acquireLock();
        DevcieMessageBody devcieMessageBody = null;
        mServerSocket.receive(mReceivePacket);
        if (mReceivePacket.getData().length != 0) {
            // Format.analysisUDP yields null for data it cannot parse, and the method then returns
            // null.
            AnalysisUDP analysisUDP = Format.analysisUDP(mReceivePacket.getData());
            if (analysisUDP != null) {
                CommandAnalysisUtils.run(analysisUDP);
                // CommandAnalysisUtils.run fills a per-thread message object that is read back
                // from the ThreadLocal, so both calls must run on the same thread; the parsed
                // device id is then attached.
                devcieMessageBody = DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.get();
                devcieMessageBody.setDeviceMsgID(analysisUDP.getDeviceId());
            }
        }
        return devcieMessageBody;

    }

    public Object receiveSpecLenBytes(final int byteCount) throws IOException {
        //获取Multicast_lock
        acquireLock();
        //接收数据包
        mServerSocket.receive(mReceivePacket);
        if (mReceivePacket.getData().length != 0) {
            byte[] buf = new byte[34];
            System.arraycopy(mReceivePacket.getData(), 0, buf, 0, 34);

            Analysis analysis = Format.analysis(ByteUtil.bytesSplit(mReceivePacket.getData(), 0, mReceivePacket.getLength() - 1));
            if (analysis != null) {
                byte[] version = analysis.getVersion();
                // The first version byte is the protocol type and the second its version; the type
                // must be listed in LIST_TYPE.
                Integer formatType = ByteUtil.getInt(version[0]);
                Integer formatVersion = ByteUtil.getInt(version[1]);
                int positionOne = ByteUtil.isExist(StaticConfig.LIST_TYPE, formatType);
                if (positionOne != -1) {//正确数据
                    if (formatType == StaticConfig.FORMAT_TYPE01) {//协议版本匹配
                        int versionPosition = ByteUtil.isExist(StaticConfig.LIST_TYPE01_VERSION, formatVersion);
                        // An unlisted version is mapped to the last listed one, so the switch only
                        // needs cases for known versions; any value without a case falls through
                        // to null.
                        if (versionPosition == -1) {//大于该类型最新的版本号,以最新的版本号进行转化
                            versionPosition = StaticConfig.LIST_TYPE01_VERSION[StaticConfig.LIST_TYPE01_VERSION.length - 1];
                        } else {
                            versionPosition = formatVersion;
                        }
                        Integer cmdType = ByteUtil.byte2Int(analysis.getCmdType());
                        switch (versionPosition) {
                            case StaticConfig.FORMAT_TYPE01_VERSION01: {//对应的版本1
                                //同一协议类型，不同版本号，相同指令
                                int cmdPosition = ByteUtil.isExist(StaticConfig.TYPE01_VERSION01_CMDTYPE, cmdType);
                                if (cmdPosition != -1) {
                                    DeviceRadio dr = new DeviceRadio(analysis);
                                    // The returned object is what UdpTask casts to CmdDeviceRadio.
                                    return dr.deviceRadio();
                                }
                                break;
                            }
                        }
                    }

                }
            }
        }
        // Reached for unparsable data, an unknown type or version, or a command type not in
        // TYPE01_VERSION01_CMDTYPE.
        return null;
    }


    // 中断请求
    public void interrupt() {
        Log.i(TAG, "USPSocketServer is interrupt");
        // Closing only an open socket keeps repeated interrupts out of close()'s already-closed
        // branch.
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            close();
        }

    }

    // 关闭接收socket，mIsClosed置为true, 并释放Multicast锁
    public synchronized void close() {
        if (!mServerSocket.isClosed()) {
            mServerSocket.close();
            releaseLock();
            mIsClosed = true;
        } else {
            // A second close() only logs and drops the socket reference.
            Log.e(TAG, "mServerSocket is closed");
            mServerSocket = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Last-resort cleanup; if interrupt() already closed the socket, this call takes the
        // already-closed branch.
        close();
        super.finalize();
    }
}
