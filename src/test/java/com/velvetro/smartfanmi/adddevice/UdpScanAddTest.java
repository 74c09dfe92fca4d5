package com.velvetro.smartfanmi.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceListingBindActivity;
import com.velvetro.smartfanmi.ui.activitys.UdpScaningDevice;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C3: smartconfig path, AddDeviceActivity's button → ConfigDeviceActivity → UdpScaningDevice (UDP radar) → DeviceListingBindActivity. */
@RunWith(RobolectricTestRunner.class)
public class UdpScanAddTest {
    private Hosts hosts;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.joinWifi("HomeNet");
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "userId", "7");
        FanmiHome home = new FanmiHome();
        home.setHomeId("5");
        home.setHomeName("Home");
        home.setUserId("7");
        home.setControlModel("0");
        new FamiHomDao(RuntimeEnvironment.getApplication()).saveOrUpdate(home);
        AppContext.getInstance().setHomeId("5");
    }

    @Test
    public void radarFindsTheDeviceAndFlashesItBeforeTheBindList() throws Exception {
        DeviceStandIn device = hosts.addDevice("2c3ae80de80a", 1, 5, 1, 1);
        Intent fromAddDevice = new Intent(RuntimeEnvironment.getApplication(), ConfigDeviceActivity.class).putExtra("roomId", "11");
        Activity config = Robolectric.buildActivity(ConfigDeviceActivity.class, fromAddDevice).setup().get();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText("secret88");
        config.findViewById(R.id.btn_configuration).performClick();
        Intent scan = shadowOf(config).getNextStartedActivity();
        assertEquals(UdpScaningDevice.class.getName(), scan.getComponent().getClassName());
        assertEquals("HomeNet", scan.getStringExtra("value"));

        ActivityController<UdpScaningDevice> scanning = Robolectric.buildActivity(UdpScaningDevice.class, scan).setup();
        idleUntil(() -> "已扫描设备数1个".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("HomeNet", device.wifiName);
        assertEquals("secret88", device.wifiPwd);
        Button stop = scanning.get().findViewById(R.id.btn_cancelscan);
        stop.performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(scanning.get()).getNextStartedActivity()) != null, 10000);
        scanning.destroy();

        assertEquals(DeviceListingBindActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, device.light);
        @SuppressWarnings("unchecked")
        List<Device> found = (List<Device>) next[0].getSerializableExtra("device");
        assertEquals(1, found.size());
        assertEquals("2c3ae80de80a", found.get(0).getmMacId());
        assertEquals("127.0.0.1", found.get(0).getIP());
        assertEquals("11", found.get(0).getRoomId());
        assertNotNull(found.get(0).getDeviceId());
        assertTrue(next[0].getStringExtra("ssid").equals("HomeNet"));
    }
}
