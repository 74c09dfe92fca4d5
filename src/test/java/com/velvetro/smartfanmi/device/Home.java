package com.velvetro.smartfanmi.device;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.fragment.StewardContentFragment;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.Robolectric;

import standin.Hosts;
import standin.device.DeviceStandIn;

/** A logged-in user with one home, one room and devices, both on the stand-in web service and in the app's database. */
final class Home {
    final Hosts hosts;
    final AppContext app = AppContext.getInstance();
    final String userId, homeId, roomId, bedroomId;

    Home(Hosts hosts, int level) {
        this.hosts = hosts;
        userId = hosts.soap.put("user", rec("phoneNum", "13800000001"));
        JSONObject house = rec("houseName", "家");
        homeId = hosts.soap.put("house", house);
        house.put("houseId", homeId);
        hosts.soap.put("right", rec("userId", userId, "houseId", homeId, "level", String.valueOf(level)));
        roomId = room("客厅");
        bedroomId = room("卧室");
        SharePrefUtil.saveString(app, "userId", userId);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        user.setUuId("app-" + userId);
        new FamiUserDao(app).saveOrUpdate(user);
        SharePrefUtil.saveString(app, "homeId", homeId);
        app.setHomeId(homeId);
        FanmiHome home = new FanmiHome();
        home.setHomeId(homeId);
        home.setHomeName("家");
        home.setUserId(userId);
        home.setHomeJurisdiction(level);
        new FamiHomDao(app).saveFamiRoom(home);
    }

    private String room(String name) {
        JSONObject record = rec("pid", homeId, "roomName", name);
        String id = hosts.soap.put("room", record);
        record.put("roomId", id);
        FamiRoom room = new FamiRoom();
        room.setRoomId(id);
        room.setRoomPid(homeId);
        room.setRoomName(name);
        new FamiRoomDao(app).saveFamiRoom(room);
        return id;
    }

    /** a device of this room, bound on the web service and saved in the database */
    Device device(String name, String mac, String purposeId) {
        return device(name, mac, purposeId, 1);
    }

    /** a device of this room with a network type (1 online over the broker, -1 offline) */
    Device device(String name, String mac, String purposeId, int networkType) {
        JSONObject record = rec("houseId", homeId, "roomId", roomId, "mac", mac, "number", mac, "name", name, "pidUse", purposeId);
        String sid = hosts.soap.put("device", record);
        record.put("deviceId", sid);
        Device d = new Device();
        d.setDeviceSid(sid);
        d.setDeviceName(name);
        d.setmMacId(mac);
        d.setDeviceId(mac);
        d.setHomeId(homeId);
        d.setRoomId(roomId);
        d.setPurposeId(purposeId);
        d.setCategory(purposeId);
        d.setPidModel(purposeId);
        DevicePurpose purpose = new DevicePurposeDao(app).getPurposeIdToPurpose(purposeId);
        if (purpose != null) d.setDevicePurpose(purpose.getname());
        d.setDeviceNetworkType(networkType);
        d.setIsMasterControl(1);
        d.setIsMesh("0");
        new DeviceDao(app).savePessoa(d);
        // as after binding a device: the receiving service subscribes to the devices' topics
        EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
        return d;
    }

    /** the slave related to the collector at index 1 in the app's database, stored as the app stores relations */
    void relate(Device collector, Device slave) {
        JobTestSupport.relate(app, userId, collector, slave, 0, "20");
    }

    /** the app's broker connection, as the login leaves it */
    void online() throws Exception {
        SharePrefUtil.saveString(app, "uuId", "app-" + userId);
        MqttClient client = app.getMqttClient("app-" + userId);
        if (!client.isConnected()) client.connect(MqttInitConfiguration.getInstance("app-" + userId).options);
        // the home screen binds the service that hands device replies to the screens
        app.setMqttReceiveDeviceInformationService(Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get());
    }

    /** the stand-in device with this mac on the broker (the hosts run for all tests, so one already started is reused) */
    DeviceStandIn standIn(String mac, int category) throws Exception {
        DeviceStandIn d = hosts.device(mac);
        return d != null ? d : hosts.addDevice(mac, category, category, 1, 1);
    }

    /** the room's tiles, as the home screen shows them */
    StewardContentFragment room() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StewardContentFragment f = new StewardContentFragment();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        f.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    static JSONObject rec(String... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }
}
