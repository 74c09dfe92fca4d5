package com.velvetro.smartfanmi.panels;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerActivity;
import com.velvetro.smartfanmi.ui.activitys.DesktopControllerSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The desktop controller's first (priority) heater moved to another one: device frame, web service, DB. */
@RunWith(RobolectricTestRunner.class)
public class DesktopControllerJobTest {

    @Test
    public void priorityMovesToTheChosenHeater() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device desk = stage.device("601", "5ccf7f00a601", "39", 3);
        Device first = stage.device("602", "5ccf7f00a602", "2", 2);
        Device second = stage.device("603", "5ccf7f00a603", "2", 2);
        // Renamed and stored so that the setting list's row can be found by this text.
        second.setDeviceName("书房电暖器");
        new DeviceDao(stage.context).update(second);
        stage.relate(first, desk, "1");
        stage.relate(second, desk, "2");
        // The service's records mirror the local relations: heater 602 is first ("isFirst" "1")
        // and 603 is not.
        stage.hosts.soap.put("relation", new JSONObject().fluentPut("assMasterId", "601").fluentPut("assPerformId", "602").fluentPut("isFirst", "1"));
        stage.hosts.soap.put("relation", new JSONObject().fluentPut("assMasterId", "601").fluentPut("assPerformId", "603").fluentPut("isFirst", "0"));
        stage.online();
        DeviceStandIn dev = stage.standIn(desk);

        DesktopControllerActivity a = Robolectric.buildActivity(DesktopControllerActivity.class,
                new Intent().putExtra("device", desk)).setup().get();
        a.findViewById(R.id.iv_universal_seting).performClick();
        // The dialog's row starts the setting screen with showType "温度", checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_alter_pors_device).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("温度", next.getStringExtra("showType"));
        DesktopControllerSettingActivity s = Robolectric.buildActivity(DesktopControllerSettingActivity.class, next).setup().get();

        RecyclerView list = s.findViewById(R.id.rv_desktop_controller);
        PanelStage.row(list, R.id.tv_item_desktop_controller_name, "书房电暖器").findViewById(R.id.ll_item_desktop_controller).performClick();
        // Marks the frame count, so index n is the first frame sent after submitting.
        int n = dev.received.size();
        s.findViewById(R.id.tv_desktop_controller_summit).performClick();
        // The setting page finishes itself once the change has gone through, so the wait covers
        // the device and service round trip.
        idleUntil(s::isFinishing, 5000);

        byte[] c = Format.analysis(dev.received.get(n)).getContent();
        assertEquals(0x37, ByteUtil.byte2Int(Format.analysis(dev.received.get(n)).getCmdType()));
        // Content bytes 11 to 16 (copyOfRange end 17 is exclusive) hold six bytes, whose 12 hex
        // digits must equal the chosen heater's MAC "5ccf7f00a603".
        assertEquals("5ccf7f00a603", ByteUtil.bytesToHexString(Arrays.copyOfRange(c, 11, 17)));
        // The service now has a relation record making 603 the first heater.
        assertTrue(stage.hosts.soap.records("relation").stream().anyMatch(r -> "603".equals(r.getString("assPerformId")) && "1".equals(r.getString("isFirst"))));
        // The DB marks heater 603 as associated (1).
        assertEquals(1, new DeviceDao(s).searchHomeToDeviceSid("603").getIsAssociated());
    }

    /** the closed page leaves the service's observers, after being paused and resumed */
    @Test
    public void closedPageStopsObserving() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device desk = stage.device("611", "5ccf7f00a611", "39", 3);
        stage.online();
        // Expected false: once closed, the page must no longer observe the service.
        assertFalse(PanelStage.observesAfterClosing(DesktopControllerActivity.class, new Intent().putExtra("device", desk)));
    }
}
