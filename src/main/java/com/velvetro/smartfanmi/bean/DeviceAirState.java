/*
 * Stores one set of air settings per row of the ORMLite table tb_deviceairstate: the device it
 * belongs to, plus mode, fan level, wind direction, set temperature and on/off, with those five
 * settings each held as text. toString renders the row as a JSON-shaped object.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_deviceairstate")
public class DeviceAirState extends BaseBean {

    /**
     * Generated key: 0 until ORMLite assigns one on insert, unless a caller sets a non-zero value,
     * which allowGeneratedIdInsert accepts.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Links the row to a device by its text id; nothing here checks that a matching Device row
     * exists or limits a device to one state row.
     */
    @DatabaseField
    private String DeviceId;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getAir_Mode() {
        return air_Mode;
    }

    public void setAir_Mode(String air_Mode) {
        this.air_Mode = air_Mode;
    }

    public String getAir_WindyLv() {
        return air_WindyLv;
    }

    public void setAir_WindyLv(String air_WindyLv) {
        this.air_WindyLv = air_WindyLv;
    }

    public String getAir_WindDirection() {
        return air_WindDirection;
    }

    public void setAir_WindDirection(String air_WindDirection) {
        this.air_WindDirection = air_WindDirection;
    }

    public String getAir_Temp() {
        return air_Temp;
    }

    public void setAir_Temp(String air_Temp) {
        this.air_Temp = air_Temp;
    }

    public String getAir_state() {
        return air_state;
    }

    public void setAir_state(String air_state) {
        this.air_state = air_state;
    }

    /**
     * 模式 mode
     */

    @DatabaseField
    private String air_Mode;

    /**
     * 风速 档位
     */

    @DatabaseField
    private String air_WindyLv;

    /**
     * 风向
     */

    @DatabaseField
    private String air_WindDirection;

    /**
     * 设定温度
     */

    @DatabaseField
    private String air_Temp;

    /**
     * 开关
     */

    @DatabaseField
    private String air_state;

    /**
     * Emits JSON-shaped text with Id as a bare number and every other field in double quotes, so a
     * null field appears as the string "null" rather than a JSON null.
     */
    @Override
    public String toString() {
        return "{" +
                "\"Id\":" + Id +
                ",\"DeviceId\":\"" + DeviceId + '\"' +
                ",\"air_Mode\":\"" + air_Mode + '\"' +
                ",\"air_WindyLv\":\"" + air_WindyLv + '\"' +
                ",\"air_WindDirection\":\"" + air_WindDirection + '\"' +
                ",\"air_Temp\":\"" + air_Temp + '\"' +
                ",\"air_state\":\"" + air_state + '\"' +

                '}';
    }
}
