package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.widget.EditText;

import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.UpgradeActivity;
import com.velvetro.smartfanmi.ui.activitys.WallFurnaceActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusDiagnosisProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForAbnormalProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForOfflineProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForPowerAndTaskProgramActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.doneWhileTheWebServiceWaits;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device screen offers the diagnosis of a relation (type 3) → "前往" → the diagnosis screen asks the device. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisTest {
    private Hosts hosts;
    private Home home;
    private Device heater;
    private RelaDevices relation;
    private DeviceStandIn heaterDevice;
    private BaseActivity deviceScreen;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        String mac = "ee" + String.format("%08d", Integer.parseInt(home.homeId));
        Device sensor = home.device("采集器", mac + "01", "28");
        heater = home.device("暖气", mac + "02", "2");
        heaterDevice = home.standIn(mac + "02", 3);
        relation = new RelaDevices();
        relation.setMDevicesId(sensor.getDeviceId());
        relation.setSDevicesId(heater.getDeviceId());
        relation.setcDevIndex("1");
        new RelaDevicesDao(home.app).savePessoa(relation);
        heaterDevice.relations.put(1, new byte[0]); // the heater holds the relation, as relating it leaves it
        // any of the app's screens (all are BaseActivity) offers the diagnosis this way
        deviceScreen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
    }

    @Test
    public void aHealthyDeviceIsReportedSo() {
        deviceScreen.goToDeviceStatusDiagnosisProgram(heater, relation, 3);
        Ui.press("前往");
        Intent intent = Ui.started(DeviceStatusForAbnormalProgramActivity.class);
        Robolectric.buildActivity(DeviceStatusForAbnormalProgramActivity.class, intent).setup();
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备运行状态诊断正常，请放心使用") != null, 10000);
        assertFalse(heaterDevice.received.isEmpty());
    }

    @Test
    public void declinedDiagnosisWarns() {
        deviceScreen.goToDeviceStatusDiagnosisProgram(heater, relation, 3);
        Ui.press("不需要");
        Ui.toast("如果不需要诊断,设备在异常状态下，可能无法正常控制，设备会按照异常默认配置运行，请您知晓");
    }

    /** the web service is slow to answer an offline companion's last online time: the diagnosis screen is up meanwhile, the answer shows after */
    @Test
    public void offlineDiagnosisIsUpWhileTheServiceIsSlow() throws Exception {
        Device wall = home.device("伴侣", heater.getmMacId().substring(0, 10) + "03", "21", -1);
        Intent open = new Intent().putExtra("device", wall).putExtra("roomId", home.roomId);
        Robolectric.buildActivity(WallFurnaceActivity.class, open).setup().get().findViewById(R.id.btn_wall_diagnosis).performClick();
        Intent intent = Ui.started(DeviceStatusForOfflineProgramActivity.class);
        assertTrue("the screen waited for the web service", doneWhileTheWebServiceWaits(hosts.soap, () -> Robolectric.buildActivity(DeviceStatusForOfflineProgramActivity.class, intent).setup()));
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试") != null, 10000);
    }

    /** the same for the diagnosis that a device screen offers for an offline device */
    @Test
    public void offeredOfflineDiagnosisIsUpWhileTheServiceIsSlow() throws Exception {
        Device wall = home.device("伴侣", heater.getmMacId().substring(0, 10) + "03", "21", -1);
        deviceScreen.goToDeviceStatusDiagnosisProgram(wall, null, 1);
        Ui.press("前往");
        Intent intent = Ui.started(DeviceStatusDiagnosisProgramActivity.class);
        assertTrue("the screen waited for the web service", doneWhileTheWebServiceWaits(hosts.soap, () -> Robolectric.buildActivity(DeviceStatusDiagnosisProgramActivity.class, intent).setup()));
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试") != null, 10000);
    }

    /** a wall companion's task-sync reply with task state 3, the relay on and no current: the analysis asks the web service for the week's power while the screen stays up */
    @Test
    public void powerAnalysisIsUpWhileTheServiceIsSlow() throws Exception {
        Device wall = home.device("伴侣", heater.getmMacId().substring(0, 10) + "03", "21");
        RelaDevices toWall = new RelaDevices();
        toWall.setMDevicesId(relation.getMDevicesId());
        toWall.setSDevicesId(wall.getDeviceId());
        toWall.setcDevIndex("2");
        deviceScreen.goToDeviceStatusDiagnosisProgram(wall, toWall, 2);
        Ui.press("前往");
        Intent intent = Ui.started(DeviceStatusForPowerAndTaskProgramActivity.class);
        DeviceStatusForPowerAndTaskProgramActivity screen = Robolectric.buildActivity(DeviceStatusForPowerAndTaskProgramActivity.class, intent).setup().get();
        String sync = ReflectionHelpers.getField(screen, "syncGetPowerBack");
        DevcieMessageBody reply = new DevcieMessageBody();
        reply.setCmdID1(sync.substring(0, sync.length() - 1));
        reply.setCmdID2(sync.substring(sync.length() - 1));
        reply.setMessageType("19");
        reply.setEnable_Flag(3);
        reply.setRelay_State(1);
        reply.setCurrent(0);
        assertTrue("the screen waited for the web service", doneWhileTheWebServiceWaits(hosts.soap, () -> {
            screen.update("device/" + wall.getmMacId(), reply);
            shadowOf(getMainLooper()).idle();
        }));
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备一周内没有功率\n1.壁挂炉电源插头是否接入在伴侣上，请检查保证正确连接\n2.请确认壁挂炉是否正确开启，水温设置是否正常(水温>50度)\n3.如果确认壁挂炉正常仍然无功率，请联系代理商，更换设备") != null, 10000);
    }

    /** the heater's task stays abnormal after its set value went to the collector: the devices' IPs are asked while the screen stays up */
    @Test
    public void repairCheckIsUpWhileTheServiceIsSlow() throws Exception {
        heaterDevice.taskState = 1; // the heater's task reports itself abnormal
        hosts.soap.records("device").forEach(d -> d.put("IP", "192.168.1.9")); // as the devices' binding leaves it
        heater.setDeviceId(heater.getDeviceSid()); // a decimal id, as the collector's task command carries it
        deviceScreen.goToDeviceStatusDiagnosisProgram(heater, relation, 3);
        Ui.press("前往");
        Robolectric.buildActivity(DeviceStatusForAbnormalProgramActivity.class, Ui.started(DeviceStatusForAbnormalProgramActivity.class)).setup();
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备任务设置") != null, 10000);
        Ui.find(Ui.dialogView(), EditText.class).setText("20");
        Ui.press("确认");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6)); // the 5 s wait for the collector passes, the heater's task is synced again
        for (long end = System.currentTimeMillis() + 5000; shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // and its reply comes in
        }
        assertTrue("the screen waited for the web service", doneWhileTheWebServiceWaits(hosts.soap, () -> shadowOf(getMainLooper()).idle()));
        idleUntil(() -> Ui.withText(Ui.dialogView(), "提示，可能存在下面的问题\n1.设备可能在不同网段，请检查家里是否存在多个热点\n2.路由器是否关闭了广播地址，或广播被用作其他用途\n请专业人员协助，修改AP热点，确保设备被接入同一局域网") != null, 10000);
    }

    /** leaving a wall companion's check while it waits for its relations' receipts: its summary is not shown on the closed page */
    @Test
    public void leavingTheCheckShowsNoSummary() throws Exception {
        Device wall = home.device("伴侣", heater.getmMacId().substring(0, 10) + "03", "21");
        RelaDevices toWall = new RelaDevices();
        toWall.setMDevicesId(heater.getDeviceId());
        toWall.setSDevicesId(wall.getDeviceId());
        toWall.setServerCDeviceID(wall.getDeviceSid());
        toWall.setcDevIndex("2");
        new RelaDevicesDao(home.app).savePessoa(toWall);
        deviceScreen.goToDeviceStatusDiagnosisProgram(wall, null, 3);
        Ui.press("前往");
        ActivityController<DeviceStatusForAbnormalProgramActivity> page = Robolectric.buildActivity(DeviceStatusForAbnormalProgramActivity.class, Ui.started(DeviceStatusForAbnormalProgramActivity.class)).setup();
        page.get().findViewById(R.id.iv_back).performClick();
        page.pause().stop().destroy();
        Thread.sleep(5000); // the check waits 4 s for each relation's receipt
        shadowOf(getMainLooper()).idle();
        assertNull("the summary showed on the closed page", Ui.withText(Ui.dialogView(), "没有发现异常设备"));
    }

    /** a wall companion's check finds its tasks with an offline valve and the heater abnormal: repairing the valve shows its last online time, and leaving there repairs no more */
    @Test
    public void batchRepairOfAnOfflineDeviceShowsItsResultAndLeavingEndsIt() throws Exception {
        DeviceStandIn wallDevice = repairingAnOfflineValveAndTheHeater();
        int sent = wallDevice.received.size();
        Ui.press("退出");
        Thread.sleep(2500); // the repair loop looks at its flag once a second
        assertEquals("the heater's task was still sent to the wall companion", sent, wallDevice.received.size());
    }

    /** the same, going on from the valve: the heater's task is set on the wall companion again, and its task sync then shows it recovered */
    @Test
    public void batchRepairGoesOnFromAnOfflineDeviceToTheNext() throws Exception {
        repairingAnOfflineValveAndTheHeater();
        Ui.press("下一个");
        idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250)); // the repair's 5 s wait for an answer passes
            return Ui.withText(Ui.dialogView(), "设备已恢复正常，请放心使用") != null;
        }, 15000);
    }

    /** the batch repair of the two under way, with the valve's result shown */
    private DeviceStandIn repairingAnOfflineValveAndTheHeater() throws Exception {
        String mac = heater.getmMacId().substring(0, 10);
        Device wall = home.device("伴侣", mac + "03", "21");
        DeviceStandIn wallDevice = home.standIn(mac + "03", 3);
        wallDevice.taskState = 1; // the wall's tasks report themselves abnormal
        Device valve = home.device("阀门", mac + "04", "3", -1);
        valve.setIsMasterControl(3);
        new DeviceDao(home.app).savePessoa(valve);
        for (Device related : new Device[]{valve, heater}) {
            RelaDevices toWall = new RelaDevices();
            toWall.setMDevicesId(related.getDeviceId());
            toWall.setMDevicesIdRoomId(home.roomId);
            toWall.setSDevicesId(wall.getDeviceId());
            toWall.setServerCDeviceID(wall.getDeviceSid());
            toWall.setcDevIndex(related == valve ? "1" : "2");
            new RelaDevicesDao(home.app).savePessoa(toWall);
        }
        deviceScreen.goToDeviceStatusDiagnosisProgram(wall, null, 3);
        Ui.press("前往");
        Robolectric.buildActivity(DeviceStatusForAbnormalProgramActivity.class, Ui.started(DeviceStatusForAbnormalProgramActivity.class)).setup();
        idleUntil(() -> Ui.withText(Ui.dialogView(), "您好，发现\n阀门\n暖气\n2个设备异常,是否进行处理") != null, 15000);
        Ui.press("前往");
        idleUntil(() -> Ui.withText(Ui.dialogView(), "设备掉线时间小于1分钟，可能是设备所处网络信号太弱，请过几分钟再试") != null, 10000);
        return wallDevice;
    }
}
