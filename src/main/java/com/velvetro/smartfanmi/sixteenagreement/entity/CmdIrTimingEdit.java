/*
 * Holder for a timed infrared or RF task on a device in a house. It carries the task id, a weekday
 * bitmask, which code to send and under what condition, a position index and up to six time
 * points. Fields are set one by one through setters, and toString renders every field as one
 * JSON-like object. Nothing in the class ties tsNumber to how many of the six timestamps are
 * filled, so unused ones stay null.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdIrTimingEdit {
    private String mac;//设备mac
    private Integer houseId;//家庭id值
    private Integer taskId;//定时任务id值 6个字节
    /**
     * Read period as bit flags rather than as a count. For example, 6 is binary 110, so bit1 and
     * bit2 are set, meaning Monday and Tuesday, while 1 sets only bit0, the single-run flag.
     */
    private Integer period;// 周期 1个字节
                           // bit0~bit6单次，周一，周二，周三，周四 周五，周六，置1有效
                           // Bit7预留扩展
    private Integer irType;// 红外类型 1红外,2射频
    /**
     * Counting from 0, a limit of 100 groups gives indexes 0 to 99; the setter stores any value.
     */
    private Integer index;// 按顺序递增,从0开始 最大100组
    private Integer irMatchSerialCode;// 红外码序号:0---999 2个字节
    /**
     * conditionCode is kept as a String, and nothing here checks it against the 28-byte size noted
     * beside it.
     */
    private String conditionCode;// 执行条件码 28个字节
    private Integer tsNumber;// 时间序列:1-6  4个字节
    /**
     * The six timestamps are separate fields rather than an array, so code that loops over them
     * has to call each getter by name.
     */
    private Integer timestamp1;// 时间戳 1~6 4个字节
    private Integer timestamp2;// 时间戳 1~6 4个字节
    private Integer timestamp3;// 时间戳 1~6 4个字节
    private Integer timestamp4;// 时间戳 1~6 4个字节
    private Integer timestamp5;// 时间戳 1~6 4个字节
    private Integer timestamp6;// 时间戳 1~6 4个字节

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

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getIrType() {
        return irType;
    }

    public void setIrType(Integer irType) {
        this.irType = irType;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getIrMatchSerialCode() {
        return irMatchSerialCode;
    }

    public void setIrMatchSerialCode(Integer irMatchSerialCode) {
        this.irMatchSerialCode = irMatchSerialCode;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(String conditionCode) {
        this.conditionCode = conditionCode;
    }

    public Integer getTsNumber() {
        return tsNumber;
    }

    public void setTsNumber(Integer tsNumber) {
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
        // Only mac and conditionCode are quoted. All six timestamps are printed whatever tsNumber
        // says, so with tsNumber 2 the output still holds timestamp3 to timestamp6, as null if
        // unset.
        return "{" +
                "\"mac\":" + "\"" + mac + "\"" +
                ",\"houseId\":" + houseId +
                ",\"taskId\":" + taskId +
                ",\"period\":" + period +
                ",\"irType\":" + irType +
                ",\"index\":" + index +
                ",\"irMatchSerialCode\":" + irMatchSerialCode +
                ",\"conditionCode\":" + "\"" + conditionCode + "\"" +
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
