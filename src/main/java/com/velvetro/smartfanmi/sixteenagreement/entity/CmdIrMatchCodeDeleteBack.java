/*
 * Reply to deleting a stored infrared code, holding the result code, the affected code serial
 * number and the user and command identifiers of the request. Its fields and its toString output
 * match CmdIrMatchCodeEditBack field for field.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdIrMatchCodeDeleteBack {
    private Integer userID; // 用户ID, 4 字节
    private Integer cmdID1; // 寻址或访问的引用ID, 4 字节
    private Short cmdID2; // 指令号： 2 字节

    private Integer resultCode; // 操作结果编号 1个字节
    private Integer irMatchSerialCode;// 当前红外码序号, 1,2,3,4...., 越定义本递增1  2个字节

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public Integer getIrMatchSerialCode() {
        return irMatchSerialCode;
    }

    public void setIrMatchSerialCode(Integer irMatchSerialCode) {
        this.irMatchSerialCode = irMatchSerialCode;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public Integer getCmdID1() {
        return cmdID1;
    }

    public void setCmdID1(Integer cmdID1) {
        this.cmdID1 = cmdID1;
    }

    public Short getCmdID2() {
        return cmdID2;
    }

    public void setCmdID2(Short cmdID2) {
        this.cmdID2 = cmdID2;
    }

    @Override
    public String toString() {
        // The output lists resultCode and irMatchSerialCode first and then the identifiers, which
        // differs from the declaration order. All five values are unquoted, so a missing one
        // appears as null.
        return "{" +
                "\"resultCode\":" + resultCode +
                ",\"irMatchSerialCode\":" + irMatchSerialCode +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
