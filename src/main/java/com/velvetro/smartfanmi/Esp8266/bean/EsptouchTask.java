/*
 * Runs one smart-config session on two threads. A sender thread keeps broadcasting the full guide
 * code and then the data code, three packets at a time. The calling thread listens for device
 * answers, drops repeats by mac and tells the listener of each new device. Both loops stop on
 * interrupt or when the 40-second send limit, counted from one shared start time, runs out. The
 * sender also stops once the listener loop sets mIsDone. The call blocks until then and, unless it
 * throws, returns at least one result: a single failure result when no device answered.
 */
package com.velvetro.smartfanmi.Esp8266.bean;

import android.content.Context;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspGenerator;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udp.UDPClient;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udpconfig.UdpConfigParameter;
import com.velvetro.smartfanmi.Esp8266.util.EspNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Smart-config task written from its caller (ScaningDeviceActivity through UdpConfiguration), in
 * place of the Espressif library class of this name. It broadcasts the SSID/password codes of
 * EspGenerator to port 7001 and collects device answers on UDP port 18266 until the expected count
 * or the send time (UdpConfigParameter) is reached. An answer is 11 bytes: the data length the
 * device decoded, its mac (6 bytes), its IPv4 address (4 bytes).
 */
public class EsptouchTask implements IEsptouchTask {
    private static final int TARGET_PORT = 7001;
    private static final int LISTEN_PORT = 18266;
    /**
     * Data-code packets sent per sender round after each full guide code; three packets carry one
     * data byte in EspGenerator's encoding.
     */
    private static final int ONE_DATA_LEN = 3;

    private final String mSsid;
    private final String mBssid;
    private final String mPassword;
    private final boolean mIsSsidHidden;
    private final Context mContext;
    private final UdpConfigParameter mParameter = new UdpConfigParameter();
    private final UDPClient mClient = new UDPClient();
    /**
     * Written by interrupt() from another thread and read by both loops, hence volatile.
     */
    private volatile boolean mIsCancelled;
    /**
     * Set in the finally block so the sender thread stops as soon as listening ends.
     */
    private volatile boolean mIsDone;
    /**
     * Volatile so that interrupt() on another thread sees the socket and can close it, which
     * breaks a blocking receive.
     */
    private volatile DatagramSocket mServer;
    private IEsptouchListener mListener;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        mSsid = apSsid;
        mBssid = apBssid;
        mPassword = apPassword;
        mIsSsidHidden = isSsidHidden;
        mContext = context;
    }

    @Override
    public boolean isCancelled() {
        return mIsCancelled;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int taskResultCount) throws RuntimeException {
        final EspGenerator generator = new EspGenerator(mSsid, mBssid, mPassword,
                EspNetUtil.getLocalInetAddress(mContext), mIsSsidHidden);
        final long start = System.currentTimeMillis();
        final String host = mParameter.getTargetHostname();
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[][] dc = generator.getDCBytes2();
                int index = 0;
                // Each round sends the four guide packets and then the next three data packets,
                // each followed by an 8 ms sleep. The index wraps exactly because dc.length is a
                // multiple of 3: with 30 packets it goes 0, 3, ..., 27, 0.
                while (!mIsCancelled && !mIsDone && System.currentTimeMillis() - start < mParameter.getWaitUdpSendingMillisecond()) {
                    mClient.sendData(generator.getGCBytes2(), host, TARGET_PORT, mParameter.getIntervalGuideCodeMillisecond());
                    mClient.sendData(dc, index, ONE_DATA_LEN, host, TARGET_PORT, mParameter.getIntervalDataCodeMillisecond());
                    index = (index + ONE_DATA_LEN) % dc.length;
                }
            }
        });
        sender.start();

        List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
        try {
            // Bound before waiting so answers can arrive; a bind failure becomes a
            // RuntimeException below unless the task was already cancelled.
            mServer = new DatagramSocket(LISTEN_PORT);
            // The 500 ms timeout makes receive return regularly, so the cancel, count and time
            // conditions are rechecked at least twice a second.
            mServer.setSoTimeout(500);
            // One buffer is reused for every packet; answers longer than 64 bytes are cut short,
            // and only the first 11 bytes are read.
            byte[] buffer = new byte[64];
            while (!mIsCancelled && results.size() < taskResultCount
                    && System.currentTimeMillis() - start < mParameter.getWaitUdpSendingMillisecond()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    mServer.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                // Packets shorter than 11 bytes cannot hold the length, mac and IP, so they are
                // skipped.
                if (packet.getLength() < 11) {
                    continue;
                }
                StringBuilder bssid = new StringBuilder();
                // Bytes 1 to 6 become the mac as 12 lowercase hex digits without colons; byte 0,
                // the decoded length, is not checked.
                for (int i = 1; i < 7; i++) {
                    bssid.append(String.format("%02x", buffer[i] & 0xFF));
                }
                byte[] ip = new byte[]{buffer[7], buffer[8], buffer[9], buffer[10]};
                Result result = new Result(true, false, bssid.toString(), InetAddress.getByAddress(ip));
                boolean known = false;
                for (IEsptouchResult r : results) {
                    // A device may answer several times, and only the first answer per mac is kept
                    // and announced.
                    known |= r.getBssid().equals(result.getBssid());
                }
                if (!known) {
                    results.add(result);
                    if (mListener != null) {
                        // The listener is called on this listening thread, not on the UI thread.
                        mListener.onEsptouchResultAdded(result);
                    }
                }
            }
        } catch (IOException e) {
            // Closing the socket from interrupt() makes receive throw. That exception is swallowed
            // when the task was cancelled; any other I/O error is rethrown unchecked.
            if (!mIsCancelled) {
                throw new RuntimeException(e);
            }
        } finally {
            mIsDone = true;
            // Also closes the shared sending socket and sets its stop flag, so any later sendData
            // on this client sends nothing.
            mClient.interrupt();
            if (mServer != null) {
                mServer.close();
            }
        }
        if (results.isEmpty()) {
            // Failure placeholder: not successful, carrying whether the run was cancelled, with a
            // null mac and address.
            results.add(new Result(false, mIsCancelled, null, null));
        }
        return results;
    }

    @Override
    public IEsptouchResult executeForResult() throws RuntimeException {
        // Asks for one device, so listening ends at the first answer. get(0) cannot fail because
        // the returned list is never empty.
        return executeForResults(1).get(0);
    }

    @Override
    public void interrupt() {
        // Sets the flag first, then closes both sockets so that blocked receive and send calls end
        // promptly.
        mIsCancelled = true;
        mClient.interrupt();
        if (mServer != null) {
            if (mServer != null) {
                mServer.close();
            }
        }
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        mListener = esptouchListener;
    }

    /**
     * Immutable result; successful answers carry the device mac and IP.
     */
    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final boolean cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
