/*
 * Holds a task sync request sent from the app to a device: mac, home id, relate index and a
 * control location.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 任务同步请求（app 发往设备）：mac、家庭 id、关联序号，可选控制位置
 */
public class CmdTaskSynchro {
    private String mac;
    private Integer houseId;
    private Byte index;
    /**
     * Optional: null means it was never set, which a caller can test for to leave it out.
     */
    private Byte controlLoca;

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

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public Byte getControlLoca() {
        return controlLoca;
    }

    public void setControlLoca(Byte controlLoca) {
        this.controlLoca = controlLoca;
    }
}
