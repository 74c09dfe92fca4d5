/*
 * Maps one record of tb_hirPower through ORMLite: a device id and sid, a total, a maximum and a
 * minimum power value, and a record date, all as text. It does not extend BaseBean. The empty
 * constructor lets ORMLite build objects when reading rows. The six-argument one fills every
 * column except Id, which ORMLite generates on insert.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_hirPower")
public class HirPower {

    /**
     * ORMLite fills this on insert while it is 0, and allowGeneratedIdInsert keeps any non-zero
     * value set through setId.
     */
    @DatabaseField(generatedId=true,allowGeneratedIdInsert=true)
    private int Id;

    @DatabaseField
    private String DeviceId;

    @DatabaseField
    private String DeviceSid;

    @DatabaseField
    private String totalPower;

    @DatabaseField
    private String maxPower;

    @DatabaseField
    private String minPower;

    /**
     * Held as a string, so any ordering by this column compares text.
     */
    @DatabaseField
    private String recordDate;

    public HirPower(){

    }

    /**
     * Argument order is device id, sid, total, max, min, date. All are String, so swapped
     * arguments compile without error.
     */
    public HirPower(String DeviceId, String DeviceSid, String totalPower, String maxPower, String minPower, String recordDate){
        this.DeviceId=DeviceId;
        this.DeviceSid=DeviceSid;
        this.totalPower=totalPower;
        this.maxPower=maxPower;
        this.minPower=minPower;
        this.recordDate=recordDate;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeviceSid() {
        return DeviceSid;
    }

    public void setDeviceSid(String deviceSid) {
        DeviceSid = deviceSid;
    }

    public String getTotalPower() {
        return totalPower;
    }

    public void setTotalPower(String totalPower) {
        this.totalPower = totalPower;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String maxPower) {
        this.maxPower = maxPower;
    }

    public String getMinPower() {
        return minPower;
    }

    public void setMinPower(String minPower) {
        this.minPower = minPower;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
