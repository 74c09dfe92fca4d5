package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: users the web service knows, a logged-in user, typing, drawing the lock, the next screen. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    /** a user the web service knows, with the MD5 password the app sends */
    static String serverUser(Hosts hosts, String phone, String password) {
        JSONObject u = new JSONObject();
        u.put("phoneNum", phone);
        u.put("passWord", Md5Tools.encryption(password));
        u.put("userName", phone);
        u.put("nickName", phone);
        return hosts.soap.put("user", u);
    }

    /** waits for the screen the activity starts next and returns its intent */
    static Intent next(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** the state a login leaves: the server's user, the local user row and the userId preference */
    static FanmiUser loggedIn(Hosts hosts, String phone, String password) {
        FanmiUser user = new FanmiUser();
        user.setUserId(serverUser(hosts, phone, password));
        user.setUserName(phone);
        user.setUuId("uu" + user.getUserId());
        user.setFlag("0");
        user.setUseHomeId("-1");
        new FamiUserDao(RuntimeEnvironment.getApplication()).saveOrUpdate(user);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "userId", user.getUserId());
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "uuId", user.getUuId());
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "user_account", phone);
        return user;
    }

    static JSONObject serverRecord(Hosts hosts, String id) {
        return hosts.soap.records("user").stream().filter(u -> id.equals(u.getString("id"))).findFirst().orElse(null);
    }

    /** draws a pattern through the dots (1-9) of a 3x3 lock view */
    static void draw(View lock, int... dots) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = ((dots[i] - 1) % 3 + 0.5f) * cell, y = ((dots[i] - 1) / 3 + 0.5f) * cell;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** closes the app's one database helper: its static holder outlives the test, and the next test's fresh database must not see these rows */
    static void closeDatabase() {
        try {
            java.lang.reflect.Field f = com.velvetro.smartfanmi.db.DatabaseManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            com.velvetro.smartfanmi.db.DatabaseManager m = (com.velvetro.smartfanmi.db.DatabaseManager) f.get(null);
            if (m != null) m.getHelper().close();
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
