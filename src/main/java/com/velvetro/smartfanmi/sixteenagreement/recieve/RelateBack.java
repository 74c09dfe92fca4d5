/*
 * Handles a device's reply to an association command. The content holds a result code followed by
 * an association index, and only the first byte of each is kept. The ids and both bytes fill a
 * CmdRelateBack for forwarding and a DevcieMessageBody tagged with message type "7". The body is
 * stored on the current thread's ThreadLocal, and then the command's string form is passed to
 * putDeviceDatas under the caller's device key.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 接收device关联指令回复
 */
public class RelateBack {
	private Analysis analy;

	public RelateBack(Analysis analy) {
		this.analy = analy;
	}
	
	public void relateBack(Integer deviceKey){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();
		int start = 0;

		byte[] resultCodeArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RESULTCODE.getFieldLength() -1 );
		start = start + StaticConfig.RESULTCODE.getFieldLength();
		// The index is the last field, so the cursor is not moved past it.
		byte[] indexArr = ByteUtil.bytesSplit(content, start, start + StaticConfig.RELATEINDEX.getFieldLength() - 1);

		CmdRelateBack cmdRelateBack = new CmdRelateBack();
		// Both the result code and the index are stored as signed bytes, so a byte FF is seen as
		// -1.
		cmdRelateBack.setResultCode(resultCodeArr[0]);
		cmdRelateBack.setIndex(indexArr[0]);
		cmdRelateBack.setUserID(userId);  // set userID
		cmdRelateBack.setCmdID1(cmdId1);  // set cmdID1
		cmdRelateBack.setCmdID2(cmdId2);  // set cmdID2

		/* 设定messagebody */
		DevcieMessageBody messageBody = new DevcieMessageBody();
		messageBody.setUserID(userId);  // set userID
		messageBody.setCmdID1(cmdId1);  // set cmdID1
		messageBody.setCmdID2(cmdId2);  // set cmdID2
		messageBody.setResultCode(resultCodeArr[0]);  // set resultCode
		messageBody.setRdevIndex(indexArr[0]);  // set rdevIndex
		messageBody.setMessageType("7"); // set messageType

		System.out.println("接收到device关联指令回复：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("resultCode:"+resultCodeArr[0]);
		System.out.println("relateIndex:"+indexArr[0]);

		/* ThreadLocal传参 -- 设定messagebody */
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(messageBody);

		// The ThreadLocal is set before this call so that the body is reachable through
		// THREADLOCAL_DEVICE_MSG on this thread while putDeviceDatas runs.
		DeviceDataJsonUtils.putDeviceDatas(deviceKey, cmdRelateBack.toString());
	}
}
