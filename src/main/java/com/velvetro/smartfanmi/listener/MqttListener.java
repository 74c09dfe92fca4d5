/*
 * Callbacks carrying Paho MQTT data: the Throwable behind a lost connection, a topic with its
 * MqttMessage, and an IMqttDeliveryToken.
 */
package com.velvetro.smartfanmi.listener;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MqttListener {


    public void lost(Throwable cause);

    public void subscribe(String topic, MqttMessage message);

    public void publish(IMqttDeliveryToken token);
    
}
