/*
 * Holds one reply with a result code, temperature and humidity bytes, a Short brightness, user and
 * two command ids, and an infrared control code string. setInfraredControlCode replaces null or
 * empty input, so once it has run the stored code is never empty. toString renders everything as a
 * JSON-shaped object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdGetCollectBack {

	private Byte resultCode;
	private Byte temp;
	private Byte humidity; 
	/**
	 * Unlike temp and humidity, brightness is a Short, so it reaches 32767 instead of 127.
	 */
	private Short brightness;
	private Integer userID;
	private Integer cmdID1;
	private Short cmdID2; 
	private String infraredControlCode;
	
	public Byte getResultCode() {
		return resultCode;
	}
	public void setResultCode(Byte resultCode) {
		this.resultCode = resultCode;
	}
	public Byte getTemp() {
		return temp;
	}
	public void setTemp(Byte temp) {
		this.temp = temp;
	}
	public Byte getHumidity() {
		return humidity;
	}
	public void setHumidity(Byte humidity) {
		this.humidity = humidity;
	}
	public Short getBrightness() {
		return brightness;
	}
	public void setBrightness(Short brightness) {
		this.brightness = brightness;
	}
	public Integer getUserID() {
		return userID;
	}
	public void setUserID(Integer userID) {
		this.userID = userID;
	}
	public Integer getCmdID1() {
		return cmdID1;
	}
	public void setCmdID1(Integer cmdID1) {
		this.cmdID1 = cmdID1;
	}
	public Short getCmdID2() {
		return cmdID2;
	}
	public void setCmdID2(Short cmdID2) {
		this.cmdID2 = cmdID2;
	}
	public String getInfraredControlCode() {
		return infraredControlCode;
	}
	public void setInfraredControlCode(String infraredControlCode) {
		// Null or "" is replaced by the nine-character string 000000000. For example, passing ""
		// stores "000000000", while "A1" is kept as given.
		if(infraredControlCode==null || infraredControlCode.isEmpty()){
			this.infraredControlCode="000000000";
		}else{
			this.infraredControlCode = infraredControlCode;
		}
	}
	
	@Override
	public String toString() {
		// Only infraredControlCode is quoted; if its setter was never called, it prints as "null"
		// inside quotes.
		return "{" +
				"\"resultCode\":" + resultCode +
				",\"temp\":" + temp +
				",\"humidity\":" + humidity +
				",\"brightness\":" + brightness +
				",\"userID\":" + userID +
				",\"cmdID1\":" + cmdID1 +
				",\"cmdID2\":" + cmdID2 +
				",\"infraredControlCode\":" + "\"" + infraredControlCode + '\"' +
				'}';
	}
	
		
}
