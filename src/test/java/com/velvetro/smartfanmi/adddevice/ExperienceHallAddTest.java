/*
 * The test counts hosts.soap calls before starting and requires the same count at the end, so no
 * step of the path may call the web service. Each screen is built from the intent the previous one
 * started. The phone is switched to a hotspot-style SSID before coming back from the Wi-Fi
 * settings.
 */
package com.velvetro.smartfanmi.adddevice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.AddDeviceActivity;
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

import java.util.List;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the experience hall (home "-1") a virtual device goes AddDeviceActivity → ConfigDeviceActivity → the manual page → ChooseRoomActivity, into the picked room of the local database only. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceHallAddTest {
    private Hosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        Phone.joinWifi("HomeNet");
        new Fixture(hosts);
        // Set after the Fixture is built, so AppContext holds the hall's home "-1" for the test.
        AppContext.getInstance().setHomeId("-1");
    }

    @Test
    public void virtualDeviceIsStoredInTheChosenRoomWithoutTheServer() throws Exception {
        // The final assertion compares the call count against this value.
        int calls = hosts.soap.calls.size();
        ActivityController<AddDeviceActivity> adding = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent().putExtra("roomId", "-1")).setup();
        RecyclerView list = adding.get().findViewById(R.id.rv_device_list);
        // The adapter is set some time after setup, and measure and layout must run before the
        // RecyclerView has a child view to click.
        idleUntil(() -> list.getAdapter() != null, 5000);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // The first item starts ConfigDeviceActivity with a virtual device whose deviceId is
        // 900001.
        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent toConfig = Fixture.nextScreen(adding.get());
        assertEquals("900001", ((Device) toConfig.getSerializableExtra("virDevice")).getDeviceId());

        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class, toConfig).setup().get();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret88");
        // btn_manual asks for confirmation; the positive button is pressed and the main looper
        // idled so the manual page gets started.
        config.findViewById(R.id.btn_manual).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toManual = Fixture.nextScreen(config);
        assertEquals(ManualoperationConnDeviceApActivity.class.getName(), toManual.getComponent().getClassName());

        ActivityController<ManualoperationConnDeviceApActivity> manual = Robolectric.buildActivity(ManualoperationConnDeviceApActivity.class, toManual).setup();
        // the page goes on once the user is back from the Wi-Fi settings on a device's hotspot
        manual.get().findViewById(R.id.btn_jump_wifi_setting).performClick();
        // The settings launch is captured, the phone moves to a device-hotspot SSID, and a
        // cancelled result is delivered, as if the user backed out of settings. The next intent is
        // kept in a one-element array because a lambda cannot assign a local variable.
        ShadowActivity.IntentForResult settings = shadowOf(manual.get()).getNextStartedActivityForResult();
        Phone.joinWifi("Fami-AP-CZ10B00-fa0000000001");
        shadowOf(manual.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = Fixture.nextScreen(manual.get())) != null, 20000);
        // The manual page is destroyed once its next screen is known.
        manual.destroy();
        assertEquals(ChooseRoomActivity.class.getName(), next[0].getComponent().getClassName());

        Activity rooms = Robolectric.buildActivity(ChooseRoomActivity.class, next[0]).setup().get();
        GridView grid = rooms.findViewById(R.id.gv_rooms);
        int bedroom = 0; // the hall's 主卧, not the room the page started in
        while (!"主卧".equals(((FamiRoom) grid.getAdapter().getItem(bedroom)).getRoomName())) bedroom++;
        // Picking the bedroom must finish the page and store the device under that room's id.
        grid.performItemClick(null, bedroom, 0);
        assertTrue(rooms.isFinishing());

        List<Device> inRoom = new DeviceDao(RuntimeEnvironment.getApplication()).searchRoomIdToDevices(((FamiRoom) grid.getAdapter().getItem(bedroom)).getRoomId());
        // Exactly one device is in the room: the virtual 900001, with this purpose text.
        assertEquals(1, inRoom.size());
        assertEquals("900001", inRoom.get(0).getDeviceId());
        assertEquals("壁挂炉智能伴侣", inRoom.get(0).getDevicePurpose());
        // The soap call count is unchanged across the whole path.
        assertEquals(calls, hosts.soap.calls.size());
    }
}
