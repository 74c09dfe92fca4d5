/*
 * Keeps an MQTT client connected from a started foreground service. onCreate builds the client
 * from AppContext, using the stored "uuId" preference with "_0" appended, and registers for
 * EventBus events. Each start request schedules a check every second on a single-thread scheduler.
 * When the client is disconnected, the network is available and events allow it, the check calls
 * connect. connect runs on its own thread, guarded by the volatile isConnecting flag, and writes
 * the outcome to AppContext's connection flag. onDestroy stops the scheduler, disconnects and
 * unregisters.
 */
package com.velvetro.smartfanmi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MqttConnectService extends Service {
    private static final String TAG = MqttConnectService.class.getName();
    /**
     * Stays null until a stored uuId exists, because initClient skips creating it for the "-1"
     * default.
     */
    private MqttClient mqttClient;
    private AppContext app;
    private MqttConnectOptions options;
    private ScheduledExecutorService scheduler;
    private boolean isStart;
    /**
     * Set by EventBus boolean events. While it is false, the periodic check does not connect and
     * only marks the app as disconnected.
     */
    private boolean isConnectMqtt = true;
    /**
     * Written by the connect thread and read from the scheduler thread, so it is volatile. It
     * keeps a second connect thread from starting while one is running.
     */
    private volatile boolean isConnecting;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service. Message
     * 1 starts the reconnect schedule and message 2 marks the app as connected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startReconnect();
                    LogUtil.i(MqttConnectService.class.getName() + "----------->" + "连接服务器失败，重新连接");
                    break;
                case 2:
                    app.setMqttConnect(true);
                    LogUtil.i(MqttConnectService.class.getName() + "----------->" + "连接服务器成功");
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private static final String CHANNEL_ID = "MqttConnectService";
    private static final String CHANNEL_NAME = "ForegroundServiceChannel";
    private NotificationManager manager;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            // From API 26 the service moves to the foreground with id 1 on a minimum-importance
            // channel.
            startForeground(1, new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setAutoCancel(true).build());
        }
        initClient();
        EventBus.getDefault().register(this);
        LogUtil.i("mqtt连接服务器启动---->");
    }

    private void initClient() {
        app = AppContext.getInstance();
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        options = app.getOptions();
        // With no stored id the default "-1" becomes "-1_0", so the client is not created and
        // keeps its current value.
        String uuid = SharePrefUtil.getString(this, "uuId", "-1") + "_0";
        LogUtil.i(TAG,"客户的uuid:"+uuid);
        if(!"-1_0".equals(uuid)) {
            mqttClient = app.getMqttClient(uuid);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request adds another one-second check on the same scheduler.
        netWorkConnect();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 与服务器建立连接
     */
    private void connect() {
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Calls initClient every 6 seconds until both the client and the options
                    // exist. An interrupt during the wait is only printed, and the loop goes on.
                    while (mqttClient==null||options==null) {
                        initClient();
                        if (mqttClient!=null&&options!=null){
                            break;
                        }else{
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The options are read again so the connect attempt uses AppContext's current
                    // settings.
                    options=app.getOptions();
                    mqttClient.connect(options);
                    // After connect returns, the client's own isConnected state decides the
                    // app-wide flag. An MqttException sets it to false.
                    if (mqttClient != null && mqttClient.isConnected()) {
                        app.setMqttConnect(true);
                    } else {
                        app.setMqttConnect(false);
                    }
                } catch (MqttException e) {
                    app.setMqttConnect(false);
                    Log.i(TAG,e.toString());
                    Log.e("------------>","------->service");
                    e.printStackTrace();
                } finally {
                    // Cleared in every case so that the next scheduler tick can start another
                    // attempt.
                    isConnecting = false;
                }
            }
        }).start();
    }

    /**
     * 启动断线重连
     */
    private void startReconnect() {
        // Runs immediately and then every second. Each run starts a new connect thread while the
        // client is still disconnected and no connect thread is already running.
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                Log.i(TAG, "mqtt连接心跳----");
                //如果客户端连接断开了，就重新连接一下。这里单独的启动一个线程去做就好了。
                if (!mqttClient.isConnected()) {
                    Log.i(TAG, "mqtt连接断开，重新连接");
                    connect();
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    //定时检查连接状态，未连接且网络可用时重新连接
    private void netWorkConnect() {
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mqtt连接状态----->" + mqttClient.isConnected());
                if (!mqttClient.isConnected() && AppNetWorkUtils.isNetworkAvailable(app) && isConnectMqtt) {
                    connect();
                } else if (!mqttClient.isConnected()) {
                    app.setMqttConnect(false);
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(boolean isConnect) {
        if (isConnect) {
            isConnectMqtt = true;
        } else {
            isConnectMqtt = false;
        }
    }

    @Override
    public void onDestroy() {
        // shutdown stops further scheduled checks. The client is disconnected only if it is
        // connected, and a failed disconnect leaves the field set.
        super.onDestroy();
        if (manager != null) {
            manager.cancelAll();
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (mqttClient != null) {
            Log.i(TAG, TAG + "销毁");
            Log.i(TAG, "mqtt连接状态：" + mqttClient.isConnected());
        }
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.disconnect();
                mqttClient = null;
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            mqttClient = null;
        }
        EventBus.getDefault().unregister(this);
    }

}
