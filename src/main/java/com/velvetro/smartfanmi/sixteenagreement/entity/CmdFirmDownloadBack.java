/*
 * Holds a firmware-download reply: a single-byte result code and a device version string.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdFirmDownloadBack {

	private Byte resultCode;
	private String devVersion;
	
	public Byte getResultCode() {
		return resultCode;
	}
	public void setResultCode(Byte resultCode) {
		this.resultCode = resultCode;
	}
	public String getDevVersion() {
		return devVersion;
	}
	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}
	
}
