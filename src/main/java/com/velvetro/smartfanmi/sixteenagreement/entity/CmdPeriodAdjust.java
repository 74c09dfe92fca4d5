/*
 * Holds the reporting period the server sends to adjust, boxed and null until set.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 服务器调整上报周期：周期
 */
public class CmdPeriodAdjust {
    private Integer period;

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }
}
