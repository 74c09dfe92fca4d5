/*
 * Drives the login, SMS-confirmed login and registration screens in Robolectric against the server
 * state held in hosts. Each test seeds a server user and types into the real layouts before
 * clicking. It then takes the Intent the screen started through next and builds the following
 * activity from it, so the flow runs screen by screen. SMS codes and delayed server answers are
 * polled for with idleUntil under a 10000 ms limit. setUp fetches hosts and makes the MQTT service
 * bindable, and tearDown closes the account database.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.CheckActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.PhoneCheckActivity;
import com.velvetro.smartfanmi.ui.activitys.RegisterActivity;
import com.velvetro.smartfanmi.ui.activitys.SyncDataActivity;
import com.velvetro.smartfanmi.ui.activitys.TempActivity;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.account.AccountTestSupport.next;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverRecord;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverUser;
import static com.velvetro.smartfanmi.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Log in, confirm a login by SMS code, register; the input checks and server answers they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Server-side state for the test: users are seeded into it, and logged calls, stored records
     * and issued SMS codes are read back from it.
     */
    private Hosts hosts;

    /**
     * Runs before each test, so hosts and the bindable MQTT service are in place before any
     * activity is built.
     */
    @Before
    public void setUp() {
        hosts = hosts();
        bindableMqttService();
    }

    /**
     * Runs after each test and closes the database the activities opened.
     */
    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
    }

    /**
     * Fills in the login form, ticks the agreement box and submits. It returns the activity so
     * callers can read the Intent it started or the toast it showed. A failed input check shows a
     * toast instead of starting an activity.
     */
    private Activity login(String phone, String pass) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, phone);
        type(a, R.id.password, pass);
        ((CheckBox) a.findViewById(R.id.cb_user_agreement)).setChecked(true);
        a.findViewById(R.id.login).performClick();
        return a;
    }

    @Test
    public void a3_loginSavesUserAndSyncs() {
        // serverUser creates the account on the server and returns its id, which the login must
        // pass on as the user_id extra.
        String id = serverUser(hosts, "13800000003", "secret1");
        Activity a = login("13800000003", "secret1");
        Intent next = next(a);
        assertEquals(SyncDataActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("user_id"));
        // The last userLogin call is checked, so only the call made by this login counts. The
        // password is sent as Md5Tools.encryption of the typed text, not as the text itself.
        List<JSONObject> calls = hosts.soap.calls("userLogin");
        assertEquals(Md5Tools.encryption("secret1"), calls.get(calls.size() - 1).getJSONObject("arg0").getString("passWord"));
        // A successful login also stores the id in shared preferences and saves a local user row
        // under that id, holding the phone as the user name.
        assertEquals(id, SharePrefUtil.getString(a, "userId", null));
        assertEquals("13800000003", new FamiUserDao(a).searchUsers(id).getUserName());
    }

    @Test
    public void a4_loginOnNewPhoneConfirmedBySmsCode() {
        String id = serverUser(hosts, "13800000004", "secret1");
        // Giving the server record a uniqueCode other than this device's sends the login to
        // CheckActivity instead of the sync.
        hosts.soap.records("user").stream().filter(u -> id.equals(u.getString("id"))).findFirst().get().put("uniqueCode", "other-phone");
        Activity a = login("13800000004", "secret1");
        Intent check = next(a);
        assertEquals(CheckActivity.class.getName(), check.getComponent().getClassName());
        // The check screen is built from the exact Intent the login started, so it gets every
        // extra the login passed.
        Activity c = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
        c.findViewById(R.id.getcheckcode_check).performClick();
        // The code exists on the server only once the request arrives, so this polls for up to
        // 10000 ms before typing it in.
        idleUntil(() -> hosts.soap.verifyCode("13800000004") != null, 10000);
        type(c, R.id.et_yzm_check, hosts.soap.verifyCode("13800000004"));
        c.findViewById(R.id.btn_check).performClick();
        Intent sync = next(c);
        assertEquals(SyncDataActivity.class.getName(), sync.getComponent().getClassName());
        assertEquals(id, sync.getStringExtra("user_id"));
    }

    @Test
    public void smsConfirmedLoginKeepsTheHomeInUse() {
        // loggedIn leaves the user saved locally. Home 8 is written to that local row before the
        // new login, so the test can see whether the confirmed login overwrites it.
        FanmiUser user = loggedIn(hosts, "13800000008", "secret1");
        user.setUseHomeId("8");
        new FamiUserDao(RuntimeEnvironment.getApplication()).saveOrUpdate(user);
        serverRecord(hosts, user.getUserId()).put("uniqueCode", "other-phone");
        Intent check = next(login("13800000008", "secret1"));
        Activity c = Robolectric.buildActivity(CheckActivity.class, check).setup().get();
        c.findViewById(R.id.getcheckcode_check).performClick();
        idleUntil(() -> hosts.soap.verifyCode("13800000008") != null, 10000);
        type(c, R.id.et_yzm_check, hosts.soap.verifyCode("13800000008"));
        c.findViewById(R.id.btn_check).performClick();
        assertEquals(SyncDataActivity.class.getName(), next(c).getComponent().getClassName());
        // After the SMS-confirmed login the local row must still point at home 8.
        assertEquals("8", new FamiUserDao(c).searchUsers(user.getUserId()).getUseHomeId());
    }

    @Test
    public void a5_registerThenSignIn() {
        // Registration starts from the number passed as the phone extra, and its check button
        // moves on to PhoneCheckActivity.
        Activity r = Robolectric.buildActivity(RegisterActivity.class, new Intent().putExtra("phone", "13800000005")).setup().get();
        r.findViewById(R.id.btn_register_check).performClick();
        Intent toCheck = next(r);
        assertEquals(PhoneCheckActivity.class.getName(), toCheck.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(PhoneCheckActivity.class, toCheck).setup().get();
        p.findViewById(R.id.getcode_check).performClick();
        idleUntil(() -> hosts.soap.verifyCode("13800000005") != null, 10000);
        // Both password fields must match, and the code typed must be the one the server issued
        // for this phone.
        type(p, R.id.et_pass, "secret5");
        type(p, R.id.et_pass_qd, "secret5");
        type(p, R.id.et_register_yzm_check, hosts.soap.verifyCode("13800000005"));
        ((CheckBox) p.findViewById(R.id.cb_user_agreement)).setChecked(true);
        p.findViewById(R.id.btn_register).performClick();
        Intent toTemp = next(p);
        assertEquals(TempActivity.class.getName(), toTemp.getComponent().getClassName());
        // The stored password is the hash of secret5, the same form login sends, so the sign-in at
        // the end of this test can match it.
        JSONObject user = hosts.soap.records("user").stream().filter(u -> "13800000005".equals(u.getString("phoneNum"))).findFirst().get();
        assertEquals(Md5Tools.encryption("secret5"), user.getString("passWord"));
        // TempActivity finishes the sign-up: it stores userId and homeId in preferences, opens
        // HomeActivity and creates a home whose name starts with the phone number.
        Activity t = Robolectric.buildActivity(TempActivity.class, toTemp).setup().get();
        Intent home = next(t);
        assertEquals(user.getString("id"), SharePrefUtil.getString(t, "userId", null));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("13800000005的家", new FamiHomDao(t).searchHomeId(SharePrefUtil.getString(t, "homeId", null)).getHomeName());
        // the new account has no gesture lock: signing in again opens the sync, not the lock screen
        assertEquals(SyncDataActivity.class.getName(), next(login("13800000005", "secret5")).getComponent().getClassName());
    }

    @Test
    public void loginChecksInputAndServerAnswers() {
        // These checks run locally, so each toast is read straight after the click. 1380000 has 7
        // digits, too few for a phone number.
        login("1380000", "secret1");
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        // abc is three characters long, which is too short; the next password has a space inside
        // it.
        login("13800000006", "abc");
        assertEquals("密码长度最少不能低于6位!", ShadowToast.getTextOfLatestToast());
        login("13800000006", "pass word");
        assertEquals("密码不能包含空格!", ShadowToast.getTextOfLatestToast());
        // The last two answers come from the server and are polled for: first a phone with no
        // account, then a known user with the wrong password.
        login("13800000006", "secret1");
        idleUntil(() -> "该用户不存在!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        serverUser(hosts, "13800000007", "secret1");
        login("13800000007", "wrong12");
        idleUntil(() -> "密码错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
