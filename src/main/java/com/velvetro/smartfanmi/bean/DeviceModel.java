package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A timer of a device (start and close time as HH:mm, the cycle name), as DeviceModelDao queries it by
 * deviceId, modelIndex and deviceSId.
 */
@DatabaseTable(tableName = "tb_devicemodel")
public class DeviceModel {
    @DatabaseField(generatedId=true)
    private int id;
    @DatabaseField
    private String deviceId;
    @DatabaseField
    private String deviceSId;
    @DatabaseField
    private String modelIndex;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String commandId;
    @DatabaseField
    private String startTime;
    @DatabaseField
    private String closeTime;
    @DatabaseField
    private String cycleIndex;

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getCycleIndex() {
        return cycleIndex;
    }
}
