/*
 * Parses an app's query on whether mesh is enabled. The MAC and home id are read from the start of
 * the Analysis content, placed in a CmdMeshSelect, printed with the header values, and passed to
 * DeviceDataJsonUtils.putDeviceDatas as text.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class MeshSelect {

	private Analysis analy;

	public MeshSelect(Analysis analy) {
		this.analy = analy;
	}

	/**
	 * The userId parameter is the key handed to putDeviceDatas. It is separate from the frame
	 * header user id held in userids, which is only printed.
	 */
	public void meshSelect(Integer userId) {

		int id = 0;
		Integer userids = analy.getUserId();
		Integer cmdId1 = analy.getCmdId1();
		Short cmdId2 = analy.getCmdId2();
		byte contentLength = analy.getContentLength();
		byte[] content = analy.getContent();

		byte[] macByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.MAC.getFieldLength() + id - 1);
		id += StaticConfig.MAC.getFieldLength();
		String mac = ByteUtil.bytesToHexString(macByte);// mac地址

		byte[] homeIdByte = ByteUtil.bytesSplit(content, id,
				StaticConfig.HOMEID.getFieldLength() + id - 1);
		id += StaticConfig.HOMEID.getFieldLength();
		// Home id is decoded from the whole slice, while the MAC above is kept as hex text.
		Integer homeId = ByteUtil.getInt(homeIdByte);

		CmdMeshSelect cmdMeshSelect = new CmdMeshSelect();
		cmdMeshSelect.setMac(mac);
		cmdMeshSelect.setHouseId(homeId);

		System.out.println("接收到app查询mesh是否开启指令：");
		System.out.println("userId:" + userids);
		System.out.println("cmdId1:" + cmdId1);
		System.out.println("cmdId2:" + cmdId2);
		System.out.println("contentLength:" + contentLength);
		System.out.println("mac:" + mac);
		System.out.println("homeId:" + homeId);

		DeviceDataJsonUtils.putDeviceDatas(userId, cmdMeshSelect.toString());
	}

}
