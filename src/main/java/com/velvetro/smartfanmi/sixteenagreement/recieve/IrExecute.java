/*
 * Decodes an infrared execute command from the app, made of MAC, home id, infrared type and match
 * serial code fields, followed by a condition code whose length depends on the type. The values go
 * into a CmdIrExecute and are printed. The method returns early, printing nothing, when the type
 * has no table entry or when the content is too short for the condition code.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrExecute {
	private Analysis analy;
	public IrExecute(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irExecute(){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte content[] = analy.getContent();
		// Offsets advance by each StaticConfig width, so the condition code starts right after the
		// serial code.
		int index = 0;
		byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.MAC.getFieldLength() - 1);
		index += StaticConfig.MAC.getFieldLength();
		byte arrTemp2[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.HOMEID.getFieldLength() - 1);
		index += StaticConfig.HOMEID.getFieldLength();
		byte arrTemp3[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.IRTYPE.getFieldLength() - 1);
		index += StaticConfig.IRTYPE.getFieldLength();
		byte arrTemp4[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.IRMATCHSERIALCODE.getFieldLength() - 1);
		index += StaticConfig.IRMATCHSERIALCODE.getFieldLength();
		// 条件码长度由红外类型决定
		int irTypeIndex = ByteUtil.getInt(arrTemp3[0]) - 1;
		// The type is one-based: type 1 selects CONDITIONCODE[0] and type 2 selects
		// CONDITIONCODE[1]. Type 0 gives -1, and that case, like a type past the table's length,
		// ends the method here.
		if (irTypeIndex < 0 || irTypeIndex >= StaticConfig.CONDITIONCODE.length) {
			return;
		}
		int conditionCodeLength = StaticConfig.CONDITIONCODE[irTypeIndex];
		// This check comes before slicing, so a frame shorter than the expected condition code
		// ends the method instead of reading past the content.
		if (content.length < index + conditionCodeLength) {
			return;
		}
		byte arrTemp5[] = ByteUtil.bytesSplit(content, index, index + conditionCodeLength - 1);
		
		String mac = ByteUtil.bytesToHexString(arrTemp1);
		Integer homeId = ByteUtil.getInt(arrTemp2);
		Integer irType = ByteUtil.getInt(arrTemp3[0]);
		String conditionCode = ByteUtil.bytesToHexString(arrTemp5);
		
		CmdIrExecute irExecute = new CmdIrExecute();
		irExecute.setMac(mac);
		irExecute.setHouseId(homeId);
		irExecute.setIrType(irType);
		// Only the first byte of the serial code slice is used.
		irExecute.setIrMatchSerialCode(ByteUtil.getInt(arrTemp4[0]));
		irExecute.setConditionCode(conditionCode);
		
		System.out.println("接收到app红外执行指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + (int)contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+homeId);
		System.out.println("irType:"+irType);
		System.out.println("irMatchSerialCode:"+irExecute.getIrMatchSerialCode());
		System.out.println("conditionCode:"+conditionCode);
	}
}
