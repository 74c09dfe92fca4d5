/*
 * On creation, loads the signed-in user and the stored device uuid. If a device is bound, it gets
 * an MQTT client for that device from the application object and subscribes to a shared broadcast
 * topic and to a topic named after the user's uuid. It then starts a thread that installs a
 * callback which logs every message that arrives. When no device is bound, the client stays null
 * and nothing is subscribed.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 功能介绍页面
 */

public class FunIntroductionActivity extends Activity implements IDeviceInfomationObserver {
    private FanmiUser fanmiUser;//用户信息
    private AppContext appContext;//全局Application对象
    private MqttClient mqttClient;//MQTT的客户端
    /**
     * This thread only installs the MQTT callback and then ends.
     */
    private Thread pushMessageThread;
    //用户ID
    private String userId;
    //用户所属空调的唯一标示
    private String uuid;
    //MQTT的Topic主题
    private String pushMessageThemes;

    private String pushAllThemes;

    private FamiUserDao famiUserDao;
    //用户的UUid
    private String mUserUuid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData is the only place mqttClient is set, so it must run before the null check
        // below.
        initData();//初始化数据(方法得到Application中的对象和获取MQTT的Client对象)
        //未绑定设备时没有MQTT客户端，不能订阅
        if (mqttClient != null) {
            //订阅服务器推送的消息
            subscribeAll();
            // The broadcast topic is subscribed first, then the user's topic, and then the
            // callback thread is started.
            subscribeMessage();
            pushMessageThread = new PushMessageThread();
            pushMessageThread.start();
        }

    }
    //初始化数据(方法得到Application中的对象和获取MQTT的Client对象)
    private void initData() {
        appContext = AppContext.getInstance();
        // "-1" is the default for a missing key, and it means that no device has been bound yet.
        uuid = SharePrefUtil.getString(this, "uuId", "-1");
        famiUserDao = new FamiUserDao(this);
        // getUserUuid reads the current user id and then looks that user up in the local database.
        mUserUuid = getUserUuid();
        //获取到MqttClient客户端，注意，必须判断uuid是否为-1，如果为-1则代表该用户还未绑定空调设备，也就无法获取到客户端了
        if (!"-1".equals(uuid)) {
            // Clients are looked up by device uuid, not by user uuid.
            mqttClient = appContext.getMqttClient(uuid);
        }
    }

    /**
     * 从数据库获取用户的Uuid
     * @return
     */
    private String getUserUuid() {
        userId=TimeBucketUtil.getUserId(this);
        fanmiUser = famiUserDao.searchUserInfo(userId);
        Log.i("mqtt服务器消息",
                "有信息" + fanmiUser.getUuId());
        return fanmiUser.getUuId();
    }

    /**
     * 订阅familinkNews主题的消息
     */
    private void subscribeAll() {
        // Subscribes at QoS 2, which in MQTT means each message is delivered exactly once.
        pushAllThemes = "velvetroNews";
        try {
            subscredAllPushInformation(pushAllThemes, 2);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 订阅手机端消息
     */
    private void subscribeMessage() {
        // The topic name is the user's uuid from the database, not the device uuid in uuid.
        pushMessageThemes = mUserUuid;
        try {
            subscribePushMessage(pushMessageThemes, 2);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * 订阅familink服务器的主题
     */
    private void subscredAllPushInformation(String theme, int quos) throws MqttException {
        // Both subscribe helpers just pass the call to the client, and MqttException reaches the
        // caller's catch.
        mqttClient.subscribe(theme, quos);
    }

    /**
     * 订阅服务器的主题
     */
    private void subscribePushMessage(String theme, int quos) throws MqttException {
        mqttClient.subscribe(theme, quos);
    }

    /**
     * 实现服务器的远程数据推送
     */
    class PushMessageThread extends Thread {
        @Override
        public void run() {
            // setCallback replaces any callback already set on this client. Paho then calls it on
            // its own thread, not on this one.
            mqttClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable throwable) {

                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    // Arriving messages are only logged, as the topic plus the payload text.
                    if (topic != null && message != null) {
                        String json = message.toString();
                        Log.i("mqtt服务器消息", "有信息" + topic + "消息：" + json);

                    }
                }


                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                }
            });
        }
    }


    /**
     * The device-information observer update does nothing here.
     */
    @Override
    public void update(String deviceUuid, DevcieMessageBody devcieMessageBody) {

    }
}
