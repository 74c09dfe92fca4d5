package com.velvetro.smartfanmi.panels;

import android.content.Intent;
import android.view.View;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.DoubleControlDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The left channel of a dual panel switched on from its screen; the right one stays off. */
@RunWith(RobolectricTestRunner.class)
public class DoubleControlJobTest {

    @Test
    public void leftSwitchGoesToItsRelayAndBack() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device panel = stage.device("d2c", "5ccf7f00a002", "36", 1);
        // Must follow device(), because online() subscribes only to the devices already stored;
        // otherwise the panel's topic would have no subscription.
        stage.online();
        DeviceStandIn dev = stage.standIn(panel);
        DoubleControlDeviceActivity a = Robolectric.buildActivity(DoubleControlDeviceActivity.class,
                new Intent().putExtra("device", panel)).setup().get();
        View left = a.findViewById(R.id.iv_double_control_lift);
        left.performClick();
        // Waits up to 5000 ms for the left control to show pressed before the relays are read.
        idleUntil(left::isPressed, 5000);
        // Relay index 1 belongs to the left channel and index 2 to the right one.
        assertEquals(1, dev.relays[1]);
        assertEquals(0, dev.relays[2]);
        assertFalse(a.findViewById(R.id.iv_double_control_right).isPressed());
    }
}
