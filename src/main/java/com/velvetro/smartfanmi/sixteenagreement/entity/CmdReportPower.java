/*
 * Report holder for a device reading: electricity, the same state fields as the plain report, a
 * user id and a two-part command id. Every field is boxed or a String, is null until set, and is
 * passed through its accessors unchanged. toString gives a one-line JSON-style view for logs.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：有功电量上报实体类
 */
public class CmdReportPower {
    private String mac;
    private Byte categoryId;
    private Byte modelId;
    private Byte onoff;
    private Integer period;
    private Integer electricity;
    private Integer userID;
    /**
     * cmdID1 is an Integer and cmdID2 a Short, so the second part is limited to -32768 to 32767;
     * 40000 cast to short reads back as -25536.
     */
    private Integer cmdID1;
    private Short cmdID2;


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Byte getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Byte categoryId) {
        this.categoryId = categoryId;
    }

    public Byte getModelId() {
        return modelId;
    }

    public void setModelId(Byte modelId) {
        this.modelId = modelId;
    }

    public Byte getOnoff() {
        return onoff;
    }

    public void setOnoff(Byte onoff) {
        this.onoff = onoff;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getElectricity() {
        return electricity;
    }

    public void setElectricity(Integer electricity) {
        this.electricity = electricity;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getCmdID1() {
        return cmdID1;
    }

    public void setCmdID1(Integer cmdID1) {
        this.cmdID1 = cmdID1;
    }

    public Short getCmdID2() {
        return cmdID2;
    }

    public void setCmdID2(Short cmdID2) {
        this.cmdID2 = cmdID2;
    }

    @Override
    public String toString() {
        // Fields print in declaration order with only mac quoted, so an unset electricity prints
        // as a bare null, not zero.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"categoryId\":" + categoryId +
                ",\"modelId\":" + modelId +
                ",\"onoff\":" + onoff +
                ",\"period\":" + period +
                ",\"electricity\":" + electricity +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
