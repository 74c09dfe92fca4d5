/*
 * Holds the reply to a timed-task edit, with the same five fields and JSON-shaped toString as
 * CmdDoubleControlTimingDeleteBack: user id, two command ids, result code and controlLocate.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDoubleControlTimingEditBack {

	private Integer userId;
	private Integer cmdId1;
	private Short cmdId2;
	private Integer resultCode;
	private Integer controlLocate;
	
	public Integer getResultCode() {
		return resultCode;
	}
	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}
	public Integer getControlLocate() {
		return controlLocate;
	}
	public void setControlLocate(Integer controlLocate) {
		this.controlLocate = controlLocate;
	}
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
	
	@Override
	public String toString() {
		// No value is quoted. For example, resultCode 0 and controlLocate 2 give
		// ,"resultCode":0,"controlLocate":2.
		return "{" +
				"\"userId\":" + userId +
				",\"cmdId1\":" + cmdId1 +
				",\"cmdId2\":" + cmdId2 +
				",\"resultCode\":" + resultCode +
				",\"controlLocate\":" + controlLocate +
				'}';
	}
}
