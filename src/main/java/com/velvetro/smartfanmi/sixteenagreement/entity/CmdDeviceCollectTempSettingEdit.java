/*
 * Holds one temperature-setting edit for a device: mac, house id, a direction state and a
 * temperature value. Both bytes are boxed, so they can stay null, and each holds only -128 to 127.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDeviceCollectTempSettingEdit {

	private String mac;
	private Integer houseId;
	private Byte directionState;
	private Byte tempValue;
	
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
	public Byte getDirectionState() {
		return directionState;
	}
	public void setDirectionState(Byte directionState) {
		this.directionState = directionState;
	}
	public Byte getTempValue() {
		return tempValue;
	}
	public void setTempValue(Byte tempValue) {
		this.tempValue = tempValue;
	}
}
