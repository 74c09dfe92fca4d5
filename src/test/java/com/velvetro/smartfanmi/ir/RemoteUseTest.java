/*
 * Runs the universal IR controller screen under Robolectric against an IrFixture that seeds saved
 * remotes, records the frames the IR device receives, and exposes the remote lists held on the web
 * service and on the phone. Each test first opens the controller through controllerWithRemotes,
 * which waits until the grid has loaded the seeded remotes. Opening a tile only records an intent,
 * so the test takes it with IrFixture.next and builds the remote activity itself. Key taps are
 * checked by counting CMD_IRDIRECTCONNECT frames, and saving and deleting are checked against the
 * server and phone lists, using RemoteAddTest's dialog helpers.
 */
package com.velvetro.smartfanmi.ir;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.FansDeviceRemoteActivity;
import com.velvetro.smartfanmi.ui.activitys.red.fans.TvDeviceRemoteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The controller's saved remotes (synced from the web service) — use a TV remote, use a fan remote, delete one. */
@RunWith(RobolectricTestRunner.class)
public class RemoteUseTest {
    /**
     * Hex code sets passed as they are to savedRemote as the stored codes of a TV and a fan
     * remote; TV also serves as the model code in the group test.
     */
    private static final String TV = "014010401340164019401c401f402240254028402b402e403140344037403a403d4040404340464049404c404f40524055405826023201";
    private static final String FAN = "036018601b601e602160246027602a602d6030603360366039603c603f604260456048604b604e605160546057605a605d606026023201";
    /**
     * Replaced in setUp, so each test starts from its own saved remotes and its own frame record.
     */
    private IrFixture f;

    @Before
    public void setUp() throws Exception {
        f = new IrFixture();
    }

    /**
     * Opens the controller with flag 2 for the fixture's controller device and waits up to 10 s
     * for the grid to fill; with count 2 the wait ends once the adapter reports 3 items.
     */
    private UniversalControllerActivity controllerWithRemotes(int count) {
        Intent tile = new Intent(f.context, UniversalControllerActivity.class).putExtra("device", f.controller).putExtra("flag", 2);
        // setup() runs the activity through resume, which starts the sync of saved remotes that
        // the wait below depends on.
        UniversalControllerActivity controller = Robolectric.buildActivity(UniversalControllerActivity.class, tile).setup().get();
        RecyclerView grid = controller.findViewById(R.id.Recycler_remoteControl);
        idleUntil(() -> grid.getAdapter().getItemCount() == count + 1, 10000);// the remotes and the "+" tile
        return controller;
    }

    @Test
    public void tvRemoteKeySendsTheCodeToTheController() {
        // A remote saved with type "05" is routed by the controller to TvDeviceRemoteActivity, as
        // the class assertion below checks.
        f.savedRemote("05", "卧室电视", TV);
        UniversalControllerActivity controller = controllerWithRemotes(1);
        // Tile 0 is the only remote here; the click starts an activity, which Robolectric only
        // records, so the intent is taken from the controller next.
        IrFixture.clickTile(controller.findViewById(R.id.Recycler_remoteControl), 0, R.id.rl_item);
        Intent open = IrFixture.next(controller);
        assertEquals(TvDeviceRemoteActivity.class.getName(), open.getComponent().getClassName());
        TvDeviceRemoteActivity remote = Robolectric.buildActivity(TvDeviceRemoteActivity.class, open).setup().get();

        remote.findViewById(R.id.ib_tv_remote_on_off).performClick();

        // The condition needs exactly one direct-connect frame, so a key tap that sends nothing
        // never satisfies the wait.
        idleUntil(() -> f.frames(StaticConfig.CMD_IRDIRECTCONNECT) == 1, 5000);
        // The remote screen shows the saved remote's name as its title.
        assertEquals("卧室电视", ((android.widget.TextView) remote.findViewById(R.id.tv_remote_title_text)).getText().toString());
    }

    @Test
    public void fanRemoteKeySendsTheCodeToTheController() {
        // Type "02" routes to FansDeviceRemoteActivity instead.
        f.savedRemote("02", "风扇", FAN);
        UniversalControllerActivity controller = controllerWithRemotes(1);
        IrFixture.clickTile(controller.findViewById(R.id.Recycler_remoteControl), 0, R.id.rl_item);
        Intent open = IrFixture.next(controller);
        assertEquals(FansDeviceRemoteActivity.class.getName(), open.getComponent().getClassName());
        FansDeviceRemoteActivity remote = Robolectric.buildActivity(FansDeviceRemoteActivity.class, open).setup().get();

        remote.findViewById(R.id.text_fans_power).performClick();

        idleUntil(() -> f.frames(StaticConfig.CMD_IRDIRECTCONNECT) == 1, 5000);
    }

    @Test
    public void fanShakeHeadKeySendsItsOwnKeyCode() {
        f.savedRemote("02", "风扇", FAN);
        UniversalControllerActivity controller = controllerWithRemotes(1);
        IrFixture.clickTile(controller.findViewById(R.id.Recycler_remoteControl), 0, R.id.rl_item);
        // Same open path as the test above, without checking the target class.
        FansDeviceRemoteActivity remote = Robolectric.buildActivity(FansDeviceRemoteActivity.class, IrFixture.next(controller)).setup().get();

        remote.findViewById(R.id.text_fans_shake_head).performClick();

        idleUntil(() -> f.frames(StaticConfig.CMD_IRDIRECTCONNECT) == 1, 5000);
        // 0x8005 is the code set's third key code, "601e": head "03", key, tail "26023201"
        assertTrue(f.irDevice.received.stream().map(ByteUtil::bytesToHexString).anyMatch(h -> h.contains("300003601e26023201")));
    }

    @Test
    public void tvRemoteSavedBesideAnotherJoinsTheChosenGroup() {
        f.savedRemote("05", "卧室电视", TV);
        // Must run before the TV remote screen is built, so the phone already holds the remote
        // that the save dialog offers as a group.
        controllerWithRemotes(1);// syncs the saved remote to the phone
        AdapterPYinItem item = new AdapterPYinItem("海尔(LE32A30)", "haier", 0, TV, "LE32A30");
        ArrayList<AdapterPYinItem> codes = new ArrayList<>();
        codes.add(item);
        // Builds the intent that choosing a model would send, with flag "03"; the server lookup
        // below finds the new remote by infraredType "03".
        Intent model = new Intent(f.context, TvDeviceRemoteActivity.class).putExtra("flag", "03").putExtra("device", f.controller)
                .putExtra("code", TV).putExtra("index", 0).putParcelableArrayListExtra("fansCodeList", codes)
                .putExtra("currentItem", item).putExtra("tvSaveState", 1);
        TvDeviceRemoteActivity remote = Robolectric.buildActivity(TvDeviceRemoteActivity.class, model).setup().get();

        remote.findViewById(R.id.tv_remote_code_save).performClick();
        // Saving beside an existing remote opens a list of groups, and the single entry must be
        // the saved "卧室电视".
        android.view.View groups = RemoteAddTest.dialogWith(ListView.class);
        ListView list = (ListView) RemoteAddTest.find(groups, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("卧室电视", list.getAdapter().getItem(0).toString());
        // Selects that group, then confirms the merge with the "确认合并" button.
        list.performItemClick(null, 0, 0);
        RemoteAddTest.findText(groups, "确认合并").performClick();

        // After the merge the remote screen goes back to the controller.
        assertEquals(UniversalControllerActivity.class.getName(), IrFixture.next(remote).getComponent().getClassName());
        JSONObject box = f.serverRemotes().stream().filter(r -> "03".equals(r.getString("infraredType"))).findFirst().get();
        // The new server record carries the chosen group's name prefixed with "g", so "卧室电视"
        // becomes "g卧室电视".
        assertEquals("g卧室电视", box.getString("groupIndex"));
        assertEquals("2", box.getString("groupFrontIndex"));
    }

    @Test
    public void longPressDeletesTheRemoteOnTheServerAndThePhone() {
        f.savedRemote("05", "卧室电视", TV);
        f.savedRemote("02", "风扇", FAN);
        UniversalControllerActivity controller = controllerWithRemotes(2);
        RecyclerView grid = controller.findViewById(R.id.Recycler_remoteControl);
        // Lays out the grid by hand so that view holders exist; before a layout pass
        // findViewHolderForAdapterPosition finds no child.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // A long press on the first remote's tile opens a confirmation dialog, and "确定" confirms
        // the delete.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performLongClick();
        RemoteAddTest.findText(RemoteAddTest.dialogWith(android.widget.Button.class), "确定").performClick();

        // Three tiles (two remotes plus "+") drop to two once the delete is done.
        idleUntil(() -> grid.getAdapter().getItemCount() == 2, 10000);
        assertEquals(1, f.serverRemotes().size());
        assertEquals(1, f.phoneRemotes().size());
        // The one remote left is the same on both sides, matched by name.
        assertEquals(f.serverRemotes().get(0).getString("name"), f.phoneRemotes().get(0).getName());
    }
}
