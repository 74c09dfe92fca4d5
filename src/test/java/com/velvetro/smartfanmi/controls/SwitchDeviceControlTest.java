package com.velvetro.smartfanmi.controls;

import android.content.Intent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.ControlDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LampsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LinkageTapsDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Switch-type devices switched from their control screens; the device's reply turns the screen on. */
@RunWith(RobolectricTestRunner.class)
public class SwitchDeviceControlTest {
    private ControlsWorld w;

    @After
    public void close() {
        if (w != null) w.close();
    }


    @Test
    public void plugSwitchedOnOverMqtt() throws Exception {
        w = new ControlsWorld("0");
        Device plug = w.device("201", "5ccf7f0000b1", "1", 0);
        w.subscribeDevices();
        ControlDeviceActivity activity = w.open(ControlDeviceActivity.class, new Intent().putExtra("device", plug));
        TextView state = activity.findViewById(R.id.tv_device_state);
        DeviceStandIn device = w.hosts.device("5ccf7f0000b1");
        idleUntil(() -> !device.received.isEmpty(), 5000);

        ControlsWorld.tap(activity.findViewById(R.id.iv_control_deviceswitch));
        idleUntil(() -> device.relays[0] == 1 && "已开启".contentEquals(state.getText()), 8000);
        // The switch state is also persisted: after the reply, the DAO row for device 201 has
        // isDopen 1.
        assertEquals(1, new DeviceDao(w.context).searchDevice("201").getIsDopen());
    }

    /** a lamp from its own screen, the same switch path */
    @Test
    public void lampSwitchedOnOverMqtt() throws Exception {
        w = new ControlsWorld("0");
        // Purpose 47 makes this a lamp for LampsDeviceActivity; every later step mirrors the plug
        // test with device 203.
        Device lamp = w.device("203", "5ccf7f0000b3", "47", 0);
        w.subscribeDevices();
        LampsDeviceActivity activity = w.open(LampsDeviceActivity.class, new Intent().putExtra("device", lamp));
        TextView state = activity.findViewById(R.id.tv_device_state);
        DeviceStandIn device = w.hosts.device("5ccf7f0000b3");
        idleUntil(() -> !device.received.isEmpty(), 5000);

        ControlsWorld.tap(activity.findViewById(R.id.iv_control_deviceswitch));
        idleUntil(() -> device.relays[0] == 1 && "已开启".contentEquals(state.getText()), 8000);
        assertEquals(1, new DeviceDao(w.context).searchDevice("203").getIsDopen());
    }

    /** a linked valve with no heat source linked is switched directly */
    @Test
    public void linkedValveWithoutHeatSourceSwitchedDirectly() throws Exception {
        w = new ControlsWorld("0");
        // No linkage rows are created for valve 371, so the screen has no heat source to go
        // through and switches the valve itself.
        Device valve = w.device("371", "5ccf7f0000d5", "41", 0);
        w.subscribeDevices();
        LinkageTapsDeviceActivity activity = w.open(LinkageTapsDeviceActivity.class, new Intent().putExtra("device", valve));
        TextView state = activity.findViewById(R.id.tv_heater_valve);
        DeviceStandIn device = w.hosts.device("5ccf7f0000d5");
        idleUntil(() -> !device.received.isEmpty(), 5000);

        // The heater_set view is switched with HeaterControlTest's helper rather than with a plain
        // tap.
        HeaterControlTest.tapSwitch(activity.findViewById(R.id.heater_set));
        idleUntil(() -> device.relays[0] == 1, 5000);
        // Relay first, then label, as two separate waits, each with its own 5 s bound.
        idleUntil(() -> activity.getString(R.string.taps_on).contentEquals(state.getText()), 5000);
    }
}
