/*
 * Robolectric tests of the room list in RoomEditingActivity and the name form in AddroomActivity,
 * checked against the "room" records and recorded calls of hosts.soap and the local FamiRoomDao.
 * setUp makes a fixture user with a home and uses it. Each test adds rooms through the fixture,
 * opens the list and waits for its rows plus the footer row, then taps rows by text and works the
 * dialogs that open. Two tests put a request into the cache first and expect add or delete to be
 * refused, clearing the cache in finally. The drag tests call the list's private move listener
 * through reflection.
 */
package com.velvetro.smartfanmi.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.ui.activitys.AddroomActivity;
import com.velvetro.smartfanmi.ui.activitys.RoomEditingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rooms of the current home, from the room list the steward's "+" opens. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    private Hosts hosts;
    private HomeFixture user;
    private String home;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        user = new HomeFixture(hosts.soap, "13800000002");
        home = user.home("我家", 1);
        user.use(home, 1);
    }

    private RoomEditingActivity roomList(int rows) {
        // The "pId" extra names the home whose rooms are listed.
        RoomEditingActivity a = Robolectric.buildActivity(RoomEditingActivity.class,
                new Intent().putExtra("pId", home)).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.gv_rooms);
        // rows + 1 because the list ends with the add-a-room footer row; both the adapter count
        // and the laid-out children must match.
        JobTestSupport.idleUntil(() -> list.getAdapter().getItemCount() == rows + 1 && list.getChildCount() == rows + 1, 5000);
        return a;
    }

    /** rooms 客厅 (sort 1) and 主卧 (sort 2); what the list's drag helper reports when row 0 is dragged onto row {@code to} */
    private boolean dragFirstRoomOnto(int to) throws Exception {
        FamiRoomDao rooms = new FamiRoomDao(user.context);
        // Explicit sort numbers fix the starting order, 客厅 before 主卧, before any drag.
        rooms.updateSortNum(1, user.room(home, "客厅"));
        rooms.updateSortNum(2, user.room(home, "主卧"));
        RoomEditingActivity a = roomList(2);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.gv_rooms);
        // The move listener is read from its private field; renaming mItemMoveListener breaks both
        // drag tests.
        Field f = RoomEditingActivity.class.getDeclaredField("mItemMoveListener");
        f.setAccessible(true);
        // Passes the holders at adapter positions 0 and to, and returns the listener's answer on
        // whether the move is allowed.
        return ((com.yanzhenjie.recyclerview.touch.OnItemMoveListener) f.get(a)).onItemMove(
                list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(to));
    }

    private static void tapRow(RoomEditingActivity a, String name) {
        View v = HomeUi.withText(a.findViewById(R.id.gv_rooms), name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** the screen the list opened, started with the intent the list gave */
    private static AddroomActivity next(RoomEditingActivity a, String name) {
        // getNextStartedActivity consumes the recorded intent, so each tap that starts a screen is
        // matched by one call.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(AddroomActivity.class.getName(), intent.getComponent().getClassName());
        AddroomActivity room = Robolectric.buildActivity(AddroomActivity.class, intent).setup().get();
        ((EditText) room.findViewById(R.id.edittext)).setText(name);
        // room_right submits the name typed just above.
        room.findViewById(R.id.room_right).performClick();
        return room;
    }

    @Test
    public void addRoomFromTheListFooter() {
        user.room(home, "客厅");
        // One room gives one row plus the footer row.
        RoomEditingActivity a = roomList(1);
        tapRow(a, "添加房间");
        AddroomActivity add = next(a, "书房");
        JobTestSupport.idleUntil(() -> "添加房间成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        assertTrue(hosts.soap.records("room").stream().anyMatch(r -> home.equals(r.getString("pid")) && "书房".equals(r.getString("roomName"))));
        // The room must exist both on the server and in the local table.
        assertTrue(new FamiRoomDao(user.context).searchRooms(home).stream().anyMatch(r -> "书房".equals(r.getRoomName())));
    }

    @Test
    public void roomNameChecks() {
        user.room(home, "客厅");
        Intent add = new Intent().putExtra("pId", home).putExtra("type", "add");
        // Empty name, seven characters against a six-character limit, and a name already used in
        // this home; each case builds a fresh screen from the same "add" intent.
        String[][] cases = {{"", user.context.getString(R.string.isempty)}, {"一二三四五六七", "名称字数不能超过6个字"}, {"客厅", "你所添加的房间已存在！"}};
        for (String[] c : cases) {
            AddroomActivity a = Robolectric.buildActivity(AddroomActivity.class, add).setup().get();
            ((EditText) a.findViewById(R.id.edittext)).setText(c[0]);
            a.findViewById(R.id.room_right).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused names produced an addRoom call.
        assertTrue(hosts.soap.calls("addRoom").stream().noneMatch(r -> home.equals(r.getJSONObject("arg0").getString("pid"))));
    }

    @Test
    public void renameRoom() {
        String roomId = user.room(home, "客厅");
        user.room(home, "主卧");
        RoomEditingActivity a = roomList(2);
        tapRow(a, "客厅");
        // a room's dialog offers no network or mode rows: their listeners belong to the home dialog
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ll_setnet).isShown() || ShadowDialog.getLatestDialog().findViewById(R.id.ll_changeHomeModel).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_etiding).performClick();
        next(a, "大客厅");
        JobTestSupport.idleUntil(() -> "修改成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        // The rename must reach both the server record and the local row.
        assertEquals("大客厅", hosts.soap.records("room").stream().filter(r -> roomId.equals(r.getString("roomId"))).findFirst().get().getString("roomName"));
        assertEquals("大客厅", new FamiRoomDao(user.context).searchRoom(roomId).getRoomName());
    }

    /** adding a room while earlier requests still wait in the cache: the failure shown is what happens, no room is added. */
    @Test
    public void addRoomWhileRequestsWaitInTheCacheIsRefused() throws Exception {
        user.room(home, "客厅");
        // A request is left waiting in the cache before the list is opened.
        CacheTableDao cache = user.requestWaitingInTheCache();
        try {
            RoomEditingActivity a = roomList(1);
            tapRow(a, "添加房间");
            next(a, "书房");
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("添加房间失败"), 8000);
            // After the failure toast, waits up to 2000 ms more for a success toast that must not
            // come; the condition turns true once the deadline passes, well within the 8000 ms
            // limit.
            long settled = System.currentTimeMillis() + 2000;
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("添加房间成功") || System.currentTimeMillis() > settled, 8000);
            assertTrue(hosts.soap.calls("addRoom").stream().noneMatch(c -> home.equals(c.getJSONObject("arg0").getString("pid"))));
            assertTrue(new FamiRoomDao(user.context).searchRooms(home).stream().noneMatch(r -> "书房".equals(r.getRoomName())));
        } finally {
            // In finally, so the waiting request is removed even when an assertion fails and later
            // tests start with an empty cache.
            cache.deleteAll();
        }
    }

    /** the web service does not answer a rename within the request's 10 s: the failure is shown */
    @Test
    public void renameRoomWhenTheServiceDoesNotAnswer() {
        user.room(home, "客厅");
        user.room(home, "主卧");
        RoomEditingActivity a = roomList(2);
        tapRow(a, "客厅");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_etiding).performClick();
        // Holding this lock for the whole wait keeps hosts.soap from answering the rename.
        synchronized (hosts.soap) {// the stand-in answers each call holding its own lock
            next(a, "大客厅");
            // 15000 ms is longer than the request's 10 s limit, so the failure toast can appear
            // while the lock is still held.
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("修改失败"), 15000);
        }
    }

    @Test
    public void deleteRoom() {
        user.room(home, "客厅");
        user.room(home, "主卧");
        String roomId = user.room(home, "书房");
        RoomEditingActivity a = roomList(3);
        tapRow(a, "书房");
        // ll_delehome opens a confirm dialog, and btn_commit in that newer dialog confirms the
        // delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        JobTestSupport.idleUntil(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        assertTrue(hosts.soap.records("room").stream().noneMatch(r -> roomId.equals(r.getString("roomId"))));
        // The room is gone both on the server and locally, where searchRoom returns null.
        assertNull(new FamiRoomDao(user.context).searchRoom(roomId));
    }

    /** deleting a room while earlier requests still wait in the cache: the failure shown is what happens, the room stays. */
    @Test
    public void deleteRoomWhileRequestsWaitInTheCacheIsRefused() throws Exception {
        user.room(home, "客厅");
        user.room(home, "主卧");
        String roomId = user.room(home, "书房");
        CacheTableDao cache = user.requestWaitingInTheCache();
        try {
            RoomEditingActivity a = roomList(3);
            tapRow(a, "书房");
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("亲...删除失败,请重新操作"), 8000);
            long settled = System.currentTimeMillis() + 2000;
            JobTestSupport.idleUntil(() -> ShadowToast.showedToast("删除成功") || System.currentTimeMillis() > settled, 8000);
            // No delectRoom call for the room was sent, and the local row remains.
            assertTrue(hosts.soap.calls("delectRoom").stream().noneMatch(c -> roomId.equals(c.getJSONObject("arg0").getString("roomId"))));
            assertNotNull(new FamiRoomDao(user.context).searchRoom(roomId));
        } finally {
            cache.deleteAll();
        }
    }

    @Test
    public void roomsWithDevicesAndTheLastTwoRoomsStay() {
        String living = user.room(home, "客厅");
        user.room(home, "主卧");
        Device d = new Device();
        d.setDeviceId("d9");
        d.setDeviceSid("d9");
        d.setHomeId(home);
        d.setRoomId(living);
        d.setmMacId("5ccf7f000009");
        // A device in the living room makes that room undeletable.
        new DeviceDao(user.context).insertOrUpdate(d);
        RoomEditingActivity a = roomList(2);
        tapRow(a, "客厅");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // Refused because of the device, before any request.
        assertEquals("房间内有设备，请解绑设备后再操作", ShadowToast.getTextOfLatestToast());
        tapRow(a, "主卧");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delehome).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        // With only two rooms in the home, deleting either one is refused.
        assertEquals("最后两个房间不允许删除", ShadowToast.getTextOfLatestToast());
        // Neither refusal sent a delectRoom call for this home.
        assertTrue(hosts.soap.calls("delectRoom").stream().noneMatch(c -> home.equals(c.getJSONObject("arg0").getString("pid"))));
    }

    @Test
    public void dragSwapsTheSortOrder() throws Exception {
        // Dragging row 0 onto row 1 swaps the two sort numbers.
        dragFirstRoomOnto(1);
        List<FamiRoom> sorted = new FamiRoomDao(user.context).searchRooms(home);
        // Orders by FamiRoom's natural ordering, which these asserts expect to follow the sort
        // numbers.
        Collections.sort(sorted);
        assertEquals("主卧", sorted.get(0).getRoomName());
        assertEquals("客厅", sorted.get(1).getRoomName());
    }

    /** a room dragged onto the list's footer row (add a room) stays where it was */
    @Test
    public void dragOntoTheFooterRowIsRefused() throws Exception {
        // row 2 is the footer row (add a room)
        assertFalse(dragFirstRoomOnto(2));
        // The sort numbers stay 1 and 2, so the order is unchanged.
        List<FamiRoom> sorted = new FamiRoomDao(user.context).searchRooms(home);
        Collections.sort(sorted);
        assertEquals("客厅", sorted.get(0).getRoomName());
        assertEquals("主卧", sorted.get(1).getRoomName());
    }
}
