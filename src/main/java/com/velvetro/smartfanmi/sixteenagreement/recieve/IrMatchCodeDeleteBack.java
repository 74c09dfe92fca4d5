/*
 * Decodes a device's reply to an infrared match code delete, made of a result code field followed
 * by the match serial code, each converted from its first byte with ByteUtil.getInt. The values
 * and header ids go into a CmdIrMatchCodeDeleteBack, whose toString is handed to
 * DeviceDataJsonUtils.putDeviceDatas. Unlike the other reply handlers here, no DevcieMessageBody
 * is built and nothing is stored through THREADLOCAL_DEVICE_MSG.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeDeleteBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class IrMatchCodeDeleteBack extends Thread{
	private Analysis analy;
	public IrMatchCodeDeleteBack(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irMatchCodeDeleteBack(Integer system){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		Byte contentLength = analy.getContentLength();
		byte content[] = analy.getContent();
		int index = 0;
		byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.RESULTCODE.getFieldLength() - 1);
		index += StaticConfig.RESULTCODE.getFieldLength();
		// The serial code starts immediately after the result code, at the offset advanced by the
		// RESULTCODE width.
		byte arrTemp2[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.IRMATCHSERIALCODE.getFieldLength() - 1);
		
		CmdIrMatchCodeDeleteBack cmdIrMatchCodeDeleteBack=new CmdIrMatchCodeDeleteBack();
		cmdIrMatchCodeDeleteBack.setResultCode(ByteUtil.getInt(arrTemp1[0]));
		cmdIrMatchCodeDeleteBack.setIrMatchSerialCode(ByteUtil.getInt(arrTemp2[0]));
		cmdIrMatchCodeDeleteBack.setUserID(userId);
		cmdIrMatchCodeDeleteBack.setCmdID1(cmdId1);
		cmdIrMatchCodeDeleteBack.setCmdID2(cmdId2);

		System.out.println("接收到device删除红外匹配码回复：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		// contentLength is a boxed Byte, so it prints as a signed decimal and lengths above 127
		// appear negative.
		System.out.println("contentLength:" + contentLength);
		System.out.println("resultCode:"+ cmdIrMatchCodeDeleteBack.getResultCode());
		System.out.println("irMatchSerialCode:"+ cmdIrMatchCodeDeleteBack.getIrMatchSerialCode());

		DeviceDataJsonUtils.putDeviceDatas(system,cmdIrMatchCodeDeleteBack.toString());
	}
}
