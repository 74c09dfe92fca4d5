/*
 * Checks rules that the IR screens keep. The name dialog of a new TV remote turns down empty,
 * too-long and already-used names. An offline controller's tile opens no screen. A device whose
 * home id is "-1" is matched at once with code "-1". syncInfraredDelete drops a phone matching
 * whose uniqueCode the server holds; for one the server lacks, it calls deleteInfrared and keeps
 * the row. Each test builds its screen directly from an Intent carrying the extras the previous
 * screen would pass.
 */
package com.velvetro.smartfanmi.ir;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.ui.activitys.ChangeAirTypeAndRedcodeKeyActivity;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.TvDeviceRemoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the IR jobs rest on: the remote's name checks, offline and experience-hall devices, deleting a matching. */
@RunWith(RobolectricTestRunner.class)
public class IrRulesTest {
    /**
     * The same library code serves the remote saved beforehand and the one being saved.
     */
    private static final String TV = "014010401340164019401c401f402240254028402b402e403140344037403a403d4040404340464049404c404f40524055405826023201";
    private IrFixture f;

    @Before
    public void setUp() throws Exception {
        f = new IrFixture();
    }

    @Test
    public void remoteNameMustBeOneToSixCharactersAndNew() {
        // Puts one remote named "卧室电视" on the server, ready for the name clash further down.
        f.savedRemote("05", "卧室电视", TV);
        Robolectric.buildActivity(UniversalControllerActivity.class, new Intent(f.context, UniversalControllerActivity.class)
                .putExtra("device", f.controller).putExtra("flag", 2)).setup();// syncs the saved remote to the phone
        // Waits until the sync has stored that remote on the phone before the save dialog is
        // opened.
        idleUntil(() -> f.phoneRemotes().size() == 1, 10000);
        AdapterPYinItem item = new AdapterPYinItem("海尔(LE32A30)", "haier", 0, TV, "LE32A30");
        ArrayList<AdapterPYinItem> codes = new ArrayList<>();
        codes.add(item);
        // These extras match what the model list passes when it opens the TV remote.
        Intent model = new Intent(f.context, TvDeviceRemoteActivity.class).putExtra("flag", "05").putExtra("device", f.controller)
                .putExtra("code", TV).putExtra("index", 0).putParcelableArrayListExtra("fansCodeList", codes)
                .putExtra("currentItem", item).putExtra("tvSaveState", 1);
        TvDeviceRemoteActivity remote = Robolectric.buildActivity(TvDeviceRemoteActivity.class, model).setup().get();
        remote.findViewById(R.id.tv_remote_code_save).performClick();
        // the saved remote's group is offered for merging; the user saves the new remote as a group of its own
        RemoteAddTest.findText(RemoteAddTest.dialogWith(android.widget.ListView.class), "不用,另存一组").performClick();
        android.view.View dialog = RemoteAddTest.dialogWith(EditText.class);
        EditText name = (EditText) RemoteAddTest.find(dialog, EditText.class);

        // The empty name and the seven-character name both fail the one-to-six-character rule and
        // get the same toast.
        for (String bad : new String[]{"", "一二三四五六七"}) {
            name.setText(bad);
            RemoteAddTest.findText(dialog, "确定").performClick();
            assertEquals("请不要留有空信息,并且名字不能超过6位", ShadowToast.getTextOfLatestToast());
        }
        // A name of valid length that equals the saved remote's name gets the duplicate toast
        // instead.
        name.setText("卧室电视");
        RemoteAddTest.findText(dialog, "确定").performClick();
        assertEquals("已重名，请从新输入！", ShadowToast.getTextOfLatestToast());
        // The server still has only the first remote, so none of the rejected names was saved.
        assertEquals(1, f.serverRemotes().size());
    }

    @Test
    public void offlineControllerOpensNoRemoteScreen() {
        // The controller is marked offline before its screen is built.
        f.controller.setDeviceNetworkType(-1);
        UniversalControllerActivity controller = Robolectric.buildActivity(UniversalControllerActivity.class,
                new Intent(f.context, UniversalControllerActivity.class).putExtra("device", f.controller).putExtra("flag", 2)).setup().get();
        // -1 clicks the last tile, the "+" that otherwise starts adding a remote.
        IrFixture.clickTile((RecyclerView) controller.findViewById(R.id.Recycler_remoteControl), -1, R.id.rl_item);
        assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller).getNextStartedActivity());
    }

    @Test
    public void experienceHallAirConditionerIsMatchedAtOnceWithCodeMinusOne() {
        // The device has home id "-1" and no MAC.
        Device hall = new Device();
        hall.setDeviceId("hall" + f.userId);
        hall.setDeviceSid("hall" + f.userId);
        hall.setHomeId("-1");
        new DeviceDao(f.context).insertOrUpdate(hall);
        ChangeAirTypeAndRedcodeKeyActivity change = Robolectric.buildActivity(ChangeAirTypeAndRedcodeKeyActivity.class,
                new Intent(f.context, ChangeAirTypeAndRedcodeKeyActivity.class).putExtra("device", hall).putExtra("type", "06")).setup().get();
        change.findViewById(R.id.btn_airredcodematch).performClick();

        // The matching is written on the phone with code "-1", and no brand or quick-match screen
        // opens.
        assertEquals("-1", new InfraredMatchingDao(f.context).getOnecInfraredMathcing(hall.getDeviceId()).getF_infraredCode());
        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
    }

    @Test
    public void matchingIsDeletedOnThePhoneOnlyWhenTheServerDeletedIt() {
        InfraredMatchingDao dao = new InfraredMatchingDao(f.context);
        JSONObject onServer = new JSONObject();
        onServer.put("uniqueCode", "onServer" + f.userId);
        // Only the "onServer" uniqueCode gets a server record.
        f.hosts.soap.put("infrared", onServer);
        // Each code serves as both the execute device and the uniqueCode of a phone row, and
        // syncInfraredDelete runs right after that row is inserted.
        for (String code : new String[]{"onServer" + f.userId, "phoneOnly" + f.userId}) {
            InfraredMatching m = new InfraredMatching();
            m.setPid_executeDevice(code);
            m.setF_uniqueCode(code);
            dao.insertOnceInfraredMathcing(m);
            AirConditionerOperation.getInstance().syncInfraredDelete(dao, f.userId, code);
        }
        idleUntil(() -> dao.getOnecInfraredMathcing("onServer" + f.userId) == null, 5000);
        // The phone-only code should reach the server as a deleteInfrared call whose arg0 carries
        // that uniqueCode.
        idleUntil(() -> f.hosts.soap.calls("deleteInfrared").stream().anyMatch(c -> ("phoneOnly" + f.userId).equals(c.getJSONObject("arg0").getString("uniqueCode"))), 5000);
        // The phone-only row survives the sync.
        assertEquals("phoneOnly" + f.userId, dao.getOnecInfraredMathcing("phoneOnly" + f.userId).getF_uniqueCode());
    }
}
