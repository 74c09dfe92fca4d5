/*
 * Maps one burner session to the ORMLite table tb_UserWallCombustionTime, and every field here is
 * a column. A row keys a device, user and home to the time and burner value at opening, the time
 * and burner value at closing, and a combustion time. All values are strings passed through the
 * getters and setters unchanged.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_UserWallCombustionTime")
public class UserWallCombustionTime  extends BaseBean{
    /**
     * Generated on insert while 0; with allowGeneratedIdInsert a nonzero Id set through setId is
     * written as given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;  //主键

    /**
     * devNum, userId and homeId have no uniqueness declared, so one device or user may have any
     * number of session rows.
     */
    @DatabaseField
    private String devNum;//设备号
    @DatabaseField
    private String userId;//用户号码
    @DatabaseField
    private String homeId;//家庭ID
    /**
     * Stored exactly as set; nothing in this class computes it from the start and end times.
     */
    @DatabaseField
    private String combustionTime;//计算的燃烧时间
    @DatabaseField
    private String wallStartTime;//打开灶具的时间
    /**
     * The burner values are strings, so comparing a start value with an end value needs parsing by
     * the caller.
     */
    @DatabaseField
    private String wallStartValue;//灶具刚打开时的灶位值
    @DatabaseField
    private String wallEndTime;//灶具关闭的时间
    @DatabaseField
    private String wallEndValue;//灶具刚关闭时的灶位值

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getCombustionTime() {
        return combustionTime;
    }

    public void setCombustionTime(String combustionTime) {
        this.combustionTime = combustionTime;
    }

    public String getWallStartTime() {
        return wallStartTime;
    }

    public void setWallStartTime(String wallStartTime) {
        this.wallStartTime = wallStartTime;
    }

    public String getWallStartValue() {
        return wallStartValue;
    }

    public void setWallStartValue(String wallStartValue) {
        this.wallStartValue = wallStartValue;
    }

    public String getWallEndTime() {
        return wallEndTime;
    }

    public void setWallEndTime(String wallEndTime) {
        this.wallEndTime = wallEndTime;
    }

    public String getWallEndValue() {
        return wallEndValue;
    }

    public void setWallEndValue(String wallEndValue) {
        this.wallEndValue = wallEndValue;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
