package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pending firmware update of a device, one row per deviceId.
 */
@DatabaseTable(tableName = "tb_deviceupdate")
public class DeviceUpdate {
    @DatabaseField(generatedId=true)
    private int id;
    @DatabaseField
    private String deviceId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
