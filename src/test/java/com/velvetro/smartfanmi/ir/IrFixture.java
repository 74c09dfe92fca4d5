/*
 * Sets up each IR test's world: a signed-in user with one home and one room, each registered both
 * on hosts.soap and in the phone database or SharePrefUtil. It also adds two devices, a universal
 * controller and an AC socket, each with a device in hosts under its MAC. The constructor then
 * connects the app's MQTT client and creates MqttReceiveDeviceInformationService, so commands from
 * the app reach those devices and their answers come back. The helpers read what tests check
 * (server and phone remotes, frames a device received) and drive screens (list rows, grid tiles,
 * the next started activity).
 */
package com.velvetro.smartfanmi.ir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.DeviceDao;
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

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** A user signed in with a home holding a universal IR controller (a stand-in device) and an AC socket. */
final class IrFixture {
    /**
     * Gives the web service records (soap) and the devices by MAC that the tests set up and
     * inspect.
     */
    final Hosts hosts = hosts();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each id is the one hosts.soap.put returns when its record is stored.
     */
    final String userId, homeId, roomId;
    final Device controller, airSocket;
    /**
     * irDevice answers the controller's MAC and socketDevice the socket's. Tests read their
     * received frames and set or read their relays.
     */
    final DeviceStandIn irDevice, socketDevice;

    /**
     * Order matters here: device() needs homeId and roomId, the room record needs homeId, and the
     * MAC and MQTT client id both need userId.
     */
    IrFixture() throws Exception {
        // a fresh process: no key press to throttle the first one against (ButtonUtils keeps the last press in a static)
        com.velvetro.smartfanmi.utils.ButtonUtils.isFastDoubleClick(0, 0);
        JSONObject u = new JSONObject();
        u.put("phoneNum", "13800000013");
        u.put("passWord", "pw");
        // userId has to be numeric, because Integer.parseInt reads it further down to build the
        // MAC.
        userId = hosts.soap.put("user", u);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        // The same "uu" + userId prefix names the MQTT client, "uu<userId>_0".
        user.setUuId("uu" + userId);
        new FamiUserDao(context).saveFamiUser(user);
        SharePrefUtil.saveString(context, "userId", userId);
        SharePrefUtil.saveString(context, "uuId", "uu" + userId);
        JSONObject h = new JSONObject();
        h.put("houseName", "家");
        homeId = hosts.soap.put("house", h);
        FanmiHome home = new FanmiHome();
        home.setUserId(userId);
        home.setHomeId(homeId);
        home.setHomeName("家");
        home.setHomeJurisdiction(1);
        new FamiHomDao(context).saveOrUpdate(home);
        // AppContext's current home is set so the screens act within this home.
        AppContext.getInstance().setHomeId(homeId);
        JSONObject r = new JSONObject();
        r.put("pid", homeId);
        r.put("roomName", "客厅");
        roomId = hosts.soap.put("room", r);
        FamiRoom room = new FamiRoom();
        room.setRoomId(roomId);
        room.setRoomPid(homeId);
        room.setRoomName("客厅");
        new FamiRoomDao(context).saveOrUpdate(room);
        // The MAC is a fixed prefix plus the user id mod 256 as two hex digits. For example,
        // userId "13" gives 13 = 0x0d and so "a0b0c0d0e00d".
        String mac = "a0b0c0d0e0" + String.format("%02x", Integer.parseInt(userId) % 256);
        // An existing device under this MAC is reused rather than added again. This happens for
        // user ids that are 256 apart, or when hosts already hold the device.
        irDevice = hosts.device(mac) != null ? hosts.device(mac) : hosts.addDevice(mac, 2, 3, 1, 1);
        controller = device(mac, "万能控制器", "3");
        // The socket reuses the controller's last two hex digits after its own prefix, for example
        // "f0e0d0c0b00d".
        airSocket = device("f0e0d0c0b0" + mac.substring(10), "空调", "1");
        socketDevice = hosts.device(airSocket.getmMacId()) != null ? hosts.device(airSocket.getmMacId()) : hosts.addDevice(airSocket.getmMacId(), 2, 1, 1, 1);
        // stands in for MqttConnectService: the app's client on the broker
        MqttClient client = AppContext.getInstance().getMqttClient("uu" + userId + "_0");
        // connect is skipped when the client is already connected.
        if (!client.isConnected()) client.connect(AppContext.getInstance().getOptions());
        // the receive service as HomeActivity binds it, subscribed to the devices' topics
        MqttReceiveDeviceInformationService service = Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get();
        // Registered on AppContext so the app's code can reach the receive service.
        AppContext.getInstance().setMqttReceiveDeviceInformationService(service);
        // Posted only after the client is connected and the service is registered.
        EventBus.getDefault().post(new EventMqttMessage("reset"));
    }

    /**
     * Stores a Device whose id, sid and MAC are the same string, placed in this home and room with
     * network type 1. The offline test sets that type to -1.
     */
    private Device device(String mac, String name, String pidModel) {
        Device d = new Device();
        d.setmMacId(mac);
        d.setDeviceId(mac);
        d.setDeviceSid(mac);
        d.setDeviceName(name);
        d.setHomeId(homeId);
        d.setRoomId(roomId);
        d.setPidModel(pidModel);
        d.setDeviceNetworkType(1);
        new DeviceDao(context).insertOrUpdate(d);
        return d;
    }

    /** a remote saved earlier on the web service for the controller, with a code from the library */
    JSONObject savedRemote(String type, String name, String code) {
        // type fills both infraredType and controlType. uniqueCodel and groupIndex come from the
        // name, so two remotes with the same name share them.
        JSONObject r = new JSONObject();
        r.put("userId", userId);
        r.put("infraredDevice", controller.getDeviceSid());
        r.put("infraredType", type);
        r.put("controlType", type);
        r.put("brand", "x");
        r.put("brandLe", "haier");
        r.put("model", "x");
        r.put("name", name);
        r.put("infraredCode", code);
        r.put("uniqueCodel", "u" + name);
        r.put("groupIndex", "g" + name);
        r.put("groupFrontIndex", "1");
        // infraredId is set to the id hosts.soap.put returns for this record, so the returned
        // object carries it.
        r.put("infraredId", hosts.soap.put("infraredInfo", r));
        return r;
    }

    /** the controller's remotes on the web service and on the phone */
    java.util.List<JSONObject> serverRemotes() {
        // Keeps only the infraredInfo records whose infraredDevice is the controller's sid.
        return hosts.soap.records("infraredInfo").stream().filter(r -> controller.getDeviceSid().equals(r.getString("infraredDevice")))
                .collect(java.util.stream.Collectors.toList());
    }

    java.util.List<com.velvetro.smartfanmi.bean.InfraredTvRemote> phoneRemotes() {
        // Reads every TVRemoteDao row and keeps those whose pid_infraredDevice is the controller's
        // sid.
        return new com.velvetro.smartfanmi.db.TVRemoteDao(context).getAll().stream()
                .filter(r -> controller.getDeviceSid().equals(r.getPid_infraredDevice())).collect(java.util.stream.Collectors.toList());
    }

    /** the frames of one command type the stand-in IR device received */
    long frames(int cmdType) {
        return frames(irDevice, cmdType);
    }

    static long frames(DeviceStandIn device, int cmdType) {
        // Parses each received frame with Format.analysis and skips those that give null. It then
        // counts the frames whose command type byte, read as an int, equals cmdType; for example
        // 0x1b counts relation edits.
        return device.received.stream().map(com.velvetro.smartfanmi.sixteenagreement.process.Format::analysis)
                .filter(a -> a != null && com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.byte2Int(a.getCmdType()) == cmdType).count();
    }

    /** clicks the list row whose text is the given one */
    static void clickRow(android.widget.ListView list, String text) {
        // Rows load in the background, so this waits up to 10 s for the adapter first.
        idleUntil(() -> list.getAdapter() != null, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The cast means this works only on lists whose items are AdapterPYinItem, and names
            // must match exactly.
            if (text.equals(((com.velvetro.smartfanmi.bean.AdapterPYinItem) list.getAdapter().getItem(i)).getName())) {
                // The click carries no row view; the position and the id are both i.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing row fails the test with its text.
        throw new AssertionError("no row " + text);
    }

    /** clicks the view with the given id in the grid tile at that position */
    static void clickTile(android.support.v7.widget.RecyclerView grid, int position, int id) {
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its view holders.
        // Without this, findViewHolderForAdapterPosition finds nothing.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // A negative position counts from the end: with 4 tiles, -1 becomes 3, the last one.
        int at = position < 0 ? grid.getAdapter().getItemCount() + position : position;
        grid.findViewHolderForAdapterPosition(at).itemView.findViewById(id).performClick();
    }

    /** the activity the given one started (waiting for it while hosts answer) */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the Intent off the queue, so each call returns the next
        // one. The array lets the lambda hand the value out.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        return next[0];
    }
}
