/*
 * Drives the abnormal-state dialog of AbnormalStateOperation for a heater related to a collector,
 * and checks that the chosen state reaches the web service's setDefaultStatus call and the
 * related-device record in the database. setUp builds both devices, stores their relation locally
 * and on the web service, and registers the operation on a resumed activity before any test opens
 * the dialog.
 */
package com.velvetro.smartfanmi.device;

import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.RelaDevicesDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;
import standin.device.DeviceStandIn;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Device menu "异常状态" of a related device → pick the state → confirm. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalStateTest {
    private Hosts hosts;
    private Home home;
    private Device heater;
    private RelaDevices relation;
    private AbnormalStateOperation operation;

    @Before
    public void setUp() throws Exception {
        hosts = hosts();
        home = new Home(hosts, 1);
        home.online();
        // The mac prefix comes from the home id padded to eight digits: home id "7" gives
        // "dd00000007", so the collector is "dd0000000701" and the heater "dd0000000702".
        String mac = "dd" + String.format("%08d", Integer.parseInt(home.homeId));
        Device sensor = home.device("采集器", mac + "01", "28");
        heater = home.device("暖气", mac + "02", "2");
        // Puts a category-3 device with the heater's mac on the broker, or reuses one already
        // started, so commands to the heater have a receiver.
        home.standIn(mac + "02", 3);
        // the heater's relation to its collector, in the app and on the web service
        relation = new RelaDevices();
        relation.setMDevicesId(sensor.getDeviceId());
        relation.setSDevicesId(heater.getDeviceId());
        relation.setcDevIndex("1");
        new RelaDevicesDao(home.app).savePessoa(relation);
        hosts.soap.put("relation", Home.rec("assMasterId", sensor.getDeviceSid(), "assPerformId", heater.getDeviceSid(), "index", "1"));
        // what the heater screen does: the operation is made in onCreate, registered in onResume
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        operation = new AbnormalStateOperation(screen);
        operation.onResume();
    }

    @Test
    public void setsTheStateOnDeviceServerAndDatabase() {
        operation.showAbnormalStateDialog(heater, relation, home.userId);
        Ui.withText(Ui.dialogView(), "保持").performClick();
        Ui.press("确定");
        Ui.toast("默认状态参数配置成功");
        // Only the latest setDefaultStatus call counts; picking "保持" is expected to send
        // relateStatus "2".
        assertEquals("2", hosts.soap.calls("setDefaultStatus").get(hosts.soap.calls("setDefaultStatus").size() - 1).getJSONObject("arg0").getString("relateStatus"));
        // The saved abnormal state is polled until it reads "2", with a 5000 limit, instead of
        // being read once right after the toast.
        idleUntil(() -> "2".equals(new RelaDevicesDao(home.app).searchOneMDevicePurpose(heater.getDeviceId()).getAbnormalState()), 5000);
    }

    @Test
    public void offInTheRelationAndLinkageDialogIsSentSavedAndShownAgainAsOff() {
        // The overload with a trailing null opens the variant the test name calls the relation and
        // linkage dialog; "关" is expected to send "0".
        operation.showAbnormalStateDialog(heater, relation, home.userId, null);
        Ui.withText(Ui.dialogView(), "关").performClick();
        Ui.press("确定");
        Ui.toast("默认状态参数配置成功");
        assertEquals("0", hosts.soap.calls("setDefaultStatus").get(hosts.soap.calls("setDefaultStatus").size() - 1).getJSONObject("arg0").getString("relateStatus"));
        idleUntil(() -> "0".equals(new RelaDevicesDao(home.app).searchOneMDevicePurpose(heater.getDeviceId()).getAbnormalState()), 5000);
        // Reopening with the relation read back from the database, not the in-memory one, checks
        // that the saved "0" preselects "关".
        operation.showAbnormalStateDialog(heater, new RelaDevicesDao(home.app).searchOneMDevicePurpose(heater.getDeviceId()), home.userId, null);
        assertTrue(((RadioButton) Ui.withText(Ui.dialogView(), "关")).isChecked());
    }

    @Test
    public void aStateMustBeChosen() {
        // Nothing is picked before confirming, so the dialog must refuse with the prompt toast.
        operation.showAbnormalStateDialog(heater, relation, home.userId);
        Ui.press("确定");
        Ui.toast("请选择关联时设备网络异常状态");
    }
}
