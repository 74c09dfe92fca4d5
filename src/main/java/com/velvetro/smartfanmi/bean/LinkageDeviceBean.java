/*
 * Maps one row of tb_linkage_device through ORMLite, describing a linkage trigger by its room, key
 * and use ids, trigger device id and position, central-control and wall-panel device ids, wall
 * button index, task state and local sync state. It extends no base class, so it inherits nothing
 * from BaseBean. The device ids are hex-like Strings whose byte order the field comments describe,
 * and no method here checks, pads or reorders them.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设置联动条件所需实体类
 */
@DatabaseTable(tableName = "tb_linkage_device")
public class LinkageDeviceBean {
    /**
     * 自动ID
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    /**
     * 触发器所在房间
     */
    @DatabaseField
    private String roomID;

    /**
     * 该触发器的钥匙ID
     */
    @DatabaseField
    private String keyID;

    /**
     * 该触发器的使用码ID
     */
    @DatabaseField
    private String UseID;

    /**
     * 低位在前的触发器设备ID 注意不可为空
     * 格式 2位字符串 如0101、010B （言外之意可能是这样00010100 00002B）
     */
    @DatabaseField
    private String tapsDeviceId;

    /**
     * 低位在前的触发器设备ID 用于向dialog传递
     * 用来解析触发器设备ID 位置、个数
     */
    @DatabaseField
    private String temp;

    /**
     * 低位在前的中控设备ID 如：B400(普通002D)
     */
    @DatabaseField
    private String masterDeviceId;

    /**
     * 低位在前的墙板设备ID 如：0101
     */
    @DatabaseField
    private String wallDeviceId;

    /**
     * 墙板第几个按键
     */
    @DatabaseField
    private String wallIndex;

    /**
     * 触发器位置
     */
    @DatabaseField
    private String tapsIndex;

    /**
     * An int defaults to 0, so a newly built row starts in the first listed state until a caller
     * changes it.
     */
    @DatabaseField
    private int localDataState;//0最新  1需要更新 2需要删除

    /**
     * 最新/非最新
     */
    @DatabaseField
    private String taskState;

    /**
     * A free-text String with no fixed set of values enforced here.
     */
    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        // The value is 0 until the database assigns one on insert, unless a caller sets a nonzero
        // Id beforehand.
        return Id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        Id = id;
    }

    public String getWallDeviceId() {
        return wallDeviceId;
    }

    public void setWallDeviceId(String wallDeviceId) {
        this.wallDeviceId = wallDeviceId;
    }

    public String getMasterDeviceId() {
        return masterDeviceId;
    }

    public void setMasterDeviceId(String masterDeviceId) {
        this.masterDeviceId = masterDeviceId;
    }

    /**
     * Returned exactly as stored; no null or format check is made here, so the non-null rule
     * depends on callers.
     */
    public String getTapsDeviceId() {
        return tapsDeviceId;
    }

    public void setTapsDeviceId(String tapsDeviceId) {
        this.tapsDeviceId = tapsDeviceId;
    }

    /**
     * This field is also a persisted column, so a value set only to hand to a dialog is written to
     * the table whenever the row is saved.
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWallIndex() {
        return wallIndex;
    }

    public void setWallIndex(String wallIndex) {
        this.wallIndex = wallIndex;
    }

    public String getTapsIndex() {
        return tapsIndex;
    }

    public void setTapsIndex(String tapsIndex) {
        this.tapsIndex = tapsIndex;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public String getUseID() {
        return UseID;
    }

    public void setUseID(String UseID) {
        this.UseID = UseID;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }
}
