package com.velvetro.smartfanmi.device;

import android.widget.ListView;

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

/** D12: drawer "固件升级" → the devices the version service lists → tap one to upgrade. */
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
}
