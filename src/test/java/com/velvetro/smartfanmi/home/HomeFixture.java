package com.velvetro.smartfanmi.home;

import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import com.velvetro.smartfanmi.JobTestSupport;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.List;

import standin.soap.SoapServer;

import static org.robolectric.Shadows.shadowOf;

/** A user known to the stand-in web service and logged in on the phone (the state login and sync leave). */
final class HomeFixture {
    final SoapServer soap;
    final Context context = RuntimeEnvironment.getApplication();
    final String phone;
    final String userId;

    HomeFixture(SoapServer soap, String phone) {
        this.soap = soap;
        this.phone = phone;
        userId = serverUser(soap, phone);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        user.setUserName(phone);
        user.setUuId("uu" + userId);
        user.setFlag("0");
        user.setUseHomeId("-1");
        new FamiUserDao(context).saveOrUpdate(user);
        SharePrefUtil.saveString(context, "userId", userId);
        SharePrefUtil.saveString(context, "uuId", "uu" + userId);
        SharePrefUtil.saveString(context, "user_account", phone);
        List<ScanResult> scan = new ArrayList<>();
        scan.add(ShadowScanResult.newInstance("HomeWifi", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412));
        shadowOf((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(scan);
    }

    /** an account on the web service (password "secret1", stored as the app sends it: MD5) */
    static String serverUser(SoapServer soap, String phone) {
        JSONObject u = new JSONObject();
        u.put("phoneNum", phone);
        u.put("passWord", Md5Tools.encryption("secret1"));
        u.put("userName", phone);
        u.put("nickName", phone);
        return soap.put("user", u);
    }

    /** gives another account a right on the home, on the server */
    void grant(String houseId, String otherUserId, int level) {
        JSONObject right = new JSONObject();
        right.put("userId", otherUserId);
        right.put("houseId", houseId);
        right.put("level", "" + level);
        right.put("roomIds", "-1");
        soap.put("right", right);
    }

    /** a home this user holds at the given level, on the server and in the phone's tables, with its rooms */
    String home(String name, int level, String... rooms) {
        JSONObject h = new JSONObject();
        h.put("houseName", name);
        h.put("type", "0");
        String houseId = soap.put("house", h);
        h.put("houseId", houseId);
        grant(houseId, userId, level);
        FanmiHome home = new FanmiHome();
        home.setUserId(userId);
        home.setHomeId(houseId);
        home.setHomeName(name);
        home.setHomeJurisdiction(level);
        new FamiHomDao(context).saveOrUpdate(home);
        for (String roomName : rooms) room(houseId, roomName);
        return houseId;
    }

    String room(String houseId, String name) {
        JSONObject r = new JSONObject();
        r.put("pid", houseId);
        r.put("roomName", name);
        String roomId = soap.put("room", r);
        r.put("roomId", roomId);
        FamiRoom room = new FamiRoom();
        room.setRoomId(roomId);
        room.setRoomPid(houseId);
        room.setRoomName(name);
        new FamiRoomDao(context).saveOrUpdate(room);
        return roomId;
    }

    /** an earlier request that still waits in the cache table; the caller empties the cache afterwards */
    CacheTableDao requestWaitingInTheCache() throws java.sql.SQLException {
        CacheTableDao cache = new CacheTableDao(context);
        CacheTable waiting = new CacheTable();
        waiting.setCacheName("renameDevice");
        waiting.setCacheContent("{}");
        cache.insertCacheData(waiting);
        return cache;
    }

    /** the receive service as bindService hands it to the screens (Robolectric binds nothing by itself) */
    MqttReceiveDeviceInformationService receiveService() {
        MqttReceiveDeviceInformationService service = Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MqttReceiveDeviceInformationService.class), service.onBind(null));
        return service;
    }

    /** the app's MQTT client, connected (another screen's connect service may be connecting it already) */
    MqttClient appClient() {
        MqttClient client = AppContext.getInstance().getMqttClient("uu" + userId + "_0");
        try {
            if (!client.isConnected()) client.connect(AppContext.getInstance().getOptions());
        } catch (MqttException e) {
            if (e.getReasonCode() != MqttException.REASON_CODE_CONNECT_IN_PROGRESS
                    && e.getReasonCode() != MqttException.REASON_CODE_CLIENT_CONNECTED) throw new IllegalStateException(e);
        }
        JobTestSupport.idleUntil(client::isConnected, 8000);
        return client;
    }

    /** makes the home the current one, as switching to it leaves it */
    void use(String houseId, int level) {
        SharePrefUtil.saveString(context, "homeId", houseId);
        SharePrefUtil.saveString(context, "homeLeve", "" + level);
        AppContext.getInstance().setHomeId(houseId);
        AppContext.getInstance().setHomeLevel(level);
    }
}
