package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.MainActivity;
import com.velvetro.smartfanmi.ui.activitys.AdvertisingActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.ui.activitys.UserAgreementActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A1 privacy consent, A2 splash advert: skip it or open it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        AccountTestSupport.bindableMqttService();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
    }

    private static Button button(android.app.Dialog d, int index) {
        ViewGroup root = (ViewGroup) d.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) ((ViewGroup) root.getChildAt(0));
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (Button) buttons.getChildAt(index);
    }

    @Test
    public void a1_acceptPrivacyOpensLaunch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        button(dialog, 1).performClick();
        assertEquals("1", SharePrefUtil.getString(main, "is_agree", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void a2_advertSkipGoesHome() {
        JSONObject ad = new JSONObject();
        ad.put("picLink", "http://127.0.0.1:1/ad.png");
        ad.put("jumpLink", "http://127.0.0.1:1/ad.html");
        hosts.soap.put("advert", ad);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView count = launch.findViewById(R.id.tv_in_home);
        idleUntil(() -> !hosts.soap.calls("getAdvertisement").isEmpty() && count.getText().length() > 0 && !"1".equals(count.getText().toString()), 10000);
        launch.findViewById(R.id.tv_jump_home).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
