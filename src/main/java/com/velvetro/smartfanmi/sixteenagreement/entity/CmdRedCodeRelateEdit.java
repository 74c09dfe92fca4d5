/*
 * Carries the values of an edit request as boxed fields plus a byte array, filled by setters and
 * read by getters with no checks or conversion. Every field starts null, so a reader must handle
 * unset values before unboxing them. There is no toString, so logging an instance prints only the
 * default object identity.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：红外关联编辑请求实体类
 */
public class CmdRedCodeRelateEdit {
    private String mac;
    private Integer houseId;
    private Short setValue;
    /**
     * Holds the array the caller passed in, and the setter and getter share that reference, so
     * later changes made to it are visible here.
     */
    private byte[] useCode;
    private Short floatValue;
    private Integer enable;
    private Byte index;
    private Byte redindex;
    private String redControlOpen;
    private String redControlClose;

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

    public Byte getRedindex() {
        return redindex;
    }

    public void setRedindex(Byte redindex) {
        this.redindex = redindex;
    }

    /**
     * This getter and the setter below both reach the field redControlOpen, but under JavaBeans
     * naming they expose the property as redControlOpne, and tools that bind by accessor will use
     * that name.
     */
    public String getRedControlOpne() {
        return redControlOpen;
    }

    public void setRedControlOpne(String redControlOpne) {
        this.redControlOpen = redControlOpne;
    }

    public String getRedControlClose() {
        return redControlClose;
    }

    public void setRedControlClose(String redControlClose) {
        this.redControlClose = redControlClose;
    }
}
