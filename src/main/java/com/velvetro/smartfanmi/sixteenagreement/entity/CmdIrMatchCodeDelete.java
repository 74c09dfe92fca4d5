/*
 * Holds a request to delete one IR match code: device mac, home id and the match serial number.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 红外匹配码删除请求：mac、家庭 id、匹配序号
 */
public class CmdIrMatchCodeDelete {
    private String mac;
    private Integer houseId;
    /**
     * Boxed, so null until set; it names which matched code is to be deleted.
     */
    private Integer irMatchSerialCode;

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

    public Integer getIrMatchSerialCode() {
        return irMatchSerialCode;
    }

    public void setIrMatchSerialCode(Integer irMatchSerialCode) {
        this.irMatchSerialCode = irMatchSerialCode;
    }
}
