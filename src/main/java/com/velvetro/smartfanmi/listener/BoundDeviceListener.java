/*
 * Reports success as five strings, or failure through onError with a boolean.
 */
package com.velvetro.smartfanmi.listener;

public interface BoundDeviceListener {

     void onFinish(String type, String ip, String port, String mac, String key);

     void onError(boolean On);

}
