package com.velvetro.smartfanmi.device;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.UpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** Drawer "固件升级" → the devices the version service lists → tap one to upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFirmwareTest {
    private Hosts hosts;
    private Home home;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        hosts.soap.put("firmware", Home.rec("version", "2"));
        home.device("暖气", "aabbcc000061", "2");
        device = home.standIn("aabbcc000061", 3);
    }

    private void upgrade() {
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_upgrade);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        list.getChildAt(0).findViewById(R.id.txt_upgrade).performClick();
    }

    /** the device takes the firmware; its reply reaches no screen (see the report), so the screen then times out */
    @Test
    public void upgradesAListedDevice() {
        device.offered = new int[]{2, 0, 0};
        upgrade();
        idleUntil(() -> Arrays.equals(new int[]{2, 0, 0}, device.firmware), 10000);
        Ui.toast("连接超时,请检查设备");
    }

    /** a device the service lists but this phone has not stored is left out; the stored one is listed */
    @Test
    public void listsOnlyDevicesStoredOnThePhone() {
        JSONObject elsewhere = Home.rec("houseId", home.homeId, "roomId", home.roomId, "mac", "aabbcc000062",
                "number", "aabbcc000062", "name", "别处的灯", "pidUse", "2");
        elsewhere.put("deviceId", hosts.soap.put("device", elsewhere));
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.list_upgrade);
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("暖气", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
    }
}
