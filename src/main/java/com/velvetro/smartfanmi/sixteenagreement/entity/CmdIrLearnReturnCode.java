/*
 * Reply carrying the code captured when a device learns an infrared signal, together with the user
 * and command identifiers of the request it answers. toString renders it as a JSON-like object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdIrLearnReturnCode {
    private String irValue; // 红外返回码 红外返回码1024 字节
    private Integer userID; // 用户ID, 4 字节
    private Integer cmdID1; // 寻址或访问的引用ID, 4 字节
    private Short cmdID2; // 指令号： 2 字节

    public String getIrValue() {
        return irValue;
    }

    public void setIrValue(String irValue) {
        this.irValue = irValue;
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
        // Only irValue is wrapped in quotes, so an unset irValue prints as the quoted text "null",
        // while unset numeric ids print as a bare null.
        return "{" +
                "\"irValue\":" + "\"" + irValue + "\"" +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
