/*
 * Identifies an upgrade request by device mac, homeId, user id and two command ids. It uses the
 * name homeId where several sibling classes use houseId. toString renders a JSON-shaped object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdFirmUpgrade {

	private String mac;
	private Integer homeId;
	private Integer userID;
	private Integer cmdID1;
	private Short cmdID2;
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public Integer getHomeId() {
		return homeId;
	}
	public void setHomeId(Integer homeId) {
		this.homeId = homeId;
	}
	public Integer getUserID() {
		return userID;
	}
	public void setUserID(Integer userID) {
		this.userID = userID;
	}
	public Integer getCmdID1() {
		return cmdID1;
	}
	public void setCmdID1(Integer cmdID1) {
		this.cmdID1 = cmdID1;
	}
	public Short getCmdID2() {
		return cmdID2;
	}
	public void setCmdID2(Short cmdID2) {
		this.cmdID2 = cmdID2;
	}
	
	@Override
	public String toString() {
		// Only mac is quoted. For example, homeId 3 and cmdID2 7 give ,"homeId":3 and ,"cmdID2":7.
		return "{" +
				"\"mac\":" + "\"" + mac + '\"' +
				",\"homeId\":" + homeId +
				",\"userID\":" + userID +
				",\"cmdID1\":" + cmdID1 +
				",\"cmdID2\":" + cmdID2 +
				'}';
	}
}
