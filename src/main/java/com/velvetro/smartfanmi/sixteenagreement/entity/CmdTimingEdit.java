/*
 * Holds a timing edit request: mac, house id, task id, the Byte values period, onoff and tsNumber,
 * and six timestamp slots. Values pass through setters and getters without checks. toString
 * renders everything as a one-line JSON-style object; unlike the relate timing edit request, this
 * one carries no set values, byte code or condition code.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：定时编辑请求实体类
 */
public class CmdTimingEdit {
    private String mac;
    private Integer houseId;
    private Integer taskId;
    /**
     * period, onoff and tsNumber are Byte, so 255 given by cast reads back as -1.
     */
    private Byte period;
    private Byte onoff;
    private Byte tsNumber;
    /**
     * The six timestamps are independent Integer fields. Nothing here links how many are filled to
     * tsNumber, and unused slots stay null.
     */
    private Integer timestamp1;
    private Integer timestamp2;
    private Integer timestamp3;
    private Integer timestamp4;
    private Integer timestamp5;
    private Integer timestamp6;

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

    @Override
    public String toString() {
        // Only mac is quoted and numbers are bare, so a request with timestamp1 set to 3600 and
        // the other slots unset prints "timestamp1":3600 followed by five null entries.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"houseId\":" + houseId +
                ",\"taskId\":" + taskId +
                ",\"period\":" + period +
                ",\"onoff\":" + onoff +
                ",\"tsNumber\":" + tsNumber +
                ",\"timestamp1\":" + timestamp1 +
                ",\"timestamp2\":" + timestamp2 +
                ",\"timestamp3\":" + timestamp3 +
                ",\"timestamp4\":" + timestamp4 +
                ",\"timestamp5\":" + timestamp5 +
                ",\"timestamp6\":" + timestamp6 +
                '}';
    }
}
