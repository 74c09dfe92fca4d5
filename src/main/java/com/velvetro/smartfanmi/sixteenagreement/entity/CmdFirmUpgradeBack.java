/*
 * Holds a firmware upgrade reply: result code and mac.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 固件升级回复：结果码、mac
 */
public class CmdFirmUpgradeBack {
    /**
     * Boxed and signed: null until set, and codes above 127 read negative.
     */
    private Byte resultCode;
    private String mac;

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
