/*
 * Decodes an app command that edits an association task. The content is read in order as device
 * MAC, home id, set value, use code, float value, enable flag, association index and a trailing
 * collector MAC. Each field is read at its StaticConfig width, with a running cursor. The decoded
 * values fill a CmdRelateEdit and are printed, and nothing is forwarded.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

import java.util.Arrays;

/**
 * 接收app编辑关联任务指令
 */
public class RelateEdit {
	private Analysis analy;

	public RelateEdit(Analysis analy) {
		this.analy = analy;
	}

	public void relateEdit(){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		int start = 0;

		byte[] macArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.MAC.getFieldLength() -1 );
		start = start + StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macArr);
		
		byte[] houseIdArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.HOMEID.getFieldLength() -1);
		start = start + StaticConfig.HOMEID.getFieldLength();
		Integer houseId = ByteUtil.getInt(houseIdArr);
		
		byte[] setValueArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATESETVALUE.getFieldLength() -1);
		start = start + StaticConfig.RELATESETVALUE.getFieldLength();
		// The set value uses a sign marker rather than two's complement: a first byte of -1 (FF)
		// means the value is minus the second byte, and any other first byte means the bytes are
		// read as a short; bytes FF 05 give -5 when the second byte converts to 5.
		short setValue;
		if (setValueArr[0] == -1){   //负数
			setValue = (short) (0-ByteUtil.getInt(setValueArr[1]));
		}else {   //非负整数
			setValue = ByteUtil.getShort(setValueArr);
		}
		
		byte[] useCodeArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.USECODE.getFieldLength() -1);
		start = start + StaticConfig.USECODE.getFieldLength();
		byte[] floatValueArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATEFLOATVALUE.getFieldLength() -1);
		start = start + StaticConfig.RELATEFLOATVALUE.getFieldLength();
		// The float value has no sign marker and is read directly with getShort.
		Short floatValue = ByteUtil.getShort(floatValueArr);
		
		byte[] enableArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATETASKENABLE.getFieldLength() -1);
		start = start + StaticConfig.RELATETASKENABLE.getFieldLength();
		// The cast keeps the byte's sign, so a byte FF gives -1 rather than 255; the index below
		// is read the same way.
		int enable = (int) enableArr[0];
		
		byte[] indexArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATEINDEX.getFieldLength() -1);
		start = start + StaticConfig.RELATEINDEX.getFieldLength();
		int index = (int) indexArr[0];
		
		// 采集器mac段未使用，仅做截取
		ByteUtil.bytesSplit(content, start, start + StaticConfig.MAC.getFieldLength() - 1);
		
		// The command gets the raw index byte, while the int copy is used only for printing; both
		// hold the same value.
		CmdRelateEdit cmdRelateEdit = new CmdRelateEdit();
		cmdRelateEdit.setMac(mac);
		cmdRelateEdit.setHouseId(houseId);
		cmdRelateEdit.setSetValue(setValue);
		cmdRelateEdit.setUseCode(useCodeArr);
		cmdRelateEdit.setFloatValue(floatValue);
		cmdRelateEdit.setEnable(enable);
		cmdRelateEdit.setIndex(indexArr[0]);
		
		System.out.println("接收到app编辑关联任务指令：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+houseId);
		System.out.println("setValue:"+setValue);
		System.out.println("useCode:"+Arrays.toString(useCodeArr));
		System.out.println("floatValue:"+floatValue);
		System.out.println("enable:"+enable);
		System.out.println("relateIndex:"+index);
	}
}
