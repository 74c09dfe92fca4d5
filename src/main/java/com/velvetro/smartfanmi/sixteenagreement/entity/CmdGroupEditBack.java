/*
 * Reply data for a group edit, holding the user and command identifiers, the result code and the
 * position the result refers to. toString renders these as one JSON-like object in the order
 * userId, cmdId1, cmdId2, resultCode, controlLocate.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdGroupEditBack {
    private Integer userId;
    private Integer cmdId1;
    private Short cmdId2;
    private Integer resultCode; // 操作结果编号 1个字节
    private Integer controlLocate; // 管控位置，1&1--第一行第一个 1&2--第一行第二个 16&8--第二行第八个 6个字节

    public  Integer getResultCode() {
        return resultCode;
    }

    public  void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public Integer getControlLocate() {
        return controlLocate;
    }

    public void setControlLocate(Integer controlLocate) {
        this.controlLocate = controlLocate;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getCmdId1() {
        return cmdId1;
    }

    public void setCmdId1(Integer cmdId1) {
        this.cmdId1 = cmdId1;
    }

    public Short getCmdId2() {
        return cmdId2;
    }

    public void setCmdId2(Short cmdId2) {
        this.cmdId2 = cmdId2;
    }

    @Override
    public String toString() {
        // Each value is written without quotes, so an unset field comes out as a JSON null; for
        // example, with only resultCode 0 set the text is
        // {"userId":null,"cmdId1":null,"cmdId2":null,"resultCode":0,"controlLocate":null}.
        return "{" +
                "\"userId\":" + userId +
                ",\"cmdId1\":" + cmdId1 +
                ",\"cmdId2\":" + cmdId2 +
                ",\"resultCode\":" + resultCode +

                ",\"controlLocate\":" + controlLocate +
                '}';
    }
}
