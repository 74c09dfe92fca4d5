/*
 * Holds one timed-task edit for a device: mac, house id and task id; single-byte period, on/off,
 * control location and control action; a count, tsNumber; and six integer timestamp slots. Every
 * field is boxed and independent of the others. toString emits them all, quoting only mac.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDoubleControlTimingEdit {

	private String mac;
	private Integer houseId;
	private Integer taskId;
	private Byte period;
	private Byte onoff;
	private Byte controlLocation;
	private Byte controlAction;
	/**
	 * A count byte; nothing in this class checks it against how many of the six timestamp fields
	 * are set.
	 */
	private Byte tsNumber;
	/**
	 * Six fixed slots rather than an array, so each slot has its own accessor pair, and any slot
	 * left unset stays null.
	 */
	private Integer timestamp1;
	private Integer timestamp2;
	private Integer timestamp3;
	private Integer timestamp4;
	private Integer timestamp5;
	private Integer timestamp6;
	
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
	public Integer getTaskId() {
		return taskId;
	}
	public void setTaskId(Integer taskId) {
		this.taskId = taskId;
	}
	public Byte getPeriod() {
		return period;
	}
	public void setPeriod(Byte period) {
		this.period = period;
	}
	public Byte getOnoff() {
		return onoff;
	}
	public void setOnoff(Byte onoff) {
		this.onoff = onoff;
	}
	public Byte getTsNumber() {
		return tsNumber;
	}
	public void setTsNumber(Byte tsNumber) {
		this.tsNumber = tsNumber;
	}
	public Integer getTimestamp1() {
		return timestamp1;
	}
	public void setTimestamp1(Integer timestamp1) {
		this.timestamp1 = timestamp1;
	}
	public Integer getTimestamp2() {
		return timestamp2;
	}
	public void setTimestamp2(Integer timestamp2) {
		this.timestamp2 = timestamp2;
	}
	public Integer getTimestamp3() {
		return timestamp3;
	}
	public void setTimestamp3(Integer timestamp3) {
		this.timestamp3 = timestamp3;
	}
	public Integer getTimestamp4() {
		return timestamp4;
	}
	public void setTimestamp4(Integer timestamp4) {
		this.timestamp4 = timestamp4;
	}
	public Integer getTimestamp5() {
		return timestamp5;
	}
	public void setTimestamp5(Integer timestamp5) {
		this.timestamp5 = timestamp5;
	}
	public Integer getTimestamp6() {
		return timestamp6;
	}
	public void setTimestamp6(Integer timestamp6) {
		this.timestamp6 = timestamp6;
	}
	/**
	 * The accessors for controlLocation and controlAction come after the timestamp accessors, out
	 * of field order.
	 */
	public Byte getControlLocation() {
		return controlLocation;
	}
	public void setControlLocation(Byte controlLocation) {
		this.controlLocation = controlLocation;
	}
	public Byte getControlAction() {
		return controlAction;
	}
	public void setControlAction(Byte controlAction) {
		this.controlAction = controlAction;
	}
	
	@Override
	public String toString() {
		// Fields appear in declaration order, and an unset slot prints as a bare null, for example
		// ,"timestamp6":null.
		return "{" +
				"\"mac\":" + "\"" + mac + '\"' +
				",\"houseId\":" + houseId +
				",\"taskId\":" + taskId +
				",\"period\":" + period +
				",\"onoff\":" + onoff +
				",\"controlLocation\":" + controlLocation +
				",\"controlAction\":" + controlAction +
				",\"tsNumber\":" + tsNumber +
				",\"timestamp1\":" + timestamp1 +
				",\"timestamp2\":" + timestamp2 +
				",\"timestamp3\":" + timestamp3 +
				",\"timestamp4\":" + timestamp4 +
				",\"timestamp5\":" + timestamp5 +
				",\"timestamp6\":" + timestamp6 +
				'}';
	}
}
