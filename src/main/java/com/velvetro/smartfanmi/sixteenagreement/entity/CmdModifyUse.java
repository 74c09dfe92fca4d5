/*
 * Holds a target mac and home id together with the user and command identifiers of a request, and
 * renders them as a JSON-like object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdModifyUse {
    private String mac;
    private Integer homeId;

    private Integer userID; // 用户ID, 4 字节
    private Integer cmdID1; // 寻址或访问的引用ID, 4 字节
    /**
     * cmdID2 is a Short with a range of -32768 to 32767, so an unsigned two-byte number such as
     * 40000 cast to short reads back as -25536.
     */
    private Short cmdID2; // 指令号： 2 字节

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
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
        // Only mac is quoted in the output.
        return "{" +
                "\"mac\":" + "\"" + mac + "\"" +
                ",\"homeId\":" + homeId +
                ",\"userID\":" + userID +
                ",\"cmdID1\":" + cmdID1 +
                ",\"cmdID2\":" + cmdID2 +
                '}';
    }
}
