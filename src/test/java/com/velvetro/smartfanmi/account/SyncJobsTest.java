/*
 * Tests SyncDataActivity, the screen reached after login. It copies the user's homes and rooms
 * from the soap host into the local DAOs, goes back to LoginActivity when the server's uniqueCode
 * has changed since login, and keeps the home the user last used. serverHome builds the
 * server-side records a sync reads. loginToSync yields the intent LoginActivity starts. Each test
 * builds SyncDataActivity from such an intent and checks which screen it starts next.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.SyncDataActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.account.AccountTestSupport.next;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverRecord;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverUser;
import static com.velvetro.smartfanmi.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;

/** Full data sync after login, and its logged-in-elsewhere check. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {
    private Hosts hosts;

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
     * Creates a house, a right linking the user to it with level "1" and roomIds "-1", and one
     * room whose pid is the house id, and returns the house id. Ids come from hosts.soap.put, so
     * houseId and roomId are added to their JSON objects only after those objects were put.
     */
    private String serverHome(String userId, String name, String room) {
        JSONObject h = new JSONObject();
        h.put("houseName", name);
        h.put("type", "0");
        String houseId = hosts.soap.put("house", h);
        h.put("houseId", houseId);
        JSONObject right = new JSONObject();
        right.put("userId", userId);
        right.put("houseId", houseId);
        right.put("level", "1");
        right.put("roomIds", "-1");
        hosts.soap.put("right", right);
        JSONObject r = new JSONObject();
        r.put("pid", houseId);
        r.put("roomName", room);
        r.put("roomId", hosts.soap.put("room", r));
        return houseId;
    }

    /**
     * Logs in with secret1 and the agreement box ticked, and returns the intent LoginActivity
     * starts; the callers build SyncDataActivity from it.
     */
    private Intent loginToSync(String phone) {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, phone);
        type(a, R.id.password, "secret1");
        ((CheckBox) a.findViewById(R.id.cb_user_agreement)).setChecked(true);
        a.findViewById(R.id.login).performClick();
        return next(a);
    }

    @Test
    public void a8_syncRebuildsHomesAndRooms() {
        String id = serverUser(hosts, "13800000008", "secret1");
        String houseId = serverHome(id, "Lakeside", "Study");
        // Once synced, the screen starts HomeActivity, and the local home and room tables hold the
        // names taken from the server records.
        Activity sync = Robolectric.buildActivity(SyncDataActivity.class, loginToSync("13800000008")).setup().get();
        Intent home = next(sync);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Lakeside", new FamiHomDao(sync).searchHomeId(houseId).getHomeName());
        assertEquals("Study", new FamiRoomDao(sync).searchRooms(houseId).get(0).getRoomName());
    }

    @Test
    public void syncSeesALoginElsewhereAndLogsOut() {
        String id = serverUser(hosts, "13800000018", "secret1");
        serverHome(id, "Hillside", "Hall");
        Intent toSync = loginToSync("13800000018");
        // uniqueCode is changed after login but before the sync screen is built, so the sync must
        // end at LoginActivity instead of HomeActivity.
        serverRecord(hosts, id).put("uniqueCode", "another-phone");
        Activity sync = Robolectric.buildActivity(SyncDataActivity.class, toSync).setup().get();
        assertEquals(LoginActivity.class.getName(), next(sync).getComponent().getClassName());
    }

    @Test
    public void syncKeepsTheHomeLastUsed() {
        FanmiUser user = loggedIn(hosts, "13800000068", "secret1");
        // Two homes are created, and the one picked below is stored as the used home. Sync then
        // runs from a hand-built intent carrying user_id and user_uniquecode, with no login
        // screen, and the user row must still name that home afterwards.
        serverHome(user.getUserId(), "Orchard", "Den");
        serverHome(user.getUserId(), "Harbour", "Loft");
        // the first of the two houses in the order the reply lists them
        String used = hosts.soap.records("right").stream().filter(r -> user.getUserId().equals(r.getString("userId")))
                .findFirst().get().getString("houseId");
        FamiUserDao users = new FamiUserDao(RuntimeEnvironment.getApplication());
        users.saveUseHomeId(user, used);
        Activity sync = Robolectric.buildActivity(SyncDataActivity.class,
                new Intent().putExtra("user_id", user.getUserId()).putExtra("user_uniquecode", user.getUuId())).setup().get();
        assertEquals(HomeActivity.class.getName(), next(sync).getComponent().getClassName());
        assertEquals(used, users.searchUsers(user.getUserId()).getUseHomeId());
    }
}
