package com.velvetro.smartfanmi.controls;

import android.content.Intent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.ui.activitys.LinkagePumpsDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A linked pump opened in a room with a wall-furnace companion links itself to it. */
@RunWith(RobolectricTestRunner.class)
public class PumpLinkageTest {
    /**
     * Built inside the test itself, so it stays null if the test fails before that point.
     */
    private ControlsWorld w;

    /**
     * Closes the world after every test, pass or fail; the null check covers a test that never got
     * to build it.
     */
    @After
    public void close() {
        if (w != null) w.close();
    }


    @Test
    public void pumpLinksToTheFurnaceOfItsRoom() throws Exception {
        w = new ControlsWorld("0");
        // Device 381 (purpose 21) plays the furnace and 382 (purpose 42) the pump handed to the
        // screen; the asserts below expect them as pid_furnace and pid_valve.
        w.device("381", "5ccf7f0000e1", "21", 0);
        Device pump = w.device("382", "5ccf7f0000e2", "42", 0);
        w.subscribeDevices();
        LinkagePumpsDeviceActivity activity = w.open(LinkagePumpsDeviceActivity.class, new Intent().putExtra("device", pump));
        TextView linkage = activity.findViewById(R.id.tv_device_linkage);
        DeviceStandIn furnace = w.hosts.device("5ccf7f0000e1");

        // the linkage frame goes to the furnace; on its answer the linkage is stored on the web service and here
        idleUntil(() -> "已联动".contentEquals(linkage.getText()), 15000);
        assertEquals("设备添加联动成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ControlsWorld.receivedText(furnace).length() > 0);
        // Only one linkage record exists in this fresh world, so the first one the iterator
        // returns is the pump's.
        JSONObject stored = w.hosts.soap.records("linkage").iterator().next();
        assertEquals("382", stored.getString("pid_valve"));
        assertEquals("381", stored.getString("pid_furnace"));
        // Looking the linkage up by pump id and room must find a row, which shows it was saved on
        // the phone as well.
        assertNotNull(new LinkageDeviceDao(w.context).tapsAndRoomToSearchLinkage("382", ControlsWorld.ROOM));
    }
}
