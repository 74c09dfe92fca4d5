/*
 * Walks the change-of-use flow for a heater: the purpose list screen, the alias screen its tap
 * starts, then confirmation. It checks the setDeviceUse call, the saved device and the move to
 * HomeActivity, and that an empty alias is refused.
 */
package com.velvetro.smartfanmi.device;

import android.content.Intent;
import android.widget.EditText;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.activitys.ChangeDeviceUseActivity;
import com.velvetro.smartfanmi.ui.activitys.ChangeNameSucceActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device menu "change use" → pick a purpose → alias → confirm. */
@RunWith(RobolectricTestRunner.class)
public class ChangeDeviceUseTest {
    private Hosts hosts;
    private Home home;
    private Device heater;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        heater = home.device("暖气", "aabbcc000031", "2");
        // The firmware version is written back through DeviceDao.update so the stored copy carries
        // it, not just this object.
        heater.setFirmVersion("510");
        new DeviceDao(home.app).update(heater);
        home.standIn("aabbcc000031", 3);
    }

    /** what the device screen's menu starts, the purpose list, then the alias screen for the chosen purpose */
    private ChangeNameSucceActivity chooseUse(String purpose) throws InterruptedException {
        Intent intent = new Intent(home.app, ChangeDeviceUseActivity.class);
        intent.putExtra("roomId", home.roomId);
        intent.putExtra("device", heater);
        ChangeDeviceUseActivity use = Robolectric.buildActivity(ChangeDeviceUseActivity.class, intent).setup().get();
        Ui.tap(Ui.tile(use.getWindow().getDecorView(), R.id.rlv_purposes_use, R.id.item, purpose));
        Intent next = Ui.started(ChangeNameSucceActivity.class);
        return Robolectric.buildActivity(ChangeNameSucceActivity.class, next).setup().get();
    }

    @Test
    public void changesUseAndAliasOnDeviceServerAndDatabase() throws Exception {
        ChangeNameSucceActivity alias = chooseUse("加湿器");
        ((EditText) alias.findViewById(R.id.et_deviceupdatename)).setText("加湿");
        Ui.tap(alias.findViewById(R.id.btn_forward));
        Ui.toast("用途更改成功");
        // Picking "加湿器" is expected to send pidUse "5" in the latest setDeviceUse call, and the
        // same id must be saved locally.
        assertEquals("5", hosts.soap.calls("setDeviceUse").get(hosts.soap.calls("setDeviceUse").size() - 1).getJSONObject("arg0").getString("pidUse"));
        // Read back by the web service id, since Home sets the local device id to the mac.
        Device saved = new DeviceDao(home.app).searchHome(heater.getDeviceSid());
        assertEquals("5", saved.getPurposeId());
        assertEquals("加湿", saved.getDeviceName());
        Ui.started(HomeActivity.class);
    }

    @Test
    public void emptyAliasIsRefused() throws Exception {
        // Same purpose pick, but a blank alias must stop the flow with a toast.
        ChangeNameSucceActivity alias = chooseUse("加湿器");
        ((EditText) alias.findViewById(R.id.et_deviceupdatename)).setText("");
        Ui.tap(alias.findViewById(R.id.btn_forward));
        Ui.toast("请填写别名");
    }
}
