/*
 * Maps one record of tb_hirHumidty through ORMLite: a device id and sid, a maximum, minimum and
 * average held in fields named maxTemp, minTemp and averTemp, and a record date, all as text. Like
 * the other Hir classes, it does not extend BaseBean. ORMLite builds objects through the empty
 * constructor, and the six-argument one fills every column except the generated Id.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_hirHumidty")
public class HirHumidty {
    @DatabaseField(generatedId=true,allowGeneratedIdInsert=true)
    private int Id;

    @DatabaseField
    private String DeviceId;

    /**
     * ORMLite takes column names from field names by default, so DeiviceSid is also the column
     * name, and renaming the field changes the column.
     */
    @DatabaseField
    private String DeiviceSid;

    @DatabaseField
    private String maxTemp;

    @DatabaseField
    private String minTemp;

    @DatabaseField
    private String averTemp;

    @DatabaseField
    private String recordDate;

    public HirHumidty(){

    }

    /**
     * Argument order is device id, sid, max, min, average, date. All are String, so swapped
     * arguments compile without error.
     */
    public HirHumidty(String DeviceId, String DeiviceSid, String maxTemp, String minTemp, String averTemp, String recordDate){
        this.DeviceId=DeviceId;
        this.DeiviceSid=DeiviceSid;
        this.maxTemp=maxTemp;
        this.minTemp=minTemp;
        this.averTemp=averTemp;
        this.recordDate=recordDate;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getDeiviceSid() {
        return DeiviceSid;
    }

    public void setDeiviceSid(String deiviceSid) {
        DeiviceSid = deiviceSid;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getAverTemp() {
        return averTemp;
    }

    public void setAverTemp(String averTemp) {
        this.averTemp = averTemp;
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
