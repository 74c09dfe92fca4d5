/*
 * Checks how the app handles messages that arrive three ways: JSON published to the user's MQTT
 * topic "uu" plus userId on the broker at NetConfig.HOST, JPush broadcasts handed straight to
 * MyJPushReceiver, and a direct MessageMqttSaveUtils.saveMqttMessage call. setUp gives each test
 * one home with two rooms and makes it current. A test sends one message, then polls the news
 * table through news() or another dao until the effect shows. MQTT tests call listening() before
 * serverSends, because a message published with retained false reaches only clients already
 * subscribed. The last test sends the system's close-dialogs broadcast to HomeActivity.
 */
package com.velvetro.smartfanmi.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvetro.smartfanmi.JobTestSupport;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.NewsBean;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.NewsBeanDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.service.MyJPushReceiver;
import com.velvetro.smartfanmi.service.NotificationReceiver;
import com.velvetro.smartfanmi.ui.activitys.AboutActivity;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.NewsActivity;
import com.velvetro.smartfanmi.utils.MessageMqttSaveUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetConfig;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages on the user's MQTT topic, push messages and their notification, the home key. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private Hosts hosts;
    private HomeFixture user;
    private String home;

    @Before
    public void setUp() {
        hosts = JobTestSupport.hosts();
        user = new HomeFixture(hosts.soap, "13800000020");
        // The home's id is kept so messages can name it, as the rename test does.
        home = user.home("我家", 1, "客厅", "主卧");
        user.use(home, 1);
    }

    private List<NewsBean> news() {
        // Every stored news item; tests treat null as well as an empty list as no news yet.
        return new NewsBeanDao(user.context).getPessoasAll();
    }

    @Test
    public void userTopicMessageIsSavedAndActedOn() throws Exception {
        user.receiveService();
        MqttClient app = user.appClient();
        // the user's own topic, subscribed as HomeActivity does on start
        MqttUtils.subscribe(app, "uu" + user.userId);
        // A fresh client id from nanoTime keeps the publisher from clashing with another client's
        // id, and MemoryPersistence keeps its in-flight state out of files.
        MqttClient server = new MqttClient(NetConfig.HOST, "server" + System.nanoTime(), new MemoryPersistence());
        server.connect();
        String text = "{\"type\":801,\"roomId\":\"r77\",\"houseId\":\"" + home + "\",\"roomName\":\"阳台\",\"userName\":\"李\"}";
        // QoS 1 and not retained, as in serverSends.
        server.publish("uu" + user.userId, text.getBytes(StandardCharsets.UTF_8), 1, false);
        server.disconnect();
        // Delivery and handling are asynchronous, so the news table is polled for up to 8 s.
        JobTestSupport.idleUntil(() -> news() != null && !news().isEmpty(), 8000);
        // One message has three effects: news text built from the sender's name, the home's name
        // and roomName, the room "r77" stored locally, and the user's flag set to "1".
        assertEquals("李在我家中添加了阳台", news().get(0).getContent());
        assertEquals("阳台", new FamiRoomDao(user.context).searchRoom("r77").getRoomName());
        assertEquals("1", new FamiUserDao(user.context).searchUsers(user.userId).getFlag());
    }

    /** the receive service with the user's topic subscribed, as HomeActivity leaves it */
    private void listening() {
        user.receiveService();
        MqttUtils.subscribe(user.appClient(), "uu" + user.userId);
    }

    private void serverSends(String text) throws Exception {
        MqttClient server = new MqttClient(NetConfig.HOST, "server" + System.nanoTime(), new MemoryPersistence());
        server.connect();
        server.publish("uu" + user.userId, text.getBytes(StandardCharsets.UTF_8), 1, false);
        server.disconnect();
    }

    /**
     * A minimal device in the current home whose id is also its sid, so messages that name it by
     * id find it.
     */
    private Device device(String id) {
        Device device = new Device();
        device.setDeviceId(id);
        device.setDeviceSid(id);
        device.setHomeId(home);
        device.setDeviceName("设备" + id);
        new DeviceDao(user.context).savePessoa(device);
        return device;
    }

    /** the news of a purpose change is the user's. */
    @Test
    public void purposeChangeNewsIsTheUsers() throws Exception {
        listening();
        device("s817");
        // The pidUse of "21" is the purpose sent; the check is only that the news is filed under
        // the current user.
        serverSends("{\"type\":817,\"deviceId\":\"s817\",\"pidUse\":\"21\",\"userName\":\"李\"}");
        JobTestSupport.idleUntil(() -> news() != null && !news().isEmpty(), 8000);
        assertEquals(user.userId, news().get(0).getUserId());
    }

    /** a login elsewhere shows the forced-offline notice once. */
    @Test
    public void loginElsewhereShowsOneNotice() throws Exception {
        listening();
        // Overlays are allowed and a screen is open before the message, so the notice has a place
        // to show.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(AboutActivity.class).setup();
        serverSends("{\"type\":827}");
        JobTestSupport.idleUntil(() -> news() != null && !news().isEmpty(), 8000);
        // The main looper is idled so a dialog posted by the handler is shown before dialogs are
        // counted; one dialog means the notice was not shown twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** another user renames the current home while a screen is open: the screen warns of it. */
    @Test
    public void changeOfTheCurrentHomeIsWarnedOf() throws Exception {
        listening();
        Robolectric.buildActivity(AboutActivity.class).setup();
        serverSends("{\"type\":802,\"index\":\"1\",\"homeId\":\"" + home + "\",\"homeName\":\"新家\",\"userName\":\"李\"}");
        // Waits until the latest dialog holds the warning text; the test has no other assertion.
        JobTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                TextView.class, "当前房子被其它用户操作中,请点击确定跳转到其它房间") != null, 8000);
    }

    /** a mesh state and a relation change pushed for known devices are stored. */
    @Test
    public void meshStateAndRelationChangeAreStored() throws Exception {
        listening();
        Device master = device("m833"), slave = device("s833");
        // Relates the two devices for this user before the relation change arrives, so there is a
        // relation to update.
        JobTestSupport.relate(user.context, user.userId, master, slave, 0, "20");
        serverSends("{\"type\":828,\"deviceId\":\"s833\",\"state\":\"1\",\"mac\":\"a1a2a3a4a5a6\"}");
        // The first message sets the slave's mesh flag to "1".
        JobTestSupport.idleUntil(() -> "1".equals(new DeviceDao(user.context).searchHomeToDeviceSid("s833").getIsMesh()), 8000);
        serverSends("{\"type\":833,\"assMasterId\":\"m833\",\"assPerformId\":\"s833\",\"controlParameter\":\"26\",\"controlState\":\"1\"}");
        RelaDevicesDao relations = new RelaDevicesDao(user.context);
        // The second sets the relation's temperature to "26" and its open state to 1.
        JobTestSupport.idleUntil(() -> "26".equals(relations.searchOneMDevicePurpose("s833").getTempData()), 8000);
        assertEquals(1, relations.searchOneMDevicePurpose("s833").isOpen());
    }

    /** a new IR forwarder pushed for a matched remote is stored in its match. */
    @Test
    public void infraredForwarderChangeIsStored() throws Exception {
        listening();
        device("ir2");
        // The match starts out with forwarder "ir1"; the push moves it to "ir2", a device saved
        // above.
        InfraredMatching matching = new InfraredMatching();
        matching.setF_uniqueCode("u839");
        matching.setPid_infraredDevice("ir1");
        InfraredMatchingDao matchings = new InfraredMatchingDao(user.context);
        matchings.insertData(matching);
        serverSends("{\"type\":839,\"phoneNum\":\"13800000021\",\"uniqueCode\":\"u839\",\"infraredDevice\":\"ir2\"}");
        // The news item shows the push was handled before the match is read.
        JobTestSupport.idleUntil(() -> news() != null && !news().isEmpty(), 8000);
        assertEquals("ir2", matchings.getOnecInfraredMathchingForUn("u839").getPid_infraredDevice());
    }

    @Test
    public void pushMessageIsSavedAndNotified() throws Exception {
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":800,\"content\":\"今晚降温\",\"title\":\"提醒\"}");
        // the manifest routes the JPush broadcasts to the receiver; Android makes one per broadcast
        assertTrue(user.context.getPackageManager().queryBroadcastReceivers(new Intent(push).setPackage(user.context.getPackageName()), 0)
                .stream().anyMatch(r -> MyJPushReceiver.class.getName().equals(r.activityInfo.name)));
        // The receiver is called directly, so the test does not depend on broadcast delivery.
        new MyJPushReceiver().onReceive(user.context, push);
        JobTestSupport.idleUntil(() -> !shadowOf((NotificationManager) user.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty(), 5000);
        assertEquals("今晚降温", news().get(0).getContent());
        assertEquals("1", new FamiUserDao(user.context).searchUsers(user.userId).getFlag());
        Notification n = shadowOf((NotificationManager) user.context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("提醒", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("今晚降温", n.extras.getString(Notification.EXTRA_TEXT));
        // tapping it opens the news, or the login screen when no one is logged in
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        // The extra comes inside a bundle named like its key.
        assertEquals("yes", opened.getBundleExtra("startfromnoticy").getString("startfromnoticy"));
        // With no userId saved, NotificationReceiver opens LoginActivity instead of the news.
        SharePrefUtil.saveString(user.context, "userId", null);
        new NotificationReceiver().onReceive(user.context, new Intent());
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** the news of a linkage push names the linkage's wall furnace, and that of a relation change over MQTT its device. */
    @Test
    public void linkagePushNamesTheFurnace() {
        device("f834");
        LinkageDeviceBean linkage = new LinkageDeviceBean();
        // The linkage ties wall furnace "f834" to "v834"; both pushes below name it only by
        // linkageId or furnace id.
        linkage.setKeyID("l831");
        linkage.setWallDeviceId("f834");
        linkage.setTapsDeviceId("v834");
        new LinkageDeviceDao(user.context).insertOrUpdate(linkage);
        for (String extra : new String[]{"{\"type\":834,\"pid_furnace\":\"f834\",\"linkageId\":\"l831\"}", "{\"type\":831,\"linkageId\":\"l831\"}"}) {
            new MyJPushReceiver().onReceive(user.context, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        }
        // Checked right after onReceive with no wait, and by the end of the text only.
        assertTrue(news().stream().anyMatch(n -> n.getContent() != null && n.getContent().endsWith("给设备f834添加了联动")));
        assertTrue(news().stream().anyMatch(n -> n.getContent() != null && n.getContent().endsWith("删除了设备f834关联")));
        new MessageMqttSaveUtils(user.context).saveMqttMessage("{\"type\":833,\"assPerformId\":\"f834\"}"); // the same news over MQTT
        assertTrue(news().stream().anyMatch(n -> n.getContent() != null && n.getContent().endsWith("对设备f834进行了关联修改")));
    }

    /** a push adds no home without an id to the user's home list. */
    @Test
    public void pushMessageAddsNoHome() {
        // This push carries no home fields.
        new MyJPushReceiver().onReceive(user.context, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":800,\"content\":\"今晚降温\"}"));
        List<FanmiHome> homes = new FamiHomDao(user.context).searchAllHomes(user.userId);
        // A null list or a list whose homes all have ids both pass.
        assertTrue(homes == null || homes.stream().allMatch(h -> h.getHomeId() != null));
    }

    @Test
    public void homeKeyLeavesTheApp() {
        user.receiveService();
        HomeActivity a = HomeUi.start(2);
        // Reason "recentapps" must leave the screen open.
        user.context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        // A new screen is started for the second broadcast, since "homekey" must finish it.
        HomeActivity b = HomeUi.start(2);
        user.context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }
}
