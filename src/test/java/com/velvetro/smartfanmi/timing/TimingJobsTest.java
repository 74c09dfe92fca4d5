package com.velvetro.smartfanmi.timing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.ui.activitys.MakeAnAppointmentActivity;
import com.velvetro.smartfanmi.ui.activitys.AirTimingActivity;
import com.velvetro.smartfanmi.ui.activitys.AirMakeAnAppointmentActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceTimes.ShowDeviceGroupTimingActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceTimes.EditorDeviceGroupTimingActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceOrder.ShowDeviceGroupOrderActivity;
import com.velvetro.smartfanmi.ui.activitys.deviceOrder.EditorDeviceGroupOrderActivity;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.ui.activitys.HeaterMakeAnAppointmentActivity;
import android.widget.Button;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.activitys.DeviceTimingActivity;
import com.velvetro.smartfanmi.ui.activitys.HeaterTimingActivity;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Timers: a device's timer list and the add/edit screens, against the stand-in web service and device. */
@RunWith(RobolectricTestRunner.class)
public class TimingJobsTest {
    static final String MAC = "7a1400000001";
    Hosts hosts;
    AppContext app;
    DeviceStandIn standIn;
    Device device;

    final List<android.app.Activity> started = new ArrayList<>();

    /** starts a screen as the system does; after the test it leaves the (process-wide) event bus */
    <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        started.add(a);
        return a;
    }

    @After
    public void tearDown() {
        for (android.app.Activity a : started)
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
    }

    @Before
    public void setUp() throws Exception {
        hosts = JobTestSupport.hosts();
        app = AppContext.getInstance();
        standIn = hosts.device(MAC) != null ? hosts.device(MAC) : hosts.addDevice(MAC, 2, 1, 1, 1);
        String house = "91401"; // a home id of this test's own (the database outlives a test)
        app.setHomeId(house);
        SharePrefUtil.saveString(app, "userId", "1401");
        SharePrefUtil.saveString(app, "uuId", "j14");
        FanmiUser user = new FanmiUser();
        user.setUserId("1401");
        user.setUuId("j14");
        new FamiUserDao(app).saveOrUpdate(user);
        FanmiHome home = new FanmiHome();
        home.setHomeId(house);
        home.setHomeName("家");
        home.setControlModel("0"); // through the web service and broker, not local mode
        home.setUserId("1401");
        new FamiHomDao(app).saveOrUpdate(home);
        JSONObject rec = new JSONObject();
        rec.put("mac", MAC);
        rec.put("number", "t14d1");
        String sid = hosts.soap.put("device", rec);
        rec.put("deviceId", sid);
        device = new Device();
        device.setDeviceId("t14d1");
        device.setDeviceSid(sid);
        device.setDeviceName("热水器");
        device.setDevicePurpose("热水器");
        device.setPurposeId("2");
        device.setHomeId(house);
        device.setRoomId("t14r1");
        device.setmMacId(MAC);
        device.setDeviceNetworkType(1);
        new DeviceDao(app).savePessoa(device);
        new DevTimeDao(app).deleteDevTimesByDevNum("t14d1");
        List<DevOrder> orders = new DevOrderDao(app).searchDevOrdersByDevNum("t14d1");
        if (orders != null) new DevOrderDao(app).deleteDevOrders(orders);
        hosts.soap.records("appoint").removeIf(o -> "t14d1".equals(o.getString("devNum")));
        MqttClient client = app.getMqttClient("j14_0");
        if (!client.isConnected()) client.connect(app.getOptions());
        MqttUtils.subscribe(client, "device/" + MAC);
        app.setMqttReceiveDeviceInformationService(
                Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get());
    }

    /** a finger drawn up (items > 0) or down over a time picker's wheel, by whole items */
    static void drag(android.view.View wheel, int items) {
        float y = wheel.getHeight() / 2f, to = y - items * wheel.getHeight() / 5f;
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, action == android.view.MotionEvent.ACTION_DOWN ? y : to, 0));
    }

    /** the timer the server keeps under this timing id */
    private JSONObject stored(String timingId) {
        return hosts.soap.records("timing").stream().filter(t -> timingId.equals(t.getString("timingId"))).findFirst().get();
    }

    /** the wheels set a new timer's time and value; confirming sends it to the device, and after its ACK it is stored at the server and locally. */
    @Test
    public void addTimer() {
        HeaterTimingActivity add = start(HeaterTimingActivity.class, new Intent(app, HeaterTimingActivity.class).putExtra("device", device).putExtra("flag", 1));
        drag(add.findViewById(R.id.ctp_hour), -30); // down to 00
        drag(add.findViewById(R.id.ctp_minute), -60); // down to 00
        drag(add.findViewById(R.id.ctp_heater_value), -1); // 关 → 开
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<DevTimes> saved = new DevTimeDao(app).searchDevTimesByDevNum("t14d1");
        assertEquals(1, saved.size());
        assertTrue(standIn.timings.containsKey(Integer.parseInt(saved.get(0).getStartTaskId())));
        assertEquals("00:00", stored(saved.get(0).getTimingId()).getString("startTime"));
        assertEquals("1", stored(saved.get(0).getTimingId()).getString("startAction"));
    }

    /** a timer the server holds for the device (and the device holds under its task id) */
    private String serverTimer(String taskId) {
        JSONObject t = new JSONObject();
        t.put("deviceId", device.getDeviceSid());
        t.put("cycleFlag", "1");
        t.put("startAction", "1");
        t.put("startTime", "07:30");
        t.put("startTaskid", taskId);
        t.put("index", "0");
        t.put("customLoop", "0123456");
        t.put("state", "1");
        String id = hosts.soap.put("timing", t);
        t.put("timingId", id);
        standIn.timings.put(Integer.parseInt(taskId), new byte[1]);
        return id;
    }

    private DeviceTimingActivity timerList() {
        DeviceTimingActivity list = start(DeviceTimingActivity.class, new Intent(app, DeviceTimingActivity.class).putExtra("device", device).putExtra("other", 1));
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1, 10000);
        return list;
    }

    /** a sync the server fails (a device it does not know) keeps the timers stored on the phone and reports no refresh. */
    @Test
    public void failedSyncKeepsLocalTimers() {
        DevTimes kept = new DevTimes();
        kept.setDevNum("t14d1");
        kept.setTimingId("t14-kept");
        kept.setStartTaskId("140106");
        kept.setUserId("1401");
        new DevTimeDao(app).insertDevTime(kept);
        device.setDeviceSid("t14-unknown");
        new DeviceDao(app).savePessoa(device);
        start(DeviceTimingActivity.class, new Intent(app, DeviceTimingActivity.class).putExtra("device", device).putExtra("other", 1));
        JobTestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertNotNull("the stored timer was deleted", new DevTimeDao(app).searchDevTimesByDevNum("t14d1"));
        assertFalse(ShadowToast.showedToast("刷新成功"));
    }

    /** the list shows the server's timers; deleting one from the long-press dialog removes it at the device, server and locally. */
    @Test
    public void listAndDeleteTimer() {
        String timingId = serverTimer("140101");
        DeviceTimingActivity list = timerList();
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        assertEquals(timingId, new DevTimeDao(app).searchDevTimesByDevNum("t14d1").get(0).getTimingId());
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 0, 10000);
        assertFalse(standIn.timings.containsKey(140101));
        assertFalse(hosts.soap.records("timing").stream().anyMatch(t -> timingId.equals(t.getString("timingId"))));
        assertNull(new DevTimeDao(app).searchDevTimesByDevNum("t14d1"));
    }

    private MakeAnAppointmentActivity appointmentList(int count) {
        MakeAnAppointmentActivity list = start(MakeAnAppointmentActivity.class, new Intent(app, MakeAnAppointmentActivity.class).putExtra("device", device).putExtra("other", 1));
        ListView lv = list.findViewById(R.id.lv_devicemake);
        JobTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count, 10000);
        return list;
    }

    /** "+" on the appointment list opens the editor; a picked date-time is sent to the device and, after its ACK, stored. */
    @Test
    public void addAppointment() {
        MakeAnAppointmentActivity list = appointmentList(0);
        list.findViewById(R.id.ivdevice_addmake).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        HeaterMakeAnAppointmentActivity add = start(HeaterMakeAnAppointmentActivity.class, next);
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_start).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DevOrder saved = new DevOrderDao(app).searchDevOrdersByDevNum("t14d1").get(0);
        assertTrue(standIn.timings.containsKey(Integer.parseInt(saved.getTaskId())));
        assertTrue(hosts.soap.records("appoint").stream().anyMatch(o -> saved.getTaskId().equals(o.getString("taskId")) && "t14d1".equals(o.getString("devNum"))));
    }

    /** the list shows the server's appointments; deleting one removes it at the device, the server and locally. */
    @Test
    public void listAndDeleteAppointment() {
        JSONObject o = new JSONObject();
        o.put("devNum", "t14d1");
        o.put("taskId", "140201");
        o.put("startTime", String.valueOf(System.currentTimeMillis() / 60000 + 600));
        o.put("startAck", "1");
        o.put("cycleFlag", "0");
        o.put("index", "0");
        hosts.soap.put("appoint", o);
        standIn.timings.put(140201, new byte[1]);
        MakeAnAppointmentActivity list = appointmentList(1);
        ListView lv = list.findViewById(R.id.lv_devicemake);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 0, 10000);
        assertFalse(standIn.timings.containsKey(140201));
        assertFalse(hosts.soap.records("appoint").stream().anyMatch(r -> "140201".equals(r.getString("taskId"))));
        assertNull(new DevOrderDao(app).searchDevOrdersByDevNum("t14d1"));
    }

    /** a sync the web service refuses (82308, a device it does not know) leaves the stored appointments. */
    @Test
    public void refusedSyncKeepsStoredAppointments() {
        device.setDeviceId("t14d3");
        new DeviceDao(app).savePessoa(device);
        new DevOrderDao(app).deleteDevOrderFromDevNum("t14d3");
        DevOrder stored = new DevOrder();
        stored.setDevNum("t14d3");
        stored.setTaskId("140301");
        new DevOrderDao(app).insertDevOrder(stored);
        appointmentList(0);
        JobTestSupport.idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNotNull(new DevOrderDao(app).searchDevOrdersByDevNum("t14d3"));
    }

    static Button button(android.view.View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                Button b = button(((android.view.ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** The AC t14d2 on its stand-in, steered by the collector t14c1, with no timer and no matched remote kept. */
    private DeviceStandIn airConditioner() throws Exception {
        String mac = "7a1400000002";
        DeviceStandIn ac = hosts.device(mac) != null ? hosts.device(mac) : hosts.addDevice(mac, 2, 1, 1, 1);
        MqttUtils.subscribe(app.getMqttClient("j14_0"), "device/" + mac);
        device.setDeviceId("t14d2");
        device.setDevicePurpose("空调");
        device.setmMacId(mac);
        new DeviceDao(app).savePessoa(device);
        new DevTimeDao(app).deleteDevTimesByDevNum("t14d2");
        new InfraredMatchingDao(app).deleteData("t14d2");
        if (new RelaDevicesDao(app).searchOneMDevicePurpose("t14d2") == null) {
            RelaDevices relation = new RelaDevices(); // the collector that steers the AC
            relation.setSDevicesId("t14d2");
            relation.setMDevicesId("t14c1");
            relation.setcDevIndex("1");
            relation.setFloatValue(1);
            new RelaDevicesDao(app).savePessoa(relation);
        }
        return ac;
    }

    /** Matches the AC t14d2 to a remote, with the given stored code. */
    private void matchRemote(String code) {
        InfraredMatching matching = new InfraredMatching();
        matching.setPid_executeDevice("t14d2");
        matching.setPid_infraredDevice("t14d2");
        matching.setIr_index("1");
        matching.setF_infraredCode(code);
        new InfraredMatchingDao(app).insertOnceInfraredMathcing(matching);
    }

    /** the AC timer asks for a matched remote first; with one, the timer goes to the device and is stored after its ACK. */
    @Test
    public void addAirTimer() throws Exception {
        DeviceStandIn ac = airConditioner();
        Intent intent = new Intent(app, AirTimingActivity.class).putExtra("device", device).putExtra("cDevice", device);
        AirTimingActivity unmatched = start(AirTimingActivity.class, intent);
        unmatched.findViewById(R.id.btn_air_confirm).performClick();
        assertEquals("请匹配空调", ShadowToast.getTextOfLatestToast());

        matchRemote(null);
        AirTimingActivity add = start(AirTimingActivity.class, intent);
        drag(add.findViewById(R.id.ctp_airtime_hour), -30);
        drag(add.findViewById(R.id.ctp_airtime_minute), -60);
        drag(add.findViewById(R.id.ctp_air_value), 2); // 25 → 27℃
        add.findViewById(R.id.rl_air_close).performClick(); // the close row starts at the start's time
        add.findViewById(R.id.btn_air_confirm).performClick();
        assertEquals("开启和关闭时间不能相同", ShadowToast.getTextOfLatestToast());
        drag(add.findViewById(R.id.ctp_airtime_hour), 30); // the close side to 23:00
        add.findViewById(R.id.btn_air_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        DevTimes saved = new DevTimeDao(app).searchDevTimesByDevNum("t14d2").get(0);
        assertTrue(ac.timings.containsKey(Integer.parseInt(saved.getStartTaskId())));
        assertTrue(ac.timings.containsKey(Integer.parseInt(saved.getCloseTaskId())));
        JSONObject sent = stored(saved.getTimingId());
        // the start's AC state begins with its temperature, 27 = 0x1b
        assertEquals("00:00 23:00 1b", sent.getString("startTime") + " " + sent.getString("endTime") + " " + sent.getString("startLimitValue").substring(0, 2));
    }

    /** an AC timer repeating on today's weekday, at a start time already past, is sent for that time 7 days after today, not another day. */
    @Test
    public void airTimerTodayPastStartGoesAWeekAhead() throws Exception {
        DeviceStandIn ac = airConditioner();
        matchRemote(null);
        AirTimingActivity add = start(AirTimingActivity.class, new Intent(app, AirTimingActivity.class).putExtra("device", device).putExtra("cDevice", device));
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1; // 0 Sunday .. 6 Saturday, as the screen counts
        drag(add.findViewById(R.id.ctp_airtime_hour), -30); // 00:00 is at or before any time of day
        drag(add.findViewById(R.id.ctp_airtime_minute), -60);
        add.findViewById(R.id.rl_air_repeat).performClick();
        android.view.View popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.ll_exitcustom).performClick();
        popup.findViewById(new int[]{R.id.cb_week, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday}[today]).performClick();
        popup.findViewById(R.id.btn_commit).performClick();
        // today's 00:00 in minutes, as the screen reads it, on either side of the tap
        long before = FireDateUtils.toDate(null, null, null, "00", "00", "00").getTime() / 60000;
        add.findViewById(R.id.btn_air_confirm).performClick();
        long after = FireDateUtils.toDate(null, null, null, "00", "00", "00").getTime() / 60000;
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        byte[] sent = ac.timings.get(Integer.parseInt(new DevTimeDao(app).searchDevTimesByDevNum("t14d2").get(0).getStartTaskId()));
        long startMinute = com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil.getInt(java.util.Arrays.copyOfRange(sent, sent.length - 4, sent.length)); // the one start time ends the frame
        assertTrue("start " + startMinute + ", today 00:00 " + after, startMinute == before + 7 * 1440 || startMinute == after + 7 * 1440);
    }

    /** editing an AC's synced appointment starts the value wheel at its temperature; one step up is sent and kept as one degree more. */
    @Test
    public void editAirAppointmentTemperature() throws Exception {
        airConditioner();
        matchRemote("00021a01010201010211234561ff");
        // as the appointment list keeps a synced order: the temperature is the limit value's first field, 0x19 = 25
        DevOrder order = new DevOrder();
        order.setDevNum("t14d2");
        order.setTaskId("140202");
        order.setcDevIndex("1");
        order.setcycleFlag("0");
        long start = (System.currentTimeMillis() / 60000 + 600) * 60000;
        order.setStartTime(String.valueOf(start));
        order.setStartShowTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(start)));
        order.setLimitValue("19010201010202");
        order.setAirTemp("19");
        order.setWindyLevel("01");
        order.setWindyManualDirection("02");
        order.setWindyAutomaticDirection("01");
        order.setAirSwitch("01");
        order.setAirModel("02");
        AirMakeAnAppointmentActivity edit = start(AirMakeAnAppointmentActivity.class,
                new Intent(app, AirMakeAnAppointmentActivity.class).putExtra("device", device).putExtra("updateAirDevOrder", order));
        edit.findViewById(R.id.rl_air_appoint_start).performClick();
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<android.view.View> wheels = new ArrayList<>();
        wheels(picker, wheels);
        android.view.View value = wheels.get(wheels.size() - 1);
        JobTestSupport.idleUntil(() -> value.getHeight() > 0, 5000);
        drag(value, 1); // 25 → 26℃
        button(picker, "确定").performClick();
        edit.findViewById(R.id.btn_airM_confirm).performClick();
        JobTestSupport.idleUntil(edit::isFinishing, 12000);
        DevOrder kept = (DevOrder) org.robolectric.Shadows.shadowOf(edit).getResultIntent().getSerializableExtra("data");
        assertEquals("26 1a", kept.getAirTemp() + " " + kept.getLimitValue().substring(0, 2));
    }

    /** a new AC appointment set to 停用 for an AC with no stored air state is still sent. */
    @Test
    public void airAppointmentDisableWithoutStoredState() throws Exception {
        airConditioner();
        matchRemote("00021a01010201010211234561ff");
        new com.velvetro.smartfanmi.db.DeviceAirStateDao(app).deleteDevice("t14d2");
        AirMakeAnAppointmentActivity add = start(AirMakeAnAppointmentActivity.class, new Intent(app, AirMakeAnAppointmentActivity.class).putExtra("device", device));
        add.findViewById(R.id.rl_model_adjust).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_zr).performClick(); // 停用
        add.findViewById(R.id.rl_air_appoint_start).performClick();
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<android.view.View> wheels = new ArrayList<>();
        wheels(picker, wheels);
        android.view.View value = wheels.get(wheels.size() - 1);
        JobTestSupport.idleUntil(() -> value.getHeight() > 0, 5000);
        drag(value, 1); // 开 → 关
        button(picker, "确定").performClick();
        add.findViewById(R.id.btn_airM_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 12000);
    }

    static void wheels(android.view.View v, List<android.view.View> found) {
        if (v instanceof com.velvetro.smartfanmi.widget.CustomTimePicker) found.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) wheels(((android.view.ViewGroup) v).getChildAt(i), found);
    }

    /** a dual panel (purpose 36) on a stand-in device of its own; returns the stand-in */
    private DeviceStandIn panel() throws Exception {
        String mac = "7a1400000003";
        DeviceStandIn p = hosts.device(mac) != null ? hosts.device(mac) : hosts.addDevice(mac, 36, 1, 1, 1);
        MqttUtils.subscribe(app.getMqttClient("j14_0"), "device/" + mac);
        device.setDeviceId("t14d3");
        device.setDevicePurpose("双控面板");
        device.setPurposeId("36");
        device.setmMacId(mac);
        new DeviceDao(app).savePessoa(device);
        for (String channel : new String[]{"_1", "_2"}) { // each channel stands as a device of its own
            JSONObject rec = new JSONObject();
            rec.put("mac", mac);
            rec.put("number", "t14d3" + channel);
            String sid = hosts.soap.put("device", rec);
            rec.put("deviceId", sid);
            Device c = new Device();
            c.setDeviceId("t14d3" + channel);
            c.setDeviceName("双控" + channel);
            c.setDevicePurpose("双控面板");
            c.setPurposeId("36");
            c.setHomeId(device.getHomeId());
            c.setRoomId(device.getRoomId());
            c.setmMacId(mac);
            c.setDeviceNetworkType(1);
            c.setDeviceSid(sid);
            new DeviceDao(app).savePessoa(c);
        }
        return p;
    }

    /** a dual panel's left channel gets a timer of its own: sent with the channel, kept after the ACK, listed from the server; deleting it there removes it everywhere. */
    @Test
    public void panelChannelTimer() throws Exception {
        DeviceStandIn p = panel();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("device", device);
        extras.putString("roomId", device.getRoomId());
        extras.putString("location", "1");
        ShowDeviceGroupTimingActivity list = start(ShowDeviceGroupTimingActivity.class, new Intent(app, ShowDeviceGroupTimingActivity.class).putExtras(extras));
        list.findViewById(R.id.ivdevice_addtiming).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        EditorDeviceGroupTimingActivity add = start(EditorDeviceGroupTimingActivity.class, next);
        drag(add.findViewById(R.id.ctp_hour), -30);
        drag(add.findViewById(R.id.ctp_minute), -60);
        add.findViewById(R.id.rl_close).performClick(); // a close time too, at the same minute as the start
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("开启和关闭时间不能相同", ShadowToast.getTextOfLatestToast());
        drag(add.findViewById(R.id.ctp_hour), 30); // the close side to 23:00
        drag(add.findViewById(R.id.ctp_heater_value), -1); // and 开
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        String channelSid = new DeviceDao(app).searchDevice("t14d3_1").getDeviceSid();
        JSONObject stored = hosts.soap.records("timing").stream().filter(t -> channelSid.equals(t.getString("deviceId"))).findFirst().get();
        assertTrue(p.timings.containsKey(Integer.parseInt(stored.getString("startTaskid"))));
        assertEquals("00:00 23:00 1", stored.getString("startTime") + " " + stored.getString("endTime") + " " + stored.getString("endAction"));
        ShowDeviceGroupTimingActivity again = start(ShowDeviceGroupTimingActivity.class, new Intent(app, ShowDeviceGroupTimingActivity.class).putExtras(extras));
        ListView lv = again.findViewById(R.id.lv_devicetiming);
        JobTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 0, 10000);
        assertFalse(p.timings.containsKey(Integer.parseInt(stored.getString("startTaskid"))));
        assertFalse(hosts.soap.records("timing").stream().anyMatch(t -> channelSid.equals(t.getString("deviceId"))));
    }

    /** a panel channel's timer screen, paused and resumed (screen off and on), still gets the device's answer to a new timer. */
    @Test
    public void panelChannelTimerAfterPauseAndResume() throws Exception {
        panel();
        EditorDeviceGroupTimingActivity add = start(EditorDeviceGroupTimingActivity.class,
                new Intent(app, EditorDeviceGroupTimingActivity.class).putExtra("Device", device).putExtra("location", "1"));
        android.app.Instrumentation screen = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(add);
        screen.callActivityOnResume(add);
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** a panel channel's timer screen turned (rebuilt) while it waits for the device: the wait still ends by taking the unconfirmed timer off the device. */
    @Test
    public void panelChannelTimerScreenTurnedDuringWait() throws Exception {
        DeviceStandIn p = panel();
        p.timings.clear();
        org.robolectric.android.controller.ActivityController<EditorDeviceGroupTimingActivity> add = Robolectric.buildActivity(EditorDeviceGroupTimingActivity.class,
                new Intent(app, EditorDeviceGroupTimingActivity.class).putExtra("Device", device).putExtra("location", "1")).setup();
        add.get().findViewById(R.id.btn_confirm).performClick();
        add.recreate();
        started.add(add.get());
        JobTestSupport.idleUntil(() -> !p.timings.isEmpty(), 5000);
        JobTestSupport.idleUntil(() -> p.timings.isEmpty(), 10000);
    }

    /** a panel channel's new timer that the device takes at once while the server's answer outlasts the 5 s wait: it is added, and the device keeps it. */
    @Test
    public void panelChannelTimerWithSlowServer() throws Exception {
        DeviceStandIn p = panel();
        p.timings.clear();
        EditorDeviceGroupTimingActivity add = start(EditorDeviceGroupTimingActivity.class,
                new Intent(app, EditorDeviceGroupTimingActivity.class).putExtra("Device", device).putExtra("location", "1"));
        long end = System.currentTimeMillis() + 6500;
        JobTestSupport.doneWhileTheWebServiceWaits(hosts.soap, () -> {
            add.findViewById(R.id.btn_confirm).performClick();
            JobTestSupport.idleUntil(() -> System.currentTimeMillis() > end, 8000);
        });
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertFalse(ShadowToast.showedToast("连接超时,请检查设备"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(p.timings.isEmpty());
    }

    /** a panel's left-channel timer kept at the server (every day, unless it says otherwise), opened from the channel's timer list for editing */
    private EditorDeviceGroupTimingActivity editPanelTimer(JSONObject timer) throws Exception {
        panel();
        timer.put("deviceId", new DeviceDao(app).searchDevice("t14d3_1").getDeviceSid());
        timer.putIfAbsent("cycleFlag", "1");
        timer.putIfAbsent("customLoop", "7");
        timer.put("index", "0");
        timer.put("timingId", hosts.soap.put("timing", timer));
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("device", device);
        extras.putString("roomId", device.getRoomId());
        extras.putString("location", "1");
        ShowDeviceGroupTimingActivity list = start(ShowDeviceGroupTimingActivity.class, new Intent(app, ShowDeviceGroupTimingActivity.class).putExtras(extras));
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        JobTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000);
        lv.getOnItemClickListener().onItemClick(lv, null, 0, 0);
        return start(EditorDeviceGroupTimingActivity.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** confirms a panel channel's timer screen and waits for it to close with this toast; returns the timer the server keeps for the channel */
    private JSONObject confirmPanelTimer(EditorDeviceGroupTimingActivity screen, String toast) {
        screen.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(screen::isFinishing, 10000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        String channelSid = new DeviceDao(app).searchDevice("t14d3_1").getDeviceSid();
        return hosts.soap.records("timing").stream().filter(t -> channelSid.equals(t.getString("deviceId"))).findFirst().get();
    }

    /** "自定义" tapped in a timer screen's repeat popup, then cancelled */
    private void cancelCustomRepeat(android.app.Activity screen) {
        screen.findViewById(R.id.rl_repeat).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_exitcustom).performClick();
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
    }

    /** "自定义" in a panel channel's new-timer screen tapped and cancelled picks no days; Confirm still adds the timer, every day. */
    @Test
    public void panelChannelTimerAfterCancelledCustomRepeat() throws Exception {
        panel();
        EditorDeviceGroupTimingActivity add = start(EditorDeviceGroupTimingActivity.class,
                new Intent(app, EditorDeviceGroupTimingActivity.class).putExtra("Device", device).putExtra("location", "1"));
        cancelCustomRepeat(add);
        assertEquals("7", confirmPanelTimer(add, "添加成功").getString("customLoop"));
    }

    /** an "off" start-only timer of a panel channel, opened, "自定义" tapped and cancelled, and confirmed, stays "off" and every day. */
    @Test
    public void panelChannelTimerEditKeepsOffAndDays() throws Exception {
        JSONObject timer = new JSONObject();
        timer.put("startTime", "08:30");
        timer.put("startAction", "0");
        timer.put("startTaskid", "140601");
        EditorDeviceGroupTimingActivity edit = editPanelTimer(timer);
        cancelCustomRepeat(edit);
        JSONObject kept = confirmPanelTimer(edit, "更新成功");
        assertEquals("0 7", kept.getString("startAction") + " " + kept.getString("customLoop"));
    }

    /** an "on" close-only timer of a panel channel, repeating on today's weekday, whose minute alone is changed keeps its hour and stays "on". */
    @Test
    public void panelChannelCloseTimerEditMinuteOnly() throws Exception {
        java.util.Calendar now = java.util.Calendar.getInstance();
        String hour = String.format("%02d", (now.get(java.util.Calendar.HOUR_OF_DAY) + 12) % 24);
        JSONObject timer = new JSONObject();
        timer.put("endTime", hour + ":10");
        timer.put("endAction", "1");
        timer.put("endTaskid", "140602");
        timer.put("cycleFlag", "2");
        timer.put("customLoop", String.valueOf(now.get(java.util.Calendar.DAY_OF_WEEK) - 1));
        EditorDeviceGroupTimingActivity edit = editPanelTimer(timer);
        drag(edit.findViewById(R.id.ctp_minute), 1);
        JSONObject kept = confirmPanelTimer(edit, "更新成功");
        assertEquals(hour + ":11 1", kept.getString("endTime") + " " + kept.getString("endAction"));
    }

    /** a panel channel's timer that is "off" at 08:30 and "on" at 22:30, opened and confirmed without a new pick, keeps each side's action. */
    @Test
    public void panelChannelTimerEditKeepsEachSidesAction() throws Exception {
        JSONObject timer = new JSONObject();
        timer.put("startTime", "08:30");
        timer.put("startAction", "0");
        timer.put("startTaskid", "140603");
        timer.put("endTime", "22:30");
        timer.put("endAction", "1");
        timer.put("endTaskid", "140604");
        JSONObject kept = confirmPanelTimer(editPanelTimer(timer), "更新成功");
        assertEquals("0 1", kept.getString("startAction") + " " + kept.getString("endAction"));
    }

    /** a panel channel's new timer at 00:00 repeating on today's weekday only is sent and kept, whatever the hour now. */
    @Test
    public void panelChannelTimerAtMidnightRepeatingToday() throws Exception {
        panel();
        EditorDeviceGroupTimingActivity add = start(EditorDeviceGroupTimingActivity.class,
                new Intent(app, EditorDeviceGroupTimingActivity.class).putExtra("Device", device).putExtra("location", "1"));
        drag(add.findViewById(R.id.ctp_hour), -30);
        drag(add.findViewById(R.id.ctp_minute), -60);
        add.findViewById(R.id.rl_repeat).performClick();
        android.view.View popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView();
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1;
        popup.findViewById(new int[]{R.id.cb_week, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday, R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday}[today]).performClick();
        popup.findViewById(R.id.btn_commit).performClick();
        assertEquals(String.valueOf(today), confirmPanelTimer(add, "添加成功").getString("customLoop"));
    }

    /** a dual panel's channel gets an appointment of its own, sent to the device and stored after the ACK. */
    @Test
    public void panelChannelAppointment() throws Exception {
        DeviceStandIn p = panel();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("device", device);
        extras.putString("roomId", device.getRoomId());
        extras.putString("location", "2");
        ShowDeviceGroupOrderActivity list = start(ShowDeviceGroupOrderActivity.class, new Intent(app, ShowDeviceGroupOrderActivity.class).putExtras(extras));
        list.findViewById(R.id.ivdevice_addmake).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        EditorDeviceGroupOrderActivity add = start(EditorDeviceGroupOrderActivity.class, next);
        add.findViewById(R.id.rl_start).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored = hosts.soap.records("appoint").stream().filter(o -> "t14d3_2".equals(o.getString("devNum"))).findFirst().get();
        assertTrue(p.timings.containsKey(Integer.parseInt(stored.getString("taskId"))));
    }

    /** an "off" appointment of a panel channel, opened and confirmed without a new pick, stays "off". */
    @Test
    public void panelChannelAppointmentEditKeepsOff() throws Exception {
        panel();
        hosts.soap.records("appoint").removeIf(o -> "t14d3_2".equals(o.getString("devNum")));
        JSONObject o = new JSONObject();
        o.put("devNum", "t14d3_2");
        o.put("taskId", "140401");
        o.put("startTime", String.valueOf(System.currentTimeMillis() / 60000 + 600));
        o.put("startAck", "0");
        o.put("cycleFlag", "0");
        o.put("index", "0");
        hosts.soap.put("appoint", o);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("device", device);
        extras.putString("roomId", device.getRoomId());
        extras.putString("location", "2");
        ShowDeviceGroupOrderActivity list = start(ShowDeviceGroupOrderActivity.class, new Intent(app, ShowDeviceGroupOrderActivity.class).putExtras(extras));
        ListView lv = list.findViewById(R.id.lv_devicemake);
        JobTestSupport.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 10000);
        lv.getOnItemClickListener().onItemClick(lv, null, 0, 0);
        EditorDeviceGroupOrderActivity edit = start(EditorDeviceGroupOrderActivity.class, org.robolectric.Shadows.shadowOf(list).getNextStartedActivity());
        edit.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(edit::isFinishing, 10000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", hosts.soap.records("appoint").stream().filter(r -> "140401".equals(r.getString("taskId"))).findFirst().get().getString("startAck"));
    }

    /** "停用" on a running timer takes its task off the device, then the server and the list keep it as stopped ("0"). */
    @Test
    public void disableTimer() {
        String timingId = serverTimer("140102");
        DeviceTimingActivity list = timerList();
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        Object shown = lv.getAdapter().getItem(0);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("停用", ask.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        JobTestSupport.idleUntil(() -> "0".equals(hosts.soap.records("timing").stream()
                .filter(t -> timingId.equals(t.getString("timingId"))).findFirst().get().getString("state")), 10000);
        assertFalse(standIn.timings.containsKey(140102));
        // the shown row turns "0" at the tap; the server's answer reloads the list (through the event bus) with a new row
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 1 && lv.getAdapter().getItem(0) != shown
                && "0".equals(((DevTimes) lv.getAdapter().getItem(0)).getTimesTaskState()), 10000);
    }

    /** "停用" on a wall device's (purpose 21) relay timer also takes the linked valve's task off the valve. */
    @Test
    public void disableTimerStopsLinkedValveTask() throws Exception {
        String mac = "7a1400000004";
        DeviceStandIn valve = hosts.device(mac) != null ? hosts.device(mac) : hosts.addDevice(mac, 2, 1, 1, 1);
        Device taps = new Device();
        taps.setDeviceId("t14v1");
        taps.setDeviceName("水阀");
        taps.setHomeId(device.getHomeId());
        taps.setRoomId(device.getRoomId());
        taps.setmMacId(mac);
        taps.setDeviceNetworkType(1);
        new DeviceDao(app).savePessoa(taps);
        new DevTimeDao(app).deleteDevTimesByDevNum("t14v1");
        DevTimes linked = new DevTimes(); // the valve's task that goes with the wall timer
        linked.setDevNum("t14v1");
        linked.setcDevIndex("0");
        linked.setStartTaskId("140502");
        linked.setUserId("1401");
        new DevTimeDao(app).insertDevTime(linked);
        valve.timings.put(140502, new byte[1]);
        com.velvetro.smartfanmi.bean.LinkageDeviceBean linkage = new com.velvetro.smartfanmi.bean.LinkageDeviceBean();
        linkage.setWallDeviceId("t14d1");
        linkage.setRoomID(device.getRoomId());
        linkage.setTapsDeviceId("t14v1");
        linkage.setTapsIndex("0");
        new com.velvetro.smartfanmi.db.LinkageDeviceDao(app).insertData(linkage);
        SharePrefUtil.saveString(app, MAC, device.getRoomId());
        device.setPurposeId("21");
        new DeviceDao(app).savePessoa(device);
        String timingId = serverTimer("140105");
        stored(timingId).put("startLimitValue", "1"); // a relay timer on index 0
        DeviceTimingActivity list = timerList();
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "停用"
        JobTestSupport.idleUntil(() -> "0".equals(stored(timingId).getString("state")), 10000);
        assertFalse(standIn.timings.containsKey(140105));
        assertFalse(valve.timings.containsKey(140502));
    }

    /** "自定义" tapped in the repeat popup and cancelled picks no days; Confirm still adds the timer, every day. */
    @Test
    public void addTimerAfterCancelledCustomRepeat() {
        HeaterTimingActivity add = start(HeaterTimingActivity.class, new Intent(app, HeaterTimingActivity.class).putExtra("device", device).putExtra("flag", 1));
        add.findViewById(R.id.rl_repeat).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_exitcustom).performClick();
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<DevTimes> saved = new DevTimeDao(app).searchDevTimesByDevNum("t14d1");
        assertEquals(1, saved.size());
        assertEquals("7", stored(saved.get(0).getTimingId()).getString("customLoop"));
    }

    /** a tap outside the open repeat popup closes it and undims the timer screen. */
    @Test
    public void outsideTapClosingRepeatPopupUndimsScreen() {
        HeaterTimingActivity add = start(HeaterTimingActivity.class, new Intent(app, HeaterTimingActivity.class).putExtra("device", device).putExtra("flag", 1));
        add.findViewById(R.id.rl_repeat).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertEquals(0.5f, add.getWindow().getAttributes().alpha, 0f);
        popup.getContentView().getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 10, 10, 0));
        assertFalse(popup.isShowing());
        assertEquals(1f, add.getWindow().getAttributes().alpha, 0f);
    }

    /** the timer's checks answer before anything is sent: no time chosen, and start equal to close. */
    @Test
    public void timerInputChecks() {
        HeaterTimingActivity add = start(HeaterTimingActivity.class, new Intent(app, HeaterTimingActivity.class).putExtra("device", device).putExtra("flag", 1));
        int frames = standIn.received.size();
        add.findViewById(R.id.rl_close).performClick(); // the close row starts at the start's time
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("开启和关闭时间不能相同", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.iv_settime_pointer).performClick();
        add.findViewById(R.id.iv_set_closetime_pointer).performClick();
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择定时时间", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(frames, standIn.received.size());
    }

    /** when the server refuses the timer the device acknowledged (a device it does not know), nothing is kept locally. */
    @Test
    public void timerRefusedByServer() {
        device.setDeviceSid("t14-unknown");
        new DeviceDao(app).savePessoa(device);
        HeaterTimingActivity add = start(HeaterTimingActivity.class, new Intent(app, HeaterTimingActivity.class).putExtra("device", device).putExtra("flag", 1));
        add.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("设置定时失败，请重新设置", ShadowToast.getTextOfLatestToast());
        assertNull(new DevTimeDao(app).searchDevTimesByDevNum("t14d1"));
    }

    /** tapping a listed timer opens it for editing; confirming resends it to the device and updates it at the server. */
    @Test
    public void editTimer() {
        String timingId = serverTimer("140103");
        standIn.timings.remove(140103);
        DeviceTimingActivity list = timerList();
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        lv.getOnItemClickListener().onItemClick(lv, null, 0, 0);
        Intent next = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();
        HeaterTimingActivity edit = start(HeaterTimingActivity.class, next);
        edit.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(edit::isFinishing, 10000);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.timings.containsKey(140103));
        assertEquals(timingId, hosts.soap.calls("redactTimingDevice").get(hosts.soap.calls("redactTimingDevice").size() - 1).getJSONObject("arg0").getString("timingId"));
    }

    /** an AC timer set to "停用" for an AC with no stored state (its control screen never opened) is added. */
    @Test
    public void airTimerDisableWithoutStoredState() throws Exception {
        airConditioner();
        matchRemote(null);
        new com.velvetro.smartfanmi.db.DeviceAirStateDao(app).deleteDevice("t14d2");
        AirTimingActivity add = start(AirTimingActivity.class, new Intent(app, AirTimingActivity.class).putExtra("device", device).putExtra("cDevice", device));
        add.findViewById(R.id.rl_model_time_adjust).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_zr).performClick(); // 停用
        add.findViewById(R.id.btn_air_confirm).performClick();
        JobTestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** an unbound dual panel's channel lists the timer kept locally, and deleting it there removes it. */
    @Test
    public void unboundPanelChannelTimerListedAndDeleted() throws Exception {
        device.setHomeId("-1");
        panel();
        new DevTimeDao(app).deleteDevTimesByDevNum("t14d3_1");
        DevTimes kept = new DevTimes();
        kept.setDevNum("t14d3_1");
        kept.setStartTaskId("140601");
        kept.setDeviceStartTime("08:00");
        kept.setWeekLoop("7");
        kept.setStartAck("1");
        new DevTimeDao(app).insertDevTime(kept);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putSerializable("device", device);
        extras.putString("location", "1");
        ShowDeviceGroupTimingActivity list = start(ShowDeviceGroupTimingActivity.class, new Intent(app, ShowDeviceGroupTimingActivity.class).putExtras(extras));
        ListView lv = list.findViewById(R.id.lv_devicetiming);
        JobTestSupport.idleUntil(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, lv.getAdapter().getCount());
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        JobTestSupport.idleUntil(() -> lv.getAdapter().getCount() == 0, 5000);
        assertNull(new DevTimeDao(app).searchDevTimesByDevNum("t14d3_1"));
    }
}
