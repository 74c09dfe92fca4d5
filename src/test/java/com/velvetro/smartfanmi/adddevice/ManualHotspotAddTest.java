/*
 * Checks the manual branch of hotspot provisioning, in which the user joins the device's AP in the
 * system Wi-Fi settings instead of the app switching networks. The test starts at the config
 * screen with the extras the add-device list would pass. It then follows the manual screen's trip
 * to settings and back, waits until the device has joined the home network, and checks the Device
 * handed to the room screen. The last step only confirms that choosing a room leads to
 * DeviceInformationActivity.
 */
package com.velvetro.smartfanmi.adddevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceInformationActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ChooseRoomActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ManualoperationConnDeviceApActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ConfigDeviceActivity's manual button → ManualoperationConnDeviceApActivity (the user joins the hotspot in the system's Wi-Fi settings) → ChooseRoomActivity → DeviceInformationActivity. */
@RunWith(RobolectricTestRunner.class)
public class ManualHotspotAddTest {
    private static final String MAC = "2c3ae80de80d", AP = "Fami-AP-CZ16D00-" + MAC;
    private Hosts hosts;
    private Fixture at;

    @Before
    public void setUp() throws Exception {
        // Unlike the hotspot test, no location properties are set, because no bind fields are
        // asserted here.
        hosts = hosts();
        Phone.joinWifi("HomeNet");
        at = new Fixture(hosts);
        // The app is on the broker before provisioning, as in HotspotAddTest.
        at.appOnBroker();
    }

    @Test
    public void deviceJoinedByHandIsProvisionedThenRoomIsChosen() throws Exception {
        DeviceStandIn device = Fixture.inHotspot(hosts, MAC);
        // The extras copy what AddDeviceActivity attaches when the hotspot row is clicked: the
        // scan result, the room, and the "one" flag that marks the AP path.
        Intent fromAddDevice = new Intent(RuntimeEnvironment.getApplication(), ConfigDeviceActivity.class)
                .putExtra("itemScanResult", Fixture.hotspot(AP)).putExtra("roomId", at.roomId).putExtra("apwifi_flag", "one");
        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class, fromAddDevice).setup().get();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret88");
        // The manual button also asks for confirmation, and the dialog's positive button must be
        // clicked before the next screen starts.
        config.findViewById(R.id.btn_manual).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toManual = Fixture.nextScreen(config);
        assertEquals(ManualoperationConnDeviceApActivity.class.getName(), toManual.getComponent().getClassName());

        ActivityController<ManualoperationConnDeviceApActivity> manual = Robolectric.buildActivity(ManualoperationConnDeviceApActivity.class, toManual).setup();
        // The jump button starts the system Wi-Fi settings for a result, not an app screen, so
        // Fixture.nextScreen would skip it; it is read from the for-result queue instead.
        manual.get().findViewById(R.id.btn_jump_wifi_setting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(manual.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        // the user joins the device's hotspot there and comes back
        Phone.joinWifi(AP);
        // RESULT_CANCELED is what a back press from settings yields, and the flow is expected to
        // carry on regardless.
        shadowOf(manual.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The device reports "HomeNet" once it has received the router configuration; only then
        // does the phone return home.
        idleUntil(() -> "HomeNet".equals(device.wifiName), 10000);
        Phone.joinWifi("HomeNet");
        Intent[] next = new Intent[1];
        // The room screen may start late, after the device is found on the home network, so the
        // wait is up to 15 seconds.
        idleUntil(() -> (next[0] = Fixture.nextScreen(manual.get())) != null, 15000);
        manual.destroy();

        assertEquals(ChooseRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("secret88", device.wifiPwd);
        assertEquals(Integer.parseInt(at.homeId), device.homeId);
        // The device travels in the intent as a Serializable; its MAC, LAN IP and purpose "1" are
        // set before any room is chosen.
        Device found = (Device) next[0].getSerializableExtra("device");
        assertEquals(MAC, found.getmMacId());
        assertEquals("127.0.0.1", found.getIP());
        assertEquals("1", found.getPurposeId());

        Activity rooms = Robolectric.buildActivity(ChooseRoomActivity.class, next[0]).setup().get();
        ((GridView) rooms.findViewById(R.id.gv_rooms)).performItemClick(null, 0, 0);
        assertEquals(DeviceInformationActivity.class.getName(), Fixture.nextScreen(rooms).getComponent().getClassName());
    }
}
