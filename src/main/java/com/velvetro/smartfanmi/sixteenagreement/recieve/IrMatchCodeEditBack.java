/*
 * Handles a device's reply to an infrared match code edit. It reads a result code and a serial
 * code from the frame content and copies them, with the frame's user and command ids, into a
 * CmdIrMatchCodeEditBack and into a DevcieMessageBody tagged with type "38". It logs them and then
 * hands both on through DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeEditBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class IrMatchCodeEditBack extends Thread {

	private Analysis analy;

	public IrMatchCodeEditBack(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * The userID parameter is used only as the key for putDeviceDatas; the user id written into
	 * both objects comes from the Analysis frame header.
	 */
	public void irMatchCodeEditBack(Integer userID) {

		int id = 0;
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		Byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		byte[] resultCodeByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.RESULTCODE.getFieldLength() + id - 1);
		id += StaticConfig.RESULTCODE.getFieldLength();

		// This second field takes its width from the IRMATCHSERIALCODE entry, and only its first
		// byte is used as the serial code in both objects.
		byte[] irCmdLineNumberByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.IRMATCHSERIALCODE.getFieldLength() + id - 1);
		id += StaticConfig.IRMATCHSERIALCODE.getFieldLength();

		CmdIrMatchCodeEditBack irMatchCodeEditBack = new CmdIrMatchCodeEditBack();
		irMatchCodeEditBack.setResultCode(ByteUtil.getInt(resultCodeByte[0]));
		irMatchCodeEditBack.setIrMatchSerialCode(ByteUtil.getInt(irCmdLineNumberByte[0]));
		irMatchCodeEditBack.setUserID(userId);
		irMatchCodeEditBack.setCmdID1(cmdId1);
		irMatchCodeEditBack.setCmdID2(cmdId2);

		DevcieMessageBody messageBody = new DevcieMessageBody();
		messageBody.setUserID(userId);
		messageBody.setCmdID1(cmdId1);
		messageBody.setCmdID2(cmdId2);
		// The result code and serial code are converted again from the same first bytes, so the
		// message body and the reply object carry matching values.
		messageBody.setResultCode(ByteUtil.getInt(resultCodeByte[0]));
		messageBody.setSequenceCode(ByteUtil.getInt(irCmdLineNumberByte[0]));
		messageBody.setMessageType("38");

		System.out.println("接收到device编辑红外匹配码回复：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + contentLength);
		System.out.println("resultCode:" + irMatchCodeEditBack.getResultCode());
		System.out.println("irMatchSerialCode:" + irMatchCodeEditBack.getIrMatchSerialCode());
		// The message body is set before putDeviceDatas runs, and the reply object's toString text
		// is the data stored under userID.
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(messageBody);
		DeviceDataJsonUtils.putDeviceDatas(userID, irMatchCodeEditBack.toString());
	}
}
