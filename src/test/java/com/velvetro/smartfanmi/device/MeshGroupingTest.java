/*
 * Tests NetGroupingActivity, opened with a heater and flag 2. The screen asks the device for its
 * mesh state and enables the start button once the device answers. A click sends the mesh start to
 * the device; after the device acknowledges, updateDevMeshName is reported and isMesh is stored.
 * Two more tests cover a device that never answers, which gives "通讯异常", and a user who leaves
 * before the answer, which must start no screen for that device.
 */
package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.NetGroupingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device menu "网络分组" → the device's mesh state → start mesh. */
@RunWith(RobolectricTestRunner.class)
public class MeshGroupingTest {
    private Hosts hosts;
    private Home home;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
    }

    @Test
    public void showsTheDeviceMeshStateAndStartsMeshOnIt() throws Exception {
        Device heater = home.device("暖气", "aabbcc000071", "2");
        // A DeviceStandIn exists only in this test; the other two register the heater without one,
        // so nothing answers them.
        DeviceStandIn device = home.standIn("aabbcc000071", 3);
        Intent intent = new Intent(home.app, NetGroupingActivity.class);
        intent.putExtra("device", heater);
        intent.putExtra("flag", 2);
        ActivityController<NetGroupingActivity> controller = Robolectric.buildActivity(NetGroupingActivity.class, intent).setup();
        NetGroupingActivity screen = controller.get();
        Button start = screen.findViewById(R.id.btn_start_mesh);
        // The button stays disabled until the device's state arrives; polls up to 10000 ms.
        idleUntil(start::isEnabled, 10000);
        // opening only shows the device's state (mesh off): nothing is reported and the screen stays
        assertEquals("启用Mesh", start.getText().toString());
        // Filtered to this heater's sid, because calls for other devices may also be recorded.
        assertTrue(hosts.soap.calls("updateDevMeshName").stream().noneMatch(c -> heater.getDeviceSid().equals(c.getJSONObject("arg0").getString("deviceId"))));
        assertFalse(screen.isFinishing());

        start.performClick();
        // the device acknowledges: its group goes to the web service and the database, and the screen closes
        idleUntil(screen::isFinishing, 10000);
        assertEquals(1, device.meshEnable);
        JSONObject report = hosts.soap.calls("updateDevMeshName").get(hosts.soap.calls("updateDevMeshName").size() - 1).getJSONObject("arg0");
        // Joins deviceId and name so one assertion checks both, e.g. "<sid> 1".
        assertEquals(heater.getDeviceSid() + " 1", report.getString("deviceId") + " " + report.getString("name"));
        assertEquals("1", new DeviceDao(home.app).searchDevice(heater.getDeviceId()).getIsMesh());
        controller.destroy();
    }

    @Test
    public void noAnswerFromTheDeviceIsACommunicationError() {
        Device heater = home.device("暖气", "aabbcc000072", "2");
        Intent intent = new Intent(home.app, NetGroupingActivity.class);
        intent.putExtra("device", heater);
        intent.putExtra("flag", 2);
        // No DeviceStandIn answers this mac, so setup alone leads to the error toast.
        Robolectric.buildActivity(NetGroupingActivity.class, intent).setup();
        Ui.toast("通讯异常");
    }

    @Test
    public void leavingBeforeTheDeviceAnswersOpensNoDeviceScreen() throws Exception {
        Device heater = home.device("暖气", "aabbcc000073", "2");
        Intent intent = new Intent(home.app, NetGroupingActivity.class);
        intent.putExtra("device", heater);
        intent.putExtra("flag", 2);
        ActivityController<NetGroupingActivity> controller = Robolectric.buildActivity(NetGroupingActivity.class, intent).setup();
        // Back is pressed before any answer, then the controller runs through pause, stop and
        // destroy.
        controller.get().findViewById(R.id.iv_newgroup_back).performClick();
        controller.pause().stop().destroy();
        // A real 6000 ms sleep lets work pending in the app come due; idling the main looper then
        // runs what it posted.
        Thread.sleep(6000);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every started intent; the assertion message is the started class name, and it
        // fails if any intent carries a Device with mac aabbcc000073.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(started.getComponent().getClassName(), started.getSerializableExtra("device") instanceof Device
                    && "aabbcc000073".equals(((Device) started.getSerializableExtra("device")).getmMacId()));
        }
    }
}
