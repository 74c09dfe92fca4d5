/*
 * Decodes an infrared learn command from the app by reading a MAC field and a home id field from
 * the content, with widths taken from StaticConfig. The MAC becomes a hex string and the home id
 * goes through ByteUtil.getInt. Both are kept in a CmdIrLearn and printed, and the method passes
 * nothing on.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrLearn {
	private Analysis analy;
	public IrLearn(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irLearn(){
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
		
		String mac = ByteUtil.bytesToHexString(arrTemp1);
		Integer houseId = ByteUtil.getInt(arrTemp2);
		
		CmdIrLearn cMacAndHouseIdSend = new CmdIrLearn();
		cMacAndHouseIdSend.setMac(mac);
		cMacAndHouseIdSend.setHouseId(houseId);
		
		System.out.println("接收到app学习红外指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		// The (int) cast prints the length byte as a signed number, so lengths above 127 appear
		// negative.
		System.out.println("contentLength:" + (int)contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+houseId);
	}
}
