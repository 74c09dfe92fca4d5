/*
 * Holds a request to delete a timer by mac, home id and task id, and prints them as JSON text.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 定时删除请求：mac、家庭 id、定时任务 id
 */
public class CmdTimingDelete {
    private String mac;
    private Integer houseId;
    private Integer taskId;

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

    @Override
    public String toString() {
        // mac quoted, numbers bare: mac "ab", houseId 7 and taskId 3 give
        // {"mac":"ab","houseId":7,"taskId":3}.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"houseId\":" + houseId +
                ",\"taskId\":" + taskId +
                '}';
    }
}
