package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 红外线风扇类
 */
@DatabaseTable(tableName = "tb_InfraredFans")
public class InfraredFans extends BaseBean {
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
     * 品牌
     */
    @DatabaseField
    private String f_brand;

    /**
     * 品牌的显示名称 eg：美
     */
    @DatabaseField
    private String name;

    /**
     * 拼音首字母 用于排序
     */
    @DatabaseField
    private String F_PinYin;

    /**
     * 红外数据行 eg：电视0001_1_001D_0E_000000_00_0000
     */
    @DatabaseField
    private String f_infraredCode;

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        // This is the display name only. f_brand is a separate column, and nothing here keeps the
        // two in step.
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return Id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        // A non-zero id set before create is stored as given (allowGeneratedIdInsert). An id of 0
        // lets the database assign one.
        Id = id;
    }

    /**
     * Gets pid infrared device.
     *
     * @return the pid infrared device
     */
    public String getPid_infraredDevice() {
        return pid_infraredDevice;
    }

    /**
     * Sets pid infrared device.
     *
     * @param pid_infraredDevice the pid infrared device
     */
    public void setPid_infraredDevice(String pid_infraredDevice) {
        this.pid_infraredDevice = pid_infraredDevice;
    }

    /**
     * Gets f brand.
     *
     * @return the f brand
     */
    public String getF_brand() {
        return f_brand;
    }

    /**
     * Sets f brand.
     *
     * @param f_brand the f brand
     */
    public void setF_brand(String f_brand) {
        this.f_brand = f_brand;
    }

    public String getF_PinYin() {
        return F_PinYin;
    }

    /**
     * The column name comes from the field name F_PinYin, so renaming the field renames the
     * column. Values are plain strings, so sorting on them is textual.
     */
    public void setF_PinYin(String f_PinYin) {
        this.F_PinYin = f_PinYin;
    }

    /**
     * Gets f infrared code.
     *
     * @return the f infrared code
     */
    public String getF_infraredCode() {
        return f_infraredCode;
    }

    /**
     * Sets f infrared code.
     *
     * @param f_infraredCode the f infrared code
     */
    public void setF_infraredCode(String f_infraredCode) {
        this.f_infraredCode = f_infraredCode;
    }
}
