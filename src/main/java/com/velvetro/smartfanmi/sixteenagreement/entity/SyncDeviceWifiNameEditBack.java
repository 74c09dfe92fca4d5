/*
 * Holds the reply to a WiFi-name change: a user id, two command ids, an integer result code and
 * the name. Each value has a getter and setter that store it with no checks.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * 	同步更改设备上的WiFi名称
 * 
 */
public class SyncDeviceWifiNameEditBack {
	/** 用户id */
	private Integer userId;
	/** 命令id1 */
	private Integer cmdId1;
	/** 命令id2 */
	private Short cmdId2;
	/** 结果 */
	private Integer resultCode;
	/** 名称 */
	private String wifiName;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getCmdId1() {
		return cmdId1;
	}

	public void setCmdId1(Integer cmdId1) {
		this.cmdId1 = cmdId1;
	}

	public Short getCmdId2() {
		return cmdId2;
	}

	public void setCmdId2(Short cmdId2) {
		this.cmdId2 = cmdId2;
	}

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	/**
	 * Only wifiName is wrapped in quotes in the JSON-shaped output, and it is inserted as-is, so
	 * an unset name prints as null between quotes.
	 */
	@Override
	public String toString() {
		return "{\"userId\":" + userId + ",\"cmdId1\":" + cmdId1 + ",\"cmdId2\":" + cmdId2 + ",\"resultCode\":"
				+ resultCode + ",\"wifiName\":\"" + wifiName + "\"}";
	}

}
