/*
 * Edit request holder with the same seven fields as the relate edit request plus a performID, each
 * stored and returned unchanged by its accessors. All fields start null, and no toString is
 * defined.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdTheAgentRelateEdit {
    private String mac;
    private Integer houseId;
    private Short setValue;
    /**
     * The setter keeps the caller's array reference, so later writes to that array show through
     * the getter.
     */
    private byte[] useCode;
    private Short floatValue;
    private Integer enable;
    private Byte index;
    /**
     * performID is the only field not found in the relate edit request, and it stays null unless a
     * caller sets it explicitly.
     */
    private Integer performID;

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

    public Integer getPerformID() {
        return performID;
    }

    public void setPerformID(Integer performID) {
        this.performID = performID;
    }
}
