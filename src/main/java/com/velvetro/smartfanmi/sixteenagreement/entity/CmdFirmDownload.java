/*
 * Pairs a target IP with a device version string; both are plain nullable properties.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdFirmDownload {

	private String IP;
	private String devVersion;
	
	public String getIP() {
		return IP;
	}
	public void setIP(String iP) {
		IP = iP;
	}
	public String getDevVersion() {
		return devVersion;
	}
	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}
	
}
