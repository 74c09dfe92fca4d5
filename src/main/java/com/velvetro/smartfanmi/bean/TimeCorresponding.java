/*
 * Maps one timed on/off schedule to the ORMLite table tb_DTimes_Corresponding, and every field
 * here is a column. A row pairs an opening task (taskId, startTime, actionOn) with a closing task
 * (closeTaskId, finishTime, actionOff), the days of the week it applies to, and the device's own
 * start and close times. All times and actions are stored as strings, with no parsing or checks in
 * the getters and setters.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_DTimes_Corresponding")
public class TimeCorresponding extends BaseBean {
    /**
     * Generated on insert while 0; with allowGeneratedIdInsert a nonzero Id set through setId is
     * kept as the key.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;
    /**
     * No unique constraint is declared, so two rows may hold the same uuid.
     */
    @DatabaseField
    private String uuid;
    /**
     * taskId and closeTaskId are separate columns, so a schedule is stored with both task IDs on
     * the one row.
     */
    @DatabaseField
    private String taskId;//开启定时任务时taskID
    @DatabaseField
    private String closeTaskId;//关闭定时任务时close taskID
    @DatabaseField
    private String startTime;//开始的时间
    @DatabaseField
    private String finishTime;//结束的时间
    @DatabaseField
    private String actionOn;  //开启时的动作
    @DatabaseField
    private String actionOff;//关闭时的动作
    /**
     * Kept as a single string; this class does not split or validate the days it lists.
     */
    @DatabaseField
    private String week;      //每周的哪几天

    @DatabaseField
    private String deviceStartTime;   //设备开始定时
    @DatabaseField
    private String deviceCloseTime;  //设备结束定时
    /**
     * Stored as text like the other time fields, with no conversion to a date type.
     */
    @DatabaseField
    private String currentTime;//当前时间

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCloseTaskId() {
        return closeTaskId;
    }

    public void setCloseTaskId(String closeTaskId) {
        this.closeTaskId = closeTaskId;
    }

    /**
     * Writes startTime; setStarmTime below writes the same field.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Writes the same startTime field as setStartTime, so whichever of the two is called last
     * decides the stored value.
     */
    public void setStarmTime(String startTime) {
        this.startTime = startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getActionOn() {
        return actionOn;
    }

    public void setActionOn(String actionOn) {
        this.actionOn = actionOn;
    }

    public String getActionOff() {
        return actionOff;
    }

    public void setActionOff(String actionOff) {
        this.actionOff = actionOff;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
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

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
