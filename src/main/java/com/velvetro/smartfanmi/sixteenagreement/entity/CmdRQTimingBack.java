/*
 * Holds a server time reply: timestamp and period.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 服务器校时回复：时间戳、周期
 */
public class CmdRQTimingBack {
    /**
     * A 32-bit Integer; boxed, so null until set.
     */
    private Integer timestamp;
    private Integer period;

    public Integer getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
