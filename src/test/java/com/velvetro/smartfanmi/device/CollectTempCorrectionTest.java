/*
 * Checks that the temperature-correction dialog of FloatValueSettingOperation carries no direction
 * from a cancelled opening into the next one: the test picks down, cancels, reopens and confirms,
 * then reads what the collector's device on the broker received.
 */
package com.velvetro.smartfanmi.device;

import android.support.v4.app.FragmentActivity;

import com.velvetro.smartfanmi.DeviceOperation.FloatValueSettingOperation;
import com.velvetro.smartfanmi.bean.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** Device menu "温度修正" of a collector → direction and value → confirm. */
@RunWith(RobolectricTestRunner.class)
public class CollectTempCorrectionTest {
    private Device collector;
    private DeviceStandIn device;
    private FloatValueSettingOperation operation;

    @Before
    public void setUp() throws Exception {
        Home home = new Home(hosts(), 1);
        home.online();
        String mac = "dd" + String.format("%08d", Integer.parseInt(home.homeId));
        collector = home.device("采集器", mac + "01", "28");
        // Category 28 matches the collector's purpose id; this object's received messages and
        // tempCorrection are what the test reads.
        device = home.standIn(mac + "01", 28);
        // what the controller screen does: the operation is made in onCreate, registered in onResume
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        operation = new FloatValueSettingOperation(screen);
        operation.onResume();
    }

    @Test
    public void aDirectionPickedInACancelledDialogIsNotSentLater() {
        operation.showCollectTempSettingDialog(collector, 1, 1);
        Ui.withText(Ui.dialogView(), "下调").performClick();
        Ui.press("取消");
        // The count before confirming, so the wait below ends only on a message sent by the second
        // dialog.
        int received = device.received.size();
        // opened again with the direction "up" and confirmed as shown
        operation.showCollectTempSettingDialog(collector, 1, 1);
        Ui.press("确定");
        idleUntil(() -> device.received.size() > received, 5000);
        // The stored correction must be 10, what the reopened dialog sends as shown, not a value
        // from the cancelled down pick.
        assertEquals(10, device.tempCorrection);
    }
}
