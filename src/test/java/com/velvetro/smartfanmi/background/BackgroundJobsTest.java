package com.velvetro.smartfanmi.background;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.CacheService;
import com.velvetro.smartfanmi.service.MqttConnectService;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import standin.Hosts;
import standin.device.DeviceStandIn;
import standin.device.LanPorts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's background work against the stand-in hosts: the room poll, the MQTT keep-alive, the cache upload, the LAN heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    Hosts hosts;
    AppContext app;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        app = AppContext.getInstance();
        SharePrefUtil.saveString(app, "uuId", "bg");
        // the phone's Wi-Fi address (local mode broadcasts to its /24), for every test: the app's UDP sender is made once
        // per process, with the context of the first test that needs it
        JobTestSupport.onLoopbackWifi();
    }

    private Device device(String id, String mac, String home) {
        Device device = new Device();
        device.setDeviceId(id);
        device.setDeviceSid(id);
        device.setHomeId(home);
        device.setRoomId("r-" + id);
        device.setmMacId(mac);
        device.setIsMasterControl(1);
        device.setIP("127.0.0.1");
        device.setPort(String.valueOf(LanPorts.TCP_PORT));
        new DeviceDao(app).savePessoa(device);
        return device;
    }

    /** the keep-alive service connects the client, and selecting a room polls its devices over MQTT. */
    @Test
    public void keepAliveConnectsAndRoomPollReachesDevice() throws Exception {
        DeviceStandIn standIn = hosts.addDevice("b1b2b3b4b5b6", 1, 1, 1, 1);
        MqttInitConfiguration.getInstance("bg_0").mqttStartConnect(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MqttConnectService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MqttConnectService.class, started).create().startCommand(0, 1);
        JobTestSupport.idleUntil(() -> app.getMqttClient("bg_0").isConnected(), 10000);

        roomPollReaches(standIn, "7", null, "p1");
    }

    /** a home of the given control model, the device's room chosen as the steward does: first the room, a moment later its page gives the user id */
    private void roomPollReaches(DeviceStandIn standIn, String homeId, String controlModel, String deviceId) throws Exception {
        FanmiHome home = new FanmiHome();
        home.setHomeId(homeId);
        home.setHomeName("家");
        home.setControlModel(controlModel);
        new FamiHomDao(app).saveOrUpdate(home);
        app.setHomeId(homeId);
        device(deviceId, standIn.mac, homeId);
        app.setDeviceManagerRoomId("r-" + deviceId);
        Thread.sleep(2000); // a poll round runs without the user id
        app.setRoomDevices("0");
        JobTestSupport.idleUntil(() -> standIn.received.stream()
                .map(Format::analysis).anyMatch(a -> a != null && ByteUtil.byte2Int(a.getCmdType()) == 11), 10000);
    }

    /** in a local-mode home: a round of the room poll before the user id is known leaves the poll running, and it reaches the device over UDP. */
    @Test
    public void localRoomPollReachesDeviceOverUdp() throws Exception {
        roomPollReaches(hosts.addDevice("b1b2b3b4b5b7", 1, 1, 1, 1), "12", "1", "71");
    }

    /** a device of the room with no purpose yet leaves the poll of the room's other devices running. */
    @Test
    public void roomPollPassesOverDeviceWithoutPurpose() throws Exception {
        Device odd = new Device();
        odd.setDeviceId("72");
        odd.setDeviceSid("72");
        odd.setHomeId("13");
        odd.setRoomId("r-73");
        odd.setmMacId("c1c2c3c4c5c6");
        odd.setIsMasterControl(2);
        new DeviceDao(app).savePessoa(odd);
        roomPollReaches(hosts.addDevice("b1b2b3b4b5b8", 1, 1, 1, 1), "13", "1", "73");
    }

    /** a rename of the device to "new" by this user, made offline and waiting in the cache */
    private CacheTableDao cachedRename(String deviceId, String userId) throws Exception {
        CacheTable row = new CacheTable();
        row.setCachePort(7);
        row.setCacheName("updateDeviceName");
        row.setCacheTime(System.currentTimeMillis());
        row.setCacheContent("{\"deviceId\":\"" + deviceId + "\",\"userId\":\"" + userId + "\",\"name\":\"new\"}");
        CacheTableDao cache = new CacheTableDao(app);
        cache.insertCacheData(row);
        return cache;
    }

    /** the launch starts the cache service, which uploads a rename cached while offline and drops the row. */
    @Test
    public void cachedRenameIsUploaded() throws Exception {
        String dev = hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"8\",\"name\":\"old\"}"));
        hosts.soap.put("right", JSONObject.parseObject("{\"userId\":\"5\",\"houseId\":\"8\",\"level\":\"1\"}"));
        CacheTableDao cache = cachedRename(dev, "5");

        // the receive service the launch binds, as the platform would hand it over
        JobTestSupport.bindableMqttService();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent started = shadowOf(launch).getNextStartedService();
        while (started != null && !CacheService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(launch).getNextStartedService();
        }
        Robolectric.buildService(CacheService.class, started).create().startCommand(0, 1);
        JobTestSupport.idleUntil(() -> cache.searchOneCacheData() == null, 10000);
        assertEquals("new", hosts.soap.records("device").stream()
                .filter(d -> dev.equals(d.getString("id"))).findFirst().get().getString("name"));
    }

    /** the LAN heartbeat is true while the device's TCP port listens and false once it is closed. */
    @Test
    public void heartbeatFollowsDevicePort() throws Exception {
        Device device = device("h1", "c1c2c3c4c5c6", "-1");
        try (ServerSocket port = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            device.setPort(String.valueOf(port.getLocalPort()));
            assertTrue(new HeartBeat().newDeviceHearBeat(device));
        }
        assertFalse(new HeartBeat().deviceHearBeat(device));
    }
    /** the old LAN heartbeat ends its connection, so the device is not left holding one per beat. */
    @Test
    public void heartbeatClosesItsConnection() throws Exception {
        Device device = device("h2", "c1c2c3c4c5c7", "-1");
        try (ServerSocket port = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            device.setPort(String.valueOf(port.getLocalPort()));
            assertTrue(new HeartBeat().deviceHearBeat(device));
            try (Socket beat = port.accept()) {
                beat.setSoTimeout(3000);
                assertEquals(-1, beat.getInputStream().read());
            }
        }
    }
    /** the slave related to the master as a device screen does, waited for until it is stored locally */
    private void relateAndWait(Device master, Device slave) {
        RelevantParameter parameter = new RelevantParameter();
        parameter.setFunCode("1");
        new RelationLoadingServer(app).saveRDataAndUpServer(slave, master, parameter, 0, "20", "0");
        JobTestSupport.idleUntil(() -> new RelaDevicesDao(app).searchOneMDevicePurpose(slave.getDeviceId()) != null, 10000);
    }
    /** a relation made on a device screen is accepted by the server and then stored locally. */
    @Test
    public void relationSavedAtServerThenLocally() {
        hosts.soap.put("right", JSONObject.parseObject("{\"userId\":\"6\",\"houseId\":\"9\",\"level\":\"1\"}"));
        Device master = device(hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"9\"}")), "d1d2d3d4d5d6", "9");
        Device slave = device(hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"9\"}")), "e1e2e3e4e5e6", "9");
        SharePrefUtil.saveString(app, "userId", "6");
        relateAndWait(master, slave);
        assertEquals(master.getDeviceId(), new RelaDevicesDao(app).searchOneMDevicePurpose(slave.getDeviceId()).getMDevicesId());
        assertTrue(hosts.soap.records("relation").stream().anyMatch(r -> slave.getDeviceSid().equals(r.getString("assPerformId"))));
    }
    /** a relation made while a rename made offline still waits in the cache goes to the server after it, not ahead of it. */
    @Test
    public void relationWaitsBehindPendingCache() throws Exception {
        hosts.soap.put("right", JSONObject.parseObject("{\"userId\":\"14\",\"houseId\":\"15\",\"level\":\"1\"}"));
        String renamed = hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"15\",\"name\":\"old\"}"));
        CacheTableDao cache = cachedRename(renamed, "14");
        Device master = device(hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"15\"}")), "d1d2d3d4d5d7", "15");
        Device slave = device(hosts.soap.put("device", JSONObject.parseObject("{\"houseId\":\"15\"}")), "e1e2e3e4e5e7", "15");
        SharePrefUtil.saveString(app, "userId", "14");
        relateAndWait(master, slave);
        java.util.List<JSONObject> calls = hosts.soap.calls;
        int rename = -1, relation = -1;
        for (int i = 0; i < calls.size(); i++) {
            JSONObject arg = calls.get(i).getJSONObject("arg0");
            if (rename < 0 && "updateDeviceName".equals(calls.get(i).getString("op")) && renamed.equals(arg.getString("deviceId"))) rename = i;
            if (relation < 0 && "associatedDevice".equals(calls.get(i).getString("op")) && slave.getDeviceSid().equals(arg.getString("assPerformId"))) relation = i;
        }
        cache.deleteAll();
        assertTrue("the relation went ahead of the cached rename", relation < 0 || (rename >= 0 && rename < relation));
    }
    /** the on/off helper a device screen calls switches a closed device on over MQTT. */
    @Test
    public void switchHelperTurnsDeviceOn() throws Exception {
        DeviceStandIn standIn = hosts.addDevice("f1f2f3f4f5f6", 1, 1, 1, 1);
        MqttClient client = app.getMqttClient("bg_0");
        if (!client.isConnected()) client.connect(app.getOptions());
        app.setHomeId("11");
        SharePrefUtil.saveString(app, "userId", "0");
        Device device = device("w1", "f1f2f3f4f5f6", "11");
        new ControlDeviceOperation(app, device).longIsTance(device);
        JobTestSupport.idleUntil(() -> standIn.relays[0] == 1, 10000);
    }
}
