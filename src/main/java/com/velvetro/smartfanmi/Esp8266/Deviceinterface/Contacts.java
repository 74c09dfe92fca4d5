/*
 * Two int flags for a device's state: 1 means on, 0 means off.
 */
package com.velvetro.smartfanmi.Esp8266.Deviceinterface;

public interface Contacts {
    int DEVICE_ON = 0x01;
    int DEVICE_OFF = 0x00;
}
