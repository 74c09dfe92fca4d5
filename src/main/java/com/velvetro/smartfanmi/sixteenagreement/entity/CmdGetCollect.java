/*
 * Carries a device mac and a house id with a single redSequenceCode byte, all as boxed properties
 * that start out null.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdGetCollect {

	private String mac;
	private Integer houseId;
	private Byte redSequenceCode;
	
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
	public Byte getRedSequenceCode() {
		return redSequenceCode;
	}
	public void setRedSequenceCode(Byte redSequenceCode) {
		this.redSequenceCode = redSequenceCode;
	}
}
