package com.velvetro.smartfanmi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The way in from the start, by touch, on a phone of 360 x 740 dp with its status bar: consent, launch, the home
 * screen and its tabs, the drawer, the sign-in. On each screen every control that the code finds has a size and lies
 * on the screen, and each tap lands on the control it is given to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void fromTheConsentToTheSignIn() throws Exception {
        JobTestSupport.hosts();
        JobTestSupport.bindableMqttService();
        phoneStatusBar();
        Activity main = AppStarter.launch();
        View consent = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertUsable(consent);
        tap(JobTestSupport.find(consent, TextView.class, "同意并继续"));
        Activity launch = next(main, LaunchActivity.class);
        assertUsable(launch.getWindow().getDecorView());
        HomeActivity home = (HomeActivity) next(launch, HomeActivity.class);
        View screen = home.getWindow().getDecorView();
        assertUsable(screen);
        tap(JobTestSupport.find(screen, TextView.class, "情景"));
        assertUsable(screen);
        tap(JobTestSupport.find(screen, TextView.class, "管家"));
        assertUsable(screen);
        tap(home.findViewById(R.id.iv_left_top));
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        JobTestSupport.idleUntil(() -> { // the drawer slides open as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(frame);
            return ((DrawerLayout) home.findViewById(R.id.drawerlayout)).isDrawerOpen(Gravity.START);
        }, 5000);
        assertUsable(home.findViewById(R.id.drawerlayout_menu));
        tap(home.findViewById(R.id.person_details));
        Activity login = next(home, LoginActivity.class);
        assertUsable(login.getWindow().getDecorView());
    }

    /** every visible control that has an id is larger than 0 px, and inside the window unless it scrolls */
    private static void assertUsable(View root) {
        List<String> faults = new ArrayList<>();
        collectFaults(root.getRootView(), root, faults);
        assertTrue(faults.toString(), faults.isEmpty());
    }

    private static void collectFaults(View window, View v, List<String> faults) {
        if (v.getVisibility() != View.VISIBLE) return;
        boolean emptyLabel = v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() == 0;
        if (v.getId() > 0 && !emptyLabel) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            String name = v.getClass().getSimpleName() + " " + v.getResources().getResourceEntryName(v.getId());
            if (v.getWidth() == 0 || v.getHeight() == 0) faults.add(name + " is 0 px");
            else if (!scrolls(v) && (at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > window.getWidth() || at[1] + v.getHeight() > window.getHeight())) faults.add(name + " is off the screen");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectFaults(window, ((ViewGroup) v).getChildAt(i), faults);
        }
    }

    /** inside a list, pager or scroll view, where a row may lie off the screen */
    private static boolean scrolls(View v) {
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof android.support.v7.widget.RecyclerView
                    || p instanceof android.support.v4.view.ViewPager) return true;
        }
        return false;
    }

    /** a touch at the centre of the view, given to its window as the screen gives it; the view must take it */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        boolean[] clicked = new boolean[1];
        View target = v;
        while (!target.isClickable()) target = (View) target.getParent();
        View.AccessibilityDelegate seen = new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED) clicked[0] = true;
            }
        };
        target.setAccessibilityDelegate(seen);
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        target.setAccessibilityDelegate(null);
        assertTrue("the tap at " + x + "," + y + " did not reach " + target, clicked[0]);
    }

    /** waits for the screen that the last one starts, and builds it as the system would */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        JobTestSupport.idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, 10000);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Robolectric's 24 dp status bar, off by default, so that the windows get its insets as on a phone */
    private static void phoneStatusBar() throws Exception {
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
        Method setBehavior = systemUi.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        java.lang.reflect.Field standard = systemUi.getField("STANDARD_STATUS_BAR");
        forDisplay.setAccessible(true);
        setBehavior.setAccessible(true);
        standard.setAccessible(true);
        setBehavior.invoke(forDisplay.invoke(null), standard.get(null));
    }
}
