/*
 * Decodes an app command to delete an infrared match code, made of a MAC field, a home id field
 * and one match serial code field, read back to back from the content. The MAC becomes a hex
 * string, and the home id and serial code go through ByteUtil.getInt. All three are stored in a
 * CmdIrMatchCodeDelete and printed, and nothing is passed on.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrMatchCodeDelete {
	private Analysis analy;
	public IrMatchCodeDelete(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irMatchCodeDelete(){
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
		// Only the first byte of this slice is converted into irMatchSerialCode.
		byte arrTemp3[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.IRMATCHSERIALCODE.getFieldLength() - 1);
		
		String mac = ByteUtil.bytesToHexString(arrTemp1);
		Integer homeId = ByteUtil.getInt(arrTemp2);
		Integer irMatchSerialCode = ByteUtil.getInt(arrTemp3[0]);
		
		CmdIrMatchCodeDelete irMatchCodeDelete = new CmdIrMatchCodeDelete();
		irMatchCodeDelete.setMac(mac);
		irMatchCodeDelete.setHouseId(homeId);
		irMatchCodeDelete.setIrMatchSerialCode(irMatchSerialCode);
		
		System.out.println("接收到app删除红外匹配码指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		// The cast prints the length byte as a signed number, so lengths above 127 appear
		// negative.
		System.out.println("contentLength:" + (int)contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+homeId);
		System.out.println("irMatchSerialCode:"+irMatchSerialCode);
		
		
	}
	
}
