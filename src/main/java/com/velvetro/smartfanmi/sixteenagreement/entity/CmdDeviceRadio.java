/*
 * Describes one device by mac and IP plus four single-byte identifiers: category, model, control
 * type and vendor. It carries no house id and has no string form.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdDeviceRadio {

	private String mac;
	private String IP;
	private Byte categoryId;
	private Byte modelId;
	private Byte controlType;
	private Byte vendorId;
	
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		// Parameter iP writes field IP; no this. prefix is needed because the names differ in
		// case.
		IP = iP;
	}
	public Byte getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Byte categoryId) {
		this.categoryId = categoryId;
	}
	public Byte getModelId() {
		return modelId;
	}
	public void setModelId(Byte modelId) {
		this.modelId = modelId;
	}
	public Byte getControlType() {
		return controlType;
	}
	public void setControlType(Byte controlType) {
		this.controlType = controlType;
	}
	public Byte getVendorId() {
		return vendorId;
	}
	public void setVendorId(Byte vendorId) {
		this.vendorId = vendorId;
	}
		
}
