/*
 * Holds an agent sync of the executing device's settings: mac, home id, type, index and the
 * executing device's id, each boxed and null until set.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 代理同步执行设备设置：mac、家庭 id、类型、序号、执行设备 id
 */
public class CmdTheAgentSyncPerFormEdit {
    private String mac;
    private Integer houseId;
    /**
     * type and index are signed Byte values, so codes above 127 read negative; performID is a full
     * Integer.
     */
    private Byte type;
    private Byte index;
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

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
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
