/*
 * Holder for new router settings sent to the controller at mac in a house: the ssid length, the
 * ssid and the password. toString renders all five fields as JSON-like text.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdNetworkReset {
    private String mac;//生活主控设备
    private Integer houseId;//家庭Id
    /**
     * wifiNameLength is not derived from wifiName, and setWifiName leaves it unchanged, so the two
     * can disagree unless both are set. A Java String's length counts chars, which differs from
     * its byte count for non-ASCII text, and the byte limits noted beside the strings are not
     * checked.
     */
    private Integer wifiNameLength;//路由器ssid长度（**4字节）**
    private String wifiName;//路由器ssid信息（**63字节）**
    private String wifiPwd;//路由器密码（**31字节）**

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

    public Integer getWifiNameLength() {
        return wifiNameLength;
    }

    public void setWifiNameLength(Integer wifiNameLength) {
        this.wifiNameLength = wifiNameLength;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    @Override
    public String toString() {
        return "{" +
                "\"mac\":" + "\"" + mac + "\"" +
                ",\"houseId\":" + houseId +
                ",\"wifiNameLength\":" + wifiNameLength +
                ",\"wifiName\":" + "\"" + wifiName + "\"" +
                ",\"wifiPwd\":" + "\"" + wifiPwd + "\"" +
                '}';
    }
}
