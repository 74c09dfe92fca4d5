package com.velvetro.smartfanmi.protocol;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Hosts;

import static org.junit.Assert.assertEquals;

/** A device's frame on device/<mac> at the stand-in broker reaches an observer of the receive service. */
@RunWith(RobolectricTestRunner.class)
public class MqttReceiveTest {

    @Test
    public void deviceFrameReachesObserver() throws Exception {
        Hosts hosts = JobTestSupport.hosts();
        hosts.addDevice("a1b2c3d4e5f6", 1, 1, 1, 1);
        AppContext app = AppContext.getInstance();
        SharePrefUtil.saveString(app, "uuId", "recv");
        Device device = new Device();
        device.setDeviceId("rd1");
        device.setHomeId("7");
        device.setmMacId("a1b2c3d4e5f6");
        new DeviceDao(app).savePessoa(device);

        MqttReceiveDeviceInformationService service =
                Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get();
        // Observer callbacks arrive on the MQTT client's thread while the test thread reads the
        // list.
        List<DevcieMessageBody> got = new CopyOnWriteArrayList<>();
        service.addOberver((topic, body) -> got.add(body));
        MqttClient client = app.getMqttClient("recv_0");
        // The client from AppContext may already be connected by an earlier test in the same JVM;
        // it is connected only if it is not.
        if (!client.isConnected()) client.connect(app.getOptions());
        MqttUtils.subscribe(client, "device/a1b2c3d4e5f6");

        // the device answers a collect request with its readings on device/<mac>
        CommandHexSpliceUtils.command_GetCollect(client, "app/a1b2c3d4e5f6", device, "0", AppContext.getCMD1(), AppContext.getCMD2(), (byte) 0, 7);
        // Idles the looper for up to 10 s until a first body arrives.
        JobTestSupport.idleUntil(() -> !got.isEmpty(), 10000);
        assertEquals("21", got.get(0).getTemp());
        assertEquals("45", got.get(0).getHumidity());
    }
}
