/*
 * Holds one device's identifiers, IP address, model and a master-control flag as plain fields with
 * getters and setters, added to what BaseBean provides.
 */
package com.velvetro.smartfanmi.Esp8266.fanlianudp.bean;

import com.velvetro.smartfanmi.bean.BaseBean;

/**
 * 功能描述:   (后台数据返回的结果集合
 */

public class EspResult extends BaseBean {
    /**
     * The string fields start as null; the setters store values as given, with no checks or
     * conversion.
     */
    private String deviceId;
    private String macId;
    private String categreId;
    private String ip;
    private String pidModel;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getCategreId() {
        return categreId;
    }

    public void setCategreId(String categreId) {
        this.categreId = categreId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getpidModel() {
        return pidModel;
    }

    public void setpidModel(String pidModel) {
        this.pidModel = pidModel;
    }
    /**
     * Stored as an int rather than a boolean, so it reads 0 until it is set.
     */
    private int isMasterControl;//是否主控

    public int getIsMasterControl() {
        return isMasterControl;
    }

    public void setIsMasterControl(int isMasterControl) {
        this.isMasterControl = isMasterControl;
    }
}
