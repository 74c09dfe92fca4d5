/*
 * Reply to an on/off request, carrying the request's user and command identifiers plus the result
 * code, control item, on/off state and position, each as one Byte. toString emits all seven fields
 * as a JSON-like object, with the result fields first and controlLoca last.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdOnoffBack {
    private Integer userID; // 用户ID, 4 字节
    private Integer cmdID1; // 寻址或访问的引用ID, 4 字节
    private Short cmdID2; // 指令号： 2 字节

    private Byte resultCode; // 操作结果编号 1个字节
    private Byte controlItem; // 操作项目 1个字节
    private Byte onoff; //开关状态 1个字节
    /**
     * As a Byte, controlLoca holds -128 to 127, a narrower range than the Integer on the request
     * side.
     */
    private Byte controlLoca;

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public Byte getControlItem() {
        return controlItem;
    }

    public void setControlItem(Byte controlItem) {
        this.controlItem = controlItem;
    }

    public Byte getOnoff() {
        return onoff;
    }

    public void setOnoff(Byte onoff) {
        this.onoff = onoff;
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

    public Byte getControlLoca() {
        return controlLoca;
    }

    public void setControlLoca(Byte controlLoca) {
        this.controlLoca = controlLoca;
    }

    @Override
    public String toString() {
        // All values are unquoted, so unset ones print as null; for example, with only resultCode
        // 0 set the text begins {"resultCode":0,"controlItem":null,"onoff":null.
        return "{" +
                "\"resultCode\":" + resultCode +
                ",\"controlItem\":" + controlItem +
                ",\"onoff\":" + onoff +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                ",\"controlLoca\":" + controlLoca +
                '}';
    }
}
