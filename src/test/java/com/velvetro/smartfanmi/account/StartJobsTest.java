/*
 * Covers app start: accepting the privacy dialog in MainActivity, and LaunchActivity's advert,
 * which is either skipped to HomeActivity or opened in AdvertisingActivity. The advert tests first
 * put an advert record into hosts.soap, then build LaunchActivity and wait until its countdown
 * text shows. They then click and read the intent the activity started. tearDown empties the
 * advert records, so only the tests that add one see an advert.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.MainActivity;
import com.velvetro.smartfanmi.ui.activitys.AdvertisingActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.find;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Privacy consent, splash advert: skip it or open it. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        bindableMqttService();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
        hosts.soap.records("advert").clear(); // later screens start without an advert
    }

    @Test
    public void a1_acceptPrivacyOpensLaunch() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The consent dialog is the latest dialog shown during MainActivity's setup; its button is
        // found by its label in the dialog's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "同意并继续").performClick();
        // Accepting stores is_agree "1" in preferences and starts LaunchActivity.
        assertEquals("1", SharePrefUtil.getString(main, "is_agree", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void a2_advertSkipGoesHome() {
        // The record gives a picture link and a jump link; the jump link is what
        // AdvertisingActivity loads later.
        JSONObject ad = new JSONObject();
        ad.put("picLink", "http://127.0.0.1:1/ad.png");
        ad.put("jumpLink", "http://127.0.0.1:1/ad.html");
        hosts.soap.put("advert", ad);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView count = launch.findViewById(R.id.tv_in_home);
        // The skip is clicked only once the app has called getAdvertisement, the countdown view
        // has text, and that text is not "1".
        idleUntil(() -> !hosts.soap.calls("getAdvertisement").isEmpty() && count.getText().length() > 0 && !"1".equals(count.getText().toString()), 10000);
        // tv_jump_home skips the advert, and the next started activity must be HomeActivity.
        launch.findViewById(R.id.tv_jump_home).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void a2_advertPictureOpensTheAdvertPage() {
        JSONObject ad = new JSONObject();
        ad.put("picLink", "http://127.0.0.1:1/ad2.png");
        ad.put("jumpLink", "http://127.0.0.1:1/ad2.html");
        hosts.soap.put("advert", ad);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TextView count = launch.findViewById(R.id.tv_in_home);
        // Unlike the skip test, this wait checks only the countdown text, not the getAdvertisement
        // call.
        idleUntil(() -> count.getText().length() > 0 && !"1".equals(count.getText().toString()), 10000);
        // Clicking the background opens AdvertisingActivity; its WebView must have last loaded the
        // advert's jumpLink.
        launch.findViewById(R.id.rl_launch_bg).performClick();
        Intent open = shadowOf(launch).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AdvertisingActivity.class, open).setup().get();
        assertEquals("http://127.0.0.1:1/ad2.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_advertising_show)).getLastLoadedUrl());
        // A back-key press on the advert page must start HomeActivity.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
