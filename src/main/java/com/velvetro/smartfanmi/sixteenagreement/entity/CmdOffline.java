/*
 * Holds an offline notice's user id and mac, set once in the constructor and printed as JSON text.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 设备离线（遗嘱）：用户 id、mac
 */
public class CmdOffline {
    private String userId;
    private String mac;

    public CmdOffline(String userId, String mac) {
        this.userId = userId;
        this.mac = mac;
    }

    @Override
    public String toString() {
        // Both values print quoted, a null one as "null".
        return "{" +
                "\"userId\":\"" + userId + '\"' +
                ",\"mac\":\"" + mac + '\"' +
                '}';
    }
}
