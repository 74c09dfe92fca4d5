package com.velvetro.smartfanmi.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in master of one home with one room, on the web service and in the local database. */
final class Fixture {
    final String userId, homeId, roomId;

    Fixture(Hosts hosts) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userId = hosts.soap.put("user", new JSONObject().fluentPut("phoneNum", "13800000000"));
        homeId = hosts.soap.put("house", new JSONObject().fluentPut("houseName", "Home"));
        hosts.soap.put("right", new JSONObject().fluentPut("userId", userId).fluentPut("houseId", homeId).fluentPut("level", "1"));
        roomId = hosts.soap.put("room", new JSONObject().fluentPut("pid", homeId).fluentPut("roomName", "Hall"));
        SharePrefUtil.saveString(app, "userId", userId);
        SharePrefUtil.saveString(app, "uuId", "uu" + userId);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        user.setUuId("uu" + userId);
        new FamiUserDao(app).saveFamiUser(user);
        FanmiHome home = new FanmiHome();
        home.setHomeId(homeId);
        home.setHomeName("Home");
        home.setUserId(userId);
        home.setHomeJurisdiction(1);
        home.setControlModel("0");
        new FamiHomDao(app).saveOrUpdate(home);
        FamiRoom room = new FamiRoom();
        room.setRoomId(roomId);
        room.setRoomPid(homeId);
        room.setRoomName("Hall");
        new FamiRoomDao(app).saveOrUpdate(room);
        AppContext.getInstance().setHomeId(homeId);
    }

    /** stands in for the start screens: the app's client on the broker and the bound receive service */
    void appOnBroker() throws Exception {
        MqttClient client = AppContext.getInstance().getMqttClient("uu" + userId);
        if (!client.isConnected()) client.connect(AppContext.getInstance().getOptions());
        AppContext.getInstance().setMqttReceiveDeviceInformationService(
                Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get());
        EventBus.getDefault().post(new EventMqttMessage("reset"));
    }

    /** a device in its soft-AP: on the LAN ports only, until CHECKHOMEID names the broker */
    static DeviceStandIn inHotspot(Hosts hosts, String mac) {
        DeviceStandIn device = new DeviceStandIn(mac, 1, 2, 2, 1);
        hosts.lan.add(device);
        hosts.devices.add(device);
        return device;
    }

    /** the next screen of the app the activity started (system screens such as the GPS settings are passed over); null if none */
    static Intent nextScreen(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) if (i.getComponent() != null) return i;
        return null;
    }

    /** the device's hotspot as a Wi-Fi scan lists it */
    static ScanResult hotspot(String ssid) {
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = ssid;
        hotspot.capabilities = "[ESS]";
        hotspot.frequency = 2412;
        return hotspot;
    }
}
