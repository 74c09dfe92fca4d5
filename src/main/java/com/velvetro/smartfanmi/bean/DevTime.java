/*
 * Persists records in tb_DTime through ORMLite, each with a device serial, user ID, start and end
 * acknowledgement codes, start, end and current times, device start and close times, cycle, limit,
 * control and shift values, and two separate task IDs. Every persisted value except the key is a
 * String, and because no field names a column, ORMLite uses the Java field names as columns. The
 * uuid field has no annotation, so it lives only in memory and is null on every object loaded from
 * the database. toString renders the persisted fields for logging.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 倒计时功能
 */
//通过注解,指定表名为tb_DTime
@DatabaseTable(tableName = "tb_DTime")
public class DevTime extends BaseBean {
    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    /**
     * The dev number.
     */
    @DatabaseField
    private String devNum;

    /**
     * 用户Id
     */
    @DatabaseField
    private String userId;

    /**
     * The End ack.
     */
    @DatabaseField
    private String endAck;

    /**
     * The Start ack.
     */
    @DatabaseField
    private String startAck;

    /**
     * The Start time.
     */
    @DatabaseField
    private String startTime;

    /**
     * The End time.
     */
    @DatabaseField
    private String endTime;

    /**
     * The Cycle flag.
     */
    @DatabaseField
    private String cycleFlag;

    /**
     * The Limit value.
     */
    @DatabaseField
    private String limitValue;

    /**
     * The ctrlItem.
     */
    @DatabaseField
    private String ctrlItem;


    /**
     * The shift value.
     */
    @DatabaseField
    private String shiftValue;

    /**
     * The Master dev number.
     */
    @DatabaseField
    private String masterDevNum;

    /**
     * The Current time.
     */
    @DatabaseField
    private String currentTime;

    /**
     * The Device start time
     */
    @DatabaseField
    private String deviceStartTime;

    /**
     * The Device close time.
     */
    @DatabaseField
    private String deviceCloseTime;

    /**
     * The task id.
     */
    @DatabaseField
    private String taskId;

    /**
     * A second task ID column, independent of taskId; the class never compares or links the two.
     */
    @DatabaseField
    private String closeTaskId;

    // 不存入数据库
    private String uuid;

    /**
     * Returns whatever was set during this object's lifetime; the value is lost on save and reload
     * because the field is not mapped.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Accessors with a lowercase letter after get or set, like this one, are plain methods;
     * ORMLite reads and writes the fields directly, so their names do not affect persistence.
     */
    public String getctrlItem() {
        return ctrlItem;
    }

    public void setctrlItem(String ctrlItem) {
        this.ctrlItem = ctrlItem;
    }

    public String getcycleFlag() {
        return cycleFlag;
    }

    public void setcycleFlag(String cycleFlag) {
        this.cycleFlag = cycleFlag;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getEndAck() {
        return endAck;
    }

    public void setEndAck(String endAck) {
        this.endAck = endAck;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(String limitValue) {
        this.limitValue = limitValue;
    }

    public String getMasterDevNum() {
        return masterDevNum;
    }

    public void setMasterDevNum(String masterDevNum) {
        this.masterDevNum = masterDevNum;
    }

    public String getStartAck() {
        return startAck;
    }

    public void setStartAck(String startAck) {
        this.startAck = startAck;
    }

    public String getshiftValue() {
        return shiftValue;
    }

    public void setshiftValue(String shiftValue) {
        this.shiftValue = shiftValue;
    }

    /**
     * startTime and endTime are stored as given, with no format check.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * currentTime, deviceStartTime and deviceCloseTime are independent text columns; nothing here
     * computes one from the others or checks their format.
     */
    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getDeviceStartTime() {
        return deviceStartTime;
    }

    public void setDeviceStartTime(String deviceStartTime) {
        this.deviceStartTime = deviceStartTime;
    }

    public String getDeviceCloseTime() {
        return deviceCloseTime;
    }

    public void setDeviceCloseTime(String deviceCloseTime) {
        this.deviceCloseTime = deviceCloseTime;
    }

    public String getCloseTaskId() {
        return closeTaskId;
    }

    public void setCloseTaskId(String closeTaskId) {
        this.closeTaskId = closeTaskId;
    }

    /**
     * Reads 0 until ORMLite inserts the row and writes the generated key back.
     */
    public int getId() {
        return Id;
    }

    /**
     * A nonzero ID set before insert is stored as given, because explicit ID insertion is allowed;
     * 0 lets the database choose.
     */
    public void setId(int id) {
        Id = id;
    }

    @Override
    public String toString() {
        // Lists every persisted field, key first, but leaves out uuid; null strings print as the
        // text null inside quotes, for example devNum='null'.
        return "DevTime{" +
                "Id=" + Id +
                ", devNum='" + devNum + '\'' +
                ", taskId='" + taskId + '\'' +
                ", closeTaskId='" + closeTaskId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", cycleFlag='" + cycleFlag + '\'' +
                ", startAck='" + startAck + '\'' +
                ", endAck='" + endAck + '\'' +
                ", limitValue='" + limitValue + '\'' +
                ", ctrlItem='" + ctrlItem + '\'' +
                ", shiftValue='" + shiftValue + '\'' +
                ", masterDevNum='" + masterDevNum + '\'' +
                ", currentTime='" + currentTime + '\'' +
                ", deviceStartTime='" + deviceStartTime + '\'' +
                ", deviceCloseTime='" + deviceCloseTime + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
