/*
 * Static helpers wrap a Paho MqttClient for publishing, subscribing and installing a callback.
 * Each catches MqttException, logs it, and returns normally, so callers are never told of a
 * failure.
 */
package com.velvetro.smartfanmi.utils;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttUtils {

    private  static String TAG = MqttUtils.class.getName();

	 /**
     * 主题publish
     * @param mqtt
     * @param theme 主题
     * @param message 消息
     */
    public static void publish(MqttClient mqtt, String theme, String message){

        try {
            LogUtil.i("mqtt发布内容："+message);
            // QoS 2 (exactly once) and not retained; the string is turned into bytes with the
            // platform default charset.
            mqtt.publish(theme, message.getBytes(), 2, false);
        } catch (MqttException e) {
            e.printStackTrace();
            Log.i(TAG,"发布主题失败"+e.toString());
        }
    }

    public static void publish(MqttClient mqtt, String theme, byte[] message){

        try {
            LogUtil.i("主题："+theme+"========mqtt发布内容："+message);
            mqtt.publish(theme, message, 2, false);
        } catch (MqttException e) {
            e.printStackTrace();
            Log.i(TAG,"发布主题失败"+e.toString());
        }
    }

	 /**
     * 主题subscribe
     * @param mqttClient
     * @param theme
     */
    public static void subscribe(MqttClient mqttClient, String theme) {
        try {
            mqttClient.subscribe(theme);
        } catch (MqttException e) {
            e.printStackTrace();
            Log.i(TAG,"订阅主题失败"+e.toString());
        }

    }

     /**
     * 主题callback
     * @param mqttClient
     */
    public static void callback(MqttClient mqttClient) {
        // setCallback replaces any callback already set on this client, and every handler here is
        // empty, so lost connections and arriving messages are ignored after this call.
        mqttClient.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            }
        });
    }

}
