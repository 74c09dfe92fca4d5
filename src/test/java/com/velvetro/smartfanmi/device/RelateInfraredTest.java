/*
 * Relates an air conditioner to an IR transmitter through ColInfraredDeviceActivity. The screen is
 * opened with the AC, the DevicePurpose for id "4" and the DeviceTag "万能控制器". Each test picks a
 * row in expandablelist and taps title_temp to confirm. The result is checked on the AC's
 * DeviceStandIn, in the last addInfrared call and in InfraredMatchingDao. Other tests cover a
 * refused first choice followed by a second one, and a room without transmitters.
 */
package com.velvetro.smartfanmi.device;

import android.content.Intent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.ui.activitys.ColInfraredDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The air conditioner's menu → its IR transmitters in the room → pick one → confirm. */
@RunWith(RobolectricTestRunner.class)
public class RelateInfraredTest {
    private Hosts hosts;
    private Home home;
    private Device ac;
    private DevicePurpose acPurpose;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        // The purpose is loaded from the database so it can be passed as the "devicePurpose" extra
        // in open().
        acPurpose = new DevicePurposeDao(home.app).getPurposeIdToPurpose("4");
        ac = home.device("空调", "aabbcc000081", "4");
        // The master-control value 2 is written back through DeviceDao, not only set on this
        // object.
        ac.setIsMasterControl(2);
        new DeviceDao(home.app).update(ac);
    }

    private ColInfraredDeviceActivity open() {
        Intent intent = new Intent(home.app, ColInfraredDeviceActivity.class);
        intent.putExtra("device", ac);
        intent.putExtra("devicePurpose", acPurpose);
        intent.putExtra("DeviceTag", "万能控制器");
        return Robolectric.buildActivity(ColInfraredDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void relatesTheChosenTransmitter() throws Exception {
        home.device("遥控一", "aabbcc000082", "29");
        Device ir = home.device("遥控二", "aabbcc000083", "29");
        // The DeviceStandIn belongs to the AC's mac, not a transmitter's, so the relation is
        // checked on the AC side.
        DeviceStandIn acSocket = home.standIn("aabbcc000081", 11);

        ColInfraredDeviceActivity screen = open();
        Ui.clickRow(screen.findViewById(R.id.expandablelist), "遥控二");
        screen.findViewById(R.id.title_temp).performClick();
        Ui.toast(home.app.getString(R.string.relevant_success_red));

        assertFalse(acSocket.relations.isEmpty());
        // The last addInfrared call must name the chosen transmitter's sid as infraredDevice.
        assertEquals(ir.getDeviceSid(), last("addInfrared").getString("infraredDevice"));
        InfraredMatching saved = new InfraredMatchingDao(home.app).getOnecInfraredMathcing(ac.getDeviceId());
        // The stored match, looked up by the AC's id, must point at the transmitter's id.
        assertEquals(ir.getDeviceId(), saved.getPid_infraredDevice());
    }

    /** the first confirm is refused (that transmitter is offline); another one picked and confirmed is the one related */
    @Test
    public void relatesTheSecondChoiceAfterARefusedOne() throws Exception {
        // 遥控一 is registered with an extra -1 argument; this test expects confirming it to be
        // refused with device_online.
        home.device("遥控一", "aabbcc000082", "29", -1);
        Device ir = home.device("遥控二", "aabbcc000083", "29");
        home.standIn("aabbcc000081", 11);

        ColInfraredDeviceActivity screen = open();
        // 遥控二 is clicked first and 遥控一 last, so the confirm that follows is for 遥控一 and is
        // refused.
        Ui.clickRow(screen.findViewById(R.id.expandablelist), "遥控二");
        Ui.clickRow(screen.findViewById(R.id.expandablelist), "遥控一");
        screen.findViewById(R.id.title_temp).performClick();
        Ui.toast(home.app.getString(R.string.device_online));
        // Re-picking 遥控二 after the refusal is the choice that gets related.
        Ui.clickRow(screen.findViewById(R.id.expandablelist), "遥控二");
        screen.findViewById(R.id.title_temp).performClick();
        Ui.toast(home.app.getString(R.string.relevant_success_red));

        // The last addInfrared call names 遥控二, so the refused pick was not the one recorded last.
        assertEquals(ir.getDeviceSid(), last("addInfrared").getString("infraredDevice"));
    }

    @Test
    public void aRoomWithoutTransmittersSaysSo() {
        // Only the AC is registered here, so the screen finds no transmitter to list.
        open();
        Ui.toast("没有可以关联的设备");
    }

    /**
     * Returns arg0 of the most recent call to op; if none was recorded, get throws
     * IndexOutOfBoundsException.
     */
    private com.alibaba.fastjson.JSONObject last(String op) {
        java.util.List<com.alibaba.fastjson.JSONObject> calls = hosts.soap.calls(op);
        return calls.get(calls.size() - 1).getJSONObject("arg0");
    }
}
