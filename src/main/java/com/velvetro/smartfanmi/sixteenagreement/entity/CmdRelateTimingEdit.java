/*
 * Holds a timing edit request: device and house identifiers, a task id, schedule flags, set values
 * with a byte code, and six separate timestamp slots plus a condition code string. Setters store
 * values as given and getters return them unchanged, with no range checks. toString turns the
 * whole state into a one-line JSON-style object, using Arrays.toString for the byte code.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

import java.util.Arrays;

public class CmdRelateTimingEdit {
    private String mac;
    private Integer houseId;
    private Integer taskId;
    /**
     * period, onoff, index and tsNumber are Byte, so each holds -128 to 127; a caller passing 0x80
     * by cast reads back -128.
     */
    private Byte period;
    private Byte onoff;
    private Short setValue;
    /**
     * Stored by reference, so the getter returns the same array the setter received.
     */
    private byte[] useCode;
    private Short floatValue;
    private Byte index;
    private Byte tsNumber;
    /**
     * The timestamps are six separate fields rather than an array, so adding a seventh needs a new
     * field, an accessor pair and a toString entry; nothing here ties them to tsNumber.
     */
    private Integer timestamp1;
    private Integer timestamp2;
    private Integer timestamp3;
    private Integer timestamp4;
    private Integer timestamp5;
    private Integer timestamp6;
    private String conditionCode;//条件编码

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

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Byte getPeriod() {
        return period;
    }

    public void setPeriod(Byte period) {
        this.period = period;
    }

    public Byte getOnoff() {
        return onoff;
    }

    public void setOnoff(Byte onoff) {
        this.onoff = onoff;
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

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public Byte getTsNumber() {
        return tsNumber;
    }

    public void setTsNumber(Byte tsNumber) {
        this.tsNumber = tsNumber;
    }

    public Integer getTimestamp1() {
        return timestamp1;
    }

    public void setTimestamp1(Integer timestamp1) {
        this.timestamp1 = timestamp1;
    }

    public Integer getTimestamp2() {
        return timestamp2;
    }

    public void setTimestamp2(Integer timestamp2) {
        this.timestamp2 = timestamp2;
    }

    public Integer getTimestamp3() {
        return timestamp3;
    }

    public void setTimestamp3(Integer timestamp3) {
        this.timestamp3 = timestamp3;
    }

    public Integer getTimestamp4() {
        return timestamp4;
    }

    public void setTimestamp4(Integer timestamp4) {
        this.timestamp4 = timestamp4;
    }

    public Integer getTimestamp5() {
        return timestamp5;
    }

    public void setTimestamp5(Integer timestamp5) {
        this.timestamp5 = timestamp5;
    }

    public Integer getTimestamp6() {
        return timestamp6;
    }

    public void setTimestamp6(Integer timestamp6) {
        this.timestamp6 = timestamp6;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(String conditionCode) {
        this.conditionCode = conditionCode;
    }

    @Override
    public String toString() {
        // mac and conditionCode are quoted and numbers are bare. useCode becomes a bracketed list,
        // for example [1, -2] for bytes 0x01 and 0xFE, or a bare null when unset. An unset string
        // field prints as "null" inside quotes.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"houseId\":" + houseId +
                ",\"taskId\":" + taskId +
                ",\"period\":" + period +
                ",\"onoff\":" + onoff +
                ",\"setValue\":" + setValue +
                ",\"useCode\":" + Arrays.toString(useCode) +
                ",\"floatValue\":" + floatValue +
                ",\"index\":" + index +
                ",\"tsNumber\":" + tsNumber +
                ",\"timestamp1\":" + timestamp1 +
                ",\"timestamp2\":" + timestamp2 +
                ",\"timestamp3\":" + timestamp3 +
                ",\"timestamp4\":" + timestamp4 +
                ",\"timestamp5\":" + timestamp5 +
                ",\"timestamp6\":" + timestamp6 +
                ",\"conditionCode\":\"" + conditionCode + '\"' +
                '}';
    }
}
