/*
 * Repeats the power report fields and adds temp, humidity and bright readings, twelve boxed or
 * String fields in all that setters store and getters return untouched. Nothing is computed or
 * checked, so every value is null until set. toString flattens all twelve into a one-line
 * JSON-style object in declaration order.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdReportPowerCollect {
    private String mac;
    private Byte categoryId;
    private Byte modelId;
    private Byte onoff;
    private Integer period;
    private Integer electricity;
    /**
     * temp and humidity are Byte, holding -128 to 127, while bright is a Short, holding -32768 to
     * 32767; a reading of 200 put into humidity by cast reads back as -56.
     */
    private Byte temp;
    private Byte humidity;
    private Short bright;
    /**
     * userID and the two command id parts travel with the readings, but this class only stores and
     * returns them.
     */
    private Integer userID;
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

    public Byte getTemp() {
        return temp;
    }

    public void setTemp(Byte temp) {
        this.temp = temp;
    }

    public Byte getHumidity() {
        return humidity;
    }

    public void setHumidity(Byte humidity) {
        this.humidity = humidity;
    }

    public Short getBright() {
        return bright;
    }

    public void setBright(Short bright) {
        this.bright = bright;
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
        // Only mac is quoted. Every other value, including the Byte and Short readings, is
        // appended as a signed decimal, so humidity set to (byte) 200 shows as -56 and an unset
        // value as null.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"categoryId\":" + categoryId +
                ",\"modelId\":" + modelId +
                ",\"onoff\":" + onoff +
                ",\"period\":" + period +
                ",\"electricity\":" + electricity +
                ",\"temp\":" + temp +
                ",\"humidity\":" + humidity +
                ",\"bright\":" + bright +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
