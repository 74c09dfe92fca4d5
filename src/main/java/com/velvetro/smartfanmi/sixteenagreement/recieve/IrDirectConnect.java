/*
 * Decodes an infrared direct-send command from the app, made of a MAC field, a home id field and
 * then all remaining content bytes as the data to send. The MAC and the data are rendered as hex
 * strings and the home id goes through ByteUtil.getInt. The results are stored in a
 * CmdIrDirectConnect and printed, and nothing is passed on from this method.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrDirectConnect {
	private Analysis analy;
	public IrDirectConnect(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irDirectConnect(){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte content[] = analy.getContent();
		int index = 0;
		byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.MAC.getFieldLength() - 1);
		index += StaticConfig.MAC.getFieldLength();
		byte arrTemp2[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.HOMEID.getFieldLength() - 1);
		index += StaticConfig.HOMEID.getFieldLength();
		// The payload has no fixed width: it runs from the current offset to the last byte of
		// content, so its size is whatever the frame holds after the two fixed fields.
		byte arrTemp3[] = ByteUtil.bytesSplit(content, index, content.length - 1);
		
		String mac = ByteUtil.bytesToHexString(arrTemp1);
		Integer houseId = ByteUtil.getInt(arrTemp2);
		
		String irDirectSendData = ByteUtil.bytesToHexString(arrTemp3);
		
		CmdIrDirectConnect irDirectConnect = new CmdIrDirectConnect();
		irDirectConnect.setMac(mac);
		irDirectConnect.setHouseId(houseId);
		irDirectConnect.setIrDirectSendData(irDirectSendData);
		
		System.out.println("接收到app红外直发指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + (int)contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+houseId);
		System.out.println("irDirectSendData:"+irDirectSendData);
	}
}
