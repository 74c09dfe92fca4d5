/*
 * Edit request holder with seven fields (mac, houseId, setValue, useCode, floatValue, enable and
 * index), each passed straight through its setter and getter. All fields start null, and with no
 * toString the default object text is printed when logged.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：关联编辑请求实体类
 */
public class CmdRelateEdit {
    private String mac;
    private Integer houseId;
    private Short setValue;
    /**
     * The setter keeps the caller's array itself, so the caller and this object share one buffer.
     */
    private byte[] useCode;
    private Short floatValue;
    private Integer enable;
    private Byte index;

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

    public Short getSetValue() {
        return setValue;
    }

    public void setSetValue(Short setValue) {
        this.setValue = setValue;
    }

    public byte[] getUseCode() {
        return useCode;
    }

    public void setUseCode(byte[] useCode) {
        this.useCode = useCode;
    }

    public Short getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(Short floatValue) {
        this.floatValue = floatValue;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }
}
