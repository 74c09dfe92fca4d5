/*
 * Runs one Robolectric test per row of screens(), each opening a screen that no route of the app
 * reaches. setUp installs the hosts and a bindable MQTT service in the process-wide AppContext.
 * opensAndShowsItsLayout then builds the screen in one of three ways: an activity from intent(), a
 * fragment committed into HomeActivity's fl_frag, or a HomePager built over HomeActivity. It
 * checks the layout, runs the few per-screen checks, and closes the screen. AppContext and the
 * default EventBus outlive each run, so every run ends by closing its screen and leaving the bus.
 */
package com.velvetro.smartfanmi.rest;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.share.DDShareActivity;
import com.velvetro.smartfanmi.share.ShareEntryActivity;
import com.velvetro.smartfanmi.share.WBShareActivity;
import com.velvetro.smartfanmi.share.WXEntryActivity;
import com.velvetro.smartfanmi.test.TestActivity;
import com.velvetro.smartfanmi.ui.activitys.*;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ConnectionDeviceActivity;
import com.velvetro.smartfanmi.ui.fragment.ConfigurationRoomsFragment;
import com.velvetro.smartfanmi.ui.fragment.FamiShoppingFragment;
import com.velvetro.smartfanmi.ui.fragment.FanmiStewardFragment;
import com.velvetro.smartfanmi.ui.pager.HomePager;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens no route of the app reaches: each opens from an intent (fragments in the activity that casts
 * their host, the pager as FanmiStewardFragment builds it) and shows its layout, i.e. holds a view its code
 * looks up. NO_ID: a layout whose views the code looks up none of; 0: no layout (the share callbacks, the
 * MQTT subscriber without a view).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class UnroutedScreensTest {

    /**
     * The name pattern "{0}" labels each run with its screen class, so a failing row shows which
     * screen broke.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Any class that is neither an Activity nor HomePager is treated as a Fragment. It must
        // have a public no-argument constructor, because the test calls newInstance on it and then
        // casts it.
        return Arrays.asList(new Object[][]{
                {BindDeviceActivity.class, R.id.btn_bind},
                {BrandMatchingActivity.class, R.id.main_search_view},
                {CarActivity.class, R.id.iv_left_top},
                {ConnectActivity.class, R.id.lv_connect},
                {DataAddActivity.class, R.id.back_bar},
                {DeviceListingActivity.class, R.id.device_listtitle},
                {DeviceUseNameActivity.class, R.id.et_deviceupdatename},
                {DeviceVersionUpdateActivity.class, View.NO_ID},
                {FunIntroductionActivity.class, 0},
                {HistoryActivity.class, R.id.iv_temp},
                {RedDevcieGuideTwoTipsActivity.class, R.id.button_brand},
                {AddAirconditionerActivity.class, R.id.iv_air_num_back},
                {ScaningDeviceActivity.class, R.id.tv_matchdevice_result},
                {SetDeviceActivity.class, R.id.iv_device_bace},
                {SetIndexActivity.class, R.id.tv_vcurrent},
                {ShareExperienceActivity.class, R.id.iv_share_back},
                {ShoppingForgetPassActivity.class, R.id.et_username_forgetpass},
                {ShoppingLoginActivity.class, R.id.username},
                {SwitchTempActivity.class, R.id.iv_control_deviceswitch},
                {VirAddDeviceActivity.class, R.id.virdevice_recyclerview},
                {ChangeNetWorkActivity.class, R.id.rv_searchview},
                {ShowDeviceActivity.class, R.id.lv_show},
                {ConnectionDeviceActivity.class, R.id.iv_conndevice_back},
                {DeviceConcretenessConfigActivity.class, R.id.rl_concreteness_title},
                {RelieveDeviceActivity.class, R.id.lv_relieve_dc},
                {TestActivity.class, R.id.btn_start},
                {DDShareActivity.class, 0},
                {ShareEntryActivity.class, 0},
                {WBShareActivity.class, 0},
                {WXEntryActivity.class, 0},
                {ConfigurationRoomsFragment.class, R.id.vp_view_order},
                {FamiShoppingFragment.class, R.id.wv_show},
                {FanmiStewardFragment.class, R.id.vp_view},
                {HomePager.class, R.id.rlv_deviceshortcut},
        });
    }

    /**
     * The runner fills both fields from one row. They stay fixed for the whole run.
     */
    private final Class<?> screen;
    private final int viewId;

    public UnroutedScreensTest(Class<?> screen, int viewId) {
        this.screen = screen;
        this.viewId = viewId;
    }

    /**
     * Runs before each parameter row, so every screen starts with a freshly installed MQTT service
     * in AppContext.
     */
    @Before
    public void setUp() {
        // Only the side effect is wanted here; the returned hosts are not kept.
        hosts();
        // the app's bound MQTT service, as HomeActivity binds it and keeps it in AppContext
        AppContext.getInstance().setMqttReceiveDeviceInformationService(bindableMqttService());
    }

    @Test
    public void opensAndShowsItsLayout() throws ReflectiveOperationException {
        // For a screen declared with 0, root stays null. The guard on the view-id check below
        // keeps it from being dereferenced.
        View root;
        Object shown = null;
        ActivityController<? extends Activity> screenCtl;
        if (Activity.class.isAssignableFrom(screen)) {
            // setup() takes the activity through create, start, post-create and resume. Any crash
            // in those callbacks therefore fails the row here.
            screenCtl = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent()).setup();
            ViewGroup content = screenCtl.get().findViewById(android.R.id.content);
            // A screen that never sets a layout (0) must leave android.R.id.content empty. Every
            // other screen must add exactly one child. View.NO_ID is -1, not 0, so a NO_ID row
            // such as DeviceVersionUpdateActivity still expects one child.
            assertEquals(viewId == 0 ? 0 : 1, content.getChildCount());
            root = content.getChildAt(0);
        } else {
            // Fragments and the pager need a real host, and they are given the app's HomeActivity.
            screenCtl = Robolectric.buildActivity(HomeActivity.class).setup();
            FragmentActivity home = (FragmentActivity) screenCtl.get();
            if (screen == HomePager.class) {
                // "r16" is the same room id that intent() gives the screens that take a roomId.
                shown = new HomePager(home, "r16");
                root = ((HomePager) shown).getRootView();
            } else {
                shown = screen.newInstance();
                // commitNow runs the transaction at once, so getView() on the next line already
                // returns the inflated view.
                home.getSupportFragmentManager().beginTransaction().add(R.id.fl_frag, (Fragment) shown).commitNow();
                root = ((Fragment) shown).getView();
            }
        }
        // The lookup runs only for real ids. 0 has no root at all, and NO_ID names no view to look
        // up.
        if (viewId != 0 && viewId != View.NO_ID) assertNotNull(root.findViewById(viewId));
        // in the experience hall this screen takes up the hall's virtual devices 2 s after it opens, using its thread pool
        long shownAt = System.currentTimeMillis();
        // ChangeNetWorkActivity acts 2 s after it opens. The test waits until 2.5 s have passed,
        // leaving a 0.5 s margin. The 5000 ms bound caps the wait.
        if (screen == ChangeNetWorkActivity.class) idleUntil(() -> System.currentTimeMillis() > shownAt + 2500, 5000);
        // the test screen's disconnect button closes it
        if (screen == TestActivity.class) {
            // The click goes through the view's listener, as a tap would. The finishing flag is
            // read from the controller's activity.
            root.findViewById(R.id.btn_disconnect).performClick();
            assertTrue(screenCtl.get().isFinishing());
        }
        // the PM2.5 index page shows the room's PM2.5 reading as the current value
        if (screen == SetIndexActivity.class) assertEquals("dd", ((TextView) root.findViewById(R.id.tv_vcurrent)).getText().toString());
        // close the screen: its threads stop, and nothing of it hears the next tests' events
        screenCtl.pause().stop().destroy();
        // shown is non-null only for fragments and the pager. They are unregistered here when the
        // default bus still holds them, so later runs' events cannot reach a screen that is
        // already gone.
        if (shown != null && EventBus.getDefault().isRegistered(shown)) EventBus.getDefault().unregister(shown);
    }

    /** the extras each screen's code reads without a check, as its (absent) caller would give them */
    private Intent intent() {
        // Only activity rows call this; fragment and pager rows never build an intent. Rows not
        // matched below get an intent with no extras.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The device is built for every screen. Only DeviceUseNameActivity,
        // RedDevcieGuideTwoTipsActivity and DeviceConcretenessConfigActivity receive it.
        Device device = new Device();
        device.setDeviceId("d16");
        device.setDeviceName("heater");
        device.setmMacId("AABBCC160016");
        if (screen == DeviceUseNameActivity.class) {
            DevicePurpose purpose = new DevicePurpose();
            purpose.setname("living room heater");
            i.putExtra("device", device).putExtra("devicePurpose", purpose).putExtra("roomId", "r16");
        } else if (screen == RedDevcieGuideTwoTipsActivity.class) {
            i.putExtra("deviceType", 1).putExtra("group", 0).putExtra("device", device);
        } else if (screen == AddAirconditionerActivity.class) {
            i.putExtra("mArcBaseTabCode", "0");
        } else if (screen == ConnectionDeviceActivity.class) {
            i.putExtra("value", "home-wifi").putExtra("roomId", "r16");
        } else if (screen == DeviceConcretenessConfigActivity.class) {
            FanmiHome home = new FanmiHome();
            // A home id of "-1" goes to DeviceConcretenessConfigActivity together with the device
            // and room "r16".
            home.setHomeId("-1");
            i.putExtra("device", device).putExtra("home", home).putExtra("roomId", "r16");
        } else if (screen == SetIndexActivity.class) {
            // the room as HomePager puts it in
            FamiRoom room = new FamiRoom();
            // The PM2.5 field is set to "dd" and the humidity field to "cc". With the PM2.5 title
            // as indexname, opensAndShowsItsLayout expects "dd" in tv_vcurrent, not "cc".
            room.setPM2Data("dd");
            room.setHumData("cc");
            i.putExtra("data", room).putExtra("indexname", RuntimeEnvironment.getApplication().getString(R.string.pm_titlename));
        } else if (screen == FunIntroductionActivity.class) {
            FanmiUser user = new FanmiUser();
            user.setUserId("u16");
            user.setUuId("uu16");
            // The user is written to the database, and the "userId" preference is set to the same
            // id "u16". The screen's lookup by the stored user id therefore finds a row.
            new FamiUserDao(RuntimeEnvironment.getApplication()).saveOrUpdate(user);
            SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "userId", "u16");
        }
        return i;
    }
}
