/*
 * Handles a device's reply to a main relay setting edit. Four consecutive values (result code,
 * fire power, main relay logic and double relay sync model) are read from the Analysis content.
 * They are placed, with the frame's user and command ids, into a DevcieMessageBody of type "70",
 * which is then set on DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class MainRelaySettingEditBack extends Thread {

	private Analysis analy;

	public MainRelaySettingEditBack(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * The user id stored on the message comes from the frame header, read into userid, rather than
	 * from the int parameter.
	 */
	public void mainRelaySettingBack(int userId) {
		int id = 0;
		Integer userid = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		byte[] resultCodeByte = ByteUtil.bytesSplit(content, id,
				StaticConfigHex.RESULTCODE.getFieldLength() + id - 1);
		id += StaticConfigHex.RESULTCODE.getFieldLength();

		// All four fields take their width from StaticConfigHex.RESULTCODE, so every offset after
		// the first depends on that single length.
		byte[] firePowerByte = ByteUtil.bytesSplit(content, id,
				StaticConfigHex.RESULTCODE.getFieldLength() + id - 1);
		id += StaticConfigHex.RESULTCODE.getFieldLength();

		byte[] mainRelayLogicByte = ByteUtil.bytesSplit(content, id,
				StaticConfigHex.RESULTCODE.getFieldLength() + id - 1);
		id += StaticConfigHex.RESULTCODE.getFieldLength();

		byte[] doubleRelaySyncModelByte = ByteUtil.bytesSplit(content, id,
				StaticConfigHex.RESULTCODE.getFieldLength() + id - 1);
		id += StaticConfigHex.RESULTCODE.getFieldLength();

		
		DevcieMessageBody devcieMessageBody = new DevcieMessageBody();
		devcieMessageBody.setUserID(userid);
		devcieMessageBody.setCmdID1(cmdId1);
		devcieMessageBody.setCmdID2(cmdId2);
		devcieMessageBody.setResultCode(ByteUtil.getInt(resultCodeByte[0]));
		devcieMessageBody.setFirePower(firePowerByte[0]);
		// Only the first byte of each slice is used. Main relay logic is stored as the decimal
		// text of that signed byte, so 0xFF becomes "-1".
		devcieMessageBody.setMainRelayLogic(mainRelayLogicByte[0] + "");
		devcieMessageBody.setDoubleRelaySyncModel(doubleRelaySyncModelByte[0]);
		devcieMessageBody.setMessageType("70");

		DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(devcieMessageBody);

	}
}
