/*
 * Decodes a device's time-sync request from the parsed frame held in an Analysis. The content
 * bytes are read in a fixed order as MAC, firmware version and IP, with each field's width taken
 * from StaticConfig. The decoded values fill a CmdRQTiming and a DevcieMessageBody that carries
 * the same header ids. The body is placed on the current thread's ThreadLocal, and then the
 * command's string form is handed to DeviceDataJsonUtils.putDeviceDatas under the caller's device
 * key.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRQTiming;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 接收device端校时申请指令
 */
public class RQTiming extends Thread{
	/**
	 * Parsed frame that supplies the header ids and the content bytes; it is fixed at construction
	 * and read on each rQTiming call.
	 */
	private Analysis analy;
	
	public RQTiming(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * deviceKey is not inspected here; it is passed unchanged as the key for putDeviceDatas.
	 */
	public void rQTiming(Integer deviceKey){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		// Read cursor into content; after each field it moves forward by that field's full length,
		// so fields must be read in the order they appear in the frame.
		int start = 0;
		
		// The end index is start plus length minus one, so bytesSplit is given an inclusive range.
		byte[] macArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.MAC.getFieldLength() -1 );
		start = start + StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macArr);
		
		byte[] firmArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.FIRMVERSION.getFieldLength() - 1);
		start = start + StaticConfig.FIRMVERSION.getFieldLength();
		// Each firmware byte becomes a decimal number, the numbers are joined with dots, and the
		// result starts with v; bytes converting to 1, 2 and 3 give v1.2.3.
		String firmVersion = "v";
		for (int i=0; i < firmArr.length; i++){
			if (i == (firmArr.length - 1)){
				firmVersion = firmVersion + ByteUtil.getInt(firmArr[i]);
			}else {
				firmVersion = firmVersion + ByteUtil.getInt(firmArr[i]) +".";
			}
		}
		
		byte[] ipArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.IP.getFieldLength() - 1);
		String IP = "";
		for (int i=0; i < ipArr.length; i++){
			if (i == (ipArr.length - 1)){
				IP = IP + ByteUtil.getInt(ipArr[i]);
			}else {
				IP = IP + ByteUtil.getInt(ipArr[i]) +".";
			}
		}

		CmdRQTiming cmdRQTiming = new CmdRQTiming();
		cmdRQTiming.setMac(mac);
		cmdRQTiming.setDevVersion(firmVersion);
		cmdRQTiming.setIP(IP);
		
		/* 设定messagebody */
		DevcieMessageBody messageBody = new DevcieMessageBody();
		messageBody.setUserID(userId);  // set userID
		messageBody.setCmdID1(cmdId1);  // set cmdID1
		messageBody.setCmdID2(cmdId2);  // set cmdID2
		messageBody.setIp(IP);  // set IP
		messageBody.setMac(mac);  // set mac
		messageBody.setVersion(firmVersion);  // set version
		// version and firmware both receive the same firmware string.
		messageBody.setFirmware(firmVersion);  // set firmVersion
		messageBody.setMessageType("24"); // set messageType

		System.out.println("接收到device校时申请：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("mac:"+mac);
		System.out.println("firmVersion:"+firmVersion);
		System.out.println("IP:"+IP);

		/* ThreadLocal传参 -- 设定messagebody */
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(messageBody);

		// The ThreadLocal is set above so that the body is reachable through
		// THREADLOCAL_DEVICE_MSG on this same thread while putDeviceDatas runs.
		DeviceDataJsonUtils.putDeviceDatas(deviceKey, cmdRQTiming.toString());
	}
}
