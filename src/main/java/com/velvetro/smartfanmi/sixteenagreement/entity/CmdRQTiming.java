/*
 * Holds three text values, mac, devVersion and IP, which are set through plain setters and read
 * back through getters; toString renders them as a one-line JSON-style object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：定时请求实体类
 */
public class CmdRQTiming {
    private String mac;
    private String devVersion;
    private String IP;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDevVersion() {
        return devVersion;
    }

    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    @Override
    public String toString() {
        // Each value is wrapped in double quotes as is, so an unset field prints as "null" inside
        // quotes rather than as a JSON null.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"devVersion\":\"" + devVersion + '\"' +
                ",\"IP\":\"" + IP + '\"' +
                '}';
    }
}
