package com.velvetro.smartfanmi.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.Esp8266.util.ByteUtil;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceColDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFuelGasSettingActivity;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;

import com.velvetro.smartfanmi.ui.activitys.WallPowerHistoryActivity;
import com.velvetro.smartfanmi.ui.activitys.WallRelStatesSettingActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wall-furnace companion opened from its room tile, switched on and off at the arc's set temperature. */
@RunWith(RobolectricTestRunner.class)
public class WallFurnaceControlTest {
    private ControlsWorld w;

    @After
    public void close() {
        if (w != null) w.close();
    }


    @Test
    public void switchedOnAndOffAtTheArcsValueAsTheDevicesReport() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        Device col = w.device("102", "5ccf7f0000a2", "28", 1);
        w.relate(col, wall, "23", 0);
        w.subscribeDevices();
        DeviceStandIn furnace = w.hosts.device("5ccf7f0000a1");
        furnace.taskState = 0; // its temperature task is off
        w.hosts.device("5ccf7f0000a2").temp = 19;
        wall.setDeviceNetworkType(-1); // the room tile hands its copy before the device has answered

        Intent intent = new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM);
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, intent);
        TextView state = activity.findViewById(R.id.tv_device_state);
        TextView power = activity.findViewById(R.id.tv_power);
        TextView temp = activity.findViewById(R.id.tv_temp);
        // the furnace answers the screen's start-up sync (so it is online); the collector's reading follows the 3 s poll
        idleUntil(() -> "功率:---W".contentEquals(power.getText()), 10000);
        assertEquals(activity.getString(R.string.devicestate_areadly_off), state.getText().toString());
        poll();
        idleUntil(() -> "室温:19℃".contentEquals(temp.getText()), 10000);

        // the arc shows the set value restored from the relation; dragged out to the right, level with its centre, it shows 60
        ColorArcProgressBar arc = activity.findViewById(R.id.heater_set);
        assertEquals(23, arc.getCurrentValues(), 0);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            arc.dispatchTouchEvent(MotionEvent.obtain(t, t, action, arc.getWidth() - 1, Math.min(arc.getWidth(), arc.getHeight()) / 2, 0));
        }
        // on: a temperature task at the dragged value
        HeaterControlTest.tapSwitch(arc);
        idleUntil(() -> "温控设定发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(60, furnace.setValue);
        assertTrue(ControlsWorld.receivedText(furnace).contains("AT+TCTASK=101,60,0001,1,1,1,101,"));
        assertEquals(3, furnace.taskState);
        assertEquals("60", new RelaDevicesDao(w.context).getMDevicePurposeAlready("101", ControlsWorld.ROOM).getTempData());
        poll();
        idleUntil(() -> activity.getString(R.string.devicestate_areadly_on).contentEquals(state.getText()), 10000);
        idleUntil(() -> power.getText().toString().matches("功率:\\d+W"), 10000);

        // off: the task is deleted
        HeaterControlTest.tapSwitch(arc);
        idleUntil(() -> furnace.taskState == 0, 10000);
        assertTrue(ControlsWorld.receivedText(furnace).contains("AT+DTCTASK=101,60,0001,1,0,1,101,"));
        poll();
        idleUntil(() -> activity.getString(R.string.devicestate_areadly_off).contentEquals(state.getText()), 10000);
        assertEquals("功率:---W", power.getText().toString());
    }

    /** the screen's power and temperature polls run every 3 s */
    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void buttonsOpenTheFurnaceScreensWithWhatTheyRead() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        // the gas coefficient stored on the web service: 40 minutes a cubic metre (1.5 m³ an hour)
        wall.setDeviceSid(w.hosts.soap.put("device", new JSONObject().fluentPut("houseId", ControlsWorld.HOME).fluentPut("gasConsum", "40")));
        Intent intent = new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM);
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, intent);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_wall_fuel_gas).performClick();
        assertEquals(40, shadow.getNextStartedActivity().getDoubleExtra("combustionTime", -1), 0);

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
        assertEquals(40, history.getDoubleExtra("gasConsum", -1), 0);

        // the relation-state screen reopens the furnace page itself, so this one closes
        activity.findViewById(R.id.btn_wall_rel_states).performClick();
        assertEquals(WallRelStatesSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * 关联温控 on a furnace as provisioning stores it (its id from a mac like …c2d3…) and renamed by the user: of its
     * room's collectors the one chosen is related on the device, queued for the web service and stored
     */
    @Test
    public void relatesTheChosenCollectorOnAProvisionedRenamedFurnace() throws Exception {
        w = new ControlsWorld("0");
        String mac = "5ccfc2d3e4f5";
        Device wall = w.device(ByteUtil.byteTo10(mac), mac, "21", 0);
        wall.setDeviceName("客厅壁挂炉");
        new DeviceDao(w.context).update(wall);
        w.relate(w.device("102", "5ccf7f0000a2", "28", 1), wall, "20", 0);
        Device col = w.device("103", "5ccf7f0000a3", "28", 1);
        col.setDeviceName("窗边采集器");
        new DeviceDao(w.context).update(col);
        w.subscribeDevices();
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM));
        // the furnace has answered the screen's start-up sync (the relate screen takes any reply of the furnace as the relate's)
        idleUntil(() -> ((TextView) activity.findViewById(R.id.tv_power)).getText().toString().startsWith("功率:"), 10000);
        activity.findViewById(R.id.btn_wall_col).performClick();
        Activity relate = w.open(WallFurnaceColDeviceActivity.class, shadowOf(activity).getNextStartedActivity());
        RecyclerView list = relate.findViewById(R.id.listv_coldevice);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("窗边采集器".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_coldevice)).getText())) row = list.getChildAt(i);
        }
        row.performClick();
        relate.findViewById(R.id.title_temp).performClick();
        idleUntil(relate::isFinishing, 10000);
        assertEquals(relate.getString(R.string.relevant_success), ShadowToast.getTextOfLatestToast());
        assertFalse(w.hosts.device(mac).relations.isEmpty());
        RelaDevicesDao relations = new RelaDevicesDao(w.context);
        idleUntil(() -> "103".equals(relations.getMDevicePurposeAlready(wall.getDeviceId(), ControlsWorld.ROOM).getMDevicesId()), 10000);
        // with the index the device gave the relation
        assertEquals(String.valueOf(w.hosts.device(mac).relations.keySet().iterator().next()), relations.getMDevicePurposeAlready(wall.getDeviceId(), ControlsWorld.ROOM).getcDevIndex());
        idleUntil(() -> new CacheTableDao(w.context).getAllCache().stream().anyMatch(c -> c.getCacheContent().contains("\"assMasterId\":\"103\"")), 10000);
    }

    /** 单一功能 on a furnace that the web service no longer knows: the screen closes saying the change failed */
    @Test
    public void singlePurposeRefusedByTheWebServiceIsShown() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        WallFurnaceActivity activity = w.open(WallFurnaceActivity.class, new Intent().putExtra("device", wall).putExtra("roomId", ControlsWorld.ROOM));
        activity.findViewById(R.id.btn_wall_single).performClick();
        idleUntil(activity::isFinishing, 10000);
        idleUntil(() -> ShadowToast.showedToast("用途更改失败"), 10000); // the screen's own 温控设定发送成功 may come after it
        assertEquals("21", new DeviceDao(w.context).searchDevice("101").getPurposeId());
    }

    /** in the experience hall ("-1") the gas correction opens with no stored start reading */
    @Test
    public void gasCorrectionOpensInTheExperienceHall() throws Exception {
        w = new ControlsWorld("0");
        Device wall = w.device("101", "5ccf7f0000a1", "21", 0);
        wall.setHomeId("-1");
        AppContext.getInstance().setHomeId("-1");
        WallFuelGasSettingActivity gas = w.open(WallFuelGasSettingActivity.class, new Intent().putExtra("device", wall).putExtra("combustionTime", 40d));
        gas.findViewById(R.id.btn_wall_fuel_gas_coefficient_correction).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
