package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.ui.activitys.LedWallDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.RelieveDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallAndTapsColDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceColDeviceActivity01;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** Device menu "关联" → the room's collectors → pick one → confirm. */
@RunWith(RobolectricTestRunner.class)
public class RelateCollectorTest {
    private Hosts hosts;
    private Home home;
    private Device heater;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        heater = home.device("暖气", "aabbcc000051", "2");
        heater.setIsMasterControl(2);
        new DeviceDao(home.app).update(heater);
    }

    private WallFurnaceColDeviceActivity01 open() {
        Intent intent = new Intent(home.app, WallFurnaceColDeviceActivity01.class);
        intent.putExtra("device", heater);
        return Robolectric.buildActivity(WallFurnaceColDeviceActivity01.class, intent).setup().get();
    }

    @Test
    public void relatesToTheChosenCollector() throws Exception {
        home.device("温湿光", "aabbcc000052", "28");
        Device sensor2 = home.device("采集器", "aabbcc000053", "28");
        DeviceStandIn device = home.standIn("aabbcc000051", 3);

        WallFurnaceColDeviceActivity01 screen = open();
        Ui.clickRow(screen.findViewById(R.id.expandablelist), "采集器");
        screen.findViewById(R.id.title_temp).performClick();
        Ui.toast("设备关联成功");

        assertFalse(device.relations.isEmpty());
        assertEquals(sensor2.getDeviceSid(), hosts.soap.calls("associatedDevice").get(hosts.soap.calls("associatedDevice").size() - 1).getJSONObject("arg0").getString("assMasterId"));
        // the screen says so before its pool thread saves the relation
        RelaDevicesDao dao = new RelaDevicesDao(home.app);
        idleUntil(() -> dao.searchOneMDevicePurpose(heater.getDeviceId()) != null, 10000);
        RelaDevices saved = dao.searchOneMDevicePurpose(heater.getDeviceId());
        assertEquals(sensor2.getDeviceId(), saved.getMDevicesId());
    }

    /** in the valve's collector chooser, ticks this collector and confirms: the stored relation follows */
    private void relateInChooser(WallAndTapsColDeviceActivity chooser, Device valve, Device sensor) {
        ExpandableListView list = chooser.findViewById(R.id.expandablelist);
        Ui.clickRow(list, sensor.getDeviceName()); // the row's check box takes the choice (the room's first collector starts ticked)
        CheckBox box = ((View) Ui.withText(list, sensor.getDeviceName()).getParent()).findViewById(R.id.cb_item);
        if (!box.isChecked()) box.performClick();
        chooser.findViewById(R.id.title_temp).performClick();
        RelaDevicesDao dao = new RelaDevicesDao(home.app);
        idleUntil(() -> dao.getMDevicePurposeAlready(valve.getDeviceId(), home.roomId) != null
                && sensor.getDeviceId().equals(dao.getMDevicePurposeAlready(valve.getDeviceId(), home.roomId).getMDevicesId()), 10000);
    }

    /** relating a heating valve (its screen's "关联" opens WallAndTapsColDeviceActivity) in a local-mode home: related again, to another collector, the stored relation follows. */
    @Test
    public void valveInALocalHomeMovesToAnotherCollector() throws Exception {
        FanmiHome local = new FamiHomDao(home.app).searchHomeId(home.homeId);
        local.setControlModel("1");
        new FamiHomDao(home.app).saveOrUpdate(local);
        Device valve = home.device("阀门", "aabbcc000061", "17");
        valve.setIsMasterControl(2);
        new DeviceDao(home.app).update(valve);
        home.standIn("aabbcc000061", 3);
        for (Device sensor : new Device[]{home.device("采集器", "aabbcc000062", "28"), home.device("温湿光", "aabbcc000063", "28")}) {
            ActivityController<WallAndTapsColDeviceActivity> opened = Robolectric.buildActivity(WallAndTapsColDeviceActivity.class,
                    new Intent(home.app, WallAndTapsColDeviceActivity.class).putExtra("device", valve)).setup();
            relateInChooser(opened.get(), valve, sensor);
            opened.pause().stop().destroy();
        }
    }

    /** relating the LED wall valve (purpose 30), related to the room's first collector: its menu's 关联 lists the room's collectors, and the second one is related */
    @Test
    public void ledWallValveMovesToTheSecondCollectorFromItsMenu() throws Exception {
        Device first = home.device("采集器", "aabbcc000072", "28"), second = home.device("温湿光", "aabbcc000073", "28");
        Device valve = home.device("墙挂阀门", "aabbcc000071", "30");
        home.standIn("aabbcc000071", 3).relations.put(1, new byte[0]); // the valve holds its relation
        home.relate(first, valve);
        hosts.soap.put("relation", Home.rec("assMasterId", first.getDeviceSid(), "assPerformId", valve.getDeviceSid(), "index", "1"));
        LedWallDeviceActivity screen = Robolectric.buildActivity(LedWallDeviceActivity.class,
                new Intent(home.app, LedWallDeviceActivity.class).putExtra("device", valve)).setup().get();
        idleUntil(() -> ((BaseActivity) screen).bLedThread, 10000); // the screen has answered its state sync
        screen.findViewById(R.id.iv_controldevice_share).performClick();
        Ui.dialogView().findViewById(R.id.rl_setrel_device).performClick();

        relateInChooser(Robolectric.buildActivity(WallAndTapsColDeviceActivity.class, Ui.started(WallAndTapsColDeviceActivity.class)).setup().get(), valve, second);
        assertEquals(second.getDeviceSid(), hosts.soap.calls("associatedDevice").get(hosts.soap.calls("associatedDevice").size() - 1).getJSONObject("arg0").getString("assMasterId"));
    }

    /** the unlink screen the device menu's 解除关联 opens with the device's id */
    private RelieveDeviceActivity unlinkScreen(Device device) {
        return Robolectric.buildActivity(RelieveDeviceActivity.class,
                new Intent(home.app, RelieveDeviceActivity.class).putExtra("secDevice", device.getDeviceId())).setup().get();
    }

    /** the slave's unlink screen lists its relation to the collector */
    @Test
    public void unlinkScreenListsTheSlavesRelation() {
        Device sensor = home.device("采集器", "aabbcc000082", "28");
        home.relate(sensor, heater);
        ListView list = unlinkScreen(heater).findViewById(R.id.lv_relieve_dc);
        idleUntil(() -> list.getChildCount() == 1, 10000);
    }

    /** the slave's record gone while its unlink screen is open (unbound meanwhile): confirming the unlink leaves the relation and the screen */
    @Test
    public void unlinkOfASlaveNoLongerStoredDoesNothing() {
        Device sensor = home.device("采集器", "aabbcc000083", "28");
        home.relate(sensor, heater);
        RelieveDeviceActivity screen = unlinkScreen(heater);
        ListView list = screen.findViewById(R.id.lv_relieve_dc);
        idleUntil(() -> list.getChildCount() == 1, 10000);
        new DeviceDao(home.app).deleteDevice(heater.getDeviceId());
        list.getChildAt(0).findViewById(R.id.btn_relieve).performClick();
        Ui.press("是");
        assertFalse(screen.isFinishing());
        assertNotNull(new RelaDevicesDao(home.app).searchOneMDevicePurpose(heater.getDeviceId()));
    }

    /** the slave on the local network while the phone's broker link is down: confirming the unlink connects to it and sends the unlink */
    @Test
    public void unlinkWithoutTheBrokerGoesOverTheLocalNetwork() throws Exception {
        Device slave = home.device("暖气", "aabbcc000091", "2");
        slave.setIsMasterControl(2);
        slave.setIP("127.0.0.1");
        slave.setPort("8267");
        new DeviceDao(home.app).update(slave);
        home.relate(home.device("采集器", "aabbcc000092", "28"), slave);
        DeviceStandIn device = home.standIn("aabbcc000091", 3);
        home.app.getMqttClient("app-" + home.userId).disconnect();
        ListView list = unlinkScreen(slave).findViewById(R.id.lv_relieve_dc);
        idleUntil(() -> list.getChildCount() == 1, 10000);
        list.getChildAt(0).findViewById(R.id.btn_relieve).performClick();
        Ui.press("是");
        idleUntil(() -> device.received.stream().anyMatch(f -> new String(f).startsWith("AT+RELATE=00,aabbcc000091,127.0.0.1,")), 10000);
    }

    /** a slave on the broker related to these collectors, its unlink screen once the relations are listed */
    private ListView unlinkList(String mac, String... collectors) {
        Device slave = home.device("暖气", mac, "2");
        slave.setIsMasterControl(2);
        new DeviceDao(home.app).update(slave);
        for (String collector : collectors) home.relate(home.device("采集器", collector, "28"), slave);
        ListView list = unlinkScreen(slave).findViewById(R.id.lv_relieve_dc);
        idleUntil(() -> list.getChildCount() == collectors.length, 10000);
        return list;
    }

    /** of two relations, the first row's unlink over the broker: once the slave answers, that relation is gone and the other stays */
    @Test
    public void unlinkOverTheBrokerRemovesTheTappedRelationOnTheAnswer() throws Exception {
        home.standIn("aabbcc000093", 3).relations.put(0, new byte[0]); // the index the unlink names
        ListView list = unlinkList("aabbcc000093", "aabbcc000094", "aabbcc000096");
        String tapped = ((TextView) list.getChildAt(0).findViewById(R.id.tv_devicename)).getText().toString();
        list.getChildAt(0).findViewById(R.id.btn_relieve).performClick();
        Ui.press("是");
        Ui.toast("解除关联成功");
        List<RelaDevices> left = new RelaDevicesDao(home.app).searchMDevicePurpose("aabbcc000093");
        assertEquals(1, left.size());
        assertNotEquals(tapped, left.get(0).toString());
    }

    /** no answer to the unlink over the broker: after the wait the screen offers to send it again */
    @Test
    public void unlinkOverTheBrokerWithoutAnAnswerOffersToSendAgain() {
        ListView list = unlinkList("aabbcc000097", "aabbcc000098");
        list.getChildAt(0).findViewById(R.id.btn_relieve).performClick();
        Ui.press("是");
        idleUntil(() -> Ui.withText(Ui.dialogView(), "关联超时,重新发送") != null, 10000);
    }

    /** a device of control type 3 (not 2, a slave) has no relation listed there: the screen says so */
    @Test
    public void unlinkScreenOfANonSlaveSaysSo() {
        Device both = home.device("暖气", "aabbcc000081", "2");
        both.setIsMasterControl(3);
        new DeviceDao(home.app).update(both);
        unlinkScreen(both);
        Ui.toast("非从控");
    }

    @Test
    public void aRoomWithoutCollectorsSaysSo() {
        open();
        Ui.toast("当前房间没有温控和红外设备，请添加");
    }
}
