package com.velvetro.smartfanmi.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.PresetSceneStyleDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.HeaterDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.SyncDataActivity;
import com.velvetro.smartfanmi.ui.fragment.FamiShoppingFragment;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (rooms as pages) and switching the current home from the title's list (the experience hall among them). */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Hosts hosts;
    private HomeFixture user;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        user = new HomeFixture(hosts.soap, "13800000009");
        user.receiveService();
    }

    @Test
    public void homeShowsOnePagePerRoom() {
        String home = user.home("我家", 1);
        String living = user.room(home, "客厅");
        user.room(home, "主卧");
        user.room(home, "厨房");
        Device d = new Device();
        d.setDeviceId("b8");
        d.setDeviceSid("b8");
        d.setDeviceName("客厅暖器");
        d.setPurposeId("3");
        d.setCategory("1");
        d.setHomeId(home);
        d.setRoomId(living);
        d.setmMacId("5ccf7f0000b8");
        new DeviceDao(user.context).insertOrUpdate(d);
        user.use(home, 1);
        HomeActivity a = HomeUi.start(3);
        JobTestSupport.idleUntil(() -> HomeUi.withText(HomeUi.pager(a), "客厅暖器") != null, 5000);
        ViewPager pager = HomeUi.pager(a);
        assertEquals("客厅", pager.getAdapter().getPageTitle(0));
        assertEquals("厨房", pager.getAdapter().getPageTitle(2));
        assertEquals("我家", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
    }

    @Test
    public void switchHomeFromTheList() {
        String first = user.home("我家", 1, "客厅", "主卧");
        String second = user.home("别墅", 3, "书房", "客厅", "阳台");
        user.use(first, 1);
        HomeActivity a = HomeUi.start(2);
        HomeUi.homeRow(a, "别墅").performClick();
        JobTestSupport.idleUntil(() -> HomeUi.pager(a).getAdapter().getCount() == 3, 5000);
        assertEquals(second, SharePrefUtil.getString(a, "homeId", null));
        assertEquals("3", SharePrefUtil.getString(a, "homeLeve", null));
        assertEquals(second, AppContext.getInstance().getHomeId());
        assertEquals("别墅", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
        assertEquals("书房", HomeUi.pager(a).getAdapter().getPageTitle(0));
        // the experience hall is in the list too, and from it back to a home of one's own
        HomeUi.homeRow(a, "虚拟体验馆").performClick();
        JobTestSupport.idleUntil(() -> HomeUi.pager(a).getAdapter().getCount() == 4, 5000);
        assertEquals("虚拟体验馆", ((TextView) a.findViewById(R.id.tv_top)).getText().toString());
        HomeUi.homeRow(a, "我家").performClick();
        JobTestSupport.idleUntil(() -> HomeUi.pager(a).getAdapter().getCount() == 2, 5000);
        assertEquals(first, SharePrefUtil.getString(a, "homeId", null));
    }

    /** switching to a home that has no rooms yet: the pages of the home left go with it */
    @Test
    public void switchToAHomeWithoutRooms() {
        String first = user.home("我家", 1, "客厅", "主卧");
        user.home("新房", 1);
        user.use(first, 1);
        HomeActivity a = HomeUi.start(2);
        HomeUi.homeRow(a, "新房").performClick();
        JobTestSupport.idleUntil(() -> "新房".equals(((TextView) a.findViewById(R.id.tv_top)).getText().toString()), 5000);
        ViewPager pager = HomeUi.pager(a);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(null, HomeUi.withText(pager, "客厅"));
    }

    /** A fresh install's seed data: the experience hall with its rooms, the preset scenes, the purpose catalogue that
     * names a device synced from the web service, whose room tile then opens its purpose's screen. */
    @Test
    public void seedDataNamesASyncedDevice() throws Exception {
        HomeActivity hall = HomeUi.start(4);
        assertEquals("虚拟体验馆", ((TextView) hall.findViewById(R.id.tv_top)).getText().toString());
        assertEquals("厨房", HomeUi.pager(hall).getAdapter().getPageTitle(3));
        List<String> presets = new ArrayList<>();
        for (PresetSceneStyle p : new PresetSceneStyleDao(user.context).searchAllPresetSceneStyle()) presets.add(p.getPresetSceneName());
        assertEquals(Arrays.asList("离家", "回家", "晨起", "睡觉"), presets);

        String home = user.home("我家", 1);
        String room = user.room(home, "客厅");
        // the device as the app binds it (purpose 2, a controlled device)
        JSONObject bind = new JSONObject().put("userId", user.userId).put("houseId", home).put("roomId", room)
                .put("deviceNum", "b19").put("lanIP", "127.0.0.1").put("addr", "北京").put("isAssociated", "0")
                .put("deviceName", "客厅暖器").put("pidUse", "2").put("mac", "5ccf7f0000b9").put("controlType", "2")
                .put("modelId", "2").put("vendorId", "1");
        LoginNet.reportingDevServer(bind, "bindingDevice");
        Activity sync = Robolectric.buildActivity(SyncDataActivity.class, new Intent().putExtra("user_id", user.userId)
                .putExtra("user_uniquecode", "uu" + user.userId)).setup().get();
        JobTestSupport.idleUntil(() -> shadowOf(sync).peekNextStartedActivity() != null, 15000);
        user.use(home, 1);
        HomeActivity a = HomeUi.start(1);
        JobTestSupport.idleUntil(() -> HomeUi.withText(HomeUi.pager(a), "客厅暖器") != null, 5000);
        View tile = HomeUi.withText(HomeUi.pager(a), "客厅暖器");
        while (!tile.hasOnClickListeners()) tile = (View) tile.getParent();
        tile.performClick();
        assertEquals(HeaterDeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** the shop page, opened in the home screen and closed again */
    private FamiShoppingFragment openAndCloseShop(HomeActivity a) {
        FamiShoppingFragment shop = new FamiShoppingFragment();
        a.getSupportFragmentManager().beginTransaction().add(R.id.fl_frag, shop).commitNow();
        a.getSupportFragmentManager().beginTransaction().remove(shop).commitNow();
        return shop;
    }

    /** the shop page closed: it hears the shop's login events no more */
    @Test
    public void closedShopHearsNoEvents() {
        FamiShoppingFragment shop = openAndCloseShop(Robolectric.buildActivity(HomeActivity.class).setup().get());
        assertFalse("the closed shop page is still subscribed", EventBus.getDefault().isRegistered(shop));
    }

    /** the shop page closed before the web service says the user has no shop account: the late answer opens no shop login */
    @Test
    public void closedShopOpensNoLoginOnALateAnswer() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int asked = hosts.soap.calls("obtainFankeUserInfo").size();
        openAndCloseShop(a);
        long closedAt = System.currentTimeMillis();
        JobTestSupport.idleUntil(() -> hosts.soap.calls("obtainFankeUserInfo").size() > asked
                && System.currentTimeMillis() > closedAt + 1000, 10000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** the web service does not answer, within the request's 10 s, whether the user has a shop account: the shop page fails nothing */
    @Test
    public void shopOutlivesAServiceThatDoesNotAnswer() throws Exception {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            synchronized (hosts.soap) {// the stand-in answers each call holding its own lock: past the request's 10 s
                a.getSupportFragmentManager().beginTransaction().add(R.id.fl_frag, new FamiShoppingFragment()).commitNow();
                Thread.sleep(12000);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", thrown.toString());
    }
}
