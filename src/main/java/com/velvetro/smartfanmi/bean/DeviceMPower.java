/*
 * Maps one row of the ORMLite table tb_power_m: a device key, peakPower and sumPower figures and a
 * pMonth text, all String, plus a database-generated int id. No constructor is declared, so Java
 * supplies the public no-argument one that ORMLite and callers use, and values are then set field
 * by field.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_power_m")
public class DeviceMPower extends BaseBean {
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField
    private String deviceSid;
    @DatabaseField
    private String peakPower;
    @DatabaseField
    private String sumPower;
    /**
     * The column is named pMonth after the field, matching the getter getpMonth and setter
     * setpMonth.
     */
    @DatabaseField
    private String pMonth;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    public String getPeakPower() {
        return peakPower;
    }

    public void setPeakPower(String peakPower) {
        this.peakPower = peakPower;
    }

    public String getSumPower() {
        return sumPower;
    }

    public void setSumPower(String sumPower) {
        this.sumPower = sumPower;
    }

    public String getpMonth() {
        return pMonth;
    }

    public void setpMonth(String pMonth) {
        this.pMonth = pMonth;
    }
}
