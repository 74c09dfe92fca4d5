package com.velvetro.smartfanmi.ir;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.AirConditionerActivity;
import com.velvetro.smartfanmi.widget.AirDeviceColorArcProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static com.velvetro.smartfanmi.JobTestSupport.doneWhileTheWebServiceWaits;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Control an air conditioner whose IR code the web service holds (synced on opening the screen). */
@RunWith(RobolectricTestRunner.class)
public class AirConditionerTest {
    private static final String GREE_YAP0F = "00021a01010201010211234561ff";
    private IrFixture f;

    @Before
    public void setUp() throws Exception {
        f = new IrFixture();
        JSONObject ir = new JSONObject();
        ir.put("uniqueCode", "uq" + f.userId);
        ir.put("infraredDevice", f.controller.getDeviceSid());
        ir.put("executeDevice", f.airSocket.getDeviceSid());
        ir.put("brand", "gree");
        ir.put("byName", "格力");
        ir.put("infraredCode", GREE_YAP0F);
        ir.put("matchIndex", "1");
        ir.put("index", "1");
        f.hosts.soap.put("infrared", ir);
        // the phone holds the matching the code was saved with (as AirRemoteControlActivity leaves it)
        InfraredMatching m = new InfraredMatching();
        m.setPid_executeDevice(f.airSocket.getDeviceId());
        m.setPid_infraredDevice(f.controller.getDeviceId());
        m.setF_uniqueCode("uq" + f.userId);
        m.setF_infraredCode(GREE_YAP0F);
        new InfraredMatchingDao(f.context).insertOnceInfraredMathcing(m);
        // and the relation of the controller (collecting the room temperature) with the socket
        RelaDevices rela = new RelaDevices();
        rela.setMDevicesId(f.controller.getDeviceId());
        rela.setSDevicesId(f.airSocket.getDeviceId());
        rela.setcDevIndex("1");
        new RelaDevicesDao(f.context).saveOrUpdate(rela);
    }

    @Test
    public void syncedCodeDrivesTheModeKey() {
        Intent open = new Intent(f.context, AirConditionerActivity.class).putExtra("device", f.airSocket);
        AirConditionerActivity air = Robolectric.buildActivity(AirConditionerActivity.class, open).setup().get();
        InfraredMatchingDao matchings = new InfraredMatchingDao(f.context);
        idleUntil(() -> "红外编码数据同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("1", matchings.getOnecInfraredMathcing(f.airSocket.getDeviceId()).getIr_index());

        // the socket's switch (the arc's bottom) turns the air conditioner's power on
        View arc = air.findViewById(R.id.air_adjust);
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() - 1, 0));
        idleUntil(() -> f.socketDevice.relays[0] == 1, 5000);
        TextView power = air.findViewById(R.id.tv_heater_device_valve);
        idleUntil(() -> air.getString(R.string.heater_on).contentEquals(power.getText()), 5000);

        // with the linked task off, the mode key stores the next mode in the socket's relation (red-code relate edit, 0x1b)
        air.findViewById(R.id.rl_model_switch).performClick();
        idleUntil(() -> IrFixture.frames(f.socketDevice, 0x1b) == 1, 5000);
    }

    /** the air conditioner switched on with its task on: a finger on the arc itself, at its right end level with the centre
     * (225° of 270°), sets 11 above the minimum 19, and the relation edit (0x1b) carries it to the socket */
    @Test
    public void temperatureSetOnTheArc() {
        Intent open = new Intent(f.context, AirConditionerActivity.class).putExtra("device", f.airSocket);
        AirConditionerActivity air = Robolectric.buildActivity(AirConditionerActivity.class, open).setup().get();
        idleUntil(() -> "红外编码数据同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        AirDeviceColorArcProgressBar arc = air.findViewById(R.id.air_adjust);
        arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, arc.getWidth() / 2f, arc.getHeight() - 1, 0));
        TextView power = air.findViewById(R.id.tv_heater_device_valve);
        idleUntil(() -> air.getString(R.string.heater_on).contentEquals(power.getText()), 5000);

        // the arc's radius: half the shorter side less the tick, the gap and half the stroke (13 + 8 + 5 dp)
        float c = Math.min(arc.getWidth(), arc.getHeight()) / 2f, r = c - 26 * arc.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            arc.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, c + r, c, 0));
        assertEquals(30, arc.getCurrentValues(), 0);
        idleUntil(() -> IrFixture.frames(f.socketDevice, 0x1b) == 1, 5000);
    }

    /** the web service is slow to answer the IR sync: the screen is up meanwhile, and the synced code arrives after */
    @Test
    public void screenIsUpWhileTheSyncIsAnswered() throws Exception {
        assertTrue(doneWhileTheWebServiceWaits(f.hosts.soap, () -> {
            Intent open = new Intent(f.context, AirConditionerActivity.class).putExtra("device", f.airSocket);
            Robolectric.buildActivity(AirConditionerActivity.class, open).setup();
        }));
        idleUntil(() -> "红外编码数据同步成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** a phone without the matching (another phone of the home) opens the screen: the code synced from the web service is kept, and not reported again */
    @Test
    public void codeSyncedToAPhoneWithoutItIsKept() {
        InfraredMatchingDao matchings = new InfraredMatchingDao(f.context);
        matchings.deleteDataForExecute(f.airSocket.getDeviceId());
        Intent open = new Intent(f.context, AirConditionerActivity.class).putExtra("device", f.airSocket);
        Robolectric.buildActivity(AirConditionerActivity.class, open).setup();
        idleUntil(() -> matchings.getOnecInfraredMathcing(f.airSocket.getDeviceId()) != null, 5000);
        long settled = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > settled, 5000);

        assertEquals(GREE_YAP0F, matchings.getOnecInfraredMathcing(f.airSocket.getDeviceId()).getF_infraredCode());
        assertEquals(0, f.hosts.soap.calls("addInfrared").size());
    }
}
