package com.velvetro.smartfanmi.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.settingActivitys.RoomsTempRelationActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerSettingActivity;
import com.velvetro.smartfanmi.ui.activitys.Panel10ADeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks the panel and controller jobs rest on: range limits, the screen lock, the priority and room-relation rules. */
@RunWith(RobolectricTestRunner.class)
public class PanelRulesTest {

    @Test
    public void roomRangeOutsideFiveToThirtyTwoIsRefusedAndTheLockGoesToTheDevice() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device panel = stage.device("d11", "5ccf7f00a011", "43", 2);
        stage.relate(panel, panel, "1");
        stage.online();
        DeviceStandIn dev = stage.standIn(panel);
        Panel10ADeviceActivity a = Robolectric.buildActivity(Panel10ADeviceActivity.class,
                new Intent().putExtra("device", panel)).setup().get();
        a.findViewById(R.id.iv_WallFurnace_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_alter_pors_device).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        // Rows of min, max and the expected toast: both fields empty, min 4 below 5, max 33 above
        // 32, and max 300 far above.
        String[][] refused = {{"", "", "请设置上下限范围..."}, {"4", "30", "室温调控范围:5<=设置值<=32,当前设置值不符合要求,请修改"},
                {"10", "33", "室温调控范围:5<=设置值<=32,当前设置值不符合要求,请修改"}, {"10", "300", "室温调控范围:5<=设置值<=32,当前设置值不符合要求,请修改"}};
        // The same dialog is reused for every row, since a refused submit leaves it open for the
        // next entry.
        for (String[] r : refused) {
            ((EditText) range.findViewById(R.id.et_room_temp_scope_min)).setText(r[0]);
            ((EditText) range.findViewById(R.id.et_room_temp_scope_max)).setText(r[1]);
            range.findViewById(R.id.btn_room_temp_scope_summit).performClick();
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused ranges reached the device.
        assertTrue(dev.scopes.isEmpty());

        a.findViewById(R.id.iv_WallFurnace_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_air_chaneg_device).performClick();
        AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
        lock.getListView().performItemClick(null, 0, 0);
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> dev.locked == 1, 5000);
    }

    @Test
    public void thePriorityHeaterChosenAgainSendsNothingAndNoRelationClosesTheScreen() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device desk = stage.device("611", "5ccf7f00a611", "39", 3);
        Device heater = stage.device("612", "5ccf7f00a612", "2", 2);
        Device lone = stage.device("613", "5ccf7f00a613", "39", 3);
        // Heater 612 is already the priority heater for controller 611; controller 613 has no
        // relation at all.
        stage.hosts.soap.put("relation", new JSONObject().fluentPut("assMasterId", "611").fluentPut("assPerformId", "612").fluentPut("isFirst", "1"));
        stage.online();
        DeviceStandIn dev = stage.standIn(desk);
        DesktopControllerSettingActivity s = Robolectric.buildActivity(DesktopControllerSettingActivity.class,
                new Intent().putExtra("device", desk).putExtra("showType", "温度")).setup().get();
        ((RecyclerView) s.findViewById(R.id.rv_desktop_controller)).getChildAt(0).findViewById(R.id.ll_item_desktop_controller).performClick();
        int n = dev.received.size();
        s.findViewById(R.id.tv_desktop_controller_summit).performClick();
        // Choosing the current priority heater again gives "已关联", keeps the page open and sends no
        // frame (the count stays n).
        assertEquals("已关联", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        assertEquals(n, dev.received.size());

        DesktopControllerSettingActivity none = Robolectric.buildActivity(DesktopControllerSettingActivity.class,
                new Intent().putExtra("device", lone).putExtra("showType", "温度")).setup().get();
        // A controller without relations gives "无关联" and the page finishes while it is still being
        // set up.
        assertEquals("无关联", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void aRoomTakesOneRelationOnly() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device zone = stage.device("zc2", "5ccf7f00a056", "55", 2);
        Device[] sensors = new Device[2];
        for (int i = 0; i < 2; i++) {
            // Sensors get sids "tc5" and "tc6" and MACs ending "a0c5" and "a0c6"; each is marked
            // as a master control and named "温控0" or "温控1" so its row can be found.
            sensors[i] = stage.device("tc" + (5 + i), "5ccf7f00a0c" + (5 + i), "39", 3);
            sensors[i].setIsMasterControl(1);
            sensors[i].setDeviceName("温控" + i);
            new com.velvetro.smartfanmi.db.DeviceDao(stage.context).update(sensors[i]);
        }
        // The zone is already related to sensor 0, so checking sensor 1 must be refused.
        stage.relate(zone, sensors[0], "1");
        stage.online();
        DeviceStandIn dev = stage.standIn(zone);
        RoomsTempRelationActivity a = Robolectric.buildActivity(RoomsTempRelationActivity.class,
                new Intent().putExtra("device", zone)).setup().get();
        ExpandableListView rooms = a.findViewById(R.id.elv_show_temp_relation);
        PanelStage.row(rooms, R.id.tv_item_wall_rel_state_device_name, "温控1").findViewById(R.id.cb_item_wall_rel_state).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the refusal toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("当前房间已经有一条关联存在，请先取消同房间其他关联，再进行新的配置", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the phone, so no 0x06 frame reaches the zone device.
        assertFalse(PanelStage.commands(dev, 0).contains(0x06));
    }
}
