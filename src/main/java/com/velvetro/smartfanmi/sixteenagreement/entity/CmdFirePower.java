/*
 * Carries a device mac, a house id and an integer power value as boxed properties that start out
 * null, with no validation and no string form.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdFirePower {

	private String mac;
	private Integer houseId;
	private Integer power;
	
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
	public Integer getPower() {
		return power;
	}
	public void setPower(Integer power) {
		this.power = power;
	}
}
