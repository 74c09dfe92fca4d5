/*
 * Runs as a bound Android service that takes device and news messages from an MQTT client and
 * device replies from a UDP server, writes the reported state into the local device tables, and
 * passes the parsed state to registered observers. Each MQTT message is handed from the Paho
 * callback to a 10-thread pool and routed by topic. Device topics are decoded by Format.analysis,
 * run through CommandAnalysisUtils, and then sent through notifyObervers, while other topics are
 * saved as messages. UDP replies follow the same update-then-notify path through initUdp. Device
 * topic subscriptions are rebuilt from the DeviceDao rows on each device notification and whenever
 * an EventMqttMessage is posted.
 */
package com.velvetro.smartfanmi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.espinterface.IUdpConnDeviceInformationListener;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DeviceUpdateDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.IDeviceInformationObervable;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandAnalysisUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MessageMqttSaveUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mqtt接受数据的服务
 */

public class MqttReceiveDeviceInformationService extends Service implements IDeviceInformationObervable {
    //观察者的集合，会有很多订阅消息的需求
    private static List<IDeviceInfomationObserver> deviceIfSubscribers;
    private static String TAG = MqttReceiveDeviceInformationService.class.getSimpleName();

    private DeviceDao deviceDao;
    private MqttClient mqttClient;
    private DeviceUpdateDao deviceUpdateDao;
    private RelaDevicesDao relaDevicesDao;
    private FamiUserDao famiUserDao;
    private FamiHomDao famiHomDao;
    private AppContext app;
    /**
     * Cached copy of the DeviceDao rows. When it is non-empty, subscriptionDevicesInformation and
     * updateDataBasesDevice use it instead of querying the database again.
     */
    private List<Device> devices;
    private ExecutorService threadPool;
    private static final int DEVICE_MESSAGE_NOTIFIY = 0X2;
    private static final int SEARCH_DEVICES_FAILED = 0X0;
    /**
     * Client key: the "uuId" preference with "_0" appended, passed to AppContext.getMqttClient.
     */
    String uuid;
    /**
     * Set by scribeUserMessage to the logged-in user's uuid; the non-device branch of
     * messageArrived compares the topic against it.
     */
    String mUserUuid;
    String userUuid;
    private UdpConnectDevice udpConnectDevice;
    private ExecutorService mMsgthreadPool; //消息保存到数据库用的线程池
    /**
     * Topics last subscribed by clearDevicesData, kept so the next call can unsubscribe exactly
     * that set before subscribing the new one.
     */
    private String[] themes;  //订阅的主题数组

    /**
     * 保存在设置界面存本地消息的业务类
     */
    MessageMqttSaveUtils mMsgMqttUtils;
    /**
     * 启动保存数据的线程
     */
    MsgThead mMsgThead;
    /**
     * Pending message strings that MsgThead drains into the database every two seconds.
     */
    private ArrayList<String> notDeviceMsgList = new ArrayList<>();
    private static final String CHANNEL_ID = "MqttReceiveDeviceInformationService";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a started service needs a notification channel and a foreground
        // notification. IMPORTANCE_MIN keeps the channel quiet, and the notification is built with
        // no content.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .build();
            startForeground(1, notification);
        }
        // initData must run first: it creates the DAOs, the pools and the MQTT client, and sets
        // the callback. EventBus is registered last, so onMessageEvent can only fire once
        // deviceDao exists.
        initData();
        initUdp();
        EventBus.getDefault().register(this);
    }

    /**
     * 不停的把消息列表保存到数据库的线程
     */
    private class MsgThead extends Thread {
        /**
         * Snapshot of notDeviceMsgList for one pass, cleared after each two-second sleep.
         */
        ArrayList<String> msgList = new ArrayList<>();

        @Override
        public void run() {
            super.run();
            // Loops until the thread is interrupted or onDestroy clears ismMsgThead.
            while (!Thread.currentThread().isInterrupted() && ismMsgThead) {
                try {
                    if (notDeviceMsgList.size() != 0) {
                        // Copies the pending list first, so the for-each walks the snapshot while
                        // items are removed from the shared list.
                        msgList.addAll(notDeviceMsgList);
                        for (String item : msgList) {
                            mMsgMqttUtils.saveMqttMessage(item);
                            synchronized (this) {
                                // Only the head of the shared list is compared, so an item is
                                // removed only when it is still first in the queue.
                                Iterator<String> it = notDeviceMsgList.iterator();
                                if (it.next().equals(item)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    Thread.sleep(2000);
                    msgList.clear();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Lazily creates and caches one static instance with new; later calls return that same object.
     */
    public static MqttReceiveDeviceInformationService getInstance() {
        if (mqttReceiveDeviceInformationService == null) {
            mqttReceiveDeviceInformationService = new MqttReceiveDeviceInformationService();
        }
        return mqttReceiveDeviceInformationService;
    }

    private void initData() {
        app = AppContext.getInstance();
        deviceIfSubscribers = new Vector<>();
        // A stored id is read from preferences, and "-1" is the default when none is stored.
        uuid = SharePrefUtil.getString(this, "uuId", "-1");
        uuid = uuid + "_0";
        if (!"-1".equals(uuid)) {
            mqttClient = app.getMqttClient(uuid);
        }
        famiUserDao = new FamiUserDao(this);
        famiHomDao = new FamiHomDao(this);
        deviceUpdateDao = new DeviceUpdateDao(this);
        devices = new ArrayList<>();
        deviceDao = new DeviceDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        mMsgMqttUtils = new MessageMqttSaveUtils(this);
        // Fixed pools of 10 threads each; mMsgthreadPool runs every messageArrived task.
        threadPool = Executors.newFixedThreadPool(10);

        /**
         * 此线程存入消息到数据库里
         */
        mMsgthreadPool = Executors.newFixedThreadPool(10);
        // mqttMsgCallback is an instance field initializer, so it is already built when onCreate
        // reaches this line.
        mqttClient.setCallback(mqttMsgCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new DataBuild, but every DataBuild hands back this same service
        // instance, so clients register observers on the running service.
        return new DataBuild();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class DataBuild extends Binder {
        public MqttReceiveDeviceInformationService getMqttReceiveDeviceInformationService() {
            return MqttReceiveDeviceInformationService.this;
        }
    }

    /**
     * 添加一个观察者
     *
     * @param observer 观察者
     */
    @Override
    public synchronized void addOberver(IDeviceInfomationObserver observer) {
        // deviceIfSubscribers is static and initData replaces it with a new Vector, so observers
        // added before onCreate are dropped.
        if (deviceIfSubscribers == null) {
            deviceIfSubscribers = new Vector<>();
        }
        // contains uses equals, so registering the same observer twice keeps a single entry.
        if (!deviceIfSubscribers.contains(observer)) {
            deviceIfSubscribers.add(observer);
        }
    }

    /**
     * 解绑一个观察者
     *
     * @param observer 观察者
     */
    @Override
    public synchronized void deleteOberver(IDeviceInfomationObserver observer) {
        deviceIfSubscribers.remove(observer);
    }

    @Override
    public synchronized void notifyObervers(String macId, DevcieMessageBody devcieMessageBody) {
        // For each non-null observer, the device list is reloaded and resubscribed and the
        // database is updated before update is called. With three observers, the reload and the
        // database writes run three times for one message.
        if (devcieMessageBody != null) {
            for (IDeviceInfomationObserver observer : deviceIfSubscribers) {
                if (observer != null && deviceDao != null) {
                    Log.i(TAG, "MQtt回调的消息==" + devcieMessageBody.toString());
                    searchDevicesData();
                    updateDataBasesDevice(macId, devcieMessageBody);
                    observer.update(macId, devcieMessageBody);

                }
            }
        }
    }


    /**
     * Mqtt订阅消息回调，把收到的信息发送到消息处理类
     */
    MqttCallback mqttMsgCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) throws Exception {
            // Runs on the Paho callback thread. The work is submitted to mMsgthreadPool so this
            // callback returns quickly.
            Log.i(TAG, TAG + "topic===" + topic + "===mqtt服务器推送有信息messageArrived：" + (message.toString()));
            //启动线程处理接收到的消息并保存到数据库
            mMsgthreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // The user and "velvetroNews" topics are subscribed again on every message.
                    scribeUserMessage();
                    // The user id preference is parsed as an Integer; "0" is used when none is
                    // stored, and a non-numeric value throws NumberFormatException inside this
                    // task.
                    Integer localUserLoginID = Integer.valueOf(SharePrefUtil.getString(app, "userId", "0"));
                    //app主题的消息不处理
                    if (topic.contains("app/")) {
                        return;
                    } else if (topic.contains("device/")) {
                        //设备的消息
                        Analysis analysis = Format.analysis(message.getPayload());
                        // A decoded device message is handled only when its user id matches the
                        // logged-in id, or is 0.
                        if (analysis != null && (localUserLoginID.equals(analysis.getUserId()) || analysis.getUserId() == 0x0)) {
                            //1.解析并执行指令
                            CommandAnalysisUtils.run(analysis);
                            //2.回调一个封装好的json。
                            String formatResponseJson = DeviceDataJsonUtils.THREADLOCAL.get();
                            // These thread-locals are read on the same pool thread that just ran
                            // CommandAnalysisUtils.run, which is why the result can be picked up
                            // here.
                            DevcieMessageBody currentDevice = DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.get();
                            if (formatResponseJson == null) {
                                return;
                            }
                            MqttMessage mqttMessage = new MqttMessage();
                            mqttMessage.setPayload(formatResponseJson.getBytes());
                            // MqttMessage.toString returns the payload as a string, so the JSON is
                            // wrapped and unwrapped before it is split into a Bundle.
                            Bundle deviceDatas = DeviceDataJsonUtils.getDeviceDatas(mqttMessage.toString());
                            if (deviceDatas != null) {
                                // The key is looked up with the spelling "CmdTpye", exactly as
                                // written here.
                                String cmdTpye = deviceDatas.getString("CmdTpye");
                                if (cmdTpye != null) {
                                    switch (cmdTpye) {
                                        //这几种指令不通知观察者
                                        case "65":
                                        case "62":
                                        case "61":
                                        case "67":
                                            return;
                                        default:
                                            //3.调用notifyObservers(json);调用所有订阅过回调的观察者们。
                                            notifyObervers(topic, currentDevice);
                                            // The per-thread device message is removed only after
                                            // observers have been notified in the default branch.
                                            DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.remove();
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty payload is ignored. Only "velvetroNews" and the user's own uuid
                        // topic are stored, and mUserUuid was set by scribeUserMessage at the
                        // start of this task.
                        if (StringUtils.isEmptyOrNull(message.toString())) {
                            return;
                        }
                        // Example: with mUserUuid "u1", topics "u1" and "velvetroNews" are saved,
                        // and a topic "u2" is dropped.
                        if (topic.equals("velvetroNews") || topic.equals(mUserUuid)) {
                            mMsgMqttUtils.saveMqttMessage(message.toString());
                        }
                    }

                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceDao != null) {
            deviceDao = null;
        }
        // Disconnect is attempted only on a connected client. A failure is printed, and the field
        // is still cleared afterwards.
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mqttClient = null;
        }
        if (deviceUpdateDao != null) {
            deviceUpdateDao = null;
        }

        if (famiHomDao != null) {
            famiHomDao = null;
        }

        if (threadPool != null) {
            // shutdown lets queued tasks finish but rejects new submissions, so a message arriving
            // after this point cannot be handled.
            threadPool.shutdown();
            threadPool = null;
        }
        if (mMsgthreadPool != null) {
            mMsgthreadPool.shutdown();
        }
        if (mMsgThead != null) {
            // The flag is cleared before the interrupt, so MsgThead's loop condition fails even
            // though its catch swallows the interrupt.
            ismMsgThead = false;
            mMsgThead.interrupt();
            mMsgThead = null;
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 订阅所有设备的主题
     */
    private void subscriptionDevicesInformation() throws MqttException {
        List<Device> list = new ArrayList<>();
        // The cached devices list is used when it is non-empty; otherwise the rows are read from
        // DeviceDao.
        if (devices != null && devices.size() > 0) {
            list = devices;
        } else {
            list = deviceDao.getPessoasAll();
        }
        if (list != null && list.size() > 0) {
            // Subscribes only while the client is connected; otherwise nothing happens and no
            // exception is thrown.
            if (mqttClient.isConnected()) {
                //不为空的时候进行，订阅设备主题的管理
                String[] deviceIdTopic = new String[list.size()];
                int[] qos = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    // One topic per device with QoS 2. Example: MAC "A1B2" gives topic
                    // "device/A1B2". These topics are not recorded in themes.
                    deviceIdTopic[i] = "device/" + list.get(i).getmMacId();
                    qos[i] = 2;
                }
                mqttClient.subscribe(deviceIdTopic, qos);
            }

        }
    }


    private void scribeUserMessage() {
        // Nothing is subscribed when no user id is stored.
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmptyOrNull(userId)) {
            // Looks up the stored user and subscribes to its uuid, which messageArrived later
            // compares against the topic.
            final String userUuid = famiUserDao.searchUserInfo(userId).getUuId();
            mUserUuid = userUuid;
            MqttUtils.subscribe(mqttClient, userUuid);
            //  消息的强制订阅
            MqttUtils.subscribe(mqttClient, "velvetroNews");
        }
    }

    /**
     * 更新数据库中设备的状态
     */
    private void updateDataBasesDevice(String macId, DevcieMessageBody devcieMessageBody) {
        // Drops the first 7 characters, the length of "device/". Example: "device/A1B2" becomes
        // "A1B2", the value compared with each device's MAC below.
        String uId = macId.substring(7, macId.length());
        if (devcieMessageBody != null) {
            List<Device> list = new ArrayList<>();
            if (devices != null && devices.size() > 0) {
                list = devices;
            } else {
                list = deviceDao.getPessoasAll();
            }
            for (int i = 0; i < list.size(); i++) {
                Device mDevice = list.get(i);
                // Only rows whose MAC equals the id taken from the topic are updated.
                if ((!mDevice.getHomeId().equals("-1") || mDevice.getmMacId() != null) && mDevice.getmMacId().equals(uId)) {
                    if (!StringUtils.isEmptyOrNull(devcieMessageBody.getRelay_State())) {
                        // Relay_State 0 or 1 is written only when it differs from the stored
                        // isDopen; other values are ignored. A non-numeric value throws
                        // NumberFormatException.
                        int isDopen = Integer.parseInt(devcieMessageBody.getRelay_State());
                        switch (isDopen) {
                            case 0x0:
                                if (mDevice.getIsDopen() != isDopen) {
                                    deviceDao.updateDeviceState(mDevice, 0);
                                }
                                break;
                            case 0x1:
                                if (mDevice.getIsDopen() != isDopen) {
                                    deviceDao.updateDeviceState(mDevice, 1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The current load is reset to 0 for each message, and the Enable_Flag branch
                    // below sets it again when that flag is present.
                    deviceDao.updateDeviceCurrentLoad(mDevice, 0x0);
                    if (!StringUtils.isEmptyOrNull(devcieMessageBody.getIsTask())) {
                        int accOnState = Integer.parseInt(devcieMessageBody.getIsTask());
                        switch (accOnState) {
                            // IsTask 2 leaves the stored state unchanged; 0 and 1 are written only
                            // when they differ from the stored state.
                            case 0x2:
                                break;
                            case 0x0:
                                if (mDevice.isAcconState()) {
                                    deviceDao.updateDeviceAcconState(mDevice, 0);
                                }
                                break;
                            case 0x1:
                                if (!mDevice.isAcconState()) {
                                    deviceDao.updateDeviceAcconState(mDevice, 1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    String messageType = devcieMessageBody.getMessageType();
                    if (!StringUtils.isEmptyOrNull(messageType)) {
                        switch (messageType) {
                            //设备在mqttClient上线消息，设备是mqtt方式
                            case "27":
                                if (mDevice.getDeviceNetworkType() != 1) {
                                    deviceDao.updateDeviceNetworkType(mDevice, 1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    //不管是什么类型设备在mqttClient上发消息都变成mqtt方式
                    if (mDevice.getDeviceNetworkType() != 1) {
                        deviceDao.updateDeviceNetworkType(mDevice, 1);
                    }
                    String messageSceneFlag = devcieMessageBody.getEnable_Flag();
                    if (!StringUtils.isEmptyOrNull(messageSceneFlag)) {
                        // When Enable_Flag is present it is copied to the related RelaDevices row
                        // (if any) and to the relevance task state. A value of 4 also sets current
                        // load 4; any other value sets 0.
                        int sceneFlag = Integer.parseInt(messageSceneFlag);
                        RelaDevices mRelaDevice = relaDevicesDao.searchOneMDevicePurpose(mDevice.getDeviceId());
                        if (mRelaDevice != null) {
                            //更新H1数据库插座状态信息
                            if (mRelaDevice.isOpen() != sceneFlag) {
                                relaDevicesDao.updaterelaDeviceOnorOff(mRelaDevice, sceneFlag);
                            }
                        }
                        if (sceneFlag == 4) {
                            deviceDao.updateDeviceCurrentLoad(mDevice, 0x4);
                        } else {
                            deviceDao.updateDeviceCurrentLoad(mDevice, 0x0);
                        }
                        //更新状态
                        if (sceneFlag != mDevice.getRelevanceTaskState()) {
                            deviceDao.updateDeviceRelevanceTaskState(mDevice, sceneFlag);
                        }
                    }
                    // Link_Enable_Flag is compared and written on every message, even when the
                    // body did not carry it.
                    if (devcieMessageBody.getLink_Enable_Flag() != mDevice.getLinkTaskState()) {
                        //更新状态
                        deviceDao.updateDeviceLinkTaskState(mDevice, devcieMessageBody.getLink_Enable_Flag());
                    }
                    // Any non-empty firmware string is written, with no check against the stored
                    // version.
                    if (!StringUtils.isEmptyOrNull(devcieMessageBody.getFirmware())) {
                        deviceDao.updateDeviceFirmVersion(mDevice, devcieMessageBody.getFirmware());
                    }
                }
            }
        }
    }

    /**
     * 清除本地存的设备重新查询
     *
     * @param mDevices
     */
    public void clearDevicesData(List<Device> mDevices) throws MqttException {
        //先取消订阅全部。然后重新订阅
        if (mDevices != null && mDevices.size() > 0) {
            //直接解绑
            if (themes != null && themes.length > 0) {
                //如果主题数组不是空的，直接解绑后再订阅一次
                mqttClient.unsubscribe(themes);
                // Both branches build the same "device/<mac>" array with QoS 2 and store it in
                // themes for the next call.
                themes = new String[mDevices.size()];
                int[] qos = new int[mDevices.size()];
                for (int i = 0; i < mDevices.size(); i++) {
                    themes[i] = "device/" + mDevices.get(i).getmMacId();
                    qos[i] = 2;
                }
                mqttClient.subscribe(themes, qos);
            } else {
                Log.i(TAG, "没有订阅主题直接订阅所有设备的主题");
                themes = new String[mDevices.size()];
                int[] qos = new int[mDevices.size()];
                for (int i = 0; i < mDevices.size(); i++) {
                    themes[i] = "device/" + mDevices.get(i).getmMacId();
                    qos[i] = 2;
                }
                mqttClient.subscribe(themes, qos);
            }
        } else {
            // With a null or empty list, the earlier subscriptions stay in place.
            Log.i(TAG, "没有需要订阅的设备");
        }
    }


    /**
     * POSTING runs on the poster's thread, so the database read and MQTT calls below run on
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventMqttMessage msg) {
        // deviceDao is null before initData runs, so the event is only logged then.
        if (deviceDao != null) {
            Log.i(TAG, "符合重新订阅设备信息事件");
            List<Device> pessoasAll = deviceDao.getPessoasAll();
            if (pessoasAll != null && pessoasAll.size() > 0) {
                if (devices != null) {
                    devices.clear();
                    devices.addAll(pessoasAll);
                } else {
                    devices = new ArrayList<>();
                    devices.addAll(pessoasAll);
                }
                try {
                    clearDevicesData(devices);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            } else {
                Log.i(TAG, "没有查询到设备");
            }
        } else {
            Log.i(TAG, "不符合重置订阅信息事件");
        }
    }

    /**
     * 调用用当前用户的设备信息信息放到一个集合里
     */
    private void searchDevicesDataLocal() {
        if (deviceDao == null) {
            deviceDao = new DeviceDao(this);
        }
        List<Device> pessoasAll = deviceDao.getPessoasAll();
        if (pessoasAll != null && pessoasAll.size() > 0) {
            if (devices != null) {
                devices.clear();
                devices.addAll(pessoasAll);
                return;
            }
        }
        // The cached list is left unchanged when the query returns nothing. Unlike
        // searchDevicesData, this method never subscribes.
        if (devices == null && pessoasAll != null && pessoasAll.size() > 0) {
            devices = new ArrayList<>();
            devices.addAll(pessoasAll);
        }
    }

    /**
     * 调用用当前用户的设备信息信息放到一个集合里
     */
    private void searchDevicesData() {
        if (deviceDao == null) {
            deviceDao = new DeviceDao(this);
        }
        List<Device> pessoasAll = deviceDao.getPessoasAll();
        // Refreshes the cache and resubscribes the device topics. Any MqttException is printed,
        // not thrown.
        if (pessoasAll != null && pessoasAll.size() > 0) {
            if (devices != null) {
                devices.clear();
                devices.addAll(pessoasAll);
                try {
                    subscriptionDevicesInformation();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        if (devices == null && pessoasAll != null && pessoasAll.size() > 0) {
            devices = new ArrayList<>();
            devices.addAll(pessoasAll);
            try {
                //调用订阅设备信息
                subscriptionDevicesInformation();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when the query is null or empty. The handler's switch has no case for
            // this value, so the message is ignored.
            workThreadCommunication.sendEmptyMessage(SEARCH_DEVICES_FAILED);
        }
    }


    /**
     * 启动UDP服务接收设备回复的数据
     */
    private void initUdp() {
        // If no UDP instance is available, UDP replies are not handled at all.
        udpConnectDevice = UdpConnectDevice.getInstance(MqttReceiveDeviceInformationService.this);
        if (udpConnectDevice == null) {
            return;
        }
        udpConnectDevice.executeUdpServer(new IUdpConnDeviceInformationListener() {
            @Override
            public void onReceiveResult(String macId, DevcieMessageBody bean) {
                Log.i(TAG, "UDP设备回复数据===" + macId + "===" + bean.toString());
                // Follows the same reload, update and notify order as notifyObervers, but it does
                // not resubscribe. An exception for one observer is logged, and the loop goes on
                // to the next observer.
                if (deviceIfSubscribers.size() != 0) {
                    for (IDeviceInfomationObserver observer : deviceIfSubscribers) {
                        try {
                            searchDevicesDataLocal();
                            updateDataBasesDevice(macId, bean);
                            observer.update(macId, bean);
                        } catch (Exception e) {
                            Log.i(TAG, "执行任务中出现错误");
                        }
                    }
                } else {
                    Log.i(TAG, "没有订阅===" + deviceIfSubscribers.toString());
                }
            }
        });
    }


    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * service.
     */
    private Handler workThreadCommunication = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case DEVICE_MESSAGE_NOTIFIY:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Loop flag for MsgThead, cleared in onDestroy.
     */
    boolean ismMsgThead = true;


    public void onEvent(Device device) {
    }

}
