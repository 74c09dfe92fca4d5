/*
 * Reply holder with five boxed numeric fields, filled by setters and rendered by toString as a
 * one-line JSON-style object with unquoted values.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：关联添加回复实体类
 */
public class CmdRelateBack {
    private Byte resultCode;
    private Byte index;
    private Integer userID;
    private Integer cmdID1;
    private Short cmdID2;

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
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
        // Values are appended as numbers without quotes, so an unset field prints as a bare null,
        // and a Byte result code of 0xFF set by cast prints as -1.
        return "{" +
                "\"resultCode\":" + resultCode +
                ",\"index\":" + index +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
