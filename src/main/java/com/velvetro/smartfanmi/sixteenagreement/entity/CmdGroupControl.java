/*
 * Carries a device mac and homeId with four Integer settings: controlLocate, actionMode,
 * operateItem and onoff. It has no toString.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdGroupControl {

	private String mac;
	private Integer homeId;
	private Integer controlLocate;
	private Integer actionMode;
	private Integer operateItem;
	/**
	 * An Integer here, whereas CmdDoubleControlTimingEdit stores onoff as a Byte, so a value moved
	 * between the two classes needs converting.
	 */
	private Integer onoff;
	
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
	public Integer getControlLocate() {
		return controlLocate;
	}
	public void setControlLocate(Integer controlLocate) {
		this.controlLocate = controlLocate;
	}
	public Integer getActionMode() {
		return actionMode;
	}
	public void setActionMode(Integer actionMode) {
		this.actionMode = actionMode;
	}
	public Integer getOperateItem() {
		return operateItem;
	}
	public void setOperateItem(Integer operateItem) {
		this.operateItem = operateItem;
	}
	public Integer getOnoff() {
		return onoff;
	}
	public void setOnoff(Integer onoff) {
		this.onoff = onoff;
	}
	
	
}
