/*
 * Drives the hotspot provisioning flow one screen at a time under Robolectric. Each screen is
 * built from the intent its predecessor started, which Fixture.nextScreen finds. Phone.joinWifi
 * moves the phone between the home network and the device's AP at the points where a user would
 * switch. The DeviceStandIn keeps the router credentials, broker address and home id it was sent,
 * and these are asserted along the way. The test ends by checking the bindingDevice call recorded
 * by hosts.soap and the device row saved locally under the fixture's room.
 */
package com.velvetro.smartfanmi.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceInformationActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.AddDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ChooseRoomActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ConnectionSimpleDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** AddDeviceActivity lists the device's hotspot → ConfigDeviceActivity → ConnectionSimpleDeviceActivity (TCP 8267, MQTT) → ChooseRoomActivity → DeviceInformationActivity. */
@RunWith(RobolectricTestRunner.class)
public class HotspotAddTest {
    /**
     * The MAC is what links the device across the scan list, the bind call and the database
     * lookup; AP puts it at the end of the SSID that the scan lists.
     */
    private static final String MAC = "2c3ae80de80c", AP = "Fami-AP-CZ16D00-" + MAC;
    private Hosts hosts;
    private Fixture at;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        // The bind asserts at the end expect addr "广东" and addrDetail "广东深圳市", which come from
        // these two properties.
        System.setProperty("stub.location.province", "广东省");
        System.setProperty("stub.location.city", "深圳市");
        // The phone starts on "HomeNet", and the device is later expected to report that name as
        // its router.
        Phone.joinWifi("HomeNet");
        at = new Fixture(hosts);
        // The app's MQTT client is on the broker and the receive service is bound before any
        // screen opens, as after a normal start.
        at.appOnBroker();
    }

    @Test
    public void deviceJoinsTheRouterAndTheBrokerThenIsBoundInTheChosenRoom() throws Exception {
        // Until it is told the broker, the device is reachable only on the LAN ports.
        DeviceStandIn device = Fixture.inHotspot(hosts, MAC);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The scan holds only the device's hotspot, so row 0 of the list clicked below is that
        // hotspot.
        shadowOf(wifi).setScanResults(new ArrayList<>(Collections.singletonList(Fixture.hotspot(AP))));

        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, new Intent().putExtra("roomId", at.roomId)).setup().get();
        // The broadcast makes the screen read the scan results; idling the main looper runs the
        // receiver and the list update.
        add.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = add.findViewById(R.id.rv_device_list);
        list.measure(0, 0);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would return null.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent toConfig = Fixture.nextScreen(add);
        // "one" is the flag that the hotspot row puts on the config screen's intent.
        assertEquals("one", toConfig.getStringExtra("apwifi_flag"));

        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class, toConfig).setup().get();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret88");
        config.findViewById(R.id.btn_configuration).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next screen only starts after the confirm dialog's positive button is clicked and
        // the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toConnect = Fixture.nextScreen(config);
        assertEquals(ConnectionSimpleDeviceActivity.class.getName(), toConnect.getComponent().getClassName());

        // The controller is kept so the screen can be destroyed once its work is done.
        ActivityController<ConnectionSimpleDeviceActivity> connecting = Robolectric.buildActivity(ConnectionSimpleDeviceActivity.class, toConnect).setup();
        // the phone joins the device's hotspot
        Phone.joinWifi(AP);
        // The network-state broadcast tells the connecting screen that the phone is now on the
        // device's hotspot, so it starts sending the configuration.
        connecting.get().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // The device's wifiName becomes "HomeNet" only after it has received the router
        // configuration.
        idleUntil(() -> "HomeNet".equals(device.wifiName), 10000);
        // The phone goes back to the home network, as it would after the device leaves its
        // hotspot, so the flow can reach the device again.
        Phone.joinWifi("HomeNet");
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Fixture.nextScreen(connecting.get())) != null, 15000);
        assertEquals(ChooseRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("secret88", device.wifiPwd);
        assertEquals("127.0.0.1", device.brokerIp);
        assertEquals(Integer.parseInt(at.homeId), device.homeId);
        connecting.destroy();

        Activity rooms = Robolectric.buildActivity(ChooseRoomActivity.class, next[0]).setup().get();
        GridView grid = rooms.findViewById(R.id.gv_rooms);
        // Position 0 is clicked; the fixture's home has one room.
        grid.performItemClick(null, 0, 0);
        Intent purpose = Fixture.nextScreen(rooms);
        assertEquals(DeviceInformationActivity.class.getName(), purpose.getComponent().getClassName());

        Activity info = Robolectric.buildActivity(DeviceInformationActivity.class, purpose).setup().get();
        RecyclerView purposes = info.findViewById(R.id.rlv_purposes);
        purposes.measure(0, 0);
        purposes.layout(0, 0, 1000, 1000);
        // The first purpose is clicked; the saved row is expected to have purpose id "1".
        purposes.getChildAt(0).findViewById(R.id.item).performClick();

        // findFirst().get() throws when no bindingDevice call carries this MAC, so the test fails
        // if the bind never reached the server.
        JSONObject bind = hosts.soap.calls("bindingDevice").stream().map(c -> c.getJSONObject("arg0"))
                .filter(a -> MAC.equals(a.getString("mac"))).findFirst().get();
        assertEquals("广东", bind.getString("addr"));
        assertEquals("广东深圳市", bind.getString("addrDetail"));
        assertEquals("127.0.0.1", bind.getString("lanIP"));
        Device saved = new DeviceDao(RuntimeEnvironment.getApplication()).searchRoomIdToDevices(at.roomId).stream()
                .filter(d -> MAC.equals(d.getmMacId())).findFirst().get();
        assertEquals("1", saved.getPurposeId());
    }
}
