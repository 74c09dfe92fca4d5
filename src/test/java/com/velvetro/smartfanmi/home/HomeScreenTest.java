package com.velvetro.smartfanmi.home;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;

import static org.junit.Assert.assertEquals;

/** The home screen (B8 rooms as pages) and B1 switching the current home from the title's list. */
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
    }
}
