/*
 * Maps one row of the arc_library_table_name table to an object through ORMLite annotations: a
 * generated integer key, five text columns and a CODE column held as a byte array. ORMLite builds
 * instances through the implicit no-argument constructor and fills the annotated fields by
 * reflection, so accessors are not needed for persistence.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//通过注解,指定表名为arc_library_table_name，
@DatabaseTable(tableName = "arc_library_table_name")
public class ARCLibTab {

    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(columnName = "ID",generatedId = true,allowGeneratedIdInsert = true)
    private  int ID;

    //通过注解，指定名为MODEL的字段，类型为String
    @DatabaseField(columnName = "MODEL")
    private String model;

    @DatabaseField(columnName = "SERIAL")
    private String serial;

    @DatabaseField(columnName = "BRAND_EN")
    private String brandEn;

    /**
     * The column stays BRAND_CN whatever the field is called, because columnName is given
     * explicitly.
     */
    @DatabaseField(columnName = "BRAND_CN")
    private String BRAND_CN;

    @DatabaseField(columnName = "PINYIN")
    private String pinYin;

    /**
     * Stored as a binary blob; getCode returns this same array reference, so changes the caller
     * makes to the array show up in the object.
     */
    @DatabaseField(columnName = "CODE",dataType = DataType.BYTE_ARRAY)
    private byte[] code;

    public String getBRAND_CN() {
        return BRAND_CN;
    }

    public void setBRAND_CN(String BRAND_CN) {
        this.BRAND_CN = BRAND_CN;
    }

    public String getBrandEn() {
        return brandEn;
    }

    public void setBrandEn(String brandEn) {
        this.brandEn = brandEn;
    }

    public byte[] getCode() {
        return code;
    }

    public void setCode(byte[] code) {
        this.code = code;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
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
