/*
 * Maps one row of the t_infrared_control table through ORMLite, holding a control name plus two
 * codes, each kept both as a String and as a byte array stored in a BLOB column. Getters and
 * setters only pass values through, and nothing here keeps the String and byte forms of a code in
 * step.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 红外线控制码表
 */
@DatabaseTable(tableName = "t_infrared_control")
public class InfraredControl extends BaseBean {
    /**
     * 自增ID
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    /**
     * 控制器码名
     */
    @DatabaseField
    private String f_controlName;

    /**
     * 此属性需要转换使用 控制器码
     */
    @DatabaseField
    private String f_controlCode;

    /**
     * 控制器码
     */
    @DatabaseField
    private String f_uniqueCode;

    /**
     * 此属性需要转换使用 控制器码的bytes数据
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] f_controlCode_Byte;

    /**
     * 控制器码的bytes数据
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] f_uniqueCode_Byte;

    /**
     * Id is filled in by the database on insert, and allowGeneratedIdInsert lets a caller-set
     * nonzero Id be written as given instead.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getF_controlName() {
        return f_controlName;
    }

    public void setF_controlName(String f_controlName) {
        this.f_controlName = f_controlName;
    }

    public String getF_controlCode() {
        return f_controlCode;
    }

    public void setF_controlCode(String f_controlCode) {
        this.f_controlCode = f_controlCode;
    }

    public String getF_uniqueCode() {
        return f_uniqueCode;
    }

    public void setF_uniqueCode(String f_uniqueCode) {
        this.f_uniqueCode = f_uniqueCode;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing its bytes changes this
     * object's field.
     */
    public byte[] getF_controlCode_Byte() {
        return f_controlCode_Byte;
    }

    /**
     * Keeps the caller's array reference, so later edits the caller makes to that array show up
     * here.
     */
    public void setF_controlCode_Byte(byte[] f_controlCode_Byte) {
        this.f_controlCode_Byte = f_controlCode_Byte;
    }

    public byte[] getF_uniqueCode_Byte() {
        return f_uniqueCode_Byte;
    }

    public void setF_uniqueCode_Byte(byte[] f_uniqueCode_Byte) {
        this.f_uniqueCode_Byte = f_uniqueCode_Byte;
    }
}
