/*
 * Holds a request to sync a device's Wi-Fi name: the device mac and the home id, both null until
 * set.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 同步设备 Wi-Fi 名称请求：mac、家庭 id
 */
public class CmdSyncWifiName {
    private String mac;
    private Integer houseId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }
}
