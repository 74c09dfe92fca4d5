/*
 * Maps one row of tb_InfraredTvRemote through ORMLite, holding a remote's brand, display name,
 * pinyin sort key, send mode, control type, remote type, group indexes, unique code and infrared
 * data line, plus a local sync state. Every column is a String except the generated Id and
 * localDataState. The accessors pass values straight through, and equals is overridden to compare
 * remoteType alone, so List lookups treat rows that share a remote type as the same row.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 红外线 电视遥控类
 */
@DatabaseTable(tableName = "tb_InfraredTvRemote")
public class InfraredTvRemote extends BaseBean {
    /**
     * 自增ID
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;


    /**
     * 设备id 这样取数据可以映射 主键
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
     * 模式（发送的红外数据类型 1-自定义操作电视 2或者3为自定义操作虚拟机所用）
     */
    @DatabaseField
    private String mode;

    /**
     * 控制类型（15-仅含一个控制码的电视 8-控制机顶盒 14-控制盒子的电视 20-独立含有电源码数据的电视
     * 7-独立含有开机和关机的电视 13-独立含有液晶多功能及多功能控制（适合AV或者HDMI）红外数据行）
     */
    @DatabaseField
    private String controlType;

    /**
     * 遥控器类型
     * */
    @DatabaseField
    private String remoteType;

    /**
     * 组内第一个编码
     */
    @DatabaseField
    private String groupFrontIndex;

    /**
     * 组编号,匹配控制码组,注意组编码不可缺少
     */
    @DatabaseField
    private String groupIndex;

    /**
     * 控制器码 eg:0E（这个存的是英文Hex码）
     */
    @DatabaseField
    private String uniqueCode;

    /**
     * 红外数据行 eg：电视0001_1_001D_0E_000000_00_0000
     */
    @DatabaseField
    private String f_infraredCode;

    /**
     * Held apart from the generated integer Id; as a plain String column it is neither generated
     * nor checked for uniqueness here.
     */
    @DatabaseField
    private String infraredId;

    /**
     * An int defaults to 0, so a newly built row starts in the first listed state unless a caller
     * sets another.
     */
    @DatabaseField
    private int localDataState;//0最新  1需要更新 2需要删除

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The value is 0 until the database assigns one on insert, unless a caller sets it first.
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

    public void setPid_infraredDevice(String pid_infraredDevice) {
        this.pid_infraredDevice = pid_infraredDevice;
    }

    public String getF_brand() {
        return f_brand;
    }

    public void setF_brand(String f_brand) {
        this.f_brand = f_brand;
    }

    public String getF_PinYin() {
        return F_PinYin;
    }

    public void setF_PinYin(String f_PinYin) {
        this.F_PinYin = f_PinYin;
    }

    public String getF_infraredCode() {
        return f_infraredCode;
    }

    public void setF_infraredCode(String f_infraredCode) {
        this.f_infraredCode = f_infraredCode;
    }

    public String getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(String remoteType) {
        this.remoteType = remoteType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returned as text, so checks against the listed codes such as 15 need
     * "15".equals(getControlType()); == would compare references.
     */
    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupFrontIndex() {
        return groupFrontIndex;
    }

    public void setGroupFrontIndex(String groupFrontIndex) {
        this.groupFrontIndex = groupFrontIndex;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getInfraredId() {
        return infraredId;
    }

    public void setInfraredId(String infraredId) {
        this.infraredId = infraredId;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }

    /**
     * List.contains, indexOf and remove call this, so list.remove(x) drops the first row whose
     * remoteType equals x's, whatever its Id or codes.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality looks only at remoteType, so two rows with the same remoteType count as equal
        // even when Id, brand and codes differ. A null remoteType on either side gives false,
        // unless obj is this same instance.
        return obj == this || (obj instanceof InfraredTvRemote && this.remoteType != null
                && this.remoteType.equals(((InfraredTvRemote)obj).getRemoteType()));
    }
}
