/*
 * Tests the smartconfig path, in which the scan screen finds devices by a UDP radar broadcast,
 * sends each one the light-on frame over TCP, and passes the found list on to be bound. The first
 * test runs the whole path with two devices and checks the LAN bind, the bindingDevice call and
 * the saved row. The second checks that the list screen's LED button state follows rows when the
 * list changes. The last two give the scan screen a peer at its own loopback address, injected
 * with radarReply. One peer never answers and the other resets its connection. reading() detects
 * the screen's receive threads through reflection.
 */
package com.velvetro.smartfanmi.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.send.DeviceRadio;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceListingBindActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceNameUpdateActivity;
import com.velvetro.smartfanmi.ui.activitys.UdpScaningDevice;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.AddDeviceActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Hosts;
import standin.device.DeviceStandIn;
import standin.device.LanPorts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** AddDeviceActivity's smartconfig button → ConfigDeviceActivity → UdpScaningDevice (UDP radar, TCP flash) → DeviceListingBindActivity → DeviceNameUpdateActivity (TCP bind, bindingDevice). */
@RunWith(RobolectricTestRunner.class)
public class UdpScanAddTest {
    /**
     * Hosts are taken fresh in setUp before each test, so devices from one test are not seen by
     * the next.
     */
    private Hosts hosts;
    private Fixture at;

    @Before
    public void setUp() {
        hosts = hosts();
        System.setProperty("stub.location.province", "广东省");
        System.setProperty("stub.location.city", "深圳市");
        // The district is added to the city in the bind's addrDetail, which is asserted as
        // "北京深圳市南山区".
        System.setProperty("stub.location.district", "南山区");
        Phone.joinWifi("HomeNet");
        // Unlike the hotspot tests, the app is not connected to the broker; this path binds over
        // the LAN and the web service.
        at = new Fixture(hosts);
    }

    @Test
    public void radarFindsTheDeviceThenItIsBoundOnTheLanAndTheServer() throws Exception {
        // Both devices answer the radar, so the screen's toast count must reach 2 before the list
        // moves on.
        DeviceStandIn device = hosts.addDevice("2c3ae80de80b", 1, 5, 1, 1), other = hosts.addDevice("2c3ae80de80d", 1, 5, 1, 1);
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("roomId", at.roomId)).setup().get();
        add.findViewById(R.id.btn_adddevice_smartconfig).performClick();
        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class, Fixture.nextScreen(add)).setup().get();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret88");
        // There is no confirm dialog on this path; the click starts the scan screen straight away.
        config.findViewById(R.id.btn_configuration).performClick();
        Intent scan = Fixture.nextScreen(config);
        assertEquals(UdpScaningDevice.class.getName(), scan.getComponent().getClassName());

        ActivityController<UdpScaningDevice> scanning = Robolectric.buildActivity(UdpScaningDevice.class, scan).setup();
        // The toast is the only sign that the screen saw both devices, so the test waits on its
        // exact text.
        idleUntil(() -> "已扫描设备数2个".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // The scan screen passed the router name and password to the device while scanning.
        assertEquals("HomeNet", device.wifiName);
        assertEquals("secret88", device.wifiPwd);
        // Cancelling ends the scan and moves on with the devices found.
        scanning.get().findViewById(R.id.btn_cancelscan).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Fixture.nextScreen(scanning.get())) != null, 10000);
        scanning.destroy();
        assertEquals(DeviceListingBindActivity.class.getName(), next[0].getComponent().getClassName());
        // light is 1 for both devices, so each one received the light-on frame.
        assertEquals(1, device.light);
        assertEquals(1, other.light);
        @SuppressWarnings("unchecked")
        List<Device> found = (List<Device>) next[0].getSerializableExtra("device");
        assertEquals(2, found.size());
        // The order of the found list is not fixed, so the row for 2c3ae80de80b is worked out: for
        // example, if it is second, devicePosition is 1.
        int devicePosition = "2c3ae80de80b".equals(found.get(0).getmMacId()) ? 0 : 1;
        assertEquals("2c3ae80de80b", found.get(devicePosition).getmMacId());
        assertEquals("127.0.0.1", found.get(devicePosition).getIP());

        Activity list = Robolectric.buildActivity(DeviceListingBindActivity.class, next[0]).setup().get();
        RecyclerView rows = list.findViewById(R.id.rlv_devices);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The row is laid out first, then the item view in the computed position is clicked to
        // open the naming screen.
        rows.getChildAt(devicePosition).findViewById(R.id.item).performClick();
        Intent name = Fixture.nextScreen(list);
        assertEquals(DeviceNameUpdateActivity.class.getName(), name.getComponent().getClassName());

        Activity naming = Robolectric.buildActivity(DeviceNameUpdateActivity.class, name).setup().get();
        ((EditText) naming.findViewById(R.id.et_deviceupdatename)).setText("客厅炉");
        naming.findViewById(R.id.btn_forward).performClick();
        DeviceDao dao = new DeviceDao(RuntimeEnvironment.getApplication());
        // The device row is saved only after the LAN bind and the server call, so the test waits
        // for it.
        idleUntil(() -> !dao.searchRoomIdToDevices(at.roomId).isEmpty(), 10000);

        assertEquals(Integer.parseInt(at.homeId), device.homeId);
        JSONObject bind = hosts.soap.calls("bindingDevice").stream().map(c -> c.getJSONObject("arg0"))
                .filter(a -> "2c3ae80de80b".equals(a.getString("mac"))).findFirst().get();
        assertEquals("北京", bind.getString("addr"));
        assertEquals("北京深圳市南山区", bind.getString("addrDetail"));
        assertEquals("客厅炉", bind.getString("deviceName"));
        assertEquals("2c3ae80de80b", bind.getString("mac"));
        // Only this device was bound into the room, so index 0 is it.
        Device saved = dao.searchRoomIdToDevices(at.roomId).get(0);
        assertEquals("客厅炉", saved.getDeviceName());
        JSONObject onServer = hosts.soap.records("device").stream().filter(d -> "2c3ae80de80b".equals(d.getString("mac"))).findFirst().get();
        // The local deviceSid must equal the deviceId the server gave the record.
        assertEquals(onServer.getString("deviceId"), saved.getDeviceSid());
    }

    /** the second row's LED flashes, then the first device is bound: the third device moves into the flashing row's view and offers its LED */
    @Test
    public void aRowThatTakesAFlashingRowsViewOffersTheLed() throws Exception {
        ArrayList<Device> found = new ArrayList<>();
        for (String mac : new String[]{"2c3ae80de821", "2c3ae80de822", "2c3ae80de823"}) {
            hosts.addDevice(mac, 1, 5, 1, 1);
            Device d = new Device();
            d.setmMacId(mac);
            d.setDeviceId(mac);
            d.setIP("127.0.0.1");
            d.setPort("8267");
            d.setPidModel("5");
            d.setCategory("1");
            found.add(d);
        }
        // The list screen is started directly with the found list, skipping the scan.
        Activity list = Robolectric.buildActivity(DeviceListingBindActivity.class, new Intent().putExtra("device", found)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rlv_devices);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        ((Button) rows.getChildAt(1).findViewById(R.id.btn_test)).performClick();
        // After this post, device 0 leaves the list, and the third device moves up into the view
        // that showed the flashing row.
        EventBus.getDefault().post(found.get(0)); // as DeviceNameUpdateActivity does once the first device is bound
        rows.measure(0, 0);
        // The layout is run again so the RecyclerView rebinds its rows after the change.
        rows.layout(0, 0, 1000, 1000);
        // The reused button must show the offer text, not the state of the device that was
        // flashing there before.
        assertEquals("戳一下,找我", ((Button) rows.getChildAt(1).findViewById(R.id.btn_test)).getText().toString());
    }

    /** of two devices the radar finds, one never answers the light-on frame: the scan ends with the timeout instead of waiting on */
    @Test
    public void aFoundDeviceThatNeverAnswersEndsTheScanWithATimeout() throws Exception {
        // Only one device really answers the radar; the second device comes from the injected
        // reply.
        hosts.addDevice("2c3ae80de811", 1, 5, 1, 1);
        // A server socket that is bound but never accepted still lets the TCP connection complete
        // in the backlog, yet nothing is ever read or written.
        try (ServerSocket silent = new ServerSocket()) {
            // a device at 127.0.0.2 that takes the TCP connection and never answers
            silent.bind(new InetSocketAddress("127.0.0.2", LanPorts.TCP_PORT));
            // The scan screen is opened directly, so the password that ConfigDeviceActivity would
            // store is set here.
            AppContext.getInstance().setWifiPassword("secret88");
            ActivityController<UdpScaningDevice> scanning = Robolectric.buildActivity(UdpScaningDevice.class,
                    new Intent().putExtra("roomId", at.roomId).putExtra("value", "HomeNet")).setup();
            radarReply("2c3ae80de812", "127.0.0.2");
            String all = "已扫描设备数" + (hosts.devices.size() + 1) + "个"; // every device on the LAN answers the radar
            idleUntil(() -> all.equals(ShadowToast.getTextOfLatestToast()), 15000);
            // After cancel, the screen waits for the silent peer to answer; it finishes with the
            // timeout toast instead of going on to the list.
            scanning.get().findViewById(R.id.btn_cancelscan).performClick();
            idleUntil(() -> scanning.get().isFinishing(), 10000);
            assertEquals("配置超时，请重新配置", ShadowToast.getTextOfLatestToast());
            // No next screen is started, so a found device that stays silent cannot reach the bind
            // list.
            assertNull(Fixture.nextScreen(scanning.get()));
            scanning.destroy();
        }
    }

    /** a found device that drops its TCP connection with a reset after the light-on frame: the screen stops reading from it */
    @Test
    public void aDeviceThatResetsItsConnectionIsNoLongerRead() throws Exception {
        try (ServerSocket resetting = new ServerSocket()) {
            resetting.bind(new InetSocketAddress("127.0.0.3", LanPorts.TCP_PORT));
            CountDownLatch reset = new CountDownLatch(1);
            // The peer thread accepts one connection, reads the light-on frame of up to 512 bytes,
            // and waits up to 250 × 20 ms = 5 s for the screen's reader thread.
            new Thread(() -> {
                try (Socket s = resetting.accept()) {
                    s.getInputStream().read(new byte[512]);
                    // once the screen reads from it
                    for (int i = 0; i < 250 && !reading("127.0.0.3"); i++) Thread.sleep(20);
                    // A linger time of zero makes the close at the end of the try block send a TCP
                    // reset instead of a normal close.
                    s.setSoLinger(true, 0);
                } catch (IOException | InterruptedException ignored) {
                }
                // countDown sits outside the try, so the latch is released even when accept or the
                // sleep fails.
                reset.countDown();
            }).start();
            AppContext.getInstance().setWifiPassword("secret88");
            ActivityController<UdpScaningDevice> scanning = Robolectric.buildActivity(UdpScaningDevice.class,
                    new Intent().putExtra("roomId", at.roomId).putExtra("value", "HomeNet")).setup();
            // The injected reply points the screen at the resetting peer.
            radarReply("2c3ae80de816", "127.0.0.3");
            String all = "已扫描设备数" + (hosts.devices.size() + 1) + "个"; // with the stand-in's devices
            idleUntil(() -> all.equals(ShadowToast.getTextOfLatestToast()), 15000);
            scanning.get().findViewById(R.id.btn_cancelscan).performClick();
            // The reset must have been sent within 10 s; otherwise the later check would test
            // nothing.
            assertTrue(reset.await(10, TimeUnit.SECONDS));
            // the screen is still up (its reply wait has not run out): the reader of the reset connection has ended
            idleUntil(() -> !reading("127.0.0.3"), 3000);
            scanning.destroy();
        }
    }

    /** the radar reply of a device at this ip, as a device on the LAN sends it */
    private static void radarReply(String mac, String ip) throws IOException {
        CmdDeviceRadio found = new CmdDeviceRadio();
        found.setMac(mac);
        found.setIP(ip);
        found.setCategoryId((byte) 1);
        found.setModelId((byte) 5);
        found.setControlType((byte) 1);
        found.setVendorId((byte) 1);
        // The frame is encoded with the app's own DeviceRadio encoder, so the screen parses it as
        // it would a device's reply.
        byte[] frame = new DeviceRadio().send(found, 0, -1, (short) -1, (byte) 0);
        try (DatagramSocket udp = new DatagramSocket()) {
            // The reply is sent from a new UDP socket on loopback to LanPorts.RADAR_REPLY_PORT.
            udp.send(new DatagramPacket(frame, frame.length, InetAddress.getLoopbackAddress(), LanPorts.RADAR_REPLY_PORT));
        }
    }

    /** a receive thread of the scan screen is alive for the device at this ip */
    private static boolean reading(String ip) {
        // All live threads in the JVM are searched, because the screen keeps no reference to its
        // receive threads that the test could reach.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof UdpScaningDevice.CLientThreadReceive && t.isAlive()) {
                try {
                    // The private field "device" is read by reflection to get the IP each receive
                    // thread serves.
                    Field device = UdpScaningDevice.CLientThreadReceive.class.getDeclaredField("device");
                    device.setAccessible(true);
                    if (ip.equals(((Device) device.get(t)).getIP())) return true;
                } catch (ReflectiveOperationException e) {
                    // A reflection failure is thrown rather than treated as false, so a missing
                    // field fails the test instead of passing the wait on !reading.
                    throw new IllegalStateException(e);
                }
            }
        }
        return false;
    }
}
