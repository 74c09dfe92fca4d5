/*
 * Builds one frame for each command family the app sends and parses it with Format.analysis.
 * CommandAnalysisUtils.run then dispatches it to the matching receive class, which prints each
 * field it read. twinReads captures that output, and assertRead looks for each expected
 * "name:value" line. Most builders return their frame. The timing and Wi-Fi builders are read back
 * through DeviceDataJsonUtils.getSendByteData() after sending, and the IR frame is captured from
 * an MqttClient whose publish is overridden. The plain Application in @Config keeps the app's own
 * application class from starting.
 */
package com.velvetro.smartfanmi.protocol;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvetro.smartfanmi.sixteenagreement.entity.CmdCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupControl;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelate;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.send.AppCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDoubleOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.send.AppNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.send.AppOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelate;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingEdit;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * One frame of each family the app sends, built by its send/ class, parsed by Format.analysis and
 * dispatched by CommandAnalysisUtils to its recieve/ twin, which prints the fields it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendFamiliesTest {
    private static final String MAC = "2c3ae80de80a";
    /**
     * 0x12345 is 74565 in decimal, which is how "homeId:" + HOME prints it.
     */
    private static final Integer HOME = 0x00012345;
    private static final Integer USER = 77;

    /** Runs the twin of frame and returns what it printed. */
    private static String twinReads(byte[] frame) {
        // System.out is swapped for a buffer and restored in finally, so a failing dispatch does
        // not leave output captured for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            CommandAnalysisUtils.run(Format.analysis(frame));
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static void assertRead(String printed, String... lines) {
        for (String line : lines) {
            // Requiring a line separator after the value stops, for example, "relateIndex:3" from
            // matching "relateIndex:30".
            assertTrue(line + " not in:\n" + printed, printed.contains(line + System.lineSeparator()));
        }
    }

    @Test
    public void onoffAndTaskSyncAndRelate() {
        CmdOnoff onoff = new CmdOnoff();
        onoff.setMac(MAC);
        onoff.setHomeId(HOME);
        onoff.setControlItem(2);
        onoff.setOnoff(1);
        onoff.setControlLoca(0);
        // Every builder gets the same user 77 and the same trailing arguments; only the command
        // entity differs.
        assertRead(twinReads(new AppOnoff().send(onoff, USER, 1000, (short) 1, (byte) 0)),
                "userId:77", "mac:" + MAC, "homeId:" + HOME, "controlItem:2", "objOnoff:1");

        CmdTaskSynchro sync = new CmdTaskSynchro();
        sync.setMac(MAC);
        sync.setHouseId(HOME);
        sync.setIndex((byte) 3);
        assertRead(twinReads(new AppTaskSynchro().get(sync, USER, 1000, (short) 1, (byte) 0)),
                "mac:" + MAC, "homeId:" + HOME, "relateIndex:3");

        CmdRelate relate = new CmdRelate();
        relate.setMac(MAC);
        relate.setHouseId(HOME);
        relate.setOperate(1);
        relate.setCollectMac("a0b1c2d3e4f5");
        relate.setIndex((byte) 4);
        relate.setModelId((byte) 9);
        relate.setUseCode(new byte[]{1, 2});
        relate.setControlType(2);
        // The byte array prints as "[1, 2]", which is the form Arrays.toString gives.
        assertRead(twinReads(new AppRelate().get(relate, USER, 1000, (short) 1, (byte) 0)),
                "mac:" + MAC, "homeId:" + HOME, "operate:1", "collectMac:a0b1c2d3e4f5",
                "relateIndex:4", "modelId:9", "useCode:[1, 2]", "controlType:2");
    }

    @Test
    public void doubleOnoffWithoutOnoffBuildsNoFrame() {
        CmdGroupControl cmd = new CmdGroupControl();
        cmd.setMac(MAC);
        cmd.setHomeId(HOME);
        cmd.setOperateItem(3);
        // Sets an operate item but no on/off value, and the builder must then return null instead
        // of a frame.
        assertNull(new AppDoubleOnoff().send(cmd, USER, 1000, (short) 1, (byte) 0));
    }

    @Test
    public void timingAndIrAndWifiNameAndCheckHomeId() {
        CmdTimingEdit timing = new CmdTimingEdit();
        timing.setMac(MAC);
        timing.setHouseId(HOME);
        timing.setTaskId(4242);
        timing.setPeriod((byte) 1);
        timing.setOnoff((byte) 1);
        timing.setTsNumber((byte) 2);
        timing.setTimestamp1(480);
        timing.setTimestamp2(1320);
        // send's return value is not used; the frame is read back from
        // DeviceDataJsonUtils.getSendByteData() on the next line.
        new AppTimingEdit().send(timing, USER, 1000, (short) 1, (byte) 0);
        assertRead(twinReads(DeviceDataJsonUtils.getSendByteData()),
                "mac:" + MAC, "homeId:" + HOME, "taskId:4242", "period:1", "onoff:1", "tsNumber:2",
                "timestamp1:480", "timestamp2:1320");

        // A one-element array, because the anonymous subclass can write only through a variable
        // that is effectively final.
        final byte[][] published = new byte[1][];
        MqttClient client;
        try {
            // Creating the client opens no connection, and the overridden publish keeps the
            // payload instead of sending it.
            client = new MqttClient("tcp://127.0.0.1:1883", "t", new MemoryPersistence()) {
                @Override
                public void publish(String topic, byte[] payload, int qos, boolean retained) {
                    published[0] = payload;
                }
            };
        } catch (Exception e) {
            // The constructor declares a checked exception; this wraps it so the test fails.
            throw new AssertionError(e);
        }
        CmdIrExecute ir = new CmdIrExecute();
        ir.setMac(MAC);
        ir.setHouseId(HOME);
        ir.setIrType(6);
        ir.setIrMatchSerialCode(5);
        ir.setConditionCode("01020304050607");
        // Published on the topic "app/" + MAC, and the payload is what the twin reads next.
        new AppIrExecute().send(client, "app/" + MAC, ir, USER, 1000, (short) 1, (byte) 0);
        assertRead(twinReads(published[0]), "mac:" + MAC, "homeId:" + HOME, "irType:6",
                "irMatchSerialCode:5", "conditionCode:01020304050607");

        CmdNetworkReset wifi = new CmdNetworkReset();
        wifi.setMac(MAC);
        wifi.setHouseId(HOME);
        // 6 is the length of "home-5"; the password is sent but not among the asserted lines.
        wifi.setWifiNameLength(6);
        wifi.setWifiName("home-5");
        wifi.setWifiPwd("secret12");
        new AppNetworkReset().send(wifi, USER, 1000, (short) 1, (byte) 0);
        assertRead(twinReads(DeviceDataJsonUtils.getSendByteData()),
                "mac:" + MAC, "homeId:" + HOME, "wnLength:6", "wifiName:home-5");

        CmdCheckHomeId check = new CmdCheckHomeId();
        check.setMac(MAC);
        check.setHouseId(HOME);
        check.setIP("127.0.0.1");
        check.setPort((short) 1883);
        check.setWifiNameL(6);
        check.setWifiName("home-5");
        check.setWifiPwd("secret12");
        // The broker address and port set above must come back as printed fields.
        assertRead(twinReads(new AppCheckHomeId().send(check, USER, 1000, (short) 1, (byte) 0)),
                "mac:" + MAC, "homeId:" + HOME, "IP:127.0.0.1", "port:1883");
    }
}
