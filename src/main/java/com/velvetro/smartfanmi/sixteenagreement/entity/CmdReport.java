/*
 * Report holder with six fields (mac, categoryId, modelId, onoff, period and userid), filled by
 * setters and rendered by toString as a one-line JSON-style object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：上报实体类
 */
public class CmdReport {
    private String mac;
    /**
     * categoryId, modelId and onoff are Byte, while period and userid are Integer, so a value
     * above 127 fits only in the latter two.
     */
    private Byte categoryId;
    private Byte modelId;
    private Byte onoff;
    private Integer period;
    private Integer userid;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Byte getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Byte categoryId) {
        this.categoryId = categoryId;
    }

    public Byte getModelId() {
        return modelId;
    }

    public void setModelId(Byte modelId) {
        this.modelId = modelId;
    }

    public Byte getOnoff() {
        return onoff;
    }

    public void setOnoff(Byte onoff) {
        this.onoff = onoff;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        // Only mac is quoted and the other five are appended bare, so unset numbers print as null
        // and an unset mac prints as "null".
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"categoryId\":" + categoryId +
                ",\"modelId\":" + modelId +
                ",\"onoff\":" + onoff +
                ",\"period\":" + period +
                ",\"userid\":" + userid +
                '}';
    }
}
