/*
 * Holder for a request that sends, names, adds, renames or deletes a stored infrared or RF code on
 * the device at mac, with a separate collector mac in colMac. It also carries the length of an
 * accompanying byte stream, its check code, the number of command lines and the length of the
 * command name. It has only getters and setters and no toString.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdIrMatchCodeEdit {
    private String mac;//供襦器mac
    private Integer houseId;//家庭id值
    private Integer operate;// 1:发送指令  2:名称  3:添加 4:修改指令名称 5:删除
    private Integer irType;// 1:红外电器 2:RF电器
    private Integer irMatchSerialCode;// 红外码序号:0---999
    /**
     * A Short holds up to 32767, far above the limit of four lines noted beside the field. Nothing
     * here enforces that limit or the 0 to 999 serial range.
     */
    private Short irCmdLineNumber;// 指令行总数，最多4行
    private Integer dataLength;// byte流数据的长度
    private String dataUniqueCode;// 数据校验码
    private String colMac;// 采集器mac
    /**
     * irCmdControlLength is stored on its own, because this class holds no name string to measure.
     */
    private Integer irCmdControlLength;// 指令的名称长度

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

    public Integer getOperate() {
        return operate;
    }

    public void setOperate(Integer operate) {
        this.operate = operate;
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

    public Short getIrCmdLineNumber() {
        return irCmdLineNumber;
    }

    public void setIrCmdLineNumber(Short irCmdLineNumber) {
        this.irCmdLineNumber = irCmdLineNumber;
    }

    public Integer getDataLength() {
        return dataLength;
    }

    public void setDataLength(Integer dataLength) {
        this.dataLength = dataLength;
    }

    public String getDataUniqueCode() {
        return dataUniqueCode;
    }

    public void setDataUniqueCode(String dataUniqueCode) {
        this.dataUniqueCode = dataUniqueCode;
    }

    public String getColMac() {
        return colMac;
    }

    public void setColMac(String colMac) {
        this.colMac = colMac;
    }

    public Integer getIrCmdControlLength() {
        return irCmdControlLength;
    }

    public void setIrCmdControlLength(Integer irCmdControlLength) {
        this.irCmdControlLength = irCmdControlLength;
    }
}
