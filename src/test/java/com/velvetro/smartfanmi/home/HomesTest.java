package com.velvetro.smartfanmi.home;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.ui.activitys.AddHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B1–B6: the homes of a user, on the phone and on the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class HomesTest {
    private Hosts hosts;
    private HomeFixture user;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        user = new HomeFixture(hosts.soap, "13800000001");
    }

    private AddHomeActivity typeHomeName(Intent intent, String name) {
        AddHomeActivity a = Robolectric.buildActivity(AddHomeActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.title_edit_home)).setText(name);
        a.findViewById(R.id.home_right).performClick();
        return a;
    }

    @Test
    public void addHomeCreatesItWithFourDefaultRooms() {
        AddHomeActivity a = typeHomeName(new Intent(), "新家");
        JobTestSupport.idleUntil(a::isFinishing, 10000);
        String sentName = hosts.soap.calls("addHouse").stream()
                .filter(c -> user.userId.equals(c.getJSONObject("arg0").getString("userId"))).findFirst().get()
                .getJSONObject("arg0").getString("house");
        assertEquals("新家", sentName);
        FanmiHome home = new FamiHomDao(user.context).searchAllHomes(user.userId).get(0);
        assertEquals("新家", home.getHomeName());
        List<String> rooms = new FamiRoomDao(user.context).searchRooms(home.getHomeId()).stream()
                .map(FamiRoom::getRoomName).sorted().collect(Collectors.toList());
        assertEquals(List.of("主卧", "厨房", "客厅", "次卧").stream().sorted().collect(Collectors.toList()), rooms);
        List<JSONObject> serverRooms = hosts.soap.records("room").stream()
                .filter(r -> home.getHomeId().equals(r.getString("pid"))).collect(Collectors.toList());
        assertEquals(4, serverRooms.size());
    }

    @Test
    public void homeNameChecks() {
        user.home("老家", 1);
        typeHomeName(new Intent(), "");
        assertEquals(user.context.getString(R.string.isempty), ShadowToast.getTextOfLatestToast());
        typeHomeName(new Intent(), "一二三四五六七");
        assertEquals("名称不能超过6个字", ShadowToast.getTextOfLatestToast());
        typeHomeName(new Intent(), "老家");
        assertEquals(user.context.getString(R.string.name_xiangtong), ShadowToast.getTextOfLatestToast());
        int before = hosts.soap.calls("addHouse").size();
        AddHomeActivity local = Robolectric.buildActivity(AddHomeActivity.class).setup().get();
        local.findViewById(R.id.cb_add_home_local).performClick();
        ((EditText) local.findViewById(R.id.title_edit_home)).setText("别墅");
        local.findViewById(R.id.home_right).performClick();
        assertEquals("当前选择本地模式，请输入WIFI名和密码，否则不能控制本地房间的设备", ShadowToast.getTextOfLatestToast());
        assertEquals(before, hosts.soap.calls("addHouse").size());
    }

    @Test
    public void renameHome() {
        String houseId = user.home("老家", 1);
        FanmiHome home = new FamiHomDao(user.context).searchHomeId(houseId);
        AddHomeActivity a = typeHomeName(new Intent().putExtra("home", home), "新名");
        JobTestSupport.idleUntil(a::isFinishing, 10000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新名", hosts.soap.records("house").stream().filter(h -> houseId.equals(h.getString("houseId")))
                .findFirst().get().getString("houseName"));
        assertEquals("新名", new FamiHomDao(user.context).searchHomeId(houseId).getHomeName());
    }
}
