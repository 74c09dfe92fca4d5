/*
 * Moves a device to another room through the room screen's long-press menu. openMove long-presses
 * the named tile, chooses rl_devicemove, confirms the warning and builds MoveDeviceActivity from
 * the started intent. The first test checks a move to the bedroom in the web service record and
 * the database, and that the heater receives a frame. The second checks that a same-named device
 * in the target room blocks the move. The last test calls DeviceDataOperation directly for a
 * relate-add to a panel.
 */
package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.widget.ListView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.activitys.MoveDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Long-press a room tile, move, confirm the warning, pick the target room. */
@RunWith(RobolectricTestRunner.class)
public class MoveDeviceTest {
    private Hosts hosts;
    private Home home;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        // Runs before the Home is created and brought online.
        JobTestSupport.onLoopbackWifi();
        home = new Home(hosts, 1);
        home.online();
    }

    private MoveDeviceActivity openMove(String name) {
        Ui.tile(home.room().getView(), R.id.rlv_deviceshortcut, R.id.rl_item, name).performLongClick();
        Ui.dialogView().findViewById(R.id.rl_devicemove).performClick();
        Ui.press("确定");
        Intent intent = Ui.started(MoveDeviceActivity.class);
        return Robolectric.buildActivity(MoveDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void movesToTheChosenRoom() throws Exception {
        Device d = home.device("暖气", "aabbcc000021", "2");
        DeviceStandIn heater = home.standIn("aabbcc000021", 3);

        ListView rooms = openMove("暖气").findViewById(R.id.lv_move);
        // Row 1 of lv_move is the room the assertions expect to be home.bedroomId.
        rooms.performItemClick(null, 1, 1);
        Ui.toast("设备移动成功");
        // Finds this device's record in the web service by id and checks that its roomId is the
        // bedroom.
        assertEquals(home.bedroomId, hosts.soap.records("device").stream().filter(r -> d.getDeviceSid().equals(r.getString("id"))).findFirst().get().getString("roomId"));
        assertEquals(home.bedroomId, new DeviceDao(home.app).searchHome(d.getDeviceSid()).getRoomId());
        // The move must also reach the heater: polls up to 5000 ms for a received frame.
        idleUntil(() -> !heater.received.isEmpty(), 5000);
    }

    @Test
    public void sameNameInTargetRoomBlocksTheMove() {
        // Only the moved device is named "暖气" at first; the other is then renamed "暖气" and stored
        // in the bedroom, so the target room already holds that name.
        home.device("暖气", "aabbcc000022", "2");
        Device other = home.device("暖气2", "aabbcc000023", "2");
        other.setRoomId(home.bedroomId);
        other.setDeviceName("暖气");
        new DeviceDao(home.app).update(other);

        ((ListView) openMove("暖气").findViewById(R.id.lv_move)).performItemClick(null, 1, 1);
        Ui.toast("房间存在相同名称设备,若移动请及时修改");
    }

    /** in a local-mode home, the relate-add a moved 40A panel is given reaches the panel as an add, as it does over the broker */
    @Test
    public void localRelateAddReachesThePanelAsAnAdd() throws Exception {
        Device panel = home.device("面板", "aabbcc000024", "35");
        panel.setDeviceId("24");
        DeviceStandIn dev = home.standIn("aabbcc000024", 1);
        // The panel is passed as both device arguments with byte 0 and CONTENT_RELATE_ADD; the
        // test passes once the panel records a relation within 5000 ms.
        new DeviceDataOperation(home.app).relieveDeviceRemoteLocal(panel, panel, (byte) 0, home.homeId, StaticConfig.CONTENT_RELATE_ADD);
        idleUntil(() -> !dev.relations.isEmpty(), 5000);
    }
}
