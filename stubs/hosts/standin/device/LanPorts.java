/*
 * Stands in for the devices' local network side: TCP 8267 (hex frames and AT+...* text, as in provisioning and LAN
 * control), the provisioning UDP radar on port 1009 (zero-filled packets, answered to the phone's port 8288) and the
 * local-mode UDP port 1009 ([len][deviceId 4][phone ip 4][frame] in, the same prefix with the device's ip out to the
 * phone's port 8299), on 127.0.0.1 (and 127.0.0.255, the broadcast address of its /24).
 * A frame goes to the device whose mac it carries; text and frames without a known mac go to the newest device.
 */
package standin.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanPorts {
    public static final int TCP_PORT = 8267, UDP_PORT = 1009, PHONE_UDP_PORT = 8299, RADAR_REPLY_PORT = 8288;
    private final List<DeviceStandIn> devices = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> sockets = new ArrayList<>();

    public void add(DeviceStandIn device) { devices.add(device); }

    /** opens the ports it can (a port in use or below 1024 without the right is reported and skipped) */
    public LanPorts open() {
        try {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", TCP_PORT));
            sockets.add(server);
            thread(() -> { while (!server.isClosed()) { Socket s = server.accept(); thread(() -> serve(s)); } });
        } catch (IOException e) {
            System.err.println("device stand-in: no TCP " + TCP_PORT + ": " + e);
        }
        for (String ip : new String[]{"127.0.0.1", "127.0.0.255"}) {
            try {
                DatagramSocket udp = new DatagramSocket(new InetSocketAddress(ip, UDP_PORT));
                sockets.add(udp);
                thread(() -> {
                    while (!udp.isClosed()) try { udp(udp); } catch (IOException | RuntimeException e) { if (udp.isClosed()) return; }
                });
            } catch (IOException e) {
                System.err.println("device stand-in: no UDP " + ip + ":" + UDP_PORT + ": " + e);
            }
        }
        return this;
    }

    public void close() { for (AutoCloseable s : sockets) try { s.close(); } catch (Exception ignored) { } }

    private DeviceStandIn route(byte[] frame) {
        for (DeviceStandIn d : devices) if (d.isFor(frame)) return d;
        return devices.isEmpty() ? null : devices.get(devices.size() - 1);
    }

    private void serve(Socket s) throws IOException {
        try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                // frames written back to back arrive in one read: each "FM" frame carries its length
                for (int at = 0, len; at < n; at += len) {
                    len = buf[at] == 0x46 && at + 2 < n && buf[at + 1] == 0x4D && (buf[at + 2] & 255) >= 20 ? Math.min(buf[at + 2] & 255, n - at) : n - at;
                    byte[] msg = Arrays.copyOfRange(buf, at, at + len);
                    DeviceStandIn d = route(msg);
                    byte[] reply = d == null ? null : d.answer(msg);
                    if (reply != null) { out.write(reply); out.flush(); }
                }
            }
        }
    }

    private void udp(DatagramSocket udp) throws IOException {
        DatagramPacket p = new DatagramPacket(new byte[512], 512);
        udp.receive(p);
        byte[] data = Arrays.copyOf(p.getData(), p.getLength());
        if (radar(data)) return;
        if (data.length < 10) return;
        byte[] frame = Arrays.copyOfRange(data, 9, data.length);
        DeviceStandIn d = route(frame);
        byte[] reply = d == null ? null : d.answer(frame);
        if (reply == null) return;
        byte[] out = new byte[9 + reply.length];
        out[0] = (byte) reply.length;
        System.arraycopy(data, 1, out, 1, 4);
        System.arraycopy(new byte[]{127, 0, 0, 1}, 0, out, 5, 4);
        System.arraycopy(reply, 0, out, 9, reply.length);
        InetAddress phone = InetAddress.getByAddress(Arrays.copyOfRange(data, 5, 9));
        if (phone.isAnyLocalAddress()) phone = InetAddress.getLoopbackAddress();
        udp.send(new DatagramPacket(out, out.length, phone, PHONE_UDP_PORT));
    }

    /*
     * The UDP radar (app: fanlianudp EspGenerator) carries data only in the lengths of zero-filled packets: guide codes
     * 515..512, then per data byte d at index k three packets 40 + (d >> 4), 40 + 256 + k, 40 + 16 + (d & 15). Data:
     * [total, pwdLen, ssidLen, phone ip 4, pwd, ssid, bssid 6]. Once whole, every device answers its CMD 9 frame to the
     * phone's UDP 8288.
     */
    private final int[] lastLens = new int[3];
    private final java.util.Map<Integer, Integer> radarData = new java.util.HashMap<>();

    private synchronized boolean radar(byte[] packet) throws IOException {
        int len = packet.length;
        for (byte b : packet) if (b != 0) return false;
        if (len < 40 || len > 515 || len < 296 && len >= 72) return true;
        System.arraycopy(lastLens, 1, lastLens, 0, 2);
        lastLens[2] = len;
        int hi = lastLens[0] - 40, k = lastLens[1] - 296, lo = lastLens[2] - 56;
        if (hi >= 0 && hi < 16 && k >= 0 && k < 216 && lo >= 0 && lo < 16) radarData.put(k, hi << 4 | lo);
        Integer total = radarData.get(0);
        if (total == null || radarData.size() < total || devices.isEmpty()) return true;
        byte[] d = new byte[total];
        for (int i = 0; i < total; i++) d[i] = (byte) (int) radarData.getOrDefault(i, 0);
        radarData.clear();
        int pwdLen = d[1] & 255, ssidLen = d[2] & 255;
        InetAddress phone = InetAddress.getByAddress(Arrays.copyOfRange(d, 3, 7));
        if (phone.isAnyLocalAddress()) phone = InetAddress.getLoopbackAddress();
        for (DeviceStandIn device : devices) { // every device on the LAN answers
            byte[] frame = device.radar(new String(d, 7 + pwdLen, ssidLen, "UTF-8"), new String(d, 7, pwdLen, "UTF-8"));
            try (DatagramSocket s = new DatagramSocket()) { s.send(new DatagramPacket(frame, frame.length, phone, RADAR_REPLY_PORT)); }
        }
        return true;
    }

    private interface Loop { void run() throws IOException; }

    private static void thread(Loop loop) {
        Thread t = new Thread(() -> { try { loop.run(); } catch (IOException ignored) { } }, "device-stand-in-lan");
        t.setDaemon(true);
        t.start();
    }
}
