/*
 * Tests how an air conditioner socket gets its IR code: quick match by learning the user's remote,
 * picking a brand and model and confirming it, stepping through candidate code sets, and a quick
 * match that gets no answer. Each test builds a fresh IrFixture and drives real activities. Every
 * next screen is built from the Intent the previous one started, which IrFixture.next waits for
 * while the hosts answer. The tests then check Intent extras, screen text, toasts, the phone's
 * InfraredMatchingDao row, the record in f.hosts.soap and the frames the devices received. From
 * the change menu, the socket travels as "device", the controller as "colDevice" and "06" as
 * "type".
 */
package com.velvetro.smartfanmi.ir;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.AirConditionerActivity;
import com.velvetro.smartfanmi.ui.activitys.AirRemoteControlActivity;
import com.velvetro.smartfanmi.ui.activitys.ChangeAirTypeAndRedcodeKeyActivity;
import com.velvetro.smartfanmi.ui.activitys.RedDevcieGuideOneTipsActivity;
import com.velvetro.smartfanmi.ui.activitys.RedDevcieGuideThreeTipsActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.AirBrandSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Match the air conditioner's IR code — quick match learns the remote's code and finds it in the code library. */
@RunWith(RobolectricTestRunner.class)
public class AirCodeMatchTest {
    /**
     * The code both match tests expect: the "code" extra after quick match, and the infraredCode
     * on the server record and phone row after confirming.
     */
    private static final String GREE_YAP0F = "00021a01010201010211234561ff";
    /**
     * Rebuilt before each test, so every test gets its own user, home, devices and MQTT wiring.
     */
    private IrFixture f;

    @Before
    public void setUp() throws Exception {
        f = new IrFixture();
    }

    /**
     * The quick-match button opens RedDevcieGuideThreeTipsActivity. Its learn button makes the
     * controller learn irDevice's remoteCode, and AirRemoteControlActivity then opens with that
     * code and only the library entries that match it.
     */
    @Test
    public void quickMatchLearnsTheRemoteAndOpensItsCodeSet() {
        // the user's remote sends the library's second gree code (model YAP0F)
        f.irDevice.remoteCode = new byte[]{0x00, 0x02, 0x1A, 0x01, 0x01, 0x02, 0x01, 0x01, 0x02, 0x11, 0x23, 0x45, 0x61, (byte) 0xFF};
        // This Intent has no component until setClass on the next line fills it in before the
        // activity is built.
        Intent menu = new Intent().putExtra("device", f.airSocket).putExtra("colDevice", f.controller).putExtra("type", "06");
        ChangeAirTypeAndRedcodeKeyActivity change = Robolectric.buildActivity(ChangeAirTypeAndRedcodeKeyActivity.class, menu.setClass(f.context, ChangeAirTypeAndRedcodeKeyActivity.class)).setup().get();
        change.findViewById(R.id.btn_airredcodematch).performClick();
        // Waits up to 10 s, idling the looper, so anything the hosts answer can arrive before the
        // started Intent is read.
        Intent toQuick = IrFixture.next(change);
        assertEquals(RedDevcieGuideThreeTipsActivity.class.getName(), toQuick.getComponent().getClassName());

        RedDevcieGuideThreeTipsActivity quick = Robolectric.buildActivity(RedDevcieGuideThreeTipsActivity.class, toQuick).setup().get();
        quick.findViewById(R.id.button_learn).performClick();
        // The learn request goes to irDevice, and its answer has to come back before the next
        // screen is started.
        Intent toRemote = IrFixture.next(quick);

        assertEquals(AirRemoteControlActivity.class.getName(), toRemote.getComponent().getClassName());
        assertEquals(GREE_YAP0F, toRemote.getStringExtra("code"));
        ArrayList<AdapterPYinItem> codes = toRemote.getParcelableArrayListExtra("typeNameList");
        // Only one library entry equals the learned code, so the candidate list has a single row.
        assertEquals(1, codes.size());
        assertEquals("格力(YAP0F)", codes.get(0).getName());
        // A non-empty received list shows that the learn request really reached the IR device.
        assertTrue(f.irDevice.received.size() > 0);
    }

    /**
     * Chooses a brand and a model, waits for the usable-code toast, and then confirms. The code
     * should end up on the socket, the server record and the phone row.
     */
    @Test
    public void brandAndModelChosenAndConfirmedAreStoredOnTheDeviceServerAndPhone() {
        // the socket is already related to the controller (the matching row and server record the relation left)
        JSONObject relation = new JSONObject();
        // The server record links the controller and the socket by their sids and shares
        // uniqueCode with the phone row below; the final checks read infraredCode from this same
        // object.
        relation.put("uniqueCode", "uq" + f.userId);
        relation.put("infraredDevice", f.controller.getDeviceSid());
        relation.put("executeDevice", f.airSocket.getDeviceSid());
        f.hosts.soap.put("infrared", relation);
        InfraredMatching m = new InfraredMatching();
        m.setPid_executeDevice(f.airSocket.getDeviceId());
        m.setPid_infraredDevice(f.controller.getDeviceId());
        m.setF_uniqueCode("uq" + f.userId);
        // The phone row starts with a uniqueCode but no infraredCode, so any code found there at
        // the end was written by the confirm step.
        new InfraredMatchingDao(f.context).insertOnceInfraredMathcing(m);
        f.socketDevice.relays[0] = 1; // the socket is on, as the menu asks: it reports 1000 W

        Intent menu = new Intent(f.context, ChangeAirTypeAndRedcodeKeyActivity.class).putExtra("device", f.airSocket)
                .putExtra("colDevice", f.controller).putExtra("type", "06");
        ChangeAirTypeAndRedcodeKeyActivity change = Robolectric.buildActivity(ChangeAirTypeAndRedcodeKeyActivity.class, menu).setup().get();
        change.findViewById(R.id.btn_changeairtype).performClick();
        AirBrandSelectActivity brands = Robolectric.buildActivity(AirBrandSelectActivity.class, IrFixture.next(change)).setup().get();
        // clickRow picks the row whose AdapterPYinItem name equals the text exactly.
        IrFixture.clickRow((ListView) brands.findViewById(R.id.list_type), "格力");
        RedDevcieGuideOneTipsActivity models = Robolectric.buildActivity(RedDevcieGuideOneTipsActivity.class, IrFixture.next(brands)).setup().get();
        IrFixture.clickRow((ListView) models.findViewById(R.id.list_type), "格力(YAP0F)");
        AirRemoteControlActivity remote = Robolectric.buildActivity(AirRemoteControlActivity.class, IrFixture.next(models)).setup().get();
        // the room poll asks the socket's state meanwhile (no auto-matching started): its answer reports 1000 W
        com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils.command_TASKSYNCHRO(com.velvetro.smartfanmi.manager.AppContext.getInstance().getMqttClient("uu" + f.userId + "_0"),
                "app/" + f.airSocket.getmMacId(), f.airSocket, f.userId, 1, (short) 1, (byte) 0, Integer.valueOf(f.homeId), (byte) 0);
        // Waits up to 5 s for the toast that says the code works and asks for a manual
        // confirmation; the yes key is pressed only after it.
        com.velvetro.smartfanmi.JobTestSupport.idleUntil(() -> "此红外码可用，请再次手动确认".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000);
        remote.findViewById(R.id.text_four_yes).performClick();
        Intent back = IrFixture.next(remote);

        assertEquals(AirConditionerActivity.class.getName(), back.getComponent().getClassName());
        // Exactly one match-code edit frame reached the socket's device, and not the controller's.
        assertEquals(1, IrFixture.frames(f.socketDevice, StaticConfig.CMD_IRMATCHCODEEDIT));
        assertEquals(GREE_YAP0F, relation.getString("infraredCode"));
        assertEquals(GREE_YAP0F, new InfraredMatchingDao(f.context).getOnecInfraredMathcing(f.airSocket.getDeviceId()).getF_infraredCode());
    }

    /**
     * Each press of the "no" key shows the next candidate set, and after the last set it wraps
     * back to the first. This test uses two sets.
     */
    @Test
    public void noStepsThroughTheCandidateCodeSets() {
        // Two candidate sets under the same pinyin key; the title counts them and tracks which one
        // is shown.
        ArrayList<AdapterPYinItem> candidates = new ArrayList<>();
        candidates.add(new AdapterPYinItem("(其他类型)", "其他类型", 2, "00031a01010201010211234562ff", "(其他类型)"));
        candidates.add(new AdapterPYinItem("(其他类型)", "其他类型", 6, "00071a01010201010211234566ff", "(其他类型)"));
        // The code and currentItem both start at the first candidate, so the title opens on set 1.
        Intent model = new Intent(f.context, AirRemoteControlActivity.class).putExtra("device", f.airSocket)
                .putExtra("code", candidates.get(0).getmCode()).putParcelableArrayListExtra("typeNameList", candidates)
                .putExtra("currentItem", candidates.get(0)).putExtra("py", "其他类型");
        AirRemoteControlActivity remote = Robolectric.buildActivity(AirRemoteControlActivity.class, model).setup().get();
        TextView title = remote.findViewById(R.id.tv_air_remoteControl_title);
        assertEquals("共有2套红外编码方案可能符合条件，当前为第1套", title.getText().toString());

        remote.findViewById(R.id.text_four_no).performClick();
        assertEquals("共有2套红外编码方案可能符合条件，当前为第2套", title.getText().toString());
        remote.findViewById(R.id.text_four_no).performClick();
        // A second press past set 2 of 2 wraps around to set 1.
        assertEquals("共有2套红外编码方案可能符合条件，当前为第1套", title.getText().toString());
    }

    /**
     * Without the controller in the Intent, nothing answers the learn request, so after the wait
     * the tips text asks the user to retry.
     */
    @Test
    public void quickMatchWithoutAnAnswerAsksToRetry() {
        // RedDevcieGuideOneTipsActivity's quick match passes the socket alone; it has no IR transmitter that answers
        Intent toQuick = new Intent(f.context, RedDevcieGuideThreeTipsActivity.class).putExtra("device", f.airSocket);
        RedDevcieGuideThreeTipsActivity quick = Robolectric.buildActivity(RedDevcieGuideThreeTipsActivity.class, toQuick).setup().get();
        quick.findViewById(R.id.button_learn).performClick();
        // Advances the main looper by 10 s and runs what falls due, so the screen's 10-second wait
        // for a learned code runs out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("10秒内没有收到红外学习码，请重试", ((TextView) quick.findViewById(R.id.text_learn_tips)).getText().toString());
    }
}
