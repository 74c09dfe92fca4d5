/*
 * Reads a device's result reply from an already parsed Analysis frame and records it for the app.
 * The first byte of the frame content is taken as the result code. It is copied, with the frame's
 * user and command IDs, into two objects: a CmdUnifiedBack, which is stored per device, and a
 * DevcieMessageBody, which is placed in a thread-local. The method also logs the values and the
 * current time.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdUnifiedBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

@SuppressWarnings("all")
public class UnifiedBack extends Thread{

	private Analysis analy;
	
	/**
	 * The Analysis must already hold the decoded header fields and content, because unifiedBack
	 * reads them without checking for null.
	 */
	public UnifiedBack(Analysis analy){
		super();
		this.analy = analy;
	}
	
	public void unifiedBack(Integer deviceKey){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		Byte contentLength = analy.getContentLength();
		int offset = 0;
		// The end index is offset plus the result-code field length minus one, i.e. the index of
		// that field's last byte. Only b[0] is read afterwards, so content must hold at least one
		// byte.
		int length = offset + StaticConfig.RESULTCODE.getFieldLength()-1;
		byte[] b = ByteUtil.bytesSplit(analy.getContent(), offset, length);
		CmdUnifiedBack cub = new CmdUnifiedBack();
		cub.setResultCode(b[0]);
		cub.setUserId(userId);
		cub.setCmdId1(cmdId1);
		cub.setCmdId2(cmdId2);

		DevcieMessageBody devcieMessageBody = new DevcieMessageBody();
		devcieMessageBody.setUserID(userId);
		devcieMessageBody.setCmdID1(cmdId1);
		devcieMessageBody.setCmdID2(cmdId2);
		devcieMessageBody.setResultCode(b[0]);
		devcieMessageBody.setMessageType("0");

		// 手机app接收到执行结果回复的日志打印
		System.out.println("接收到device执行结果统一回复：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("resultCode:"+b[0]);

		Long time = System.currentTimeMillis();
		System.out.println(time);
		System.out.println(System.nanoTime());

		// The message body goes into the thread-local before either store call runs on this
		// thread. The same result is then stored twice: once as the object under the key's string
		// form ("null" if deviceKey is null), and once as its toString text under the Integer key.
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
		DeviceDataJsonUtils.putDeviceDatas(deviceKey+"", cub);
		DeviceDataJsonUtils.putDeviceDatas(deviceKey,cub.toString());
	}
}
