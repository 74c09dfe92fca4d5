/*
 * Maps one row of tb_groupControlDevice through ORMLite, linking a user, a house and a device id
 * to a group number, an action mode and a switch group id, all stored as text. There is only the
 * implicit no-argument constructor, so objects start empty and are filled through the setters, by
 * ORMLite when reading a row and by callers before insert.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_groupControlDevice")
public class GroupControlDevice extends BaseBean{
    /**
     * Stays 0 until insert, when ORMLite generates it; a non-zero value set beforehand is kept
     * because allowGeneratedIdInsert is on.
     */
    @DatabaseField(generatedId=true,allowGeneratedIdInsert = true)
    private int Id;

    @DatabaseField
    private String userId;
    @DatabaseField
    private String houseId;
    @DatabaseField
    private String deviceId;//本地存储的设备ID
    /**
     * Stored as text, not a number, so lookups against it must match its exact string form.
     */
    @DatabaseField
    private String groupNum;
    @DatabaseField
    private String actionMode;
    @DatabaseField
    private String switchGroupId;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(String groupNum) {
        this.groupNum = groupNum;
    }

    public String getActionMode() {
        return actionMode;
    }

    public void setActionMode(String actionMode) {
        this.actionMode = actionMode;
    }

    public String getSwitchGroupId() {
        return switchGroupId;
    }

    public void setSwitchGroupId(String switchGroupId) {
        this.switchGroupId = switchGroupId;
    }
}
