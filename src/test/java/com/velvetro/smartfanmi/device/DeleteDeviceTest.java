/*
 * Deletes devices from the room's tile list through the long-press menu and checks the result on
 * the device, the web service and the database, for an online heater and for an offline device
 * that needs a second confirmation.
 */
package com.velvetro.smartfanmi.device;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Long-press a room tile, delete, confirm. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceTest {
    private Hosts hosts;
    private Home home;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
    }

    /**
     * Long-presses the tile with this name in the room fragment, picks delete in the dialog and
     * confirms once.
     */
    private void delete(String name) {
        Ui.tile(home.room().getView(), R.id.rlv_deviceshortcut, R.id.rl_item, name).performLongClick();
        Ui.dialogView().findViewById(R.id.rl_devicedelete).performClick();
        Ui.press("确定");
    }

    @Test
    public void resetsTheDeviceAndDeletesItEverywhere() throws Exception {
        Device d = home.device("暖气", "aabbcc000011", "2");
        DeviceStandIn heater = home.standIn("aabbcc000011", 3);
        // The device starts bound to this home, so its home id dropping to 0 shows the reset
        // reached it.
        heater.homeId = Integer.parseInt(home.homeId);

        delete("暖气");
        Ui.toast("删除成功");
        idleUntil(() -> heater.homeId == 0, 5000);
        // The latest reSetDevice call must carry isDelete "1", and no device record with the
        // heater's id may remain.
        assertEquals("1", hosts.soap.calls("reSetDevice").get(hosts.soap.calls("reSetDevice").size() - 1).getJSONObject("arg0").getString("isDelete"));
        assertNull(hosts.soap.records("device").stream().filter(r -> d.getDeviceSid().equals(r.getString("id"))).findFirst().orElse(null));
        assertNull(new DeviceDao(home.app).searchHome(d.getDeviceSid()));
    }

    @Test
    public void offlineDeviceIsDeletedAfterASecondConfirmation() {
        // Network type -1 marks the device offline, which brings up the extra confirmation pressed
        // below.
        Device d = home.device("旧灯", "aabbcc000012", "2", -1);

        delete("旧灯");
        Ui.press("确定");
        Ui.toast("删除成功");
        assertNull(new DeviceDao(home.app).searchHome(d.getDeviceSid()));
    }
}
