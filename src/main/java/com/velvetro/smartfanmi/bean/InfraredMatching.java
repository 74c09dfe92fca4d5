/*
 * Maps one row of the t_infrared_matching table through ORMLite, linking an infrared device id to
 * an executing device id along with brand, name, device type, a logic relation, a row index, the
 * infrared data line and a unique code. The data line and unique code are each stored twice, once
 * as a String and once as a BLOB byte array. No method converts between the two forms, so a setter
 * updates only the form it names and the other keeps its old value.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 红外线匹配表
 */
@DatabaseTable(tableName = "t_infrared_matching")
public class InfraredMatching extends BaseBean {
    /**
     * 自增id 匹配所需的id
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    /**
     * 红外设备id 这样取数据可以映射 主键
     */
    @DatabaseField
    private String pid_infraredDevice;

    /**
     * 执行设备（计算出的设备） 主键
     */
    @DatabaseField
    private String pid_executeDevice;

    /**
     * 品牌
     */
    @DatabaseField
    private String f_brand;

    /**
     * 名称
     */
    @DatabaseField
    private String f_byName;

    /**
     * 红外数据行 eg：FF18E7A5,15-0000,0019-06FF,0020-10EF,0019-06FF,0020-10EF,0018-0708*2,0011-09FF,0018-0708*2,0011-09FF
     */
    @DatabaseField
    private String f_infraredCode;

    /**
     * 控制器码 eg:0E（这个存的是英文Hex码）
     */
    @DatabaseField
    private String f_uniqueCode;

    /**
     * 设备类型（eg:投影仪）
     */
    @DatabaseField
    private String devType;

    /**
     * 逻辑关系 "与" "非"
     */
    @DatabaseField
    private String Relindex;

    /**
     * 红外行号
     */
    @DatabaseField
    private String ir_index;

    /**
     * 此属性需要转换使用红外数据行
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] f_infraredCode_Byte;

    /**
     * 此属性需要转换使用 控制器码
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] f_uniqueCode_Byte;
    /**
     * 原处理的红外数据唯一码(不要随便修改了,起意匹配有关)
     */
    @DatabaseField
    private String unique;

    /**
     * Set by the database on insert; with allowGeneratedIdInsert a nonzero Id set beforehand is
     * inserted as given.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPid_infraredDevice() {
        return pid_infraredDevice;
    }

    /**
     * A String column, so links to the device are matched by text equality rather than by a
     * numeric foreign key.
     */
    public void setPid_infraredDevice(String pid_infraredDevice) {
        this.pid_infraredDevice = pid_infraredDevice;
    }

    public String getPid_executeDevice() {
        return pid_executeDevice;
    }

    public void setPid_executeDevice(String pid_executeDevice) {
        this.pid_executeDevice = pid_executeDevice;
    }

    public String getF_brand() {
        return f_brand;
    }

    public void setF_brand(String f_brand) {
        this.f_brand = f_brand;
    }

    public String getF_byName() {
        return f_byName;
    }

    public void setF_byName(String f_byName) {
        this.f_byName = f_byName;
    }

    public String getF_infraredCode() {
        return f_infraredCode;
    }

    public void setF_infraredCode(String f_infraredCode) {
        this.f_infraredCode = f_infraredCode;
    }

    public String getF_uniqueCode() {
        return f_uniqueCode;
    }

    public void setF_uniqueCode(String f_uniqueCode) {
        this.f_uniqueCode = f_uniqueCode;
    }

    /**
     * Returns the field's own array, not a copy, so edits to it reach this object.
     */
    public byte[] getF_uniqueCode_Byte() {
        return f_uniqueCode_Byte;
    }

    public void setF_uniqueCode_Byte(byte[] f_uniqueCode_Byte) {
        this.f_uniqueCode_Byte = f_uniqueCode_Byte;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * The field begins with a capital R, and ORMLite takes the column name from the field, so the
     * column is Relindex.
     */
    public String getRelindex() {
        return Relindex;
    }

    public void setRelindex(String relindex) {
        Relindex = relindex;
    }

    /**
     * Stored as text, so sorting rows by this column orders "10" before "9", unlike a numeric
     * sort.
     */
    public String getIr_index() {
        return ir_index;
    }

    public void setIr_index(String ir_index) {
        this.ir_index = ir_index;
    }

    public byte[] getF_infraredCode_Byte() {
        return f_infraredCode_Byte;
    }

    /**
     * Keeps the caller's array reference rather than copying it.
     */
    public void setF_infraredCode_Byte(byte[] f_infraredCode_Byte) {
        this.f_infraredCode_Byte = f_infraredCode_Byte;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }
}
