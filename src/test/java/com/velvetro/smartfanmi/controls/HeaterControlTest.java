package com.velvetro.smartfanmi.controls;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.ui.activitys.CustomizeTheTempHeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DaYuDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HumidificationDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.LedWallDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.TapsDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.WallDesktopDeviceActivity;

import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Heater-type devices, the humidifier and the valves related to a collector, switched on at their set temperature from the arc. */
@RunWith(RobolectricTestRunner.class)
public class HeaterControlTest {
    private ControlsWorld w;

    @After
    public void close() {
        if (w != null) w.close();
    }


    static final String SENT = "温控设定发送成功";

    static void tapSwitch(View arc) {
        long t = SystemClock.uptimeMillis();
        // the switch button under the arc
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, arc.getHeight() - 1, 0));
    }

    /**
     * opens the screen on a device related to a collector, taps the arc's switch: the relation task goes out enabled,
     * the relation is stored in its state with the set value (the humidifier keeps a tenth of it)
     */
    Activity switchedOnThroughItsRelation(Class<? extends Activity> screen, String purposeId,
                                             String id, String mac, Intent intent, String replyToast, int storedState, int storedPer) throws Exception {
        w = new ControlsWorld("0");
        Device heater = w.device(id, mac, purposeId, 0);
        Device col = w.device(id + "9", mac.substring(0, 10) + mac.charAt(11) + mac.charAt(10), "28", 1);
        w.relate(col, heater, "24", 0);
        w.subscribeDevices();
        DeviceStandIn device = w.hosts.device(mac);
        device.taskState = 0; // its temperature task is off
        Activity activity = w.open(screen, intent.putExtra("device", heater));
        View arc = activity.findViewById(R.id.heater_set);
        // the state sync the screen starts with is answered first
        idleUntil(() -> ((BaseActivity) activity).bLedThread, 10000);

        tapSwitch(arc);
        idleUntil(() -> device.taskState == 3, 10000);
        RelaDevicesDao relations = new RelaDevicesDao(w.context);
        idleUntil(() -> relations.searchOneMDevicePurpose(id).isOpen() == storedState, 5000);
        assertEquals(String.valueOf(device.setValue / storedPer), relations.searchOneMDevicePurpose(id).getTempData());
        // the device's answer is shown
        idleUntil(() -> replyToast.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        return activity;
    }

    @Test
    public void heaterSwitchedOn() throws Exception {
        Activity a = switchedOnThroughItsRelation(HeaterDeviceActivity.class, "2", "301", "5ccf7f0000c1", new Intent(), SENT, 3, 1);
        // below its set value the heater heats: the next state poll shows its power
        android.widget.TextView power = a.findViewById(R.id.tv_power);
        idleUntil(() -> { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); return "功率:1000W".contentEquals(power.getText()); }, 10000);
    }

    /** a finger on the arc itself, at its right end level with the centre (225° of 270°), sets the heater to 50 above its minimum 5 */
    @Test
    public void heaterSetOnTheArc() throws Exception {
        View arc = switchedOnThroughItsRelation(HeaterDeviceActivity.class, "2", "303", "5ccf7f0000c4", new Intent(), SENT, 3, 1)
                .findViewById(R.id.heater_set);
        DeviceStandIn device = w.hosts.device("5ccf7f0000c4");
        // the arc's radius: half the shorter side less the tick, the gap and half the stroke (13 + 8 + 5 dp)
        float c = Math.min(arc.getWidth(), arc.getHeight()) / 2f, r = c - 26 * arc.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            arc.dispatchTouchEvent(MotionEvent.obtain(t, t, action, c + r, c, 0));
        idleUntil(() -> device.setValue == 55, 10000);
    }

    /** the screen paused and resumed (screen off and on) still gets the device's answer to the switch */
    @Test
    public void heaterAnswersAfterPauseAndResume() throws Exception {
        w = new ControlsWorld("0");
        Device heater = w.device("302", "5ccf7f0000c2", "2", 0);
        w.relate(w.device("3029", "5ccf7f00002c", "28", 1), heater, "24", 0);
        w.subscribeDevices();
        DeviceStandIn device = w.hosts.device("5ccf7f0000c2");
        device.taskState = 0;
        Activity a = w.open(HeaterDeviceActivity.class, new Intent().putExtra("device", heater));
        idleUntil(() -> ((BaseActivity) a).bLedThread, 10000);
        android.app.Instrumentation screen = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(a);
        screen.callActivityOnResume(a);

        tapSwitch(a.findViewById(R.id.heater_set));
        idleUntil(() -> device.taskState == 3, 10000);
        idleUntil(() -> SENT.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
    }

    @Test
    public void cloudHeaterSwitchedOn() throws Exception {
        switchedOnThroughItsRelation(CustomizeTheTempHeaterDeviceActivity.class, "37", "311", "5ccf7f0000c3", new Intent(),
                RuntimeEnvironment.getApplication().getString(R.string.Command_send_access), 3, 1);
    }

    @Test
    public void daYuThermostatSwitchedOn() throws Exception {
        switchedOnThroughItsRelation(DaYuDeviceActivity.class, "49", "321", "5ccf7f0000c5", new Intent(), SENT, 3, 1);
    }

    @Test
    public void wallPanelSwitchedOn() throws Exception {
        switchedOnThroughItsRelation(WallDesktopDeviceActivity.class, "53", "331", "5ccf7f0000c7", new Intent(), SENT, 3, 1);
    }

    /** switched on; then the dial dragged to its far end sends the highest humidity, 95 % */
    @Test
    public void humidifierSwitchedOn() throws Exception {
        View arc = switchedOnThroughItsRelation(HumidificationDeviceActivity.class, "5", "341", "5ccf7f0000c9",
                new Intent().putExtra("flag", 10), "湿度设定发送成功", 3, 10).findViewById(R.id.heater_set);
        DeviceStandIn device = w.hosts.device("5ccf7f0000c9");
        // a finger at the view's right edge, 265° along the 270° dial (the widget takes touches far from its centre only)
        float c = Math.min(arc.getWidth(), arc.getHeight()) / 2f, x = arc.getWidth() - 2, y = c + (x - c) * (float) Math.tan(Math.toRadians(40));
        long t = SystemClock.uptimeMillis();
        int before = device.setValue;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            arc.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idleUntil(() -> device.setValue != before, 10000);
        assertEquals(95, device.setValue);
    }

    @Test
    public void valveSwitchedOn() throws Exception {
        switchedOnThroughItsRelation(TapsDeviceActivity.class, "17", "351", "5ccf7f0000d1",
                new Intent(), SENT, 1, 1);
    }

    /** the device on the local network, its TCP link going to the port returned, which waits 10 s for it */
    private ServerSocket onLan(Device d) throws Exception {
        ServerSocket port = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        port.setSoTimeout(10000);
        d.setDeviceNetworkType(0);
        d.setPort(String.valueOf(port.getLocalPort()));
        new DeviceDao(w.context).insertOrUpdate(d);
        return port;
    }

    /** stopping the screen closes each link (once what it was sent is read), and starting it links to each port again */
    private static void stopClosesAndStartRelinks(Activity a, ServerSocket[] ports, Socket... links) throws Exception {
        android.app.Instrumentation screen = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screen.callActivityOnPause(a);
        screen.callActivityOnStop(a);
        for (Socket link : links) {
            link.setSoTimeout(3000);
            while (link.getInputStream().read() != -1) ; // a read times out on a link left open
        }
        screen.callActivityOnStart(a);
        for (ServerSocket port : ports) port.accept().close();
    }

    /** a valve and its collector both on the local network: stopping the screen closes both links, starting it links again */
    @Test
    public void valveScreenClosesBothLanLinksOnStop() throws Exception {
        w = new ControlsWorld("0");
        Device valve = w.device("381", "5ccf7f0000d7", "17", 0), col = w.device("3819", "5ccf7f0000d8", "28", 1);
        try (ServerSocket valvePort = onLan(valve); ServerSocket colPort = onLan(col)) {
            w.relate(col, valve, "24", 0);
            Activity a = w.open(TapsDeviceActivity.class, new Intent().putExtra("device", valve));
            try (Socket toValve = valvePort.accept(); Socket toCol = colPort.accept()) {
                stopClosesAndStartRelinks(a, new ServerSocket[]{valvePort, colPort}, toValve, toCol);
            }
        }
    }

    /** the valve's collector on the local network: the temperature its link reports is the room temperature shown */
    @Test
    public void valveShowsLanCollectorTemperature() throws Exception {
        w = new ControlsWorld("0");
        Device valve = w.device("391", "5ccf7f0000d9", "17", 0), col = w.device("3919", "5ccf7f0000da", "28", 1);
        try (ServerSocket colPort = onLan(col)) {
            w.relate(col, valve, "24", 0);
            TextView temp = w.open(TapsDeviceActivity.class, new Intent().putExtra("device", valve)).findViewById(R.id.tv_temp);
            try (Socket toCol = colPort.accept()) {
                toCol.getOutputStream().write("{\"device\":{\"ConFlag\":1,\"temp\":\"23\"}}".getBytes("UTF-8"));
                idleUntil(() -> "室温:23℃".contentEquals(temp.getText()), 10000);
            }
        }
    }

    /**
     * the valve's normal state (常开/常关) from its menu's 水阀开关类型 row: refused while the web service holds an
     * appointment for it; with none (its sync answers 82307 and an empty list) the chooser opens, 常关 adjusts the valve,
     * and leaving the screen stores type "2" locally and on the web service
     */
    @Test
    public void valveNormalStateChangedOnceNoAppointmentIsLeft() throws Exception {
        w = new ControlsWorld("0");
        Device valve = w.device("371", "5ccf7f0000d5", "17", 0);
        JSONObject onServer = new JSONObject().fluentPut("houseId", ControlsWorld.HOME).fluentPut("number", "371");
        valve.setDeviceSid(w.hosts.soap.put("device", onServer));
        new DeviceDao(w.context).insertOrUpdate(valve);
        w.relate(w.device("3719", "5ccf7f0000d6", "28", 1), valve, "24", 0);
        TapsStateBean normallyOpen = new TapsStateBean();
        normallyOpen.setDeviceId("371");
        normallyOpen.setState("1");
        TapsStateDao types = new TapsStateDao(w.context);
        types.insertOrUpdate(normallyOpen);
        JSONObject appointment = new JSONObject().fluentPut("devNum", "371").fluentPut("taskId", "371001");
        w.hosts.soap.put("appoint", appointment);
        w.subscribeDevices();
        DeviceStandIn device = w.hosts.device("5ccf7f0000d5");
        device.taskState = 0;
        Activity a = w.open(TapsDeviceActivity.class, new Intent().putExtra("device", valve));
        idleUntil(() -> ((BaseActivity) a).bLedThread, 10000);

        a.findViewById(R.id.iv_controldevice_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_remove_rel_device).performClick();
        idleUntil(() -> ShadowToast.showedToast("请删除定时或者预约数据，并确定设备任务处于关闭状态，再进行修改阀门状态！！！"), 10000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        w.hosts.soap.records("appoint").remove(appointment);
        a.findViewById(R.id.iv_controldevice_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_remove_rel_device).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> device.taskState == 3, 10000);
        w.close();
        idleUntil(() -> "2".equals(types.searchTapsDevices("371").getState()), 10000);
        assertEquals("2", onServer.getString("controlledLogic"));
    }

    /** purpose ids 30 and 54 open the valve with the wall relay; the wall relay switches on and off, its label follows */
    @Test
    public void valveWithWallRelaySwitchedOn() throws Exception {
        Activity a = switchedOnThroughItsRelation(LedWallDeviceActivity.class, "30", "361", "5ccf7f0000d3",
                new Intent(), SENT, 1, 1);
        TextView relay = a.findViewById(R.id.tv_led_wall_relay_state);
        for (String state : new String[]{"电源:开", "电源:关"}) {
            a.findViewById(R.id.iv_led_wall_relay).performClick();
            ControlsWorld.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // the screen's state poll reads the relay back
            idleUntil(() -> state.contentEquals(relay.getText()), 10000);
        }
    }

    /**
     * the humidifier and its collector both on the local network: the humidity the collector's link reports is shown;
     * stopping the screen closes both links, starting it links again
     */
    @Test
    public void humidifierShowsLanCollectorHumidityAndClosesBothLinksOnStop() throws Exception {
        w = new ControlsWorld("0");
        Device hum = w.device("342", "5ccf7f0000cb", "5", 0), col = w.device("3429", "5ccf7f0000cc", "28", 1);
        try (ServerSocket humPort = onLan(hum); ServerSocket colPort = onLan(col)) {
            w.relate(col, hum, "24", 0);
            Activity a = w.open(HumidificationDeviceActivity.class, new Intent().putExtra("device", hum).putExtra("flag", 10));
            TextView humidity = a.findViewById(R.id.tv_temp);
            try (Socket toHum = humPort.accept(); Socket toCol = colPort.accept()) {
                toCol.getOutputStream().write("{\"device\":{\"ConFlag\":1,\"temp\":\"23\",\"humidity\":45}}".getBytes("UTF-8"));
                idleUntil(() -> "湿度:45%".contentEquals(humidity.getText()), 10000);
                stopClosesAndStartRelinks(a, new ServerSocket[]{humPort, colPort}, toHum, toCol);
            }
        }
    }
}
