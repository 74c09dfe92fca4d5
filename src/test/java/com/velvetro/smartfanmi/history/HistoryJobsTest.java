package com.velvetro.smartfanmi.history;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HistoryActivity;
import com.velvetro.smartfanmi.ui.activitys.PowerHistoryActivity;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.doneWhileTheWebServiceWaits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History charts: what the stand-in web service holds for a device, drawn by the history screens. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    Hosts hosts;
    AppContext app;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        app = AppContext.getInstance();
        String house = "91402"; // a home id of this test's own (the database outlives a test)
        app.setHomeId(house);
        SharePrefUtil.saveString(app, "userId", "1402");
        FanmiHome home = new FanmiHome();
        home.setHomeId(house);
        home.setHomeName("家");
        home.setControlModel("0"); // through the web service and broker, not local mode
        home.setUserId("1402");
        new FamiHomDao(app).saveOrUpdate(home);
    }

    /** a device the web service knows, under a mac of this test's own */
    private Device device(String id, String mac, String purpose) {
        JSONObject rec = new JSONObject();
        rec.put("mac", mac);
        rec.put("roomId", "h14r" + id);
        String sid = hosts.soap.put("device", rec);
        rec.put("deviceId", sid);
        Device d = new Device();
        d.setDeviceId("h14d" + id);
        d.setDeviceSid(sid);
        d.setDeviceName(purpose);
        d.setDevicePurpose(purpose);
        d.setHomeId(app.getHomeId());
        d.setRoomId("h14r" + id);
        d.setmMacId(mac);
        new DeviceDao(app).savePessoa(d);
        return d;
    }

    /** every (x, y) the chart holds, per data set label */
    static List<String> drawn(LineChart chart) {
        List<String> out = new ArrayList<>();
        for (int i = 0; chart.getData() != null && i < chart.getData().getDataSetCount(); i++) {
            ILineDataSet set = chart.getData().getDataSetByIndex(i);
            for (Entry e : set.getValues()) out.add(set.getLabel() + ":" + (int) e.getX() + "=" + e.getY());
        }
        return out;
    }

    /** the power history draws the power the device reported today. */
    @Test
    public void powerHistory() {
        Device d = device("1", "7a1400000101", "电暖器");
        int hour = java.time.LocalTime.now().getHour();
        hosts.soap.record(d.getmMacId(), "power", 2400000);
        hosts.soap.record(d.getmMacId(), "temp", 23);
        PowerHistoryActivity screen = Robolectric.buildActivity(PowerHistoryActivity.class,
                new Intent(app, PowerHistoryActivity.class).putExtra("device", d)).setup().get();
        LineChart chart = screen.findViewById(R.id.linechart);
        JobTestSupport.idleUntil(() -> !drawn(chart).isEmpty(), 10000);
        assertTrue(drawn(chart).contains("用电量:" + hour + "=2.0"));
        screen.findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).stream().noneMatch(e -> e.startsWith("用电量")), 10000);
        assertTrue(drawn(chart).contains("最大温度:" + hour + "=23.0"));
    }

    /** a month whose temperatures all lie above 20 stores its real lowest reading as the month minimum. */
    @Test
    public void powerHistoryStoresLowestTemperature() {
        Device d = device("6", "7a1400000106", "电暖器");
        int hour = java.time.LocalTime.now().getHour();
        hosts.soap.record(d.getmMacId(), "temp", 23);
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(PowerHistoryActivity.class, d, null, a);
        a.get(0).findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).contains("最大温度:" + hour + "=23.0"), 10000);
        String today = java.time.LocalDate.now().toString();
        com.velvetro.smartfanmi.db.HirTempDao temps = new com.velvetro.smartfanmi.db.HirTempDao(app);
        com.velvetro.smartfanmi.bean.HirTemp month = temps.getHirTempToMonth(d.getRoomId(), today.substring(0, 8) + "01");
        if (month == null) month = temps.getHirTempToMonth(d.getRoomId(), today);
        assertEquals("23", month.getMinTemp());
    }

    /** opens a history screen as its device screen does and waits for its first chart */
    private LineChart open(Class<? extends android.app.Activity> screen, Device d, Boolean humidity, List<android.app.Activity> out) {
        Intent intent = new Intent(app, screen).putExtra("device", d).putExtra("cDevice", d).putExtra("roomID", d.getRoomId());
        if (humidity != null) intent.putExtra("bPowerOrTemp", humidity);
        android.app.Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        out.add(a);
        LineChart chart = a.findViewById(R.id.linechart);
        JobTestSupport.idleUntil(() -> !drawn(chart).isEmpty(), 10000);
        return chart;
    }

    /** the air conditioner's history draws its power, then temperature, then humidity. */
    @Test
    public void airHistory() throws Exception {
        Device d = device("2", "7a1400000102", "空调");
        int hour = java.time.LocalTime.now().getHour();
        hosts.soap.record(d.getmMacId(), "power", 1200000);
        hosts.soap.record(d.getmMacId(), "temp", 26);
        hosts.soap.record(d.getmMacId(), "humidity", 55);
        SharePrefUtil.saveString(app, "uuId", "h14");
        MqttClient client = app.getMqttClient("h14_0");
        if (!client.isConnected()) client.connect(app.getOptions());
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(com.velvetro.smartfanmi.ui.activitys.PowerHumTempHistoryActivity.class, d, null, a);
        assertTrue(drawn(chart).contains("用电量:" + hour + "=1.0"));
        a.get(0).findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).contains("最大温度:" + hour + "=26.0"), 10000);
        a.get(0).findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).contains("最高湿度:" + hour + "=55.0"), 10000);
    }

    /** the humidifier's history draws its power, then its humidity. */
    @Test
    public void humidifierHistory() {
        Device d = device("3", "7a1400000103", "加湿器");
        int hour = java.time.LocalTime.now().getHour();
        hosts.soap.record(d.getmMacId(), "power", 1200000);
        hosts.soap.record(d.getmMacId(), "humidity", 61);
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(com.velvetro.smartfanmi.ui.activitys.PowerHumidityHistoryActivity.class, d, null, a);
        assertTrue(drawn(chart).contains("用电量:" + hour + "=1.0"));
        a.get(0).findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).contains("最高湿度:" + hour + "=61.0"), 10000);
    }

    /** last year's month, opened from the humidifier's month list, offers all its days: power, then humidity, fetched and then stored */
    @Test
    public void humidifierHistoryOffersAllDaysOfLastYearsMonth() {
        Device d = device("7", "7a1400000107", "加湿器");
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(com.velvetro.smartfanmi.ui.activitys.PowerHumidityHistoryActivity.class, d, null, a);
        String lastDay = lastYearsMonthOffersAllDays(a.get(0));
        switchedModeOffersAllDays(a.get(0), chart, "最高湿度", lastDay);
        a.get(0).findViewById(R.id.title_temp).performClick(); // power, and back to the stored humidity
        a.get(0).findViewById(R.id.title_temp).performClick();
        assertEquals(lastDay, lastPickerDay(a.get(0)));
    }

    /** opens last year's month (row 12 of the screen's month list, this month first) by fetching it and then from the phone, and checks each time that the day picker offers its last day, which it gives */
    private static String lastYearsMonthOffersAllDays(android.app.Activity screen) {
        String month = FireDateUtils.getLast24Months()[12];
        String lastDay = FireDateUtils.getLastDayOfMonth(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(5, 7)));
        TextView shown = screen.findViewById(R.id.tv_day);
        openMonth(screen, 12);
        JobTestSupport.idleUntil(() -> month.equals(shown.getText().toString()), 10000);
        assertEquals(lastDay, lastPickerDay(screen));
        openMonth(screen, 12); // now stored on the phone
        assertEquals(lastDay, lastPickerDay(screen));
        return lastDay;
    }

    /** switches the screen's mode (its title) until the chart draws the line, and checks that the picker offers lastDay there, fetched and again once the month is opened from the phone */
    private static void switchedModeOffersAllDays(android.app.Activity screen, LineChart chart, String line, String lastDay) {
        screen.findViewById(R.id.title_temp).performClick();
        JobTestSupport.idleUntil(() -> drawn(chart).stream().anyMatch(e -> e.startsWith(line)), 10000);
        assertEquals(lastDay, lastPickerDay(screen));
        openMonth(screen, 12);
        assertEquals(lastDay, lastPickerDay(screen));
    }

    /** taps the row of the screen's month list */
    private static void openMonth(android.app.Activity screen, int row) {
        RecyclerView months = screen.findViewById(R.id.powerhistory_rv);
        months.scrollToPosition(row);
        JobTestSupport.idleUntil(() -> months.findViewHolderForAdapterPosition(row) != null, 5000);
        months.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /** the last day the screen's day picker offers, once its 添加 has taken up the screen's list */
    private static String lastPickerDay(android.app.Activity screen) {
        screen.findViewById(R.id.fl_date).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        picker.findViewById(R.id.tv_add).performClick();
        String[] days = JobTestSupport.find(picker, NumberPicker.class, null).getDisplayedValues();
        picker.findViewById(R.id.tv_cancel).performClick();
        return days[days.length - 1];
    }

    /** a collector's temperature tile opens its temperature history, its humidity tile the humidity history. */
    @Test
    public void collectorHistory() {
        Device d = device("4", "7a1400000104", "采集器");
        int hour = java.time.LocalTime.now().getHour();
        hosts.soap.record(d.getmMacId(), "temp", 19);
        hosts.soap.record(d.getmMacId(), "humidity", 40);
        List<android.app.Activity> a = new ArrayList<>();
        LineChart temp = open(com.velvetro.smartfanmi.ui.activitys.TempHumidityHistoryActivity.class, d, false, a);
        assertTrue(drawn(temp).contains("最大温度:" + hour + "=19.0"));
        LineChart humidity = open(com.velvetro.smartfanmi.ui.activitys.TempHumidityHistoryActivity.class, d, true, a);
        assertTrue(drawn(humidity).contains("最高湿度:" + hour + "=40.0"));
    }

    /** the demo home's device ("-1") draws made-up values and asks the web service nothing. */
    @Test
    public void demoDeviceHistory() {
        Device d = device("5", "7a1400000105", "电暖器");
        d.setHomeId("-1");
        int asked = hosts.soap.calls("getPower").size() + hosts.soap.calls("getTemp").size();
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(PowerHistoryActivity.class, d, null, a);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(asked, hosts.soap.calls("getPower").size() + hosts.soap.calls("getTemp").size());
    }

    /** the web service is slow to answer the week's power: the power tab opens meanwhile */
    @Test
    public void powerTabOpensWhileTheServiceIsSlow() throws Exception {
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertTrue("the screen waited for the web service", doneWhileTheWebServiceWaits(hosts.soap, () -> {
            screen.findViewById(R.id.iv_ele).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
    }

    /** the power tab of a device's history asks the web service for that device's power, as the user signed in */
    @Test
    public void powerTabAsksForItsOwnDevice() {
        Device d = device("7", "7a1400000107", "电暖器");
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class,
                new Intent(app, HistoryActivity.class).putExtra("device", d)).setup().get();
        int asked = hosts.soap.calls("getPower").size();
        screen.findViewById(R.id.iv_ele).performClick();
        // the tab's second request carries the ids
        JobTestSupport.idleUntil(() -> hosts.soap.calls("getPower").stream().skip(asked)
                .anyMatch(c -> c.getJSONObject("arg0").containsKey("userId")), 10000);
        JSONObject sent = hosts.soap.calls("getPower").stream().skip(asked).map(c -> c.getJSONObject("arg0"))
                .filter(c -> c.containsKey("userId")).findFirst().get();
        assertEquals(d.getDeviceSid(), sent.getString("deviceId"));
        assertEquals("1402", sent.getString("userId"));
    }

    /** the web service does not answer the week's power within the request's 10 s: the power tab says there is none */
    @Test
    public void powerTabSaysNoneWhenTheServiceDoesNotAnswer() throws Exception {
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        synchronized (hosts.soap) {// the stand-in answers each call holding its own lock: past both of the tab's requests
            screen.findViewById(R.id.iv_ele).performClick();
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("没有用电信息"), 30000);
        }
    }

    /** last year's month, opened from the power history's month list, offers all its days: power, then temperature, fetched and then stored */
    @Test
    public void powerHistoryOffersAllDaysOfLastYearsMonth() {
        Device d = device("8", "7a1400000108", "电暖器");
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(PowerHistoryActivity.class, d, null, a);
        String lastDay = lastYearsMonthOffersAllDays(a.get(0));
        switchedModeOffersAllDays(a.get(0), chart, "最大温度", lastDay);
        a.get(0).findViewById(R.id.title_temp).performClick(); // the stored power, then the stored temperature
        assertEquals(lastDay, lastPickerDay(a.get(0)));
        a.get(0).findViewById(R.id.title_temp).performClick();
        assertEquals(lastDay, lastPickerDay(a.get(0)));
    }

    /** last year's month, opened from the air conditioner's month list, offers all its days: power, temperature and humidity, fetched and then stored */
    @Test
    public void airHistoryOffersAllDaysOfLastYearsMonth() throws Exception {
        Device d = device("9", "7a1400000109", "空调");
        SharePrefUtil.saveString(app, "uuId", "h14");
        MqttClient client = app.getMqttClient("h14_0");
        if (!client.isConnected()) client.connect(app.getOptions());
        List<android.app.Activity> a = new ArrayList<>();
        LineChart chart = open(com.velvetro.smartfanmi.ui.activitys.PowerHumTempHistoryActivity.class, d, null, a);
        String lastDay = lastYearsMonthOffersAllDays(a.get(0));
        switchedModeOffersAllDays(a.get(0), chart, "最大温度", lastDay);
        switchedModeOffersAllDays(a.get(0), chart, "最高湿度", lastDay);
        for (int i = 0; i < 3; i++) { // the stored power, temperature and humidity
            a.get(0).findViewById(R.id.title_temp).performClick();
            assertEquals(lastDay, lastPickerDay(a.get(0)));
        }
    }

    /** last year's month, opened from the collector's month list, offers all its days: temperature, then humidity, fetched and then stored */
    @Test
    public void collectorHistoryOffersAllDaysOfLastYearsMonth() {
        Device d = device("10", "7a140000010a", "采集器");
        List<android.app.Activity> a = new ArrayList<>();
        for (boolean humidity : new boolean[]{false, true}) {
            open(com.velvetro.smartfanmi.ui.activitys.TempHumidityHistoryActivity.class, d, humidity, a);
            lastYearsMonthOffersAllDays(a.get(a.size() - 1));
        }
    }
}
