/*
 * Holds an IR direct-send request: target mac, home id and the data to send, each null until set.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 红外直连请求：mac、家庭 id、十六进制发送数据
 */
public class CmdIrDirectConnect {
    private String mac;
    private Integer houseId;
    /**
     * Hex text; ByteUtil.hexStringToBytes turns each two characters into one byte.
     */
    private String irDirectSendData;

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

    public String getIrDirectSendData() {
        return irDirectSendData;
    }

    public void setIrDirectSendData(String irDirectSendData) {
        this.irDirectSendData = irDirectSendData;
    }
}
