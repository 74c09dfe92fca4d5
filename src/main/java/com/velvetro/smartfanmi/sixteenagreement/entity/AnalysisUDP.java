/*
 * Adds to a parsed frame the id of the device it came from, kept as a decimal string.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 局域网 UDP 收到的帧：帧本身，加上前缀中的设备 id（十进制）
 */
public class AnalysisUDP extends Analysis {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
