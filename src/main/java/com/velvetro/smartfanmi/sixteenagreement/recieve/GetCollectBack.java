/*
 * Decodes a device's reply to a collect request by reading fixed-width fields from the content
 * bytes in this order: result code, temperature, humidity, brightness and infrared control code,
 * then an optional firmware version and an optional trailing byte that is stored as the
 * temperature bind state. The values go into a CmdGetCollectBack, whose toString is handed to
 * DeviceDataJsonUtils.putDeviceDatas. They also go into a DevcieMessageBody, which is stored via
 * THREADLOCAL_DEVICE_MSG just before that call.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollectBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

//采集控制回复
public class GetCollectBack extends Thread {
	private Analysis analy;

	public GetCollectBack(Analysis analy) {
		super();
		this.analy = analy;
	}

	public void getCollectBack(Integer system) {
		Integer userId = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte content[] = analy.getContent();
		// Each slice ends at start + width - 1 and the offset then moves on by that width, so the
		// fields sit back to back with no gaps.
		int index = 0;

		byte arrTemp1[] = ByteUtil.bytesSplit(content, index, index
				+ StaticConfig.RESULTCODE.getFieldLength() - 1);
		index += StaticConfig.RESULTCODE.getFieldLength();
		byte arrTemp2[] = ByteUtil.bytesSplit(content, index, index
				+ StaticConfig.TEMP.getFieldLength() - 1);
		index += StaticConfig.TEMP.getFieldLength();
		byte arrTemp3[] = ByteUtil.bytesSplit(content, index, index
				+ StaticConfig.HUMIDITY.getFieldLength() - 1);
		index += StaticConfig.HUMIDITY.getFieldLength();
		byte arrTemp4[] = ByteUtil.bytesSplit(content, index, index
				+ StaticConfig.BRIGHTENESS.getFieldLength() - 1);
		index += StaticConfig.BRIGHTENESS.getFieldLength();
		byte arrTemp5[] = ByteUtil.bytesSplit(content, index, index
				+ StaticConfig.INFRAREDCONTROLCODE.getFieldLength() - 1);
		index += StaticConfig.INFRAREDCONTROLCODE.getFieldLength();
		// The firmware version is read only when the content holds every one of its bytes; a
		// shorter reply leaves arrTemp6 null, and no firmware is set on the body.
		byte arrTemp6[] = null;
		if (content.length >= index + StaticConfig.FIRMVERSION.getFieldLength()) {
			arrTemp6 = ByteUtil.bytesSplit(content, index, index
					+ StaticConfig.FIRMVERSION.getFieldLength() - 1);
		}

		// The offset moves past the firmware slot even when that slot was absent, so the trailing
		// byte is looked for at the same position either way.
		index += StaticConfig.FIRMVERSION.getFieldLength();
		byte arrTemp7[] = null;
		if (content.length >= index + StaticConfig.RESULTCODE.getFieldLength()) {
			arrTemp7 = ByteUtil.bytesSplit(content, index, index
					+ StaticConfig.RESULTCODE.getFieldLength() - 1);
		}

		index += StaticConfig.RESULTCODE.getFieldLength();

		// cB keeps the raw temperature byte; only body receives the converted value.
		CmdGetCollectBack cB = new CmdGetCollectBack();
		cB.setResultCode(arrTemp1[0]);
		cB.setTemp(arrTemp2[0]);
		cB.setHumidity(arrTemp3[0]);
		cB.setBrightness(ByteUtil.getShort(arrTemp4));

		String infraredControlCodeStr = "";
		infraredControlCodeStr = ByteUtil.bytesToHexString(arrTemp5);
		cB.setInfraredControlCode(infraredControlCodeStr);

		DevcieMessageBody body = new DevcieMessageBody();
		body.setUserID(userId);
		body.setCmdID1(cmdId1);
		body.setCmdID2(cmdId2);
		body.setResultCode(arrTemp1[0]);

		// 负温度以最高位为符号位编码，换算为实际值
		if (arrTemp2[0] >= -127 && arrTemp2[0] <0) {
			// Example: raw byte 0x85 reads as -123 in Java, and -128 - (-123) gives -5.
			body.setTemp(-128 - arrTemp2[0]);
		} else {
			// A raw -128 fails the range test above and is set here unchanged.
			body.setTemp(arrTemp2[0]);
		}
		body.setHumidity(arrTemp3[0]);
		body.setBrightness(ByteUtil.getShort(arrTemp4));
		body.setInfraredControlCode(infraredControlCodeStr);
		if (arrTemp6 != null) {
			String firmVersion = "";
			// Each byte's ByteUtil.getInt value is appended with no separator, so values 1, 2 and
			// 3 give "123".
			for (int i = 0; i < arrTemp6.length; i++) {
				firmVersion = firmVersion + ByteUtil.getInt(arrTemp6[i]);
			}
			body.setFirmware(firmVersion);
		}
		if (arrTemp7 != null) {
			body.setTempBindState(arrTemp7[0]);
		}

		body.setMessageType("12");
		System.out.println("接收到device获取采集信息回复：");
		System.out.println("userId:" + userId);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + (int) contentLength);
		System.out.println("resultCode:" + (int) arrTemp1[0]);
		System.out.println("temp:" + (int) arrTemp2[0]);
		System.out.println("humidity:" + (int) arrTemp3[0]);
		System.out.println("brightness:" + (Short) ByteUtil.getShort(arrTemp4));
		System.out.println("infraredControlCodeStr:"
				+ cB.getInfraredControlCode());

		// The body is stored before putDeviceDatas runs, so it is already in place during that
		// call.
		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(body);
		DeviceDataJsonUtils.putDeviceDatas(system, cB.toString());
	}
}
