/*
 * Carries one command reply as a user id, two command ids and a one-byte result code, with plain
 * getters and setters. toString writes the four values into a JSON-shaped string without quoting
 * them, so an unset field appears as null.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdUnifiedBack {
	/**用户ID */
	private Integer userId;
	/** 命令ID1 */
	Integer cmdId1;
	/** 命令ID2 */
	Short cmdId2;
	/** 结果 */
	private Byte resultCode;
	public Byte getResultCode() {
		return resultCode;
	}
	public void setResultCode(Byte resultCode) {
		this.resultCode = resultCode;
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
		return "{\"userId\":" + userId + ",\"cmdId1\":" + cmdId1 + ",\"cmdId2\":" + cmdId2 + ",\"resultCode\":"
				+ resultCode + "}";
	}
	

}
