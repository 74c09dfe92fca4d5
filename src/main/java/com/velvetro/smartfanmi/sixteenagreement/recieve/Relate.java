/*
 * Decodes an association command from the app out of an Analysis frame. The content is read in a
 * fixed sequence: device MAC, home id, operation, collector MAC, association index, model id, use
 * code and control type. A cursor is advanced by each StaticConfig field length as the fields are
 * read. The values fill a CmdRelate and are printed, and the object is not passed on anywhere.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelate;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

import java.util.Arrays;

/**
 * 接收关联指令
 */
public class Relate {
	private Analysis analy;

	public Relate(Analysis analy) {
		this.analy = analy;
	}

	public void relate(){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		// Each field starts where the previous one ended, so reordering or skipping a read shifts
		// every later field.
		int start = 0;

		byte[] macArr = ByteUtil.bytesSplit(content, start,start + StaticConfig.MAC.getFieldLength() - 1);
		start = start + StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macArr);
		byte[] houseIdArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.HOMEID.getFieldLength() -1);
		start = start + StaticConfig.HOMEID.getFieldLength();
		Integer houseId = ByteUtil.getInt(houseIdArr);
		// Only the first byte of the operation field is used, and it is converted through
		// ByteUtil.getInt before being stored.
		byte[] operateArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATEOPERATE.getFieldLength() - 1);
		start = start + StaticConfig.RELATEOPERATE.getFieldLength();
		// The collector MAC reuses the MAC field length and is rendered as hex in the same way as
		// the device MAC.
		byte[] collectMacArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.MAC.getFieldLength() - 1);
		start = start + StaticConfig.MAC.getFieldLength();
		String collectMac = ByteUtil.bytesToHexString(collectMacArr);
		byte[] relateIndexArr = ByteUtil.bytesSplit(content,start,start + StaticConfig.RELATEINDEX.getFieldLength() - 1);
		start = start + StaticConfig.RELATEINDEX.getFieldLength();
		byte[] modelIdArr = ByteUtil.bytesSplit(content,start,start + StaticConfig.MODELID.getFieldLength() - 1);
		start = start + StaticConfig.MODELID.getFieldLength();
		byte[] useCodeArr = ByteUtil.bytesSplit(content,start,start + StaticConfig.USECODE.getFieldLength() - 1);
		start = start + StaticConfig.USECODE.getFieldLength();
		// Control type is the last field, so the cursor is not advanced after it.
		byte[] controlTypeArr = ByteUtil.bytesSplit(content,start,start + StaticConfig.CONTROLTYPE.getFieldLength() - 1);
		
		CmdRelate cmdRelate = new CmdRelate();
		cmdRelate.setMac(mac);
		cmdRelate.setHouseId(houseId);
		cmdRelate.setOperate(ByteUtil.getInt(operateArr[0]));
		cmdRelate.setCollectMac(collectMac);
		// Index and model id keep the raw first byte as a signed Java byte, while operate and
		// control type go through getInt; the use code is kept as the whole byte array.
		cmdRelate.setIndex(relateIndexArr[0]);
		cmdRelate.setModelId(modelIdArr[0]);
		cmdRelate.setUseCode(useCodeArr);
		cmdRelate.setControlType(ByteUtil.getInt(controlTypeArr[0]));
		
		System.out.println("接收到app关联指令：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+houseId);
		System.out.println("operate:"+operateArr[0]);
		System.out.println("collectMac:"+collectMac);
		System.out.println("relateIndex:"+relateIndexArr[0]);
		System.out.println("modelId:"+modelIdArr[0]);
		// Arrays.toString prints the use code as signed decimals, so bytes 01 FE appear as [1,
		// -2].
		System.out.println("useCode:"+Arrays.toString(useCodeArr));
		System.out.println("controlType:"+controlTypeArr[0]);
	}
}
