/*
 * Decodes an app command that deletes a timed association task. The content is read as device MAC,
 * home id, timing task id and association index, each at its StaticConfig width. The values fill a
 * CmdRelateTimingDelete, which is printed and then passed as a string to putDeviceDatas under the
 * caller's device key. No message body is placed on the ThreadLocal here, unlike the time-sync
 * request and association-reply handlers.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 接收app删除关联任务定时指令
 */
public class RelateTimingDelete {
	private Analysis analy;

	public RelateTimingDelete(Analysis analy) {
		this.analy = analy;
	}
	
	public void relateTimingDelete(Integer deviceKey){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		int start = 0;
		
		// Reading starts at offset 0, and the cursor is advanced by each field's length so that
		// the next field begins right after it.
		byte[] macArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.MAC.getFieldLength() -1 );
		start = start + StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macArr);
		
		byte[] houseIdArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.HOMEID.getFieldLength() -1);
		start = start + StaticConfig.HOMEID.getFieldLength();
		Integer houseId = ByteUtil.getInt(houseIdArr);
		
		byte[] taskIdArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.TIMINGTASKID.getFieldLength() -1);
		start = start + StaticConfig.TIMINGTASKID.getFieldLength();
		// The task id uses all of its field's bytes through getInt, whereas the index below keeps
		// only its first byte.
		Integer taskId = ByteUtil.getInt(taskIdArr);
		
		// The index is the last field, so the cursor is not advanced after it.
		byte[] indexArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATEINDEX.getFieldLength() -1);
		
		CmdRelateTimingDelete cmdRelateTimingDelete = new CmdRelateTimingDelete();
		cmdRelateTimingDelete.setMac(mac);
		cmdRelateTimingDelete.setHouseId(houseId);
		cmdRelateTimingDelete.setTaskId(taskId);
		cmdRelateTimingDelete.setIndex(indexArr[0]);
		
		System.out.println("接收到app删除关联任务定时指令：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("mac:"+mac);
		System.out.println("homeId:"+houseId);
		System.out.println("taskId:"+taskId);
		System.out.println("relateIndex:"+indexArr[0]);
		
		// deviceKey is passed straight through as the key under which the command's string form is
		// stored.
		DeviceDataJsonUtils.putDeviceDatas(deviceKey, cmdRelateTimingDelete.toString());
	}
}
