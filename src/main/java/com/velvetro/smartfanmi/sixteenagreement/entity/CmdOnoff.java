/*
 * Request to switch a control item on or off at a device in a home, stating whether it targets the
 * whole building or one sub-item and giving a position. toString gives a JSON-like object with mac
 * quoted.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdOnoff {
    private String mac;//设备mac
    private Integer homeId;//家庭id值
    private Integer controlItem;//控制项目
    /**
     * This request stores onoff, controlItem and controlLoca as Integer, while CmdOnoffBack stores
     * them as Byte. A value copied across must pass through intValue or byteValue, and values
     * above 127 change sign on the way to Byte; for example, 200 becomes -56.
     */
    private Integer onoff;//0: 关, 1 :开
    private Integer controlType;//控制类型 1:整栋 2:分项
    private Integer controlLoca;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    public Integer getControlItem() {
        return controlItem;
    }

    public void setControlItem(Integer controlItem) {
        this.controlItem = controlItem;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }

    public Integer getControlType() {
        return controlType;
    }

    public void setControlType(Integer controlType) {
        this.controlType = controlType;
    }

    public Integer getControlLoca() {
        return controlLoca;
    }

    public void setControlLoca(Integer controlLoca) {
        this.controlLoca = controlLoca;
    }

    @Override
    public String toString() {
        return "{" +
                "\"mac\":" + "\"" + mac + "\"" +
                ",\"homeId\":" + homeId +
                ",\"controlItem\":" + controlItem +
                ",\"onoff\":" + onoff +
                ",\"controlType\":" + controlType +
                ",\"controlLoca\":" + controlLoca +
                '}';
    }
}
