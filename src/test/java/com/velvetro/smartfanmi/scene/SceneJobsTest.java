/*
 * Drives scene jobs end to end: creating, naming, running, deleting, configuring and renaming
 * scenes. The checks land on the web service behind hosts.soap and on the local DAOs. setUp seeds
 * the server with a house record and stores a matching home, room sr1 and device sd1 locally, so
 * every screen sees one room with one device. createCustomScene and sceneNameChecks work through
 * AddSceneActivity and DeviceShowListActivity. The remaining tests build the room's
 * SceneManagerPager through pager() and seed a user scene with userScene(). They find grid tiles
 * and dialog views by their text with tile(), withText() and findEdit().
 */
package com.velvetro.smartfanmi.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.pager.SceneManagerPager;
import org.eclipse.paho.client.mqttv3.MqttClient;
import standin.device.DeviceStandIn;
import android.widget.ListView;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.SceneDeviceDao;
import com.velvetro.smartfanmi.db.SceneStyleDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.AddSceneActivity;
import com.velvetro.smartfanmi.ui.activitys.DeviceShowListActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Scenes: a custom scene made through AddSceneActivity and DeviceShowListActivity against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {
    /**
     * The MAC of device sd1. runScene registers a device under it with hosts, so switch commands
     * for sd1 reach the relays that the test reads.
     */
    static final String MAC = "0a1b2c3d4e5f";
    Hosts hosts;
    AppContext app;
    String house;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        app = AppContext.getInstance();
        // The id returned for the new server record becomes the app's home id. It is also the
        // home's id, the room's parent and the device's home, so all four agree.
        house = hosts.soap.put("house", new com.alibaba.fastjson.JSONObject());
        app.setHomeId(house);
        // "0" matches the home's user id set below.
        SharePrefUtil.saveString(app, "userId", "0");
        FanmiHome home = new FanmiHome();
        home.setHomeId(house);
        home.setHomeName("家");
        home.setUserId("0");
        new FamiHomDao(app).saveOrUpdate(home);
        FamiRoom room = new FamiRoom();
        room.setRoomId("sr1");
        room.setRoomPid(house);
        room.setRoomName("客厅");
        new FamiRoomDao(app).saveOrUpdate(room);
        Device device = new Device();
        device.setDeviceId("sd1");
        device.setDeviceSid("ss1");
        device.setDeviceName("插座");
        device.setRoomId("sr1");
        device.setHomeId(house);
        device.setCategory("1");
        device.setPurposeId("1");
        device.setDevicePurpose("智能插座");
        device.setmMacId(MAC);
        // The device carries a server id (ss1) separate from its local id (sd1). createCustomScene
        // checks that the server id is the one sent.
        new DeviceDao(app).savePessoa(device);
    }

    /** name a scene, the server makes it, then pick a device's state; both screens save what the server accepted. */
    @Test
    public void createCustomScene() {
        // The roomId extra ties the new scene to the room seeded in setUp.
        AddSceneActivity add = Robolectric.buildActivity(AddSceneActivity.class,
                new Intent(app, AddSceneActivity.class).putExtra("roomId", "sr1")).setup().get();
        ((EditText) add.findViewById(R.id.et_set_scenename)).setText("影院");
        add.findViewById(R.id.btn_confirm).performClick();
        // A next activity is started only after the server answers. peek leaves it in place for
        // getNextStartedActivity to take on the next line.
        JobTestSupport.idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(add).getNextStartedActivity();
        String sceneId = next.getStringExtra("sceneId");
        // The stored scene record is matched on either its sceneId or its id field. get() fails
        // the test when no record carries the id from the intent.
        assertEquals("影院", hosts.soap.records("scene").stream()
                .filter(s -> sceneId.equals(s.getString("sceneId")) || sceneId.equals(s.getString("id")))
                .findFirst().get().getString("name"));

        DeviceShowListActivity list = Robolectric.buildActivity(DeviceShowListActivity.class, next).setup().get();
        ListView lv = list.findViewById(R.id.lv_device_show);
        // getView builds row 0 directly from the adapter. That row is sd1, the room's only device.
        // Tapping its state area opens the state choice dialog.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_switch_state).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(0); // 开
        list.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(list::isFinishing, 10000);

        // The saved row's action style "1" comes from choosing item 0 in the dialog.
        List<SenceDevice> saved = new SceneDeviceDao(app).searchSceneDevice(sceneId);
        assertEquals("sd1", saved.get(0).getDeviceId());
        assertEquals("1", saved.get(0).getActionStyle());
        // The first sceneEdit call must carry the device's server id ss1 as pidDevice, not its
        // local id sd1.
        assertEquals("ss1", hosts.soap.calls("sceneEdit").get(0).getJSONObject("arg0").getJSONArray("device").getJSONObject(0).getString("pidDevice"));
    }

    /** the scene name's rules answer before anything is sent: empty, over six characters, spaces, a name the room has. */
    @Test
    public void sceneNameChecks() {
        // A scene already named 回家了 in room sr1 makes the last case a duplicate.
        SceneStyle have = new SceneStyle();
        have.setSceneId("x1");
        have.setSceneName("回家了");
        have.setRoomId("sr1");
        new SceneStyleDao(app).insertSceneStyle(have);
        AddSceneActivity add = Robolectric.buildActivity(AddSceneActivity.class,
                new Intent(app, AddSceneActivity.class).putExtra("roomId", "sr1")).setup().get();
        // The number of scenario calls so far. Comparing it after the loop proves none of the four
        // names reached the server.
        int sent = hosts.soap.calls("scenario").size();
        // Each pair is an input and the toast it must produce. The seven-character case is one
        // past the six-character limit.
        String[][] cases = {{"", "场景名称为空,请编辑名称"}, {"一二三四五六七", "场景名称不能超过6个字,请重新输入"},
                {"a b", "场景名称中不允许含有空格,请重新输入"}, {"回家了", "场景名称已存在，请重新输入"}};
        for (String[] c : cases) {
            ((EditText) add.findViewById(R.id.et_set_scenename)).setText(c[0]);
            add.findViewById(R.id.btn_confirm).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(sent, hosts.soap.calls("scenario").size());
        // No screen opened either, so every check stopped the flow before any navigation.
        assertNull(shadowOf(add).getNextStartedActivity());
    }
    /** the room's scene grid as SceneFragment2 builds it for one room, shown in an activity */
    private SceneManagerPager pager() throws Exception {
        // AppContext keeps its MQTT client across calls, so the client is connected only when it
        // is not already.
        SharePrefUtil.saveString(app, "uuId", "scene");
        MqttClient client = app.getMqttClient("scene_0");
        if (!client.isConnected()) client.connect(app.getOptions());
        // The service is created but never bound. AppContext just holds the instance the pager's
        // code looks up.
        app.setMqttReceiveDeviceInformationService(
                Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before setContentView, so the pager's views inflate with the app's
        // theme.
        host.setTheme(R.style.AppTheme);
        SceneManagerPager pager = new SceneManagerPager(host, "sr1");
        host.setContentView(pager.getRootView());
        // onResume fills the grid, and idling the main looper runs the work it posted. Only then
        // can tile() find laid-out children.
        pager.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private String userScene() {
        // The server's id for the new scene is reused as the local sceneId. Delete and rename can
        // then match the local row to the server record.
        String sceneId = hosts.soap.put("scene", new com.alibaba.fastjson.JSONObject());
        SceneStyle scene = new SceneStyle();
        scene.setSceneId(sceneId);
        scene.setSceneName("观影");
        scene.setRoomId("sr1");
        scene.setHomeId(house);
        new SceneStyleDao(app).insertSceneStyle(scene);
        SenceDevice member = new SenceDevice();
        member.setSceneId(sceneId);
        member.setDeviceId("sd1");
        // Action style "1" is what runScene expects to see as relay 0 turning to 1 on the device.
        member.setActionStyle("1");
        member.setDeviceState("1");
        new SceneDeviceDao(app).insertSceneStyle(member);
        return sceneId;
    }

    /** tapping a room scene switches each of its devices as stored; the device stand-in's relay follows. */
    @Test
    public void runScene() throws Exception {
        DeviceStandIn standIn = hosts.addDevice(MAC, 1, 1, 1, 1);
        userScene();
        SceneManagerPager pager = pager();
        RecyclerView grid = pager.getRootView().findViewById(R.id.rv_device_list);
        // The toast is checked right after the tap. The relay changes later through MQTT, which is
        // why the wait follows.
        tile(grid, "观影").performClick();
        assertEquals("自定义场景已开启", ShadowToast.getTextOfLatestToast());
        JobTestSupport.idleUntil(() -> standIn.relays[0] == 1, 10000);
    }

    /** deleting a scene from its long-press dialog removes it at the server and then locally. */
    @Test
    public void deleteScene() throws Exception {
        String sceneId = userScene();
        SceneManagerPager pager = pager();
        RecyclerView grid = pager.getRootView().findViewById(R.id.rv_device_list);
        tile(grid, "观影").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_devicedelete).performClick();
        // The DAO returns null, not an empty list, once the scene has no devices. The wait ends on
        // that null.
        JobTestSupport.idleUntil(() -> new SceneDeviceDao(app).searchSceneDevice(sceneId) == null, 10000);
        assertNull(new SceneStyleDao(app).searchSceneStyle(sceneId));
        // The server record must be gone as well, matched on its id field.
        assertNull(hosts.soap.records("scene").stream().filter(s -> sceneId.equals(s.getString("id"))).findFirst().orElse(null));
    }
    /** an unconfigured preset offers configuration; the device list picks a device and the server makes the scene. */
    @Test
    public void configurePresetScene() throws Exception {
        SceneManagerPager pager = pager();
        RecyclerView grid = pager.getRootView().findViewById(R.id.rv_device_list);
        tile(grid, "回家").performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "配置").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The preset's id "2" travels to DeviceShowListActivity as currentSceneId.
        assertEquals("2", intent.getStringExtra("currentSceneId"));

        DeviceShowListActivity list = Robolectric.buildActivity(DeviceShowListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.lv_device_show);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rl_switch_state).performClick();
        // Item 1 maps to action style "0", which the last assertion reads back.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1); // 关
        list.findViewById(R.id.btn_confirm).performClick();
        JobTestSupport.idleUntil(list::isFinishing, 10000);
        // The new scene is looked up by preset id "2" and room sr1, because its generated id is
        // not known to the test.
        SceneStyle made = new SceneStyleDao(app).searchCurrentPresetSceneStyle("2", "sr1");
        assertEquals("回家", made.getSceneName());
        assertEquals("0", new SceneDeviceDao(app).searchSceneDevice(made.getSceneId()).get(0).getActionStyle());
    }

    /** renaming checks the name (empty, over six, a tile's name) and then renames at the server and locally. */
    @Test
    public void renameScene() throws Exception {
        String sceneId = userScene();
        SharePrefUtil.saveString(app, "userId", "5");
        SceneManagerPager pager = pager();
        RecyclerView grid = pager.getRootView().findViewById(R.id.rv_device_list);
        tile(grid, "观影").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_deviceupdatename).performClick();
        View named = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText edit = findEdit(named);
        // The third name is already shown on a tile in the grid, so it triggers the duplicate-name
        // toast.
        String[][] cases = {{"", "请填写别名"}, {"一二三四五六七", "设备别名最多六位!"}, {"自定义", "场景名称已存在，请重新输入"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            withText(named, "确定").performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        edit.setText("夜读");
        withText(named, "确定").performClick();
        // The local rename is awaited first. The server record is then read by the same scene id.
        JobTestSupport.idleUntil(() -> "夜读".equals(new SceneStyleDao(app).searchSceneStyle(sceneId).getSceneName()), 10000);
        assertEquals("夜读", hosts.soap.records("scene").stream().filter(s -> sceneId.equals(s.getString("id"))).findFirst().get().getString("name"));
    }

    /**
     * Searches depth-first in child order and returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
    /** the grid's tile that shows this scene name */
    private static View tile(RecyclerView grid, String name) {
        // Only the RecyclerView's attached children are searched, so a tile that was never laid
        // out is not found. The AssertionError fails the test with the missing name.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (withText(grid.getChildAt(i), name) != null) return grid.getChildAt(i);
        }
        throw new AssertionError("no tile " + name);
    }

    /** the text view under view that shows text, or null */
    private static View withText(View view, String text) {
        // contentEquals compares the text as characters, so styled text still matches. Buttons are
        // TextViews too, which lets this find a "确定" button.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
