/*
 * Decodes an infrared learn code returned by a device: the content begins with an IRVALUE-width
 * field, which is rendered as a hex string. That string and the header ids are copied into a
 * CmdIrLearnReturnCode, whose toString goes to DeviceDataJsonUtils.putDeviceDatas. They are also
 * copied into a DevcieMessageBody, which is stored via THREADLOCAL_DEVICE_MSG just before that
 * call.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrLearnReturnCode;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class IrLearnReturnCode extends Thread{
	private Analysis analy;
	public IrLearnReturnCode(Analysis analy) {
		super();
		this.analy = analy;
	}
	public void irLearnReturnCode(Integer system){
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		Byte contentLength = analy.getContentLength();
		byte content[] = analy.getContent();
		int index = 0;
		// Only the first IRVALUE width of bytes is taken; any bytes beyond it in content are not
		// read.
		byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index + StaticConfig.IRVALUE.getFieldLength() - 1);
        String irValue=ByteUtil.bytesToHexString(arrTemp1);
        CmdIrLearnReturnCode cmdIrLearnReturnCode=new CmdIrLearnReturnCode();
        cmdIrLearnReturnCode.setIrValue(irValue);
        cmdIrLearnReturnCode.setUserID(userId);
        cmdIrLearnReturnCode.setCmdID1(cmdId1);
        cmdIrLearnReturnCode.setCmdID2(cmdId2);
        DevcieMessageBody devcieMessageBody=new DevcieMessageBody();
        devcieMessageBody.setUserID(userId);
        devcieMessageBody.setCmdID1(cmdId1);
        devcieMessageBody.setCmdID2(cmdId2);
        devcieMessageBody.setValue(irValue);
        devcieMessageBody.setMessageType("36");
		System.out.println("接收到device返回红外学习码：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		// contentLength is a boxed Byte, so it prints as a signed decimal and values above 127
		// appear negative.
		System.out.println("contentLength:" + contentLength);
        System.out.println("irValue:" + irValue);
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);
        DeviceDataJsonUtils.putDeviceDatas(system,cmdIrLearnReturnCode.toString());
	}
}
