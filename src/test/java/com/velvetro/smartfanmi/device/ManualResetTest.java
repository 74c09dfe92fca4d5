/*
 * Checks that ControlDeviceActivity, opened from a socket tile whose device reports task state 88,
 * shows a reset dialog. Pressing 删除 must delete the device through reSetDevice and the DeviceDao.
 * Pressing 恢复 must keep it. The state is set in setUp before any screen opens, and openResetDialog
 * must run before a dialog button is pressed.
 */
package com.velvetro.smartfanmi.device;

import android.app.Dialog;
import android.content.Intent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.ControlDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A device screen learns from the device that it was reset by hand (task state 88); delete or restore. */
@RunWith(RobolectricTestRunner.class)
public class ManualResetTest {
    private Hosts hosts;
    private Home home;
    private Device socket;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        socket = home.device("插座", "aabbcc000041", "1");
        DeviceStandIn device = home.standIn("aabbcc000041", 7);
        // Set before the screen opens, so the device already reports it when the screen first
        // asks.
        device.taskState = 88;
    }

    /** taps the tile, and waits on the device screen for the reset dialog */
    private void openResetDialog() throws InterruptedException {
        // The room tile only launches the screen; the activity is built from the started intent so
        // it gets the app's extras.
        Ui.tap(Ui.tile(home.room().getView(), R.id.rlv_deviceshortcut, R.id.rl_item, "插座"));
        Intent intent = Ui.started(ControlDeviceActivity.class);
        Robolectric.buildActivity(ControlDeviceActivity.class, intent).setup();
        // The dialog appears only after the device has answered, so the test polls up to 10000 ms
        // for a showing dialog that contains a "恢复" button.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Ui.withText(d.getWindow().getDecorView(), "恢复") != null;
        }, 10000);
    }

    @Test
    public void deleteRemovesTheDevice() throws Exception {
        openResetDialog();
        Ui.press("删除");
        // Waits until the socket's sid is no longer found in the database; the reSetDevice call
        // must then carry isDelete "1".
        idleUntil(() -> new DeviceDao(home.app).searchHome(socket.getDeviceSid()) == null, 10000);
        assertEquals("1", last("reSetDevice").getString("isDelete"));
    }

    @Test
    public void restoreKeepsTheDevice() throws Exception {
        openResetDialog();
        Ui.press("恢复");
        // Waits for a reSetDevice call naming this socket, since the restore request is sent in
        // the background.
        idleUntil(() -> hosts.soap.calls("reSetDevice").stream().anyMatch(c -> socket.getDeviceSid().equals(c.getJSONObject("arg0").getString("deviceId"))), 10000);
        // A restore sends no isDelete at all, so the field reads null.
        assertNull(last("reSetDevice").getString("isDelete"));
        assertNotNull(new DeviceDao(home.app).searchHome(socket.getDeviceSid()));
    }

    /**
     * Returns arg0 of the most recent call to op; if none was recorded, get throws
     * IndexOutOfBoundsException.
     */
    private com.alibaba.fastjson.JSONObject last(String op) {
        java.util.List<com.alibaba.fastjson.JSONObject> calls = hosts.soap.calls(op);
        return calls.get(calls.size() - 1).getJSONObject("arg0");
    }
}
