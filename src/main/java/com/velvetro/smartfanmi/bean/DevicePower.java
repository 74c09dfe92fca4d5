/*
 * Maps one row of the ORMLite table tb_power_histroy: a single powerValue text for one device key
 * and one pDate text, with a database-generated int id. Callers use the three-argument
 * constructor, which leaves id at 0 so ORMLite generates it on insert. ORMLite itself uses the
 * no-argument constructor when reading rows.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_power_histroy")
public class DevicePower extends BaseBean {
    @DatabaseField( allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    @DatabaseField
    private String deviceSid;
    @DatabaseField
    private String powerValue;
    @DatabaseField
    private String pDate;
    public DevicePower() {
    }

    public DevicePower(String deviceSid, String powerValue, String pDate) {
        this.deviceSid = deviceSid;
        this.powerValue = powerValue;
        this.pDate = pDate;
    }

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

    public String getPowerValue() {
        return powerValue;
    }

    public void setPowerValue(String powerValue) {
        this.powerValue = powerValue;
    }

    public String getpDate() {
        return pDate;
    }

    public void setpDate(String pDate) {
        this.pDate = pDate;
    }

    @Override
    public String toString() {
        // Null fields print as the word null inside the quotes, as in powerValue='null', so a
        // missing value and the literal text null look the same here.
        return "DevicePower{" +
                "id=" + id +
                ", deviceSid='" + deviceSid + '\'' +
                ", powerValue='" + powerValue + '\'' +
                ", pDate='" + pDate + '\'' +
                '}';
    }
}
