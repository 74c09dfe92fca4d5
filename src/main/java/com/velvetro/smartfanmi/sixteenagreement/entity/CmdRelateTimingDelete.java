/*
 * Holds a request to delete a relate timer: mac, home id, task id and device type index, and
 * prints them as JSON text.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 关联定时删除请求：mac、家庭 id、任务 id、设备类型（序号）
 */
public class CmdRelateTimingDelete {
    private String mac;
    private Integer houseId;
    private Integer taskId;
    private Byte index;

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

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // index prints as a signed decimal, so (byte)0x81 gives -127; numbers are unquoted, mac is
        // quoted, and unset numbers print null.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"houseId\":" + houseId +
                ",\"taskId\":" + taskId +
                ",\"index\":" + index +
                '}';
    }
}
