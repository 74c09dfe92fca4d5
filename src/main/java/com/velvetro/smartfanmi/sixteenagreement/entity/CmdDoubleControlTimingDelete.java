/*
 * Identifies one timed task to remove by device mac, house id, task id and a control-location
 * byte. toString renders these as a JSON-shaped object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDoubleControlTimingDelete {
	
	private String mac;
	private Integer houseId;
	private Integer taskId;
	private Byte controlLocation;
	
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
	public Byte getControlLocation() {
		return controlLocation;
	}
	public void setControlLocation(Byte controlLocation) {
		this.controlLocation = controlLocation;
	}
	
	@Override
	public String toString() {
		// Only mac is quoted. For example, taskId 5 and controlLocation 1 give
		// ,"taskId":5,"controlLocation":1.
		return "{" +
				"\"mac\":" + "\"" + mac + '\"' +
				",\"houseId\":" + houseId +
				",\"taskId\":" + taskId +
				",\"controlLocation\":" + controlLocation +
				'}';
	}
}
