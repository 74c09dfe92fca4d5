package com.velvetro.smartfanmi.home;

import android.support.v4.view.ViewPager;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Hosts;

import static org.junit.Assert.assertEquals;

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
        String home = user.home("我家", 1, "客厅", "主卧", "厨房");
        user.use(home, 1);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = c.get();
        JobTestSupport.idleUntil(() -> ((ViewPager) a.findViewById(R.id.vp_view)) != null
                && ((ViewPager) a.findViewById(R.id.vp_view)).getAdapter() != null, 5000);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_view)).getAdapter().getCount());
    }
}
