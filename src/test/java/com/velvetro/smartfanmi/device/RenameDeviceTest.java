package com.velvetro.smartfanmi.device;

import android.view.View;
import android.widget.EditText;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.ui.fragment.StewardContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static org.junit.Assert.assertEquals;

/** Long-press a room tile, "修改昵称", a new name. */
@RunWith(RobolectricTestRunner.class)
public class RenameDeviceTest {
    private Hosts hosts;
    private Home home;
    private Device heater;

    @Before
    public void setUp() {
        hosts = hosts();
        home = new Home(hosts, 1);
        heater = home.device("暖气", "aabbcc000001", "2");
        // A second device, so renaming the heater to 书房灯 hits the duplicate-name check.
        home.device("书房灯", "aabbcc000002", "2");
    }

    private void rename(String name) {
        StewardContentFragment room = home.room();
        Ui.tile(room.getView(), R.id.rlv_deviceshortcut, R.id.rl_item, "暖气").performLongClick();
        Ui.dialogView().findViewById(R.id.rl_deviceupdatename).performClick();
        // Read again after the click because the rename dialog has replaced the long-press menu as
        // the latest dialog.
        View dialog = Ui.dialogView();
        Ui.find(dialog, EditText.class).setText(name);
        Ui.press("确定");
    }

    @Test
    public void renamesOnServerAndInDatabase() {
        rename("客厅暖气");
        Ui.toast("更名成功!");
        // Checks the last recorded call, so any earlier calls cannot satisfy it.
        assertEquals("客厅暖气", hosts.soap.calls("updateDeviceName").get(hosts.soap.calls("updateDeviceName").size() - 1).getJSONObject("arg0").getString("name"));
        assertEquals("客厅暖气", new DeviceDao(home.app).searchHome(heater.getDeviceSid()).getDeviceName());
    }

    @Test
    public void rejectsBadNames() {
        // Counting first and comparing afterwards shows that none of the three rejected names sent
        // a request.
        int calls = hosts.soap.calls("updateDeviceName").size();
        rename("");
        Ui.toast("请填写别名");
        rename("书房灯");
        Ui.toast("该名字已存在");
        rename("a b");
        Ui.toast("不允许含有空格");
        assertEquals(calls, hosts.soap.calls("updateDeviceName").size());
    }
}
