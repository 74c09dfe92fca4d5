/*
 * Holds the mac of a device reported offline, through one getter and setter.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 设备离线（遗嘱）：mac
 */
public class CmdDeviceOffline {
    private String mac;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
