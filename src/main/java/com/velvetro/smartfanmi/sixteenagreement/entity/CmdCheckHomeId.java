/*
 * Mutable carrier for one command's values: device mac, house id, IP and port, user id, two
 * command ids, Wi-Fi name, wifiNameL and password. Numeric fields are boxed, so a field that is
 * never set stays null. toString renders all of them as a JSON-shaped object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdCheckHomeId {

	private String mac;
	private Integer houseId;
	private String IP;
	/**
	 * A signed 16-bit box holds values only from -32768 to 32767.
	 */
	private Short port;
	private Integer userID;
	private Integer cmdID1;
	private Short cmdID2;
	private Integer wifiNameL;
	private String wifiName;
	private String wifiPwd;
	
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
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public Short getPort() {
		return port;
	}
	public void setPort(Short port) {
		this.port = port;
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
	public Integer getWifiNameL() {
		return wifiNameL;
	}
	public void setWifiNameL(Integer wifiNameL) {
		this.wifiNameL = wifiNameL;
	}
	public String getWifiName() {
		return wifiName;
	}
	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}
	public String getWifiPwd() {
		return wifiPwd;
	}
	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}
	
	@Override
	public String toString() {
		// Hand-built JSON puts quotes around mac, IP, wifiName and wifiPwd but not around the
		// numbers. An unset string therefore prints as "null" in quotes, while an unset number
		// prints as a bare null. For example, port 8080 gives ,"port":8080.
		return "{" +
				"\"mac\":" + "\"" + mac + '\"' +
				",\"houseId\":" + houseId +
				",\"IP\":" + "\"" + IP + '\"' +
				",\"port\":" + port +
				",\"userID\":" + userID +
				",\"cmdID1\":" + cmdID1 +
				",\"cmdID2\":" + cmdID2 +
				",\"wifiNameL\":" + wifiNameL +
				",\"wifiName\":" + "\"" + wifiName + '\"' +
				",\"wifiPwd\":" + "\"" + wifiPwd + '\"' +
				'}';
	}
	
		
}
