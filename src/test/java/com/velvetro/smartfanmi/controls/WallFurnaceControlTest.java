package com.velvetro.smartfanmi.controls;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;

import com.velvetro.smartfanmi.ui.activitys.WallPowerHistoryActivity;
import com.velvetro.smartfanmi.ui.activitys.WallRelStatesSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E25: the wall-furnace companion opened from its room tile, switched on at the set temperature. */
@RunWith(RobolectricTestRunner.class)
public class WallFurnaceControlTest {
    private ControlsWorld w;

    @After
    public void close() {
        if (w != null) w.close();
    }


    @Test
    public void switchOnSendsTheTemperatureTaskAndStoresIt() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        Device col = w.device("102", "5ccf7f0000a2", "28", 1);
        w.relate(col, wall, "20", 0);
        w.hosts.device("5ccf7f0000a1").taskState = 0; // its temperature task is off

        Intent intent = new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM);
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, intent);
        idleUntil(() -> true, 0);
        TextView state = activity.findViewById(R.id.tv_device_state);
        assertEquals(activity.getString(R.string.devicestate_areadly_off), state.getText().toString());

        ColorArcProgressBar arc = activity.findViewById(R.id.heater_set);
        float x = 5, y = arc.getHeight() - 1; // the switch button under the arc
        long t = SystemClock.uptimeMillis();
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));

        // the set temperature read when the page was built goes to the furnace as a temperature task
        assertTrue(arc.getCurrentBtnState());
        DeviceStandIn furnace = w.hosts.device("5ccf7f0000a1");
        idleUntil(() -> furnace.taskState == 3, 5000);
        assertTrue(ControlsWorld.receivedText(furnace).contains("AT+TCTASK=101,10,0001,1,1,1,101,"));
        assertEquals(10, furnace.setValue);
        assertEquals("10", new RelaDevicesDao(w.context).getMDevicePurposeAlready("101", ControlsWorld.ROOM).getTempData());
    }

    @Test
    public void buttonsOpenTheFurnaceScreensWithWhatTheyRead() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        Intent intent = new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM);
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, intent);
        ShadowActivity shadow = shadowOf(activity);

        // timing needs the furnace related to a collector
        activity.findViewById(R.id.btn_wall_timing).performClick();
        assertEquals("设备未关联,无法定时", ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        Device col = w.device("102", "5ccf7f0000a2", "28", 1);
        w.relate(col, wall, "20", 0);
        activity.findViewById(R.id.btn_wall_history).performClick();
        idleUntil(() -> true, 0);
        Intent history = shadow.getNextStartedActivity();
        assertEquals(WallPowerHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("101", ((Device) history.getSerializableExtra("device")).getDeviceId());
        assertEquals("102", ((Device) history.getSerializableExtra("cDevice")).getDeviceId());
        assertEquals(ControlsWorld.ROOM, history.getStringExtra("roomID"));

        // the relation-state screen reopens the furnace page itself, so this one closes
        activity.findViewById(R.id.btn_wall_rel_states).performClick();
        assertEquals(WallRelStatesSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
