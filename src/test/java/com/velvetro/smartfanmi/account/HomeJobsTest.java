package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.AffiliateActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs started from the main screen's drawer and tabs: A9 log out, A21 update check, A24 shop, A25 affiliate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        AccountTestSupport.bindableMqttService();
    }

    @Test
    public void a25_affiliateRowOpensAffiliateScreen() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_affiliate).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        loggedIn(hosts, "13800000025", "secret1");
        home.findViewById(R.id.rl_affiliate).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AffiliateActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(AffiliateActivity.class, next).setup();
    }
}
