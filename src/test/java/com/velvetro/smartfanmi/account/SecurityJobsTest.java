/*
 * Drives the account-security screens under Robolectric: resetting a forgotten password, drawing
 * and deleting a gesture lock, unlocking a lock at login, changing the password and deleting the
 * account. Each test seeds a user through AccountTestSupport (serverUser or loggedIn), then builds
 * the activities in the order the app starts them. Each captured Intent is handed to the next
 * buildActivity, so every screen gets the extras its predecessor sent. Results are checked in the
 * soap host's records and, for the lock, also in the local FamiUserDao rows. Replies that arrive
 * later are awaited with idleUntil and a time limit.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.safeAccount.DelUserActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.ui.activitys.ForgetPassActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeLockActivity;
import com.velvetro.smartfanmi.ui.activitys.SetPassActivity;
import com.velvetro.smartfanmi.ui.activitys.SyncDataActivity;
import com.velvetro.smartfanmi.ui.activitys.LockActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.SecuritySetActivity;
import com.velvetro.smartfanmi.utils.Md5Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static com.velvetro.smartfanmi.account.AccountTestSupport.draw;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.account.AccountTestSupport.next;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverRecord;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverUser;
import static com.velvetro.smartfanmi.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset a forgotten password, gesture unlock, set a gesture lock, delete it, change the password, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {
    /**
     * Replaced in setUp before every test, so verification codes and records are always read from
     * the current test's hosts.
     */
    private Hosts hosts;

    /**
     * Gets a fresh Hosts and calls bindableMqttService before any activity of the test is built.
     */
    @Before
    public void setUp() {
        hosts = hosts();
        bindableMqttService();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
    }

    /**
     * Walks the forgot-password path and returns the form so the caller can read toasts or wait
     * for it to finish; it does not wait for the submit's reply itself. A null code means a real
     * one is requested: the code button is clicked and the code is read back from hosts.soap for
     * that phone.
     */
    private Activity forget(String phone, String pass, String again, String code) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_error).performClick();
        // The intent LoginActivity started is passed on, so ForgetPassActivity receives whatever
        // extras login put in it.
        Activity f = Robolectric.buildActivity(ForgetPassActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(f, R.id.et_username_forgetpass, phone);
        if (code == null) {
            f.findViewById(R.id.getcheckcode_forgetpass).performClick();
            // Without this wait the read below could still be null, because the code is issued
            // after the click returns.
            idleUntil(() -> hosts.soap.verifyCode(phone) != null, 10000);
            code = hosts.soap.verifyCode(phone);
        }
        type(f, R.id.et_password_forgetpass, pass);
        type(f, R.id.et_password_new_forgetpass, again);
        type(f, R.id.et_yzm_forgetpass, code);
        f.findViewById(R.id.btn_forgetpass).performClick();
        return f;
    }

    @Test
    public void a6_forgottenPasswordIsReset() {
        String id = serverUser(hosts, "13800000016", "oldpass");
        Activity f = forget("13800000016", "newpass", "newpass", null);
        // The test passes only if the form finishes and the server's passWord equals
        // Md5Tools.encryption of the new password, so the reset must reach the server record.
        idleUntil(f::isFinishing, 10000);
        assertEquals(Md5Tools.encryption("newpass"), serverRecord(hosts, id).getString("passWord"));
    }

    @Test
    public void resetChecksInput() {
        // Three refusals run in order. The mismatch (newpass vs other12) and the two-digit code
        // are answered by a toast right after the click, before any account exists. The user is
        // created only afterwards, so the well-formed but wrong code 000000 reaches the soap host,
        // and its error toast comes later, hence the idleUntil.
        forget("13800000017", "newpass", "other12", "123456");
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
        forget("13800000017", "newpass", "newpass", "12");
        assertEquals("验证码格式不正确!", ShadowToast.getTextOfLatestToast());
        serverUser(hosts, "13800000017", "oldpass");
        forget("13800000017", "newpass", "newpass", "000000");
        idleUntil(() -> "验证码错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void a12_a13_gestureLockSetThenDeleted() {
        // The returned user's id is used to read both the server record and the local user row.
        FanmiUser user = loggedIn(hosts, "13800000012", "secret1");
        Activity s = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        // SecuritySetActivity writes its lock state to the status preference after loading. With
        // "2" (no lock yet), btn_lock opens LockActivity; with "1" (a lock set), the same button
        // deletes the lock.
        idleUntil(() -> "2".equals(com.velvetro.smartfanmi.utils.SharePrefUtil.getString(s, "status", null)), 5000);
        s.findViewById(R.id.btn_lock).performClick();
        Intent toLock = shadowOf(s).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), toLock.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(LockActivity.class, toLock).setup().get();
        View pad = lock.findViewById(R.id.lock_9_view);
        // The same pattern 1-2-3-6 is drawn twice, with the main looper idled in between, and the
        // saved lock is the digits joined: "1236".
        draw(pad, 1, 2, 3, 6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        draw(pad, 1, 2, 3, 6);
        idleUntil(lock::isFinishing, 10000);
        // The lock must be saved on both sides: gestureLock in the server record and the lock of
        // the local user row.
        assertEquals("1236", serverRecord(hosts, user.getUserId()).getString("gestureLock"));
        assertEquals("1236", new FamiUserDao(lock).searchUsers(user.getUserId()).getLock());

        // A second SecuritySetActivity is built so its status reflects the lock set above.
        Activity again = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        idleUntil(() -> "1".equals(com.velvetro.smartfanmi.utils.SharePrefUtil.getString(again, "status", null)), 5000);
        again.findViewById(R.id.btn_lock).performClick();
        idleUntil(() -> "删除手势锁成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Deletion clears both copies to null, checked locally first, then on the server.
        assertNull(new FamiUserDao(again).searchUsers(user.getUserId()).getLock());
        assertNull(serverRecord(hosts, user.getUserId()).getString("gestureLock"));
    }

    @Test
    public void a15_accountDeleted() {
        FanmiUser user = loggedIn(hosts, "13800000015", "secret1");
        Activity s = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        s.findViewById(R.id.rela_del_user).performClick();
        Activity d = Robolectric.buildActivity(DelUserActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        // The first press, with the password field empty, must only show the enter-password toast.
        d.findViewById(R.id.btn_del_user).performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        type(d, R.id.et_del_user_pwd, "secret1");
        d.findViewById(R.id.btn_del_user).performClick();
        // With the right password the screen goes to HomeActivity with exit "1", and serverRecord
        // then returns null for the user.
        Intent home = next(d);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("exit"));
        assertNull(serverRecord(hosts, user.getUserId()));
    }

    /**
     * Stores lock 1478 on the user, in the server record and in the local database before logging
     * in with the agreement box ticked. It then asserts that login opens HomeLockActivity and
     * returns that intent.
     */
    private Intent loginWithLock(String phone) {
        FanmiUser user = loggedIn(hosts, phone, "secret1");
        user.setLock("1478");
        serverRecord(hosts, user.getUserId()).put("gestureLock", "1478");
        new FamiUserDao(org.robolectric.RuntimeEnvironment.getApplication()).saveOrUpdate(user);
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, phone);
        type(a, R.id.password, "secret1");
        ((android.widget.CheckBox) a.findViewById(R.id.cb_user_agreement)).setChecked(true);
        a.findViewById(R.id.login).performClick();
        Intent toLock = next(a);
        assertEquals(HomeLockActivity.class.getName(), toLock.getComponent().getClassName());
        return toLock;
    }

    @Test
    public void a11_gestureUnlockOpensSync() {
        // 1-4-7-8 matches the stored 1478, so a single draw leads straight to SyncDataActivity.
        Activity lock = Robolectric.buildActivity(HomeLockActivity.class, loginWithLock("13800000011")).setup().get();
        draw(lock.findViewById(R.id.lock_9_view), 1, 4, 7, 8);
        assertEquals(SyncDataActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void threeWrongPatternsDeleteTheLockAndGoHome() {
        Intent toLock = loginWithLock("13800000021");
        Activity lock = Robolectric.buildActivity(HomeLockActivity.class, toLock).setup().get();
        View pad = lock.findViewById(R.id.lock_9_view);
        // 1-2-3-4 does not match 1478. The first miss gives the failure toast; after the third,
        // the screen starts HomeActivity with exit "1" and deletes the lock. The user id for the
        // server check is read from the login intent's user_id extra.
        draw(pad, 1, 2, 3, 4);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        draw(pad, 1, 2, 3, 4);
        draw(pad, 1, 2, 3, 4);
        Intent home = shadowOf(lock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1", home.getStringExtra("exit"));
        idleUntil(() -> "删除手势锁成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(serverRecord(hosts, toLock.getStringExtra("user_id")).getString("gestureLock"));
    }

    @Test
    public void a14_passwordChanged() {
        FanmiUser user = loggedIn(hosts, "13800000014", "secret1");
        Activity s = Robolectric.buildActivity(SecuritySetActivity.class).setup().get();
        s.findViewById(R.id.rela_set_pass).performClick();
        Activity p = Robolectric.buildActivity(SetPassActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        type(p, R.id.et_username_original, "13800000014");
        p.findViewById(R.id.getcheckcode_set).performClick();
        idleUntil(() -> hosts.soap.verifyCode("13800000014") != null, 10000);
        type(p, R.id.et_new_password, "secret2");
        type(p, R.id.et_new_password_again, "secret2");
        type(p, R.id.et_yzm_set, hosts.soap.verifyCode("13800000014"));
        p.findViewById(R.id.btn_set).performClick();
        Intent home = next(p);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Md5Tools.encryption("secret2"), serverRecord(hosts, user.getUserId()).getString("passWord"));
    }
}
