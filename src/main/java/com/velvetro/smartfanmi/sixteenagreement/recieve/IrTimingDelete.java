/*
 * Parses an app's infrared timing delete command from the Analysis content. It reads MAC, home id,
 * timing task id and relate index in that fixed order with one advancing offset, stores them in a
 * CmdIrTimingDelete, and prints them together with the header fields.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class IrTimingDelete {

	private Analysis analy;

	public IrTimingDelete(Analysis analy) {
		this.analy = analy;
	}

	public void irTimingDelete() {
		int id = 0;
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		// Each slice starts at the current id and ends at id plus the field length minus one, so a
		// 2-byte field at offset 8 covers bytes 8 and 9.
		byte[] macByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.MAC.getFieldLength() + id - 1);
		id += StaticConfig.MAC.getFieldLength();
		// The MAC bytes are rendered as a hex string rather than decoded as a number.
		String mac = ByteUtil.bytesToHexString(macByte);// mac地址

		byte[] homeIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.HOMEID.getFieldLength() + id - 1);
		id += StaticConfig.HOMEID.getFieldLength();
		Integer homeId = ByteUtil.getInt(homeIdByte);

		byte[] taskIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.TIMINGTASKID.getFieldLength() + id - 1);
		id += StaticConfig.TIMINGTASKID.getFieldLength();
		// Home id and task id are decoded from their full slices, whereas the relate index below
		// keeps only its first byte.
		Integer taskId = ByteUtil.getInt(taskIdByte);

		byte[] relateIndexByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.RELATEINDEX.getFieldLength() + id - 1);
		id += StaticConfig.RELATEINDEX.getFieldLength();

		CmdIrTimingDelete cmdIrTimingDelete = new CmdIrTimingDelete();
		cmdIrTimingDelete.setMac(mac);
		cmdIrTimingDelete.setHouseId(homeId);
		cmdIrTimingDelete.setTaskId(taskId);
		cmdIrTimingDelete.setRelateIndex(ByteUtil.getInt(relateIndexByte[0]));

		System.out.println("接收到app删除红外定时指令：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + contentLength);
		System.out.println("mac:" + mac);
		System.out.println("homeId:" + homeId);
		System.out.println("taskId:" + taskId);
		System.out.println("relateIndex:" + cmdIrTimingDelete.getRelateIndex());

	}

}
