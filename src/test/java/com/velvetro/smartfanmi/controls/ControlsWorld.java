package com.velvetro.smartfanmi.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import com.alibaba.fastjson.JSONObject;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.nio.charset.StandardCharsets;

import standin.Hosts;
import standin.device.DeviceStandIn;

/** A signed-in user with one home and room, its devices in the DB and on the stand-in hosts, the app's MQTT client connected. */
final class ControlsWorld {
    static final String USER = "1", HOME = "1001", ROOM = "r1";
    final Context context = RuntimeEnvironment.getApplication();
    final Hosts hosts = JobTestSupport.hosts();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** controlModel "1" is local (LAN) mode */
    ControlsWorld(String controlModel) throws Exception {
        // the click sound the control screens play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the app's database outlives a test here (DatabaseManager keeps it open): start from empty tables
        ConnectionSource tables = DatabaseManager.getInstance(context).getHelper().getConnectionSource();
        for (Class<?> table : new Class<?>[]{Device.class, RelaDevices.class, LinkageDeviceBean.class}) {
            TableUtils.clearTable(tables, table);
        }
        SharePrefUtil.saveString(context, "userId", USER);
        SharePrefUtil.saveString(context, "uuId", "j12a");
        AppContext.getInstance().setHomeId(HOME);
        FanmiHome home = new FanmiHome();
        home.setUserId(USER);
        home.setHomeId(HOME);
        home.setHomeJurisdiction(1);
        home.setControlModel(controlModel);
        new FamiHomDao(context).saveOrUpdate(home);
        // the web service knows the user as the master of the home
        hosts.soap.put("right", new JSONObject().fluentPut("userId", USER).fluentPut("houseId", HOME).fluentPut("level", 1));
        FamiRoom room = new FamiRoom();
        room.setRoomId(ROOM);
        room.setRoomPid(HOME);
        room.setRoomName("客厅");
        new FamiRoomDao(context).saveOrUpdate(room);
        JobTestSupport.onLoopbackWifi();
        FanmiUser user = new FanmiUser();
        user.setUserId(USER);
        user.setUuId("j12a");
        new FamiUserDao(context).saveOrUpdate(user);
        MqttClient client = AppContext.getInstance().getMqttClient("j12a");
        if (!client.isConnected()) client.connect(AppContext.getInstance().getOptions());
        // one receiving service, as in the app (its UDP listener and MQTT callback are process-wide)
        if (AppContext.getInstance().getMqttReceiveDeviceInformationService() == null) {
            AppContext.getInstance().setMqttReceiveDeviceInformationService(
                    Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get());
        }
    }

    /** starts a screen as its caller does; close() ends it */
    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        // the screen asks its devices in onCreate but listens from onResume on; an answer takes a network's round trip,
        // so the receiving service (notifyObervers is synchronized on it) hands answers on once the screen is up
        synchronized (AppContext.getInstance().getMqttReceiveDeviceInformationService()) {
            return controller.setup().get();
        }
    }

    /** ends the screens, so they leave the receiving service's observers */
    void close() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished itself
            }
            // its state-sync wait (BaseActivity.showProgressDialog) would still post "device offline" to the next screen
            try {
                Field pool = BaseActivity.class.getDeclaredField("threadPool");
                pool.setAccessible(true);
                ExecutorService timers = (ExecutorService) pool.get(c.get());
                if (timers != null) timers.shutdownNow();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** the receiving service subscribes device/<mac> of every device in the DB */
    private static long lastTap;

    /** ButtonUtils ignores a tap on the same view id within 2 s of real time, across screens and tests. */
    static void tap(android.view.View view) throws InterruptedException {
        long wait = lastTap + 2100 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        view.performClick();
        lastTap = System.currentTimeMillis();
    }

    void subscribeDevices() {
        EventBus.getDefault().post(new EventMqttMessage());
    }

    /** a device of this purpose (the app's catalogue names it) in the room, also present on the broker as a stand-in */
    Device device(String id, String mac, String purposeId, int masterControl) throws Exception {
        if (hosts.device(mac) == null) hosts.addDevice(mac, 2, 1, 1, 1);
        String purpose = new DevicePurposeDao(context).getPurposeIdToPurpose(purposeId).getname();
        Device d = new Device();
        d.setDeviceId(id);
        d.setDeviceSid(id);
        d.setHomeId(HOME);
        d.setRoomId(ROOM);
        d.setmMacId(mac);
        d.setDeviceName(purpose);
        d.setDevicePurpose(purpose);
        d.setPurposeId(purposeId);
        d.setDeviceNetworkType(1);
        d.setIsMasterControl(masterControl);
        d.setCategory("2");
        d.setIP("127.0.0.1");
        new DeviceDao(context).insertOrUpdate(d);
        return d;
    }

    /** collector (master) related to the controlled (slave) device in the room, stored as the app stores relations */
    RelaDevices relate(Device master, Device slave, String temp, int open) throws Exception {
        JobTestSupport.relate(context, USER, master, slave, open, temp);
        return new RelaDevicesDao(context).getMDevicePurposeAlready(slave.getDeviceId(), ROOM);
    }

    /** the text commands the stand-in device got, in order */
    static String receivedText(DeviceStandIn d) {
        StringBuilder b = new StringBuilder();
        for (byte[] f : d.received) b.append(new String(f, StandardCharsets.UTF_8)).append('\n');
        return b.toString();
    }
}
