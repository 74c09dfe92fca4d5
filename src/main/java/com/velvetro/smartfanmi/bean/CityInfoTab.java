/*
 * Maps region records in cn_region_info through ORMLite. Every column except the key is a String,
 * including longitude, latitude and the create and modified stamps, so callers must parse numbers
 * or dates themselves. Each field is bound to an explicit column name, so field names can change
 * without touching the schema.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 城市信息表
 *
 */

//通过注解,指定表名为cn_region_info，
@DatabaseTable(tableName = "cn_region_info")
public class CityInfoTab {

    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(columnName = "ID",generatedId = true,allowGeneratedIdInsert = true)
    private  int CRI_ID;

    //通过注解，指定名为CRI_CODE的字段，类型为String
    @DatabaseField(columnName = "CRI_CODE")
    private String CRI_CODE;

    @DatabaseField(columnName = "CRI_NAME")
    private String CRI_NAME;

    @DatabaseField(columnName = "CRI_SHORT_NAME")
    private String CRI_SHORT_NAME;

    /**
     * Stored as free text; this class enforces no link between this value and any other row's
     * CRI_CODE.
     */
    @DatabaseField(columnName = "CRI_SUPERIOR_CODE")
    private String CRI_SUPERIOR_CODE;

    /**
     * Longitude and latitude are stored as text exactly as given, so no range or number check
     * happens here.
     */
    @DatabaseField(columnName = "CRI_LNG")
    private String CRI_LNG;

    @DatabaseField(columnName = "CRI_LAT")
    private String CRI_LAT;

    /**
     * Creation and modification stamps are plain strings; the class imposes no format on them.
     */
    @DatabaseField(columnName = "CRI_GMT_CREATE")
    private String CRI_GMT_CREATE;

    @DatabaseField(columnName = "CRI_GMT_MODIFIED")
    private String CRI_GMT_MODIFIED;

    @DatabaseField(columnName = "CRI_MEMO")
    private String CRI_MEMO;

    /**
     * The level is text too, so comparing levels numerically needs parsing by the caller.
     */
    @DatabaseField(columnName = "CRI_LEVEL")
    private String CRI_LEVEL;


    /**
     * The key field is called CRI_ID in Java but lives in the column named ID, so raw queries must
     * use ID.
     */
    public int getCRI_ID() {
        return CRI_ID;
    }

    /**
     * Setting a nonzero ID before insert writes that key, since explicit IDs are allowed; 0 lets
     * the database generate one.
     */
    public void setCRI_ID(int CRI_ID) {
        this.CRI_ID = CRI_ID;
    }

    public String getCRI_CODE() {
        return CRI_CODE;
    }

    public void setCRI_CODE(String CRI_CODE) {
        this.CRI_CODE = CRI_CODE;
    }

    public String getCRI_NAME() {
        return CRI_NAME;
    }

    public void setCRI_NAME(String CRI_NAME) {
        this.CRI_NAME = CRI_NAME;
    }

    public String getCRI_SHORT_NAME() {
        return CRI_SHORT_NAME;
    }

    public void setCRI_SHORT_NAME(String CRI_SHORT_NAME) {
        this.CRI_SHORT_NAME = CRI_SHORT_NAME;
    }

    public String getCRI_SUPERIOR_CODE() {
        return CRI_SUPERIOR_CODE;
    }

    public void setCRI_SUPERIOR_CODE(String CRI_SUPERIOR_CODE) {
        this.CRI_SUPERIOR_CODE = CRI_SUPERIOR_CODE;
    }

    public String getCRI_LNG() {
        return CRI_LNG;
    }

    public void setCRI_LNG(String CRI_LNG) {
        this.CRI_LNG = CRI_LNG;
    }

    public String getCRI_LAT() {
        return CRI_LAT;
    }

    public void setCRI_LAT(String CRI_LAT) {
        this.CRI_LAT = CRI_LAT;
    }

    public String getCRI_GMT_CREATE() {
        return CRI_GMT_CREATE;
    }

    public void setCRI_GMT_CREATE(String CRI_GMT_CREATE) {
        this.CRI_GMT_CREATE = CRI_GMT_CREATE;
    }

    public String getCRI_GMT_MODIFIED() {
        return CRI_GMT_MODIFIED;
    }

    public void setCRI_GMT_MODIFIED(String CRI_GMT_MODIFIED) {
        this.CRI_GMT_MODIFIED = CRI_GMT_MODIFIED;
    }

    public String getCRI_MEMO() {
        return CRI_MEMO;
    }

    public void setCRI_MEMO(String CRI_MEMO) {
        this.CRI_MEMO = CRI_MEMO;
    }

    public String getCRI_LEVEL() {
        return CRI_LEVEL;
    }

    public void setCRI_LEVEL(String CRI_LEVEL) {
        this.CRI_LEVEL = CRI_LEVEL;
    }
}
