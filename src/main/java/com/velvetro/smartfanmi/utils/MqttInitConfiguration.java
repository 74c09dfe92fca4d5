/*
 * Builds the MQTT client and connection options once, keeps them in a process-wide instance, and
 * starts or stops the background MQTT service. The client ID given to the first getInstance call
 * creates that instance, and the constructor fills the options before the client.
 * setMqttClientOverall and setMqttConnectOptions hand the client and options to AppContext.
 * mqttStartConnect and mqttDisconnect read the saved "uuId" preference, where "-1" means none is
 * saved. They only act when a value is saved. mqttStartConnect registers the client and options
 * with AppContext if it has no client for that ID, then starts MqttConnectService.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttConnectService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;

/**
 * description:mqtt初始化配置
 */

public class MqttInitConfiguration {

    String clientId;

    public MqttClient mqttClient;

    public  MqttConnectOptions options;

    private  final  static  String TAG = MqttInitConfiguration.class.getSimpleName();

    static  MqttInitConfiguration mqttInitConfiguration;

    /**
     * Options are built first; if client creation fails, initMqttClient swallows the error and
     * mqttClient stays null, so setMqttClientOverall tries again later.
     */
    public MqttInitConfiguration(String clientId) {
        try {
            this.clientId = clientId;
            initMqttConnectOptions();
            initMqttClient();
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    /**
     * Once the instance exists, the clientId argument is ignored, so a later call with a different
     * ID still returns the client made with the first ID.
     */
    public static MqttInitConfiguration getInstance(String clientId) {
        if (mqttInitConfiguration==null) {
            synchronized (MqttInitConfiguration.class) {
                mqttInitConfiguration = new MqttInitConfiguration(clientId);
                Log.i("UUID",clientId);
            }
        }
        return mqttInitConfiguration;
    }


        /**
         * Returns the existing client if there is one; otherwise it connects the client ID to
         * NetConfig.HOST with in-memory persistence, so nothing is written to storage.
         */
        private MqttClient initMqttClient()  throws MqttException {
            if (mqttClient==null) {
                synchronized (MqttInitConfiguration.class) {
                    try {
                        mqttClient = new MqttClient(NetConfig.HOST, clientId, new MemoryPersistence());
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mqttClient;
    }


    private void  initMqttConnectOptions () {
        options = new MqttConnectOptions();
        options.setCleanSession(false);//false：与服务器建立持久会话，重新连接后保留订阅和未送达的消息
        options.setUserName("admin");
        options.setPassword("your_mqtt_password".toCharArray());
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(20);
    }



     /**
      * A null appContext falls back to the AppContext singleton; a missing client is created first
      * so that AppContext always receives the current field value.
      */
     public  void  setMqttClientOverall(AppContext appContext) throws  RuntimeException, MqttException{
         if (appContext==null) {
             appContext = AppContext.getInstance();
         }
         if (mqttClient!=null) {
             appContext.setMqttClient(mqttClient);
         } else {
             this.mqttClient = initMqttClient();
             appContext.setMqttClient(mqttClient);
         }
     }


     /**
      * In the null branch the options are only rebuilt; they reach AppContext on the next call.
      */
     public void  setMqttConnectOptions(AppContext appContext) {
        if (appContext==null) {
            appContext = AppContext.getInstance();
        }
        if (options!=null) {
            appContext.setMqttConnectOptions(options);
        } else {
            initMqttConnectOptions();
        }
     }

     /**
      * Disconnects only a client that is present and connected. It then posts false on the default
      * EventBus and stops MqttConnectService whenever an ID is saved, even if there was no client.
      */
     public  void  mqttDisconnect(AppContext appContext,Context context) throws  MqttException{
            String  uuId = SharePrefUtil.getString(context,"uuId","-1");
            if (!"-1".equals(uuId)) {
                MqttClient  client = appContext.getMqttClient(uuId);
                if (client!=null&&client.isConnected()) {
                    client.disconnect();
                }
                EventBus.getDefault().post(false);
                Intent serviceMqtt = new Intent();
                serviceMqtt.setClass(context, MqttConnectService.class);
                context.stopService(serviceMqtt);//关闭mqtt断开之前的后台服务
            }

     }

     public  void  mqttStartConnect(final Context context) {
        String uuId = SharePrefUtil.getString(context,"uuId","-1");
         if (!"-1".equals(uuId)) {
             if (AppContext.getInstance().getMqttClient(uuId)!=null) {
                 Intent mqttIntent = new Intent();
                 mqttIntent.setClass(context, MqttConnectService.class);
                 // Android 8.0 (API 26) and later need startForegroundService for a service
                 // started from the background; older versions use startService.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
                     context.startForegroundService(mqttIntent);
                 } else {
                     context.startService(mqttIntent);
                 }
             } else {
                 try {
                     // Registration failures are only logged, and the service is still started
                     // afterwards.
                     setMqttClientOverall(AppContext.getInstance());
                     setMqttConnectOptions(AppContext.getInstance());

                 } catch (MqttException e) {
                     e.printStackTrace();
                 }
                 Intent mqttIntent = new Intent();
                 mqttIntent.setClass(context, MqttConnectService.class);
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)  {
                     context.startForegroundService(mqttIntent);
                 } else {
                     context.startService(mqttIntent);
                 }
             }
         }
     }
}
