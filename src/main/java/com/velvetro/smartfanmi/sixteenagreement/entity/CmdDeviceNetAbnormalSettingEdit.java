/*
 * Carries a device mac and house id along with an index and two abnormal-state bytes,
 * relAbnormalState and linkAbnormalState. All of them are plain get/set properties with no
 * validation, and every field starts out null.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDeviceNetAbnormalSettingEdit {

	private String mac;
	private Integer houseId;
	/**
	 * A Byte, so the index can only range from -128 to 127.
	 */
	private Byte index;
	private Byte relAbnormalState;
	private Byte linkAbnormalState;
	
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
	public Byte getIndex() {
		return index;
	}
	public void setIndex(Byte index) {
		this.index = index;
	}
	public Byte getRelAbnormalState() {
		return relAbnormalState;
	}
	public void setRelAbnormalState(Byte relAbnormalState) {
		this.relAbnormalState = relAbnormalState;
	}
	public Byte getLinkAbnormalState() {
		return linkAbnormalState;
	}
	public void setLinkAbnormalState(Byte linkAbnormalState) {
		this.linkAbnormalState = linkAbnormalState;
	}
}
