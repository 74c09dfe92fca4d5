/*
 * Checks the app's first start under Robolectric with and without a stored consent. Each test
 * starts the local hosts first, then builds the launcher activity from the manifest through
 * AppStarter.launch. With no consent stored, the launcher stays open behind a showing dialog that
 * carries both expected button labels. With the "is_agree" preference at "1" it finishes at once
 * and starts LaunchActivity instead.
 */
package com.velvetro.smartfanmi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velvetro.smartfanmi.afire.ui.MainActivity;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its manifest: the application, then the launcher with the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        JobTestSupport.hosts();
    }

    @Test
    public void firstStartShowsThePrivacyDialog() throws Exception {
        // The application Robolectric built from the manifest must be the app's AppContext; this
        // is checked before any activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        Activity activity = AppStarter.launch();
        assertTrue(activity instanceof MainActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        StringBuilder text = new StringBuilder();
        AppStarter.collectText(dialog.getWindow().getDecorView(), text);
        assertTrue(text.toString().contains("同意并继续"));
        assertTrue(text.toString().contains("拒绝并退出"));
        // The dialog waits for an answer, so the launcher must not have begun finishing.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void storedConsentGoesOnToTheLaunchScreen() throws Exception {
        // The preference is written before launch so that it is already stored when the launcher
        // starts.
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "is_agree", "1");
        Activity activity = AppStarter.launch();
        // With consent stored, the launcher finishes itself and the intent it started must name
        // LaunchActivity.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
    }
}
