/*
 * Holds a request to delete one IR timer: device mac, home id, task id and relate index, each
 * boxed and null until set.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 红外定时删除请求：mac、家庭 id、任务 id、关联序号
 */
public class CmdIrTimingDelete {
    private String mac;
    private Integer houseId;
    /**
     * Task id and relate index are separate fields; nothing here checks them against each other.
     */
    private Integer taskId;
    private Integer relateIndex;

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

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getRelateIndex() {
        return relateIndex;
    }

    public void setRelateIndex(Integer relateIndex) {
        this.relateIndex = relateIndex;
    }
}
