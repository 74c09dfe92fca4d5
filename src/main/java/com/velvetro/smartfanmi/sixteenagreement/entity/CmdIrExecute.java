/*
 * Holder for a request to run one stored infrared or RF code on a device in a house, carrying the
 * code's serial number and an execution condition string. It has only getters and setters.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdIrExecute {
    private String mac;//设备mac
    private Integer houseId;// 家庭id值 	6个字节
    private Integer irType;// 红外类型 1红外,2射频 1个字节
    /**
     * The range 0 to 999 fits the two bytes noted beside the field, but the setter stores any
     * Integer, including null, without checking it.
     */
    private Integer irMatchSerialCode;// 红外码序号:0---999 2个字节
    private String conditionCode;// 执行条件码 28个字节

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }

    public Integer getIrType() {
        return irType;
    }

    public void setIrType(Integer irType) {
        this.irType = irType;
    }

    public Integer getIrMatchSerialCode() {
        return irMatchSerialCode;
    }

    public void setIrMatchSerialCode(Integer irMatchSerialCode) {
        this.irMatchSerialCode = irMatchSerialCode;
    }

    public String getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(String conditionCode) {
        this.conditionCode = conditionCode;
    }
}
