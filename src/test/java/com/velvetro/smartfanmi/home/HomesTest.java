/*
 * Exercises adding, renaming, deleting and leaving homes and changing a home's mode, through
 * AddHomeActivity and the settings dialog of the home list. Each test builds its homes with the
 * fixture (name, level, rooms), drives the screens, then checks both sides: the local daos, and
 * the requests logged by hosts.soap.calls(method), whose arguments sit under "arg0", or the rows
 * in hosts.soap.records(table). Tests that queue a waiting request first remove it in a finally
 * block.
 */
package com.velvetro.smartfanmi.home;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.ui.activitys.AddHomeActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;

import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The homes of a user, on the phone and on the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class HomesTest {
    private Hosts hosts;
    private HomeFixture user;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        // Calls are later filtered by this fixture's userId, so only requests made for this user
        // count.
        user = new HomeFixture(hosts.soap, "13800000001");
    }

    /**
     * An intent carrying a "home" extra turns the screen into a rename, as renameHome uses it.
     * Returns right after the tap, so callers wait on isFinishing or a toast themselves.
     */
    private AddHomeActivity typeHomeName(Intent intent, String name) {
        AddHomeActivity a = Robolectric.buildActivity(AddHomeActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.title_edit_home)).setText(name);
        a.findViewById(R.id.home_right).performClick();
        return a;
    }

    @Test
    public void addHomeCreatesItWithFourDefaultRooms() {
        AddHomeActivity a = typeHomeName(new Intent(), "新家");
        // The screen finishing is the sign that the add went through; it may take up to 10 s.
        JobTestSupport.idleUntil(a::isFinishing, 10000);
        // get() throws if no addHouse request was made for this user, which fails the test.
        String sentName = hosts.soap.calls("addHouse").stream()
                .filter(c -> user.userId.equals(c.getJSONObject("arg0").getString("userId"))).findFirst().get()
                .getJSONObject("arg0").getString("house");
        assertEquals("新家", sentName);
        FanmiHome home = new FamiHomDao(user.context).searchAllHomes(user.userId).get(0);
        assertEquals("新家", home.getHomeName());
        List<String> rooms = new FamiRoomDao(user.context).searchRooms(home.getHomeId()).stream()
                .map(FamiRoom::getRoomName).sorted().collect(Collectors.toList());
        // Both lists are sorted so the four default rooms may be stored in any order.
        assertEquals(List.of("主卧", "厨房", "客厅", "次卧").stream().sorted().collect(Collectors.toList()), rooms);
        // Server rooms belong to the home through their pid, which must equal the local home id.
        List<JSONObject> serverRooms = hosts.soap.records("room").stream()
                .filter(r -> home.getHomeId().equals(r.getString("pid"))).collect(Collectors.toList());
        assertEquals(4, serverRooms.size());
    }

    /** creating a home while earlier requests still wait in the cache: the failure shown is what happens, no home is created. */
    @Test
    public void addHomeWhileRequestsWaitInTheCacheIsRefused() throws Exception {
        CacheTableDao cache = user.requestWaitingInTheCache();
        try {
            AddHomeActivity a = typeHomeName(new Intent(), "新家");
            // Stops at the busy toast or at the screen finishing, whichever comes first;
            // String.valueOf turns a missing toast into "null" instead of throwing.
            JobTestSupport.idleUntil(() -> "服务器繁忙，请稍后重试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) || a.isFinishing(), 10000);
            assertTrue(hosts.soap.calls("addHouse").stream().noneMatch(c -> user.userId.equals(c.getJSONObject("arg0").getString("userId"))));
            // showedToast searches every toast shown, not only the latest, so the failure toast
            // may be followed by others.
            assertTrue(ShadowToast.showedToast("添加失败，服务器繁忙请稍后在试"));
        } finally {
            // Runs even when an assertion fails, so the waiting request does not stay behind for
            // other tests.
            cache.deleteAll();
        }
    }

    @Test
    public void homeNameChecks() {
        // The existing home "老家" makes the third name a duplicate.
        user.home("老家", 1);
        // Empty, seven characters (one over the limit of 6) and duplicate names are each rejected
        // with a toast that is read at once, without waiting.
        typeHomeName(new Intent(), "");
        assertEquals(user.context.getString(R.string.isempty), ShadowToast.getTextOfLatestToast());
        typeHomeName(new Intent(), "一二三四五六七");
        assertEquals("名称不能超过6个字", ShadowToast.getTextOfLatestToast());
        typeHomeName(new Intent(), "老家");
        assertEquals(user.context.getString(R.string.name_xiangtong), ShadowToast.getTextOfLatestToast());
        // The count is taken now so the local-mode attempt can be shown to send no addHouse
        // request.
        int before = hosts.soap.calls("addHouse").size();
        AddHomeActivity local = Robolectric.buildActivity(AddHomeActivity.class).setup().get();
        // Local mode with no WIFI name or password is refused before any request.
        local.findViewById(R.id.cb_add_home_local).performClick();
        ((EditText) local.findViewById(R.id.title_edit_home)).setText("别墅");
        local.findViewById(R.id.home_right).performClick();
        assertEquals("当前选择本地模式，请输入WIFI名和密码，否则不能控制本地房间的设备", ShadowToast.getTextOfLatestToast());
        assertEquals(before, hosts.soap.calls("addHouse").size());
    }

    @Test
    public void renameHome() {
        String houseId = user.home("老家", 1);
        JSONObject house = hosts.soap.records("house").stream().filter(h -> houseId.equals(h.getString("houseId"))).findFirst().get();
        // The server's row is put into local mode directly; the rename must leave the type as it
        // is.
        house.put("type", "1"); // a home in local mode stays in it
        FanmiHome home = new FamiHomDao(user.context).searchHomeId(houseId);
        AddHomeActivity a = typeHomeName(new Intent().putExtra("home", home), "新名");
        JobTestSupport.idleUntil(a::isFinishing, 10000);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // house is the record fetched before the rename, so this reads what the rename left in
        // that same object.
        assertEquals("新名", house.getString("houseName"));
        assertEquals("1", house.getString("type"));
        assertEquals("新名", new FamiHomDao(user.context).searchHomeId(houseId).getHomeName());
    }

    /**
     * Makes current the current home, starts the receive service, opens the home screen (rooms
     * must equal the current home's room count or start times out) and taps the settings icon in
     * the row of homeName, which opens the dialog later read through ShadowDialog.getLatestDialog.
     */
    private HomeActivity gear(String current, int rooms, String homeName) {
        user.use(current, 1);
        user.receiveService();
        HomeActivity a = HomeUi.start(rooms);
        HomeUi.homeRow(a, homeName).findViewById(R.id.iv_home_setting).performClick();
        return a;
    }

    @Test
    public void deleteHomeRemovesItsRoomsThenItself() {
        String keep = user.home("我家", 1, "客厅", "主卧");
        String gone = user.home("旧房", 1, "书房", "厨房");
        gear(keep, 2, "旧房");
        // The delete row opens a confirmation dialog, so the latest dialog is fetched again before
        // its commit button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        JobTestSupport.idleUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        // One delectRoom request per room of the deleted home: "书房" and "厨房" make 2.
        assertEquals(2, hosts.soap.calls("delectRoom").stream().filter(c -> gone.equals(c.getJSONObject("arg0").getString("pid"))).count());
        assertTrue(hosts.soap.records("house").stream().noneMatch(h -> gone.equals(h.getString("houseId"))));
        assertNull(new FamiHomDao(user.context).searchHomeId(gone));
        List<FamiRoom> left = new FamiRoomDao(user.context).searchRooms(gone);
        // The room dao may return null or an empty list when no rooms are left.
        assertTrue(left == null || left.isEmpty());
    }

    /** deleting a home while earlier requests still wait in the cache: only the failure is shown, and the home stays. */
    @Test
    public void deleteHomeWhileRequestsWaitInTheCacheIsRefused() throws Exception {
        String keep = user.home("我家", 1, "客厅", "主卧");
        String gone = user.home("旧房", 1, "书房", "厨房");
        CacheTableDao cache = user.requestWaitingInTheCache();
        try {
            gear(keep, 2, "旧房");
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
            // First waits for the failure toast.
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("删除失败，请重新操作"), 8000);
            // Then waits up to 2 s more, or until a success toast shows, so that any late delete
            // request has time to go out before the check that none did.
            long settled = System.currentTimeMillis() + 2000;
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("删除成功") || System.currentTimeMillis() > settled, 8000);
            assertTrue(hosts.soap.calls("delectHouse").stream().noneMatch(c -> gone.equals(c.getJSONObject("arg0").getString("pid"))));
            assertNotNull(new FamiHomDao(user.context).searchHomeId(gone));
        } finally {
            cache.deleteAll();
        }
    }

    @Test
    public void theOnlyMasterHomeIsKept() {
        String home = user.home("我家", 1, "客厅", "主卧");
        user.home("朋友家", 3, "客厅");
        gear(home, 2, "我家");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // The refusal is text in the latest dialog's views, found by prefix, not a toast.
        assertTrue(HomeUi.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "必须保留一个主控房子") != null);
        assertTrue(hosts.soap.calls("delectHouse").stream().noneMatch(c -> home.equals(c.getJSONObject("arg0").getString("pid"))));
    }

    @Test
    public void giveUpAUseRight() {
        String mine = user.home("我家", 1, "客厅", "主卧");
        String shared = user.home("朋友家", 3, "客厅");
        // The settings of the level-3 home offer giving up the right, confirmed with "确定".
        gear(mine, 2, "朋友家");
        HomeUi.clickInDialog("确定");
        JobTestSupport.idleUntil(() -> "放弃使用权成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        // No "right" row may pair this user with the shared home, and the local copy of the home
        // is gone.
        assertTrue(hosts.soap.records("right").stream().noneMatch(r -> user.userId.equals(r.getString("userId")) && shared.equals(r.getString("houseId"))));
        assertNull(new FamiHomDao(user.context).searchHomeId(shared));
    }

    @Test
    public void modeChangeOnlyForTheNamedAccounts() {
        String home = user.home("我家", 1, "客厅", "主卧");
        gear(home, 2, "我家");
        // The row is shown, but for this account the tap only gives a toast and sends no
        // updateHouseType request.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_changeHomeModel).isShown()); // the owner's home dialog turns the row on
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_changeHomeModel).performClick();
        assertEquals("功能正在开发中！", ShadowToast.getTextOfLatestToast());
        assertTrue(hosts.soap.calls("updateHouseType").stream().noneMatch(c -> home.equals(c.getJSONObject("arg0").getString("houseId"))));
    }

    @Test
    public void namedAccountSwitchesHomeToLocalMode() {
        // Saving this user_account before the screen opens is what lets the mode change go through
        // here, unlike in the test above.
        com.velvetro.smartfanmi.utils.SharePrefUtil.saveString(user.context, "user_account", "00000000001");
        String home = user.home("我家", 1, "客厅", "主卧");
        gear(home, 2, "我家");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_changeHomeModel).performClick();
        // Tapping the mode row opens a second dialog that asks for the WIFI name and password.
        android.app.Dialog local = ShadowDialog.getLatestDialog();
        ((EditText) local.findViewById(R.id.et_add_home_wifiName)).setText("HomeWifi");
        ((EditText) local.findViewById(R.id.et_change_home_model_wifiPwd)).setText("12345678");
        HomeUi.clickInDialog("确认");
        JobTestSupport.idleUntil(() -> "变更房子模式成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        JSONObject house = hosts.soap.records("house").stream().filter(h -> home.equals(h.getString("houseId"))).findFirst().get();
        // Both sides must agree: server type "1" with the WIFI name, and the local home's control
        // model "1" with its SSID.
        assertEquals("1", house.getString("type"));
        assertEquals("HomeWifi", house.getString("wifiName"));
        FanmiHome saved = new FamiHomDao(user.context).searchHomeId(home);
        assertEquals("1", saved.getControlModel());
        assertEquals("HomeWifi", saved.getSSID());
    }
}
