/*
 * Exercises jobs reached from HomeActivity's drawer and tabs: the affiliate price, log-out, the
 * update check, share and the shop tab. setUp starts the local hosts and makes the MQTT service
 * bindable before any screen is built. open builds a main screen and keeps its controller, and
 * homeScreen also waits until a background load fills the top title. Each test seeds state through
 * loggedIn and records in hosts.soap, clicks views, then reads the started intents, toasts or
 * dialogs. tearDown waits for the background loads, destroys every kept screen and closes the
 * database, so the next test starts empty.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.AffiliateActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.fragment.FanmiStewardContentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs started from the main screen's drawer and tabs: log out, update check, share, shop, affiliate. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Each test adds web service records through this, and a21 removes the record it added.
     */
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        // Done before any screen is built, so that screens binding the MQTT service receive its
        // binder.
        bindableMqttService();
    }

    /** main screens of this test: their fragments stay on EventBus until destroyed, and reload homes on threads of their own */
    private final List<ActivityController<HomeActivity>> screens = new ArrayList<>();

    /**
     * The wait polls every live thread's stack for a frame of FanmiStewardContentFragment or its
     * inner classes, matched by class name prefix, for up to 10 s; idling the looper afterwards
     * delivers results already posted before the screens go.
     */
    @After
    public void tearDown() {
        // a reload still running would hand its result, and this test's database, to the next test
        idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(FanmiStewardContentFragment.class.getName()))), 10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Each kept screen goes through pause, stop and destroy in lifecycle order; the database
        // is closed only after that, when no screen or load thread can still write to it.
        for (ActivityController<HomeActivity> screen : screens) screen.pause().stop().destroy();
        AccountTestSupport.closeDatabase();
    }

    private Activity open() {
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        // Only screens built through open are tracked; an AffiliateActivity built directly in a
        // test is not destroyed here.
        screens.add(screen);
        return screen.get();
    }

    /** the main screen once a background thread has loaded its home and rooms */
    private Activity homeScreen() {
        Activity home = open();
        TextView top = home.findViewById(R.id.tv_top);
        // The title stays empty until the home and rooms are loaded, so this wait (up to 10 s)
        // orders each test after that load.
        idleUntil(() -> top.getText().length() > 0, 10000);
        return home;
    }

    @Test
    public void a25_affiliateShowsTheUsersPrice() {
        Activity home = homeScreen();
        home.findViewById(R.id.rl_affiliate).performClick();
        // With no user logged in, the first click leads to sign-in; the same click succeeds only
        // after loggedIn and a price record keyed by pid_user to that user's id.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        JSONObject price = new JSONObject();
        price.put("pid_user", loggedIn(hosts, "13800000025", "secret1").getUserId());
        price.put("agencyPrice", "9800");
        hosts.soap.put("agencyPrice", price);
        home.findViewById(R.id.rl_affiliate).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AffiliateActivity.class.getName(), next.getComponent().getClassName());
        TextView shown = Robolectric.buildActivity(AffiliateActivity.class, next).setup().get().findViewById(R.id.tv_affiliate_price);
        idleUntil(() -> "加盟价格: 9800".equals(shown.getText().toString()), 10000);

        loggedIn(hosts, "13800000026", "secret1"); // no price held: 92601
        // Built with no intent, this screen asks for the price of the user just logged in, who has
        // no price record, and must end in the failure toast.
        Robolectric.buildActivity(AffiliateActivity.class).setup();
        idleUntil(() -> "获取加盟价格失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void a9_logOut() {
        FanmiUser user = loggedIn(hosts, "13800000009", "secret1");
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "homeId", "77");
        FanmiHome home77 = new FanmiHome();
        home77.setHomeId("77");
        home77.setUserId(user.getUserId());
        new FamiHomDao(RuntimeEnvironment.getApplication()).saveOrUpdate(home77);
        // The home id is stored three ways, in the preference, the home row and AppContext, so
        // that log-out sees the same home everywhere.
        AppContext.getInstance().setHomeId("77");
        Activity home = open();
        home.findViewById(R.id.rl_tcdl).performClick();
        // Log-out removes the userId preference but keeps the user row, which still records home
        // 77, and hides the log-out row.
        assertNull(SharePrefUtil.getString(home, "userId", null));
        assertEquals("77", new FamiUserDao(home).searchUsers(user.getUserId()).getUseHomeId());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_tcdl).getVisibility());
    }

    @Test
    public void a21_updateCheck() {
        Activity home = homeScreen();
        home.findViewById(R.id.rl_bbgx).performClick();
        // With no appVersion record held, the check ends in the up-to-date toast; the record added
        // next offers version 99.0.
        idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        JSONObject v = new JSONObject();
        v.put("appversion", "99.0");
        v.put("url", "http://127.0.0.1:1/app.apk");
        v.put("updataMessage", "faster rooms");
        String id = hosts.soap.put("appVersion", v);
        try {
            home.findViewById(R.id.rl_bbgx).performClick();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("faster rooms", shadowOf(offer).getMessage().toString());
            // Confirming the offer queues a download of the record's url; the assertion reads that
            // request back from the shadow DownloadManager.
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals("http://127.0.0.1:1/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        } finally {
            // The record is removed by its id in finally, so that later tests find no newer
            // version even when an assertion above fails.
            hosts.soap.records("appVersion").removeIf(o -> id.equals(o.getString("id")));
        }
    }

    @Test
    public void a23_shareOffersTheDownloadLink() {
        loggedIn(hosts, "13800000023", "secret1");
        Activity home = homeScreen();
        home.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and its text must end with the
        // download link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://app-download.example/load/load.html"));
    }

    @Test
    public void a24_shopOpensTheWebPageOrTheShopApp() {
        Activity home = homeScreen();
        ViewGroup tabs = home.findViewById(R.id.tab_widget);
        // The third tab is the shop; with the shop app's package absent it opens the web page with
        // ACTION_VIEW.
        tabs.getChildAt(2).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example", web.getDataString());

        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.taobao.taobao";
        shop.applicationInfo = new ApplicationInfo();
        shop.applicationInfo.packageName = shop.packageName;
        // Installing the package alone is not enough for a launch lookup, so a launcher
        // ResolveInfo is registered for the same package as well.
        shadowOf(home.getPackageManager()).installPackage(shop);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(shop.packageName);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = shop.packageName;
        ri.activityInfo.name = "Main";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        Activity again = homeScreen();
        ((ViewGroup) again.findViewById(R.id.tab_widget)).getChildAt(2).performClick();
        // The same tab on a second main screen, built after the package is registered, must start
        // an activity of the shop app with the checked id in its data.
        Intent app = shadowOf(again).getNextStartedActivity();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", app.getComponent().getClassName());
        assertTrue(app.getDataString().contains("id=581766299944"));
    }
}
