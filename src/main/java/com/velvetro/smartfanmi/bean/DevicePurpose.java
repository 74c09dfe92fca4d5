/*
 * Maps one row of the ORMLite table tb_devicepurpose holding id, name, useCode and relatedArea
 * text, keyed by a database-generated int devicePurposeId. The accessors put lower-case names
 * after get and set, such as getname.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_devicepurpose")
public class DevicePurpose extends BaseBean {
    /**
     * This generated int is the row key. It starts at 0, which lets ORMLite assign it on insert.
     */
    @DatabaseField( allowGeneratedIdInsert = true, generatedId = true)
    private int devicePurposeId;
    /**
     * An ordinary String column named id, not the ORMLite key, so nothing declared here makes it
     * unique.
     */
    @DatabaseField
    private String id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String useCode;
    @DatabaseField
    private String relatedArea;

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getuseCode() {
        return useCode;
    }

    public void setuseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getrelatedArea() {
        return relatedArea;
    }

    public void setrelatedArea(String relatedArea) {
        this.relatedArea = relatedArea;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public int getDevicePurposeId() {
        return devicePurposeId;
    }

    public void setDevicePurposeId(int devicePurposeId) {
        this.devicePurposeId = devicePurposeId;
    }
}
