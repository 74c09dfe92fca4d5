package com.velvetro.smartfanmi.panels;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.Panel10ADeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A 10 A panel thermostat switched off from its screen, the device's task following it. */
@RunWith(RobolectricTestRunner.class)
public class Panel10AJobTest {
    /**
     * Rebuilt in setUp for each test.
     */
    private PanelStage stage;

    @Before
    public void setUp() {
        stage = new PanelStage("0");
    }

    @Test
    public void switchOffGoesToTheDeviceAndBackToScreenAndDb() throws Exception {
        Device panel = stage.device("d10", "5ccf7f00a010", "43", 2);
        stage.relate(panel, panel, "1");
        stage.online();
        DeviceStandIn dev = stage.standIn(panel);
        dev.taskState = 3;
        ActivityController<Panel10ADeviceActivity> c = Robolectric.buildActivity(Panel10ADeviceActivity.class,
                new Intent().putExtra("device", panel)).setup();
        Panel10ADeviceActivity a = c.get();
        TextView state = a.findViewById(R.id.tv_device_state);
        idleUntil(() -> a.getString(R.string.devicestate_areadly_on).contentEquals(state.getText()), 5000);

        View arc = a.findViewById(R.id.pager_wall).findViewById(R.id.heater_set);
        // A touch near the bottom centre of the arc switches the heater off, as taskState 0 below
        // shows.
        tapBottom(arc);
        idleUntil(() -> "温控设定发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(0, dev.taskState);
        assertEquals(a.getString(R.string.devicestate_areadly_off), state.getText().toString());
        // the next state poll (every 3 s) reads the device's task back into the relation, which pausing saves
        int n = dev.received.size();
        // Six seconds covers two 3 s poll periods, so a 0x12 poll after mark n is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(() -> PanelStage.commands(dev, n).contains(0x12)
                && ((RelaDevices) PanelStage.field(a, "relaDevices")).isOpen() == 0, 5000);
        // Only pausing stores the relation, so the DB check after it depends on this step.
        c.pause();
        assertEquals(0, new RelaDevicesDao(a).searchOneMDevicePurpose("d10").isOpen());
    }

    /**
     * Sends only an ACTION_DOWN at (width/2, height-2); for a 400 by 400 view it lands at (200,
     * 398).
     */
    static void tapBottom(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() - 2, 0);
        v.dispatchTouchEvent(e);
    }
}
