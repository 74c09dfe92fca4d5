/*
 * Maps rows of arc_match_table with the same column layout as the library table: generated ID,
 * MODEL, SERIAL, both brand names, PINYIN and a binary CODE. This class also exposes getID and
 * setID, so callers can read back the key ORMLite assigns on insert or set one themselves.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "arc_match_table")
public class ARCMLib {

    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(columnName = "ID",generatedId = true,allowGeneratedIdInsert = true)
    private  int ID;

    //通过注解，指定名为MODEL的字段，类型为String
    @DatabaseField(columnName = "MODEL")
    private String Model;

    @DatabaseField(columnName = "SERIAL")
    private String serial;

    @DatabaseField(columnName = "BRAND_EN")
    private String brandEn;

    @DatabaseField(columnName = "BRAND_CN")
    private String brandCn;

    @DatabaseField(columnName = "PINYIN")
    private String pinYin;

    /**
     * Held as a byte-array blob; the accessors hand out and keep the caller's array without
     * copying it.
     */
    @DatabaseField(columnName = "CODE",dataType = DataType.BYTE_ARRAY)
    private byte[] Code;

    public String getBrandCn() {
        return brandCn;
    }

    public void setBrandCn(String brandCn) {
        this.brandCn = brandCn;
    }

    public String getBrandEn() {
        return brandEn;
    }

    public void setBrandEn(String brandEn) {
        this.brandEn = brandEn;
    }

    public byte[] getCode() {
        return Code;
    }

    public void setCode(byte[] code) {
        Code = code;
    }

    public int getID() {
        return ID;
    }

    /**
     * With an int key, ORMLite treats 0 as unset and lets the database generate the ID; any other
     * value is inserted as given because explicit insertion is allowed.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}
