package com.velvetro.smartfanmi.controls;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

/** E3: a heater related to a collector, switched on at its set temperature from the arc. */
@RunWith(RobolectricTestRunner.class)
public class HeaterControlTest {

    static void tapSwitch(ColorArcProgressBar arc) {
        long t = SystemClock.uptimeMillis();
        // the switch button under the arc
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, arc.getHeight() - 1, 0));
    }

    @Test
    public void heaterSwitchedOnSendsTheRelationTask() throws Exception {
        ControlsWorld w = new ControlsWorld("0");
        Device heater = w.device("301", "5ccf7f0000c1", "电暖器", "3", 0);
        Device col = w.device("302", "5ccf7f0000c2", "温湿光控制器", "1", 1);
        w.relate(col, heater, "24", 0);
        w.subscribeDevices();
        DeviceStandIn device = w.hosts.device("5ccf7f0000c1");
        device.taskState = 0; // its temperature task is off
        HeaterDeviceActivity activity = Robolectric.buildActivity(HeaterDeviceActivity.class,
                new Intent().putExtra("device", heater)).setup().get();
        ColorArcProgressBar arc = activity.findViewById(R.id.heater_set);
        idleUntil(() -> !device.received.isEmpty(), 5000);

        tapSwitch(arc);
        int set = (int) arc.getCurrentValues();
        idleUntil(() -> device.taskState == 1, 5000);
        assertEquals(set, device.setValue);
        RelaDevices rel = new RelaDevicesDao(w.context).searchOneMDevicePurpose("301");
        assertEquals(3, rel.isOpen());
        assertEquals(String.valueOf(set), rel.getTempData());
        idleUntil(() -> "温控设定发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000);
    }
}
