package com.velvetro.smartfanmi.panels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Hosts;
import standin.device.DeviceStandIn;

/**
 * A logged-in user (id 7) in home 101 with one room, the device rows a panel screen reads, the app's MQTT client on the
 * stand-in broker and the service that hands the devices' answers to the screens: what login, sync and LaunchActivity
 * leave behind before a device tile is tapped.
 */
final class PanelStage {
    static final String USER = "7", UUID = "uu7", HOME = "101", ROOM = "r1";
    final Hosts hosts = JobTestSupport.hosts();
    final Context context = RuntimeEnvironment.getApplication();

    /** the home in MQTT ("0") or local UDP ("1") mode */
    PanelStage(String controlModel) {
        SharePrefUtil.saveString(context, "userId", USER);
        SharePrefUtil.saveString(context, "uuId", UUID);
        FanmiUser user = new FanmiUser();
        user.setUserId(USER);
        user.setUuId(UUID);
        new FamiUserDao(context).saveOrUpdate(user);
        FanmiHome home = new FanmiHome();
        home.setUserId(USER);
        home.setHomeId(HOME);
        home.setHomeName("家");
        home.setHomeJurisdiction(1);
        home.setControlModel(controlModel);
        new FamiHomDao(context).saveOrUpdate(home);
        FamiRoom room = new FamiRoom();
        room.setRoomId(ROOM);
        room.setRoomPid(HOME);
        room.setRoomName("客厅");
        new FamiRoomDao(context).saveOrUpdate(room);
        AppContext.getInstance().setHomeId(HOME);
        // a phone's screen is touched: in touch mode no view takes focus (WallFurnacePager's getRootView() is null)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** a device row of the given purpose (the app's catalogue names it), with its stand-in on the broker and LAN ports */
    Device device(String id, String mac, String purposeId, int category) throws Exception {
        String purpose = new DevicePurposeDao(context).getPurposeIdToPurpose(purposeId).getname();
        Device d = new Device();
        d.setDeviceId(id);
        d.setDeviceSid(id);
        d.setmMacId(mac);
        d.setHomeId(HOME);
        d.setRoomId(ROOM);
        d.setDeviceName(purpose);
        d.setDevicePurpose(purpose);
        d.setPurposeId(purposeId);
        d.setCategory(String.valueOf(category));
        d.setPidModel("1");
        d.setDeviceNetworkType(1);
        new DeviceDao(context).insertOrUpdate(d);
        if (hosts.device(mac) == null) hosts.addDevice(mac, category, 1, 1, 1);
        return d;
    }

    /** the command types of the frames the device got from the given one on */
    static java.util.List<Integer> commands(DeviceStandIn d, int from) {
        java.util.List<Integer> out = new java.util.ArrayList<>();
        java.util.List<byte[]> got = new java.util.ArrayList<>(d.received); // a copy: the device's thread adds frames meanwhile
        for (byte[] f : got.subList(from, got.size())) {
            com.velvetro.smartfanmi.sixteenagreement.entity.Analysis a = com.velvetro.smartfanmi.sixteenagreement.process.Format.analysis(f);
            out.add(a == null ? -1 : com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.byte2Int(a.getCmdType()));
        }
        return out;
    }

    /** the list row whose text view shows the given text (rows of earlier tests may share the list) */
    static android.view.View row(android.view.ViewGroup list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().endsWith(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** whether a page, opened, paused and resumed, and closed, is still among the MQTT service's observers */
    static boolean observesAfterClosing(Class<? extends Activity> page, Intent intent) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(page, intent).setup();
        c.pause().resume().pause().stop().destroy();
        return ((java.util.List<?>) field(AppContext.getInstance().getMqttReceiveDeviceInformationService(), "deviceIfSubscribers")).contains(c.get());
    }

    /** a private field of a screen, read as the screen holds it */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a channel record "<parent>_<n>" of a dual panel, numbered by the web service as the app's sync leaves it */
    Device channel(Device parent, int n) {
        String sid = hosts.soap.put("device", new com.alibaba.fastjson.JSONObject().fluentPut("number", parent.getDeviceId() + "_" + n));
        Device d = new Device();
        d.setDeviceId(parent.getDeviceId() + "_" + n);
        d.setDeviceSid(sid);
        d.setmMacId(parent.getmMacId());
        d.setHomeId(HOME);
        d.setRoomId(ROOM);
        d.setDeviceName(parent.getDeviceName() + n);
        d.setDevicePurpose(parent.getDevicePurpose());
        d.setPurposeId(parent.getPurposeId());
        new DeviceDao(context).insertOrUpdate(d);
        return d;
    }

    /** the device as the web service knows it (its sid the service's id) in a home the user manages */
    Device onServer(Device d) {
        if (hosts.soap.records("right").stream().noneMatch(r -> USER.equals(r.getString("userId")) && HOME.equals(r.getString("houseId"))))
            hosts.soap.put("right", new com.alibaba.fastjson.JSONObject().fluentPut("userId", USER).fluentPut("houseId", HOME).fluentPut("level", 1));
        d.setDeviceSid(hosts.soap.put("device", new com.alibaba.fastjson.JSONObject().fluentPut("houseId", HOME).fluentPut("number", d.getDeviceId())));
        new DeviceDao(context).update(d);
        return d;
    }

    DeviceStandIn standIn(Device d) {
        return hosts.device(d.getmMacId());
    }

    /** the relation of a controlled device to its temperature source at the given index */
    RelaDevices relate(Device controlled, Device source, String index) {
        RelaDevices r = new RelaDevices();
        r.setSDevicesId(controlled.getDeviceId());
        r.setSDevicesIdRoomId(ROOM);
        r.setMDevicesId(source.getDeviceId());
        r.setMDevicesIdRoomId(ROOM);
        r.setUserId(USER);
        r.setcDevIndex(index);
        r.setIsOpen(3);
        new RelaDevicesDao(context).insertData(r);
        return r;
    }

    /** connects the app's client and starts the receiving service, subscribed to every device */
    MqttClient online() throws Exception {
        return online(true);
    }

    /** without the broker (a home in local mode): the phone on Wi-Fi as 127.0.0.1, the devices' UDP replies to the service */
    MqttClient online(boolean broker) throws Exception {
        AppContext app = AppContext.getInstance();
        MqttClient client = app.getMqttClient(UUID);
        if (!broker) {
            if (client.isConnected()) client.disconnect();
            JobTestSupport.onLoopbackWifi();
            app.setMqttReceiveDeviceInformationService(Robolectric.setupService(MqttReceiveDeviceInformationService.class));
            return client;
        }
        if (!client.isConnected()) {
            org.eclipse.paho.client.mqttv3.MqttConnectOptions o = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
            o.setCleanSession(true);
            client.connect(o);
        }
        MqttReceiveDeviceInformationService service = Robolectric.setupService(MqttReceiveDeviceInformationService.class);
        app.setMqttReceiveDeviceInformationService(service);
        for (Device d : new DeviceDao(context).getPessoasAll()) client.subscribe("device/" + d.getmMacId(), 2);
        return client;
    }
}
