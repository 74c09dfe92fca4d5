/*
 * Tests for granting, listing, cancelling and handing over rights on a home through
 * AccreditInfoActivity and AccreditActivity, checked against the "user" and "right" records and
 * the recorded calls of hosts.soap. setUp creates a fixture user with one of ten phone numbers, a
 * home with two rooms, and uses it. Helpers make a second server user, read its level on the home,
 * open the rights screen once its three groups have loaded, and find rows or headings by their
 * text. In the assertions a manager holds level 2, a master hand-over leaves the new master at 1
 * and the old one at 2, and a use right is stored as level "3".
 */
package com.velvetro.smartfanmi.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.activitys.AccreditActivity;
import com.velvetro.smartfanmi.ui.activitys.AccreditInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grant a right on the current home, review rights, cancel a manager, hand the master over. */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {
    /**
     * Static, so the count runs across test instances. phones++ % 10 picks the last digit: the
     * first setUp gets 13800000010, the tenth 13800000019, and the eleventh wraps back to
     * 13800000010.
     */
    private static int phones = 0;
    private Hosts hosts;
    private HomeFixture user;
    private String home;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        user = new HomeFixture(hosts.soap, "1380000001" + (phones++ % 10));
        home = user.home("我家", 1, "客厅", "主卧");
        user.use(home, 1);
    }

    private String friend() {
        // Takes nanoTime modulo 10^8 and zero-pads it to 8 digits, e.g. a remainder of 123 gives
        // "13900000123"; the value is below 10^8, so the int cast keeps it whole.
        String phone = "139" + String.format("%08d", (int) (System.nanoTime() % 100000000L));
        HomeFixture.serverUser(hosts.soap, phone);
        return phone;
    }

    private int level(String phone) {
        // Finds the user id by phone number; get() throws if the server holds no such user.
        String id = hosts.soap.records("user").stream().filter(u -> phone.equals(u.getString("phoneNum"))).findFirst().get().getString("id");
        // Level of that user's right on this home, or 0 when no right record exists.
        return hosts.soap.records("right").stream().filter(r -> id.equals(r.getString("userId")) && home.equals(r.getString("houseId")))
                .mapToInt(r -> r.getIntValue("level")).findFirst().orElse(0);
    }

    private AccreditInfoActivity rights() {
        AccreditInfoActivity a = Robolectric.buildActivity(AccreditInfoActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ex);
        // Ready means three groups, group 0 holding exactly one child, and at least three views
        // laid out.
        JobTestSupport.idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3
                && list.getExpandableListAdapter().getChildrenCount(0) == 1 && list.getChildCount() >= 3, 8000);
        return a;
    }

    /** taps a group heading to open it, and waits for its rows */
    private static View row(AccreditInfoActivity a, int group, String text) {
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.ex);
        // getChildAt counts visible views, so it equals the group index only while the groups
        // above are collapsed; each test calls row once, on a freshly opened screen.
        View heading = list.getChildAt(group);
        list.performItemClick(heading, group, list.getItemIdAtPosition(group));
        // A one-element array lets the lambda hand the found view back, since a captured local
        // must be effectively final.
        View[] found = new View[1];
        JobTestSupport.idleUntil(() -> (found[0] = HomeUi.withText(list, text)) != null, 5000);
        return found[0];
    }

    private static View group(AccreditInfoActivity a, String title) {
        View t = HomeUi.withText(a.findViewById(R.id.ex), title);
        // The title's parent is the heading layout, which holds that group's img_add button.
        return (View) t.getParent();
    }

    @Test
    public void grantAManageRight() {
        String phone = friend();
        AccreditInfoActivity info = rights();
        // The "+" on the 管理 heading starts AccreditActivity instead of granting directly.
        group(info, "管理").findViewById(R.id.img_add).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("level"));
        // The screen is built from the intent that rights screen produced, so the level "1" extra
        // flows through.
        AccreditActivity a = Robolectric.buildActivity(AccreditActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.edit_sq_phone)).setText(phone);
        a.findViewById(R.id.btn_tj).performClick();
        JobTestSupport.idleUntil(a::isFinishing, 8000);
        assertEquals("授权提交成功!", ShadowToast.getTextOfLatestToast());
        // The screen was opened with level "1", yet the server record holds level 2.
        assertEquals(2, level(phone));
    }

    /** a right granted to a phone no account holds: the first request goes out unmarked, the server's "unknown user" asks first, and only the confirmed resend marks it unregistered. */
    @Test
    public void grantToAnUnknownPhoneAsksBeforeMarkingItUnregistered() {
        // Prefix 137, and serverUser is not called, so no account exists for this number.
        String phone = "137" + String.format("%08d", (int) (System.nanoTime() % 100000000L));
        AccreditActivity a = Robolectric.buildActivity(AccreditActivity.class, new Intent().putExtra("level", "1")).setup().get();
        ((EditText) a.findViewById(R.id.edit_sq_phone)).setText(phone);
        a.findViewById(R.id.btn_tj).performClick();
        // Waits for both the recorded authorizeManage call for this phone and the AlertDialog
        // showing, since the dialog depends on the server's answer.
        JobTestSupport.idleUntil(() -> hosts.soap.calls("authorizeManage").stream().anyMatch(c -> phone.equals(c.getJSONObject("arg0").getString("phoneNum")))
                && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 8000);
        JSONObject first = hosts.soap.calls("authorizeManage").stream().filter(c -> phone.equals(c.getJSONObject("arg0").getString("phoneNum"))).findFirst().get().getJSONObject("arg0");
        // The first request carries no "index" key at all.
        assertTrue(!first.containsKey("index"));
        HomeUi.clickInDialog("确定");
        // Confirming sends exactly one more request, making two for this phone.
        JobTestSupport.idleUntil(() -> hosts.soap.calls("authorizeManage").stream().filter(c -> phone.equals(c.getJSONObject("arg0").getString("phoneNum"))).count() == 2, 8000);
        // skip(1) selects the resend, which carries index "2".
        assertEquals("2", hosts.soap.calls("authorizeManage").stream().filter(c -> phone.equals(c.getJSONObject("arg0").getString("phoneNum")))
                .skip(1).findFirst().get().getJSONObject("arg0").getString("index"));
    }

    @Test
    public void grantChecks() {
        // Level "2", and no room is ticked on the screen.
        AccreditActivity a = Robolectric.buildActivity(AccreditActivity.class, new Intent().putExtra("level", "2")).setup().get();
        EditText phone = (EditText) a.findViewById(R.id.edit_sq_phone);
        // Empty number, malformed number, then a valid number with no room chosen; each must be
        // stopped before anything is sent.
        String[][] cases = {{"", "请填写授权手机号!"}, {"12345678901", "手机号格式不正确!"}, {"13912345678", "请选择需要授权的房间!"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            a.findViewById(R.id.btn_tj).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three attempts reached the server as a useEdit for this home.
        assertTrue(hosts.soap.calls("useEdit").stream().noneMatch(c -> home.equals(c.getJSONObject("arg0").getString("houseId"))));
    }

    @Test
    public void cancelAManager() {
        String phone = friend();
        // Level 2 is granted directly on the server, so the friend appears as a row in group 1.
        user.grant(home, hosts.soap.records("user").stream().filter(u -> phone.equals(u.getString("phoneNum"))).findFirst().get().getString("id"), 2);
        AccreditInfoActivity info = rights();
        // Group 1's row holding "删除" is the friend's delete button.
        row(info, 1, "删除").performClick();
        HomeUi.clickInDialog("确定");
        JobTestSupport.idleUntil(() -> "取消管理权成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        assertEquals(0, level(phone));
    }

    @Test
    public void handTheMasterOver() {
        String phone = friend();
        user.grant(home, hosts.soap.records("user").stream().filter(u -> phone.equals(u.getString("phoneNum"))).findFirst().get().getString("id"), 2);
        AccreditInfoActivity info = rights();
        row(info, 0, "变更").performClick();
        // The first dialog lists phone numbers to hand the master to; item 0 is picked.
        Dialog pick = ShadowDialog.getLatestDialog();
        ListView phones = ((android.support.v7.app.AlertDialog) pick).getListView();
        shadowOf(phones).performItemClick(0);
        // Picking a number opens a password dialog, now the latest.
        Dialog password = ShadowDialog.getLatestDialog();
        HomeUi.clickInDialog("确定");
        // An empty password is refused with a toast, and the same dialog is used for the second
        // try.
        assertEquals("请不要留有空信息!", ShadowToast.getTextOfLatestToast());
        // The password field is found by walking the dialog's views, with no id.
        findEdit(password.getWindow().getDecorView()).setText("secret1");
        HomeUi.clickInDialog("确定");
        JobTestSupport.idleUntil(() -> "变更主控成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000);
        // Levels swap: the friend becomes 1 and the owner drops to 2.
        assertEquals(1, level(phone));
        assertEquals(2, hosts.soap.records("right").stream().filter(r -> user.userId.equals(r.getString("userId")) && home.equals(r.getString("houseId")))
                .mapToInt(r -> r.getIntValue("level")).findFirst().getAsInt());
    }

    @Test
    public void useRightOnTwoRoomsListedAndEdited() {
        String phone = friend();
        String r1 = user.room(home, "书房"), r2 = user.room(home, "厨房");
        // Written straight into the server records: level "3" as a string, and roomIds with a
        // trailing comma.
        hosts.soap.put("right", new JSONObject().fluentPut("userId", hosts.soap.records("user").stream().filter(u -> phone.equals(u.getString("phoneNum")))
                .findFirst().get().getString("id")).fluentPut("houseId", home).fluentPut("level", "3").fluentPut("roomIds", r1 + "," + r2 + ","));
        View edit = row(rights(), 2, "编辑");
        // The row shows room names, not ids, joined without the trailing comma.
        assertEquals("书房,厨房", ((android.widget.TextView) ((View) edit.getParent()).findViewById(R.id.text_rooms)).getText().toString());
        edit.performClick();
        HomeUi.clickInDialog("确定");
        JobTestSupport.idleUntil(() -> hosts.soap.calls("useEdit").stream().anyMatch(c -> home.equals(c.getJSONObject("arg0").getString("houseId"))), 8000);
        // The last useEdit sends roomIds back exactly as stored, trailing comma included, since
        // the dialog was confirmed unchanged.
        assertEquals(r1 + "," + r2 + ",", hosts.soap.calls("useEdit").get(hosts.soap.calls("useEdit").size() - 1).getJSONObject("arg0").getString("roomIds"));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
