/*
 * Holds a mac, a house id and a single Byte model value for a request, each set and read
 * unchanged; there is no toString, and switchRelayModel is limited to -128 to 127.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdSwitchDoubleRelaySyncModel {
    private String mac;
    private Integer houseId;
    private Byte switchRelayModel;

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

    public Byte getSwitchRelayModel() {
        return switchRelayModel;
    }

    public void setSwitchRelayModel(Byte switchRelayModel) {
        this.switchRelayModel = switchRelayModel;
    }
}
