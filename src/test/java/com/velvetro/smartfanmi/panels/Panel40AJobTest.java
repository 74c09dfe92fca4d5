package com.velvetro.smartfanmi.panels;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.Panel40ADeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;

/** A 30/40 A panel's room range set from its menu; the device keeps it and the screen sets the midpoint. */
@RunWith(RobolectricTestRunner.class)
public class Panel40AJobTest {

    @Test
    public void roomRangeGoesToTheDeviceAndMidpointFollows() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device panel = stage.device("d40", "5ccf7f00a040", "35", 2);
        stage.relate(panel, panel, "1");
        stage.online();
        DeviceStandIn dev = stage.standIn(panel);
        Panel40ADeviceActivity a = Robolectric.buildActivity(Panel40ADeviceActivity.class,
                new Intent().putExtra("device", panel)).setup().get();
        // Waits for the first 0x12 poll, so the screen is talking to the device before the menu is
        // used.
        idleUntil(() -> PanelStage.commands(dev, 0).contains(0x12), 5000);

        a.findViewById(R.id.iv_WallFurnace_share).performClick();
        // This menu row opens the room-range dialog, taken next as the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_alter_pors_device).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        ((EditText) range.findViewById(R.id.et_room_temp_scope_min)).setText("10");
        ((EditText) range.findViewById(R.id.et_room_temp_scope_max)).setText("30");
        range.findViewById(R.id.btn_room_temp_scope_summit).performClick();

        idleUntil(() -> dev.scopes.containsKey(1) && dev.setValue == 20, 5000);
        // The stored pair is max first, then min: {30, 10}.
        assertArrayEquals(new int[]{30, 10}, dev.scopes.get(1));
    }
}
