/*
 * Holds two device macs, mac and assPerformMac, together with an index, a house id, an operate
 * code and a relevanceCheck byte. It also keeps temperature max, min and step bytes and a useCode
 * byte array with its own index. Every value is a plain get/set property, and nothing here checks
 * that min stays below max.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdFirstRelate {

	private String mac;
	private String assPerformMac;
	private Byte index;
	private Integer houseId;
	private Integer operate;
	private Byte relevanceCheck;
	/**
	 * Max, min and step are each a signed byte in -128..127; for example, min 16, max 30 and step
	 * 1 all fit.
	 */
	private Byte setTempMax;
	private Byte setTempMin;
	private Byte setTempStep;
	/**
	 * Stored by reference: setUseCode keeps the caller's array and getUseCode returns that same
	 * array. A change made through either side therefore shows up on the other.
	 */
	private byte[] useCode;
	private Byte useCodeIndex;

	public Byte getSetTempMax() {
		return setTempMax;
	}

	public void setSetTempMax(Byte setTempMax) {
		this.setTempMax = setTempMax;
	}

	public Byte getSetTempMin() {
		return setTempMin;
	}

	public void setSetTempMin(Byte setTempMin) {
		this.setTempMin = setTempMin;
	}

	public Byte getSetTempStep() {
		return setTempStep;
	}

	public void setSetTempStep(Byte setTempStep) {
		this.setTempStep = setTempStep;
	}

	public Byte getRelevanceCheck() {
		return relevanceCheck;
	}

	public void setRelevanceCheck(Byte relevanceCheck) {
		this.relevanceCheck = relevanceCheck;
	}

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
	public Integer getOperate() {
		return operate;
	}
	public void setOperate(Integer operate) {
		this.operate = operate;
	}
	public String getAssPerformMac() {
		return assPerformMac;
	}
	public void setAssPerformMac(String assPerformMac) {
		this.assPerformMac = assPerformMac;
	}
	public Byte getIndex() {
		return index;
	}
	public void setIndex(Byte index) {
		this.index = index;
	}

	public byte[] getUseCode() {
		return useCode;
	}

	public void setUseCode(byte[] useCode) {
		this.useCode = useCode;
	}

	public Byte getUseCodeIndex() {
		return useCodeIndex;
	}

	public void setUseCodeIndex(Byte useCodeIndex) {
		this.useCodeIndex = useCodeIndex;
	}
}
