package com.velvetro.smartfanmi.panels;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.GroupControlDeviceDao;
import com.velvetro.smartfanmi.ui.activitys.deviceMenu.DeviceGroupControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A switch added to and removed from the left channel's group of a dual panel: device frame, then the web service and DB. */
@RunWith(RobolectricTestRunner.class)
public class GroupControlJobTest {

    @Test
    public void switchJoinsAndLeavesTheLeftGroup() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device panel = stage.device("d2g", "5ccf7f00a0d2", "36", 1);
        Device left = stage.channel(panel, 1);
        stage.channel(panel, 2);
        Device sw = stage.device("sw1", "5ccf7f00a0f1", "8", 1);
        stage.online();
        DeviceStandIn panelDev = stage.standIn(panel), swDev = stage.standIn(sw);
        int groups = stage.hosts.soap.calls("addSwitchGroup").size();

        // what the dual panel's menu item "left" starts
        DeviceGroupControlActivity a = Robolectric.buildActivity(DeviceGroupControlActivity.class,
                new Intent().putExtra("device", panel).putExtra("location", "1")).setup().get();
        // the panel's own channel becomes the group's master first
        idleUntil(() -> stage.hosts.soap.calls("addSwitchGroup").size() == groups + 1, 5000);
        assertEquals(1, PanelStage.commands(panelDev, 0).stream().filter(c -> c == 0x31).count());

        RecyclerView list = a.findViewById(R.id.rv_group_control);
        PanelStage.row(list, R.id.tv_item_group_control_name, "自动窗帘").findViewById(R.id.ll_item_group_control).performClick();
        idleUntil(() -> "分组配置成功".equals(ShadowToast.getTextOfLatestToast())
                && stage.hosts.soap.calls("addSwitchGroup").size() == groups + 2, 5000);
        assertEquals(1, PanelStage.commands(swDev, 0).stream().filter(c -> c == 0x31).count());
        assertEquals(left.getDeviceSid(), stage.hosts.soap.calls("addSwitchGroup").get(groups + 1).getJSONObject("arg0").getString("deviceId"));
        GroupControlDevice stored = new GroupControlDeviceDao(a).serchForDeviceID(left.getDeviceSid());
        assertNotNull(stored);

        // tapped again, the switch leaves the group: the device first, then the web service by the stored group id
        ShadowToast.reset();
        PanelStage.row(list, R.id.tv_item_group_control_name, "自动窗帘").findViewById(R.id.ll_item_group_control).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 8000);
        assertEquals("分组配置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, PanelStage.commands(swDev, 0).stream().filter(c -> c == 0x31).count());
        assertEquals(stored.getSwitchGroupId(), stage.hosts.soap.calls("addSwitchGroup").get(groups + 2).getJSONObject("arg0").getString("switchGroupId"));
    }

    /** a dual panel of the experience hall (home "-1") gets no switch list, and its group screen still opens. */
    @Test
    public void experienceHallPanelOpensItsGroupScreen() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device panel = stage.device("d2h", "5ccf7f00a0d3", "36", 1);
        panel.setHomeId("-1");
        new DeviceDao(stage.context).insertOrUpdate(panel);
        stage.channel(panel, 1);
        stage.channel(panel, 2);
        stage.online();
        int groups = stage.hosts.soap.calls("addSwitchGroup").size();

        DeviceGroupControlActivity a = Robolectric.buildActivity(DeviceGroupControlActivity.class,
                new Intent().putExtra("device", panel).putExtra("location", "1")).setup().get();
        // the channel's answer to the master check is handled with no list on screen
        idleUntil(() -> stage.hosts.soap.calls("addSwitchGroup").size() == groups + 1, 5000);
        assertNull(((RecyclerView) a.findViewById(R.id.rv_group_control)).getAdapter());
        a.findViewById(R.id.iv_settime_back).performClick();
        assertTrue(a.isFinishing());
    }
}
