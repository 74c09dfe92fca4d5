package com.velvetro.smartfanmi.device;

import android.content.Intent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.NetGroupingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** D10: device menu "网络分组" → the device's mesh state → start mesh. */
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
    public void startsMeshOnTheDevice() throws Exception {
        Device heater = home.device("暖气", "aabbcc000071", "2");
        DeviceStandIn device = home.standIn("aabbcc000071", 3);
        Intent intent = new Intent(home.app, NetGroupingActivity.class);
        intent.putExtra("device", heater);
        intent.putExtra("flag", 2);
        NetGroupingActivity screen = Robolectric.buildActivity(NetGroupingActivity.class, intent).setup().get();
        idleUntil(() -> screen.findViewById(R.id.btn_start_mesh).isEnabled(), 10000);

        screen.findViewById(R.id.btn_start_mesh).performClick();
        // the device turns mesh on; the screen reports the device's mesh group to the web service
        idleUntil(() -> device.meshEnable == 1, 10000);
        assertEquals(heater.getDeviceSid(), hosts.soap.calls("updateDevMeshName").get(hosts.soap.calls("updateDevMeshName").size() - 1).getJSONObject("arg0").getString("deviceId"));
    }

    @Test
    public void noAnswerFromTheDeviceIsACommunicationError() {
        Device heater = home.device("暖气", "aabbcc000072", "2");
        Intent intent = new Intent(home.app, NetGroupingActivity.class);
        intent.putExtra("device", heater);
        intent.putExtra("flag", 2);
        Robolectric.buildActivity(NetGroupingActivity.class, intent).setup();
        Ui.toast("通讯异常");
    }
}
