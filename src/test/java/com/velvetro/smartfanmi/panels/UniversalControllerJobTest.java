package com.velvetro.smartfanmi.panels;

import android.content.Intent;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.ui.activitys.UniversalControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A universal controller's readings, asked over MQTT (local mode: UniversalControllerLocalModeTest). */
@RunWith(RobolectricTestRunner.class)
public class UniversalControllerJobTest {

    @Test
    public void readingsComeOverMqtt() throws Exception {
        readings("0", "701", 23);
    }

    static void readings(String controlModel, String id, int temp) throws Exception {
        PanelStage stage = new PanelStage(controlModel);
        Device ctl = stage.device(id, "5ccf7f00a" + id, "29", 3);
        DeviceStandIn dev = stage.standIn(ctl);
        // Set before the app goes online, so that the very first answer already carries it.
        dev.temp = temp;
        // True only for mode "0", which connects and subscribes; any other mode disconnects and
        // reaches the devices over loopback Wi-Fi.
        stage.online(controlModel.equals("0"));
        // what the room tile of a "万能控制器" starts
        UniversalControllerActivity a = Robolectric.buildActivity(UniversalControllerActivity.class,
                new Intent().putExtra("device", ctl).putExtra("flag", 2)).setup().get();
        TextView t = a.findViewById(R.id.tv_tempName);
        // the first answer may come before the screen listens; the 3 s poll asks again
        idleUntil(() -> ("温度: " + temp + " ℃").contentEquals(t.getText()), 6000);
        assertEquals("湿度: 45 %", ((TextView) a.findViewById(R.id.tv_humName)).getText().toString());
        assertEquals("光照: 300 Lx", ((TextView) a.findViewById(R.id.tv_lightName)).getText().toString());
        assertTrue(PanelStage.commands(dev, 0).contains(0x0B));
    }

    /** the closed page leaves the service's observers, after being paused and resumed */
    @Test
    public void closedPageStopsObserving() throws Exception {
        PanelStage stage = new PanelStage("0");
        Device ctl = stage.device("711", "5ccf7f00a711", "29", 3);
        stage.online();
        assertFalse(PanelStage.observesAfterClosing(UniversalControllerActivity.class, new Intent().putExtra("device", ctl).putExtra("flag", 2)));
    }
}
