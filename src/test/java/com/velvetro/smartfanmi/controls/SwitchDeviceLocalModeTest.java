package com.velvetro.smartfanmi.controls;

import android.content.Intent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.ControlDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;

/**
 * A plug in a local-mode home, switched over UDP. A class of its own, so that no UDP listener of an earlier
 * test in the same JVM takes the device's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchDeviceLocalModeTest {
    private ControlsWorld w;

    @After
    public void close() {
        if (w != null) w.close();
    }

    @Test
    public void plugSwitchedOnOverUdpInLocalMode() throws Exception {
        w = new ControlsWorld("1");
        Device plug = w.device("202", "5ccf7f0000b2", "1", 0);
        ControlDeviceActivity activity = w.open(ControlDeviceActivity.class, new Intent().putExtra("device", plug));
        TextView state = activity.findViewById(R.id.tv_device_state);
        DeviceStandIn device = w.hosts.device("5ccf7f0000b2");
        idleUntil(() -> !device.received.isEmpty(), 5000);

        ControlsWorld.tap(activity.findViewById(R.id.iv_control_deviceswitch));
        idleUntil(() -> device.relays[0] == 1, 8000);
        idleUntil(() -> "已开启".contentEquals(state.getText()), 8000);
    }

}
