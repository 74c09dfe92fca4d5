/*
 * Request holder with eight fields (strings, boxed integers, two Byte values and a byte array),
 * set and read through matching accessors with no validation. Nothing is derived, every field is
 * null until set, and there is no toString override.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：关联添加请求实体类
 */
public class CmdRelate {
    private String mac;
    private Integer houseId;
    private Integer operate;
    private String collectMac;
    /**
     * index and modelId are Byte, so they hold -128 to 127; a value such as 200 must be cast and
     * then reads back as -56.
     */
    private Byte index;
    private Byte modelId;
    /**
     * The array is stored and returned by reference, not copied.
     */
    private byte[] useCode;
    private Integer controlType;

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

    public Integer getOperate() {
        return operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
    }

    public String getCollectMac() {
        return collectMac;
    }

    public void setCollectMac(String collectMac) {
        this.collectMac = collectMac;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public Byte getModelId() {
        return modelId;
    }

    public void setModelId(Byte modelId) {
        this.modelId = modelId;
    }

    public byte[] getUseCode() {
        return useCode;
    }

    public void setUseCode(byte[] useCode) {
        this.useCode = useCode;
    }

    public Integer getControlType() {
        return controlType;
    }

    public void setControlType(Integer controlType) {
        this.controlType = controlType;
    }
}
