/*
 * Round-trip checks of the app's DAOs: each test writes beans through a DAO and reads them back
 * through the query methods the screens use. One test covers upserts of a user, a home, a room and
 * a device, along with the lookups by user name, home and room. Others cover the replacement rule
 * for IR code matchings on one transmitter and gas start readings kept apart per home. The last
 * covers a purpose row committed in an explicit transaction and then read on another thread.
 */
package com.velvetro.smartfanmi.data;

import android.content.Context;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.PurposeRelevance;
import com.velvetro.smartfanmi.bean.UserWallCombustionTime;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.db.UserWallCombustionTimeDao;

import com.j256.ormlite.support.DatabaseConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A user, a home, a room and a device saved through their DAOs (famihome1.db through
 * DatabaseManager) come back by the queries the screens run.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoRoundTripTest {

    @Test
    public void userHomeRoomAndDeviceComeBack() {
        Context context = RuntimeEnvironment.getApplication();

        FamiUserDao users = new FamiUserDao(context);
        FanmiUser user = new FanmiUser();
        user.setUserId("u1");
        user.setUserName("13812345678");
        user.setUuId("abcd1234");
        // saveOrUpdate returns true both for this insert and for the later update of the same
        // userId.
        assertTrue(users.saveOrUpdate(user));
        // a second login updates the same row
        user.setNickName("Li");
        assertTrue(users.saveOrUpdate(user));
        // One row after two saves shows that the second save matched the first by key instead of
        // adding a row.
        assertEquals(1, users.getFamiUserAll().size());
        assertEquals("Li", users.searchUsers("u1").getNickName());
        // searchUserData looks the user up by user name (here the phone number) and still yields
        // userId u1.
        assertEquals("u1", users.searchUserData("13812345678").getUserId());
        // the current home is written by raw SQL on tb_famiuser
        assertTrue(users.saveUseHomeId(user, "h1"));
        assertEquals("h1", users.searchUserInfo("u1").getUseHomeId());
        // An unknown id gives null rather than an empty bean.
        assertNull(users.searchUsers("nobody"));

        FamiHomDao homes = new FamiHomDao(context);
        FanmiHome home = new FanmiHome();
        home.setUserId("u1");
        home.setHomeId("h1");
        home.setHomeName("家");
        assertTrue(homes.saveOrUpdate(home));
        List<FanmiHome> userHomes = homes.serchToUserIdFanmiHomes("u1");
        assertEquals(2, userHomes.size()); // the user's home and the seeded experience hall (userId "-1")
        // searchHomeData needs both the user id and the home id to find the row.
        assertEquals("h1", homes.searchHomeData("u1", "h1").getHomeId());

        FamiRoomDao rooms = new FamiRoomDao(context);
        FamiRoom room = new FamiRoom();
        room.setRoomId("r1");
        room.setRoomPid("h1");
        room.setRoomName("客厅");
        assertTrue(rooms.saveOrUpdate(room));
        // Rooms are listed by their parent home id (roomPid), not by their own id.
        assertEquals("客厅", rooms.searchRooms("h1").get(0).getRoomName());

        DeviceDao devices = new DeviceDao(context);
        Device device = new Device();
        device.setDeviceSid("d1");
        device.setDeviceId("d1");
        device.setHomeId("h1");
        device.setRoomId("r1");
        device.setmMacId("5ccf7f000001");
        device.setDeviceName("电暖器");
        // Devices use insertOrUpdate; the device is then found both by room id and by home id.
        assertTrue(devices.insertOrUpdate(device));
        List<Device> inRoom = devices.searchRoomIdToDevices("r1");
        assertEquals(1, inRoom.size());
        assertEquals("电暖器", inRoom.get(0).getDeviceName());
        // The home query also returns exactly this device, since it carries both the home id and
        // the room id.
        assertEquals(1, devices.searchhomeIdToDevices("h1").size());
    }

    /** an air conditioner's code library saved again with the same IR transmitter is kept (ColInfraredDeviceActivity's save) */
    @Test
    public void codeLibrarySavedAgainForTheSameTransmitterStays() {
        InfraredMatchingDao matchings = new InfraredMatchingDao(RuntimeEnvironment.getApplication());
        // Two matchings share the executing device and the transmitter and differ only in their
        // unique code.
        for (String uniqueCode : new String[]{"uq1", "uq2"}) {
            InfraredMatching m = new InfraredMatching();
            m.setPid_executeDevice("ac1");
            m.setPid_infraredDevice("ir1");
            m.setF_uniqueCode(uniqueCode);
            assertTrue(matchings.insertceInfraredMathcing(m));
        }
        // The later code, uq2, is the one read back for ac1.
        assertEquals("uq2", matchings.getOnecInfraredMathcing("ac1").getF_uniqueCode());
        // The transmitter has one matching, not two, so the second save replaced the first.
        assertEquals(1, matchings.getInfraredMathcing("ir1").size());
    }

    /** a wall furnace's gas start reading saved under a second home keeps the first home's */
    @Test
    public void gasStartReadingOfAnotherHomeStays() {
        UserWallCombustionTimeDao readings = new UserWallCombustionTimeDao(RuntimeEnvironment.getApplication());
        // Same device and user under two homes, so the home id is part of what tells readings
        // apart.
        for (String homeId : new String[]{"h1", "h2"}) {
            UserWallCombustionTime t = new UserWallCombustionTime();
            t.setHomeId(homeId);
            t.setDevNum("d1");
            t.setUserId("u1");
            t.setWallStartValue("10" + homeId);
            assertTrue(readings.insertOrUpdate(t));
        }
        // Each home keeps its own value, built as "10" plus the home id: 10h1 and 10h2.
        assertEquals("10h1", readings.getOneItem("h1", "d1", "u1").getWallStartValue());
        assertEquals("10h2", readings.getOneItem("h2", "d1", "u1").getWallStartValue());
    }

    /** a purpose row written inside a transaction is committed and read from another thread */
    @Test
    public void purposeRowWrittenInATransactionIsCommitted() throws Exception {
        PurposeRelevanceDao purposes = new PurposeRelevanceDao(RuntimeEnvironment.getApplication());
        // beginTransaction hands back the connection that commit later takes; the insert happens
        // between the two calls.
        DatabaseConnection connection = purposes.beginTransaction("t1", null, null);
        PurposeRelevance p = new PurposeRelevance();
        p.setModelName("m-t1");
        assertTrue(purposes.insertData(p));
        purposes.commit(connection, null);
        // The read runs on a new single thread with a 5 s limit, and finding the row there shows
        // the commit took effect beyond the writing thread.
        assertEquals("m-t1", Executors.newSingleThreadExecutor().submit(() -> purposes.getModelName("m-t1").getModelName()).get(5, TimeUnit.SECONDS));
    }
}
