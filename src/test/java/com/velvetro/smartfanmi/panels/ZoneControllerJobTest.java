package com.velvetro.smartfanmi.panels;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.devicePurposeActivitys.DevicePurpose55Activity;
import com.velvetro.smartfanmi.afire.ui.settingActivitys.RoomsTempRelationActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.RelaDevicesDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static android.os.Looper.getMainLooper;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A zone controller without relations leads to its room relations; ticking a room's collector relates it on the device, server and DB. */
@RunWith(RobolectricTestRunner.class)
public class ZoneControllerJobTest {

    @Test
    public void roomRelationIsMadeOnTheDeviceThenStored() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device zone = stage.onServer(stage.device("zc1", "5ccf7f00a055", "55", 2));
        Device sensor = stage.device("tc1", "5ccf7f00a0c1", "39", 3);
        // Master flag and name are set before onServer(), whose DeviceDao.update stores them; the
        // row clicked below is found by this name.
        sensor.setIsMasterControl(1);
        sensor.setDeviceName("客厅温控");
        stage.onServer(sensor);
        stage.online();
        DeviceStandIn dev = stage.standIn(zone);

        // the room tile of a "智能分室控制器" starts it with "deviceMain"
        DevicePurpose55Activity start = Robolectric.buildActivity(DevicePurpose55Activity.class,
                new Intent().putExtra("deviceMain", zone)).setup().get();
        // The forwarding intent, taken from the shadow rather than started, so the test can build
        // the next screen from it.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(RoomsTempRelationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Built from the forwarded intent, so it gets exactly the extras the entry screen passed
        // on.
        RoomsTempRelationActivity a = Robolectric.buildActivity(RoomsTempRelationActivity.class, next).setup().get();
        ExpandableListView rooms = a.findViewById(R.id.elv_show_temp_relation);
        // room 客厅: the room's temperature collector, then the wired control ("接线控制")
        PanelStage.row(rooms, R.id.tv_item_wall_rel_state_device_name, "客厅温控").findViewById(R.id.cb_item_wall_rel_state).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits up to 5000 ms of idling for the success toast; the device's answer must travel
        // back through the broker first.
        idleUntil(() -> "关联建立成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Exactly one relation reached the device: the click sent one command, with no duplicate.
        assertEquals(1, dev.relations.size());
        RelaDevices rela = new RelaDevicesDao(a).getRelaDevicesForSDeviceIdAndMDevicesId("zc1", "tc1");
        // The index the app chose is "1", and the server record below must carry the same index.
        assertEquals("1", rela.getcDevIndex());
        // The server relation links the sensor's service id as master and the zone's service id as
        // performer.
        assertTrue(stage.hosts.soap.records("relation").stream().anyMatch(r -> sensor.getDeviceSid().equals(r.getString("assMasterId"))
                && zone.getDeviceSid().equals(r.getString("assPerformId")) && "1".equals(r.getString("index"))));
    }

    /** a zone controller with a room relation stays on its relation list, no longer covered by the loading dialog; the row is named by the room its collector stands in */
    @Test
    public void relatedZoneControllerShowsItsListUncovered() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device zone = stage.onServer(stage.device("zc2", "5ccf7f00a056", "55", 2));
        Device sensor = stage.device("tc2", "5ccf7f00a0c2", "39", 3);
        // relate() stores the row with index "1"; the server ids, temperature and control state
        // are added afterwards and saved again.
        RelaDevices rela = stage.relate(zone, sensor, "1");
        rela.setServerCDeviceID(zone.getDeviceSid());
        rela.setServerZDeviceId(sensor.getDeviceSid());
        rela.setTempData("20");
        rela.setControlState("0");
        new RelaDevicesDao(stage.context).saveOrUpdate(rela);
        stage.online();

        DevicePurpose55Activity a = Robolectric.buildActivity(DevicePurpose55Activity.class,
                new Intent().putExtra("deviceMain", zone)).setup().get();
        // Unlike the first test, a stored relation keeps the entry screen open.
        assertFalse(a.isFinishing());
        assertFalse("the loading dialog covers the list", ShadowDialog.getLatestDialog().isShowing());
        // row() throws AssertionError unless some row's name ends with "客厅", the room PanelStage
        // created.
        PanelStage.row(a.findViewById(R.id.device_purpose55_list), R.id.device_purpose55_rootname, "客厅");
    }

    /** the closed relation list leaves the MQTT service's observers */
    @Test
    public void closedListStopsObserving() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device zone = stage.onServer(stage.device("zc4", "5ccf7f00a058", "55", 2));
        RelaDevices rela = stage.relate(zone, stage.device("tc4", "5ccf7f00a0c4", "39", 3), "1");
        rela.setServerCDeviceID(zone.getDeviceSid());
        // The source's server id here is the plain device id "tc4", because this sensor was never
        // put on the server.
        rela.setServerZDeviceId("tc4");
        rela.setTempData("20");
        rela.setControlState("0");
        new RelaDevicesDao(stage.context).saveOrUpdate(rela);
        stage.online();
        assertFalse(PanelStage.observesAfterClosing(DevicePurpose55Activity.class, new Intent().putExtra("deviceMain", zone)));
    }

    /** leaving the room relations while the device has not yet answered a relation command ends its wait with the screen */
    @Test
    public void leavingBeforeTheDeviceAnswersEndsTheWait() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device zone = stage.onServer(stage.device("zc3", "5ccf7f00a057", "55", 2));
        Device sensor = stage.device("tc3", "5ccf7f00a0c3", "39", 3);
        sensor.setIsMasterControl(1);
        sensor.setDeviceName("客厅温控");
        stage.onServer(sensor);
        stage.online();
        stage.standIn(zone).disconnect();

        // The controller is kept so that the screen can be closed while the command is still
        // pending.
        org.robolectric.android.controller.ActivityController<RoomsTempRelationActivity> screen =
                Robolectric.buildActivity(RoomsTempRelationActivity.class, new Intent().putExtra("device", zone)).setup();
        ExpandableListView rooms = screen.get().findViewById(R.id.elv_show_temp_relation);
        PanelStage.row(rooms, R.id.tv_item_wall_rel_state_device_name, "客厅温控").findViewById(R.id.cb_item_wall_rel_state).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work once, so the relation command is sent before the screen closes.
        shadowOf(getMainLooper()).idle();
        screen.pause().stop().destroy();

        // Advances the main looper's clock by 4 s, so tasks the screen had delayed get their
        // chance to run after it is destroyed.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertFalse("a timeout is reported after leaving", "发送指令超时".equals(ShadowToast.getTextOfLatestToast()));
    }
}
