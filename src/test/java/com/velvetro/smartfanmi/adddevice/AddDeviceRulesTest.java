/*
 * Exercises the checks on the add-device path: the Wi-Fi password form in ConfigDeviceActivity,
 * the device-name form in DeviceNameUpdateActivity, a bind the soap host refuses, and
 * UdpScaningDevice with no network. setUp joins the phone to HomeNet and builds a Fixture, whose
 * homeId and roomId go into the intents. Each form is submitted by a click and judged by its
 * toast, its dialog message, or the next started screen from Fixture.nextScreen. A null next
 * screen means the form stayed where it was.
 */
package com.velvetro.smartfanmi.adddevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.ui.activitys.ConfigDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceNameUpdateActivity;
import com.velvetro.smartfanmi.ui.activitys.UdpScaningDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the add-device jobs rest on: the Wi-Fi form, the device name, the web service refusing the bind, no Wi-Fi for the scan. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceRulesTest {
    private Hosts hosts;
    private Fixture at;

    @Before
    public void setUp() {
        hosts = hosts();
        Phone.joinWifi("HomeNet");
        at = new Fixture(hosts);
    }

    /**
     * Opens the Wi-Fi form for the fixture's room.
     */
    private Activity config() {
        return Robolectric.buildActivity(ConfigDeviceActivity.class, new Intent().putExtra("roomId", at.roomId)).setup().get();
    }

    /**
     * Types the password, presses btn_configuration, and returns the message of the dialog that
     * opened, or null if none did. ShadowDialog.reset first drops earlier dialogs, so null means
     * this press showed no dialog.
     */
    private static CharSequence submit(Activity config, String password) {
        ShadowDialog.reset();
        ((EditText) config.findViewById(R.id.et_wifi_password)).setText(password);
        config.findViewById(R.id.btn_configuration).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == null ? null : ((TextView) shown.findViewById(android.R.id.message)).getText();
    }

    @Test
    public void wifiFormAnswersAsWritten() {
        Activity config = config();
        // An empty password gives only a toast, no dialog.
        assertNull(submit(config, ""));
        assertEquals("请输入WIFI密码", ShadowToast.getTextOfLatestToast());
        // A password with Chinese characters is answered by a dialog with this notice, and no next
        // screen starts.
        assertTrue(submit(config, "密码12345").toString().startsWith("1.当前连接的wifi名或密码包含中文或特殊字符。"));
        assertNull(Fixture.nextScreen(config));

        // a home in local mode takes only its own network
        FanmiHome home = new FamiHomDao(RuntimeEnvironment.getApplication()).searchHomeId(at.homeId);
        // controlModel "1" is local mode. The home's saved SSID OtherNet differs from the joined
        // HomeNet, so the dialog names the saved SSID and password, and the form stays.
        home.setControlModel("1");
        home.setSSID("OtherNet");
        home.setWifiPwd("secret88");
        new FamiHomDao(RuntimeEnvironment.getApplication()).saveOrUpdate(home);
        assertTrue(submit(config, "secret88").toString().startsWith("1.请检查WIFI名（OtherNet）及密码（secret88）"));
        assertNull(Fixture.nextScreen(config));
        // Once the saved SSID matches the joined network, the same password passes and
        // UdpScaningDevice starts.
        home.setSSID("HomeNet");
        new FamiHomDao(RuntimeEnvironment.getApplication()).saveOrUpdate(home);
        submit(config, "secret88");
        assertEquals(UdpScaningDevice.class.getName(), Fixture.nextScreen(config).getComponent().getClassName());

        // 5180 MHz is a 5 GHz channel. A form built after joining it warns about the band and does
        // not move on.
        Phone.joinWifi("HomeNet", 5180);
        Activity on5g = config();
        assertEquals("如果双频同名，请继续；\n否则请更换2.4G频段的WIFI；", submit(on5g, "secret88").toString());
        assertNull(Fixture.nextScreen(on5g));
    }

    /**
     * Builds DeviceNameUpdateActivity the way the device list would. The deviceId is "77" plus the
     * MAC from index 8 on: for 2c3ae80de801 that gives 77e801. The purpose is the one looked up
     * for id "21".
     */
    private Activity naming(String mac, String roomId) {
        Device device = new Device();
        device.setmMacId(mac);
        device.setDeviceId("77" + mac.substring(8));
        device.setIP("127.0.0.1");
        device.setHomeId(at.homeId);
        device.setPidModel("5");
        device.setIsMasterControl(2);
        Intent fromList = new Intent().putExtra("device", device).putExtra("roomId", roomId).putExtra("ssid", "HomeNet")
                .putExtra("devicePurpose", new DevicePurposeDao(RuntimeEnvironment.getApplication()).getPurposeIdToPurpose("21"));
        return Robolectric.buildActivity(DeviceNameUpdateActivity.class, fromList).setup().get();
    }

    @Test
    public void deviceNameMustBeGivenShortAndNewInTheRoom() {
        // A device in the same room under another MAC already has this name, so the name counts as
        // a duplicate.
        Device there = new Device();
        there.setDeviceSid("s1");
        there.setRoomId(at.roomId);
        there.setHomeId(at.homeId);
        there.setmMacId("2c3ae80de800");
        there.setDeviceName("客厅炉");
        new DeviceDao(RuntimeEnvironment.getApplication()).insertOrUpdate(there);
        Activity naming = naming("2c3ae80de801", at.roomId);
        // Each case sets the name, presses forward and expects the toast: empty, the existing
        // name, then seven characters, one more than the six allowed.
        String[][] cases = {{"", "设备名称不能为空"}, {"客厅炉", "设备名称重复,请修改"}, {"一二三四五六七", "设备名不能为空，并且设备名称长度不得超过6位"}};
        for (String[] c : cases) {
            ((EditText) naming.findViewById(R.id.et_deviceupdatename)).setText(c[0]);
            naming.findViewById(R.id.btn_forward).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names may have sent a bindingDevice call for this MAC.
        assertTrue(hosts.soap.calls("bindingDevice").stream().noneMatch(c -> "2c3ae80de801".equals(c.getJSONObject("arg0").getString("mac"))));
    }

    @Test
    public void bindRefusedByTheServerStoresNothing() throws Exception {
        // The device is registered with the hosts; its homeId there must still equal the fixture's
        // home after the refused bind.
        hosts.addDevice("2c3ae80de802", 1, 5, 2, 1);
        // a room this phone has that the web service does not know
        FamiRoom room = new FamiRoom();
        room.setRoomId("990");
        room.setRoomPid(at.homeId);
        room.setRoomName("Study");
        new FamiRoomDao(RuntimeEnvironment.getApplication()).saveOrUpdate(room);
        // Room 990 exists only locally, so the bind is refused. The bind-failed toast must show,
        // and no device may be stored in that room.
        Activity naming = naming("2c3ae80de802", "990");
        ((EditText) naming.findViewById(R.id.et_deviceupdatename)).setText("书房炉");
        naming.findViewById(R.id.btn_forward).performClick();
        idleUntil(() -> ShadowToast.showedToast("设备连接服务器绑定失败，请重试..."), 10000);
        assertEquals(Integer.parseInt(at.homeId), hosts.device("2c3ae80de802").homeId);
        assertTrue(new DeviceDao(RuntimeEnvironment.getApplication()).searchRoomIdToDevices("990").isEmpty());
    }

    @Test
    public void scanWantsWifi() {
        // With no active network, the scan screen shows the connect-Wi-Fi toast; destroy then ends
        // the activity's lifecycle.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<UdpScaningDevice> scan = Robolectric.buildActivity(UdpScaningDevice.class,
                new Intent().putExtra("value", "HomeNet").putExtra("roomId", at.roomId)).setup();
        idleUntil(() -> "请连接wifi后扫描".equals(ShadowToast.getTextOfLatestToast()), 5000);
        scan.destroy();
    }
}
