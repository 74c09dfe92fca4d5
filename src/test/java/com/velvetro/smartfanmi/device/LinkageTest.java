/*
 * Drives the wall furnace's linkage flow through the UI and checks the result on the device, the
 * web service and the database. setUp brings a home online and registers a collector, a heater and
 * a socket. It relates the collector to the heater, opens WallFurnaceActivity and taps "联动设置",
 * then builds SettingDeviceLinkageActivity from the intent that tap started. The screen is only
 * reachable this way, so setUp must run in this order. Tests pick the socket tile, type a delay
 * and confirm. The last test calls LinkageDeviceOperation directly to delete timings by relation
 * index.
 */
package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.widget.EditText;

import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.SettingDeviceLinkageActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wall furnace's "联动设置" → a socket of its collector's room → delay → confirm. */
@RunWith(RobolectricTestRunner.class)
public class LinkageTest {
    private Hosts hosts;
    private Home home;
    private Device sensor, heater, socket;
    private DeviceStandIn heaterDevice;
    private ActivityController<WallFurnaceActivity> furnace;
    private SettingDeviceLinkageActivity screen;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        // macs of this test's own (the app's database outlives a test)
        String mac = "cc" + String.format("%08d", Integer.parseInt(home.homeId));
        sensor = home.device("采集器", mac + "01", "28");
        heater = home.device("暖气", mac + "02", "21");
        socket = home.device("插座", mac + "03", "41");
        // Only the heater gets a DeviceStandIn, so the first test can check that frames reached it
        // through `received`.
        heaterDevice = home.standIn(mac + "02", 21);
        // the heater (a wall furnace) related to its collector as the app stores it; its own screen opens the linkage
        home.relate(sensor, heater);
        // The furnace controller is kept in a field so close() can tear it down after each test.
        furnace = Robolectric.buildActivity(WallFurnaceActivity.class, new Intent().putExtra("device", heater).putExtra("roomId", home.roomId)).setup();
        Ui.withText(furnace.get().getWindow().getDecorView(), "联动设置").performClick();
        // Ui.started returns the intent the "联动设置" tap launched, so the linkage screen gets the
        // extras the furnace screen chose.
        screen = Robolectric.buildActivity(SettingDeviceLinkageActivity.class, Ui.started(SettingDeviceLinkageActivity.class)).setup().get();
    }

    @After
    public void close() {
        furnace.pause().stop().destroy();
    }

    /**
     * Taps the socket's tile, found by its "设备名：插座" text inside rv_desktop_controller; this opens
     * a dialog. The helper then types the delay into the dialog's EditText and presses its 确定. The
     * linkage screen itself is not confirmed here, so callers decide whether to press 确定 again.
     */
    private void chooseSocketWithDelay(String delay) {
        Ui.tile(screen.getWindow().getDecorView(), R.id.rv_desktop_controller, R.id.ll_item_wall_rel_state_group, "设备名：插座").performClick();
        Ui.find(Ui.dialogView(), EditText.class).setText(delay);
        Ui.press("确定");
    }

    @Test
    public void linksTheSocketOnDeviceServerAndDatabase() {
        chooseSocketWithDelay("3");
        // The second 确定 confirms the whole linkage once the delay dialog has accepted "3".
        Ui.press("确定");
        Ui.toast("添加联动成功");
        assertFalse(heaterDevice.received.isEmpty());
        // Reads arg0 of the last recorded addLinkage call; pid_valve must be the socket's sid.
        assertEquals(socket.getDeviceSid(), hosts.soap.calls("addLinkage").get(hosts.soap.calls("addLinkage").size() - 1).getJSONObject("arg0").getString("pid_valve"));
        // The stored linkage is looked up by the heater's id as wall id and the collector's id as
        // master id.
        assertNotNull(new LinkageDeviceDao(home.app).searchWallIdAndmasterDeviceId(heater.getDeviceId(), sensor.getDeviceId()));
    }

    @Test
    public void delayChecks() {
        // A delay of 6 is above the accepted 0 to 5, so the dialog warns; an empty value then gets
        // its own warning.
        chooseSocketWithDelay("6");
        Ui.toast("延时参数的范围是0到5");
        Ui.find(Ui.dialogView(), EditText.class).setText("");
        Ui.press("确定");
        Ui.toast("不可以有空值");
    }

    /** deleting one of a collector's relations removes that relation's timings and keeps those of its other relation */
    @Test
    public void deletingOneRelationKeepsTheCollectorsTimingsOfAnother() {
        // Seeds the web service with a timing record for the heater at index "1", which the
        // deletion works on.
        hosts.soap.put("timing", Home.rec("deviceId", heater.getDeviceSid(), "index", "1"));
        DevTimeDao times = new DevTimeDao(home.app);
        // Both timings share the collector as master: the heater's at index "1" and the socket's
        // at index "2".
        for (Device d : new Device[]{heater, socket}) {
            DevTimes t = new DevTimes();
            t.setDevNum(d.getDeviceId());
            t.setMasterDevNum(sensor.getDeviceId());
            t.setcDevIndex(d == heater ? "1" : "2");
            times.insertDevTime(t);
        }
        // Deletes by the heater's relation at index "1"; the operation must report success before
        // the database is checked.
        assertTrue(new LinkageDeviceOperation(home.app).onTheRelIndexDeleteLotTimeServer(new RelaDevicesDao(home.app).searchRelDevicesByIndex(heater.getDeviceId(), "1")));
        assertNull(times.searchDevTimesByIndex("1", heater.getDeviceId()));
        assertNotNull(times.searchDevTimesByIndex("2", socket.getDeviceId()));
    }
}
