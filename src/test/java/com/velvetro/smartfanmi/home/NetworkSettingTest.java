/*
 * Robolectric tests that drive the Wi-Fi form of NetWorkSettingActivity and the re-network radar
 * of ChangeNetWorkActivity against the hosts from JobTestSupport. setUp ensures the hosts hold a
 * device for MAC, stores a local Device row for it in a new home's living room, puts the fixture
 * user's receive service into AppContext and subscribes the app's MQTT client to the device's
 * topic. The send test then reads the Wi-Fi name and password the host device ends up with. Other
 * tests walk the form's refusal toasts, check the service's observer list after a full lifecycle,
 * and count radar points.
 */
package com.velvetro.smartfanmi.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.activitys.ChangeNetWorkActivity;
import com.velvetro.smartfanmi.ui.activitys.NetWorkSettingActivity;
import com.velvetro.smartfanmi.widget.RadarView;

import com.j256.ormlite.dao.Dao;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The home gear's "network" sends the home's devices a new Wi-Fi, after reading each one's current Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingTest {
    /**
     * Shared by the host device and the local Device row, and used to build the topic "device/" +
     * MAC, so all three point at one device.
     */
    private static final String MAC = "5ccf7f0000b7";
    private Hosts hosts;
    private HomeFixture user;
    private String home;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        hosts = JobTestSupport.hosts();
        // Reuses the device the hosts already hold for MAC, so running setUp again does not add a
        // second one; otherwise adds it with the four numeric arguments as given.
        device = hosts.device(MAC) != null ? hosts.device(MAC) : hosts.addDevice(MAC, 1, 1, 1, 1);
        // A known starting name, so wifiChecks can assert that no refused send changed it.
        device.wifiName = "OldWifi";
        user = new HomeFixture(hosts.soap, "13800000007");
        home = user.home("我家", 1);
        String living = user.room(home, "客厅");
        user.use(home, 1);
        // The local row ties MAC to this home and its living room; it is the single row open()
        // waits for.
        Device d = new Device();
        d.setDeviceId("b7");
        d.setDeviceSid("b7");
        d.setDeviceName("电暖器");
        d.setPurposeId("3");
        d.setRoomId(living);
        d.setHomeId(home);
        d.setmMacId(MAC);
        new DeviceDao(user.context).insertOrUpdate(d);
        // the receive service as HomeActivity binds it, on the app's connected client
        AppContext.getInstance().setMqttReceiveDeviceInformationService(user.receiveService());
        // The app's connected client subscribes to "device/5ccf7f0000b7" before any screen is
        // opened.
        MqttClient client = user.appClient();
        client.subscribe("device/" + MAC);
    }

    private NetWorkSettingActivity open() {
        // The "homeId" extra selects which home's devices the screen lists.
        NetWorkSettingActivity a = Robolectric.buildActivity(NetWorkSettingActivity.class, new Intent().putExtra("homeId", home)).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_device_sync_wifi);
        // Waits up to 8000 ms for the adapter to be set and exactly one row to be laid out,
        // matching the one Device stored in setUp.
        JobTestSupport.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1, 8000);
        return a;
    }

    @Test
    public void newWifiReachesTheTickedDevice() {
        NetWorkSettingActivity a = open();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_device_sync_wifi);
        // Ticks the only device; without this tap the send is refused with the last toast in
        // wifiChecks.
        list.getChildAt(0).findViewById(R.id.ll_item_desktop_controller).performClick();
        ((EditText) a.findViewById(R.id.edit_wifi)).setText("NewWifi");
        ((EditText) a.findViewById(R.id.et_netpass)).setText("pass1234");
        a.findViewById(R.id.tv_send_wifi).performClick();
        // The screen finishing marks the end of the send; only then are the toast and the host
        // device's fields checked.
        JobTestSupport.idleUntil(a::isFinishing, 8000);
        assertEquals("重置完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("NewWifi", device.wifiName);
        assertEquals("pass1234", device.wifiPwd);
    }

    @Test
    public void wifiChecks() {
        NetWorkSettingActivity a = open();
        // Each case is name, password, expected latest toast. The first four fail on the name or
        // password; the last passes both but no device was ticked. For example, "my wifi" fails on
        // its space, and the 21-character name fails on length.
        String[][] cases = {{"my wifi", "x", "不允许含有空格"}, {"my-wifi", "x", "只允许数字、大小写字母"},
                {"123456789012345678901", "x", "WIFI账号最多20位!"}, {"NewWifi", "", "请填写WIFI密码"}, {"NewWifi", "pass1234", "请选择一个设备"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.edit_wifi)).setText(c[0]);
            ((EditText) a.findViewById(R.id.et_netpass)).setText(c[1]);
            a.findViewById(R.id.tv_send_wifi).performClick();
            // c[0] is passed as the assertion message, so a failure names the Wi-Fi input that
            // produced the wrong toast.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        // All five sends were refused before reaching the device.
        assertEquals("OldWifi", device.wifiName);
    }

    /** the closed screen leaves the MQTT service's observers, after being paused and resumed */
    @Test
    public void closedScreenStopsObserving() throws Exception {
        ActivityController<NetWorkSettingActivity> c = Robolectric.buildActivity(NetWorkSettingActivity.class, new Intent().putExtra("homeId", home)).setup();
        // Pauses and resumes once before the final pause, stop and destroy, so any observer added
        // again on resume must also be removed.
        c.pause().resume().pause().stop().destroy();
        // Reads the service's private deviceIfSubscribers list by reflection; renaming that field
        // breaks this test.
        Field observers = MqttReceiveDeviceInformationService.class.getDeclaredField("deviceIfSubscribers");
        observers.setAccessible(true);
        assertFalse(((List<?>) observers.get(AppContext.getInstance().getMqttReceiveDeviceInformationService())).contains(c.get()));
    }

    /** the re-network scan in the experience hall shows each of the hall's virtual devices as a dot on its radar */
    @Test
    public void hallScanShowsItsVirtualDevices() throws Exception {
        // Sets the current home id to "-1" before storing the VirDevice rows.
        AppContext.getInstance().setHomeId("-1");
        Dao<VirDevice, Integer> hall = DatabaseManager.getInstance(user.context).getHelper().getDao(VirDevice.class);
        // Two rows with distinct ids, matching the size of 2 waited for below.
        for (String id : new String[]{"900001", "900002"}) {
            VirDevice v = new VirDevice();
            v.setDeviceId(id);
            hall.create(v);
        }
        ChangeNetWorkActivity a = Robolectric.buildActivity(ChangeNetWorkActivity.class).setup().get();
        Field points = RadarView.class.getDeclaredField("points");
        points.setAccessible(true);
        // The list reference is read once, so the wait below sees only points added to this same
        // List object, not to one put in its place.
        List<?> shown = (List<?>) points.get(a.findViewById(R.id.rv_searchview));
        JobTestSupport.idleUntil(() -> shown.size() == 2, 8000);
    }
}
