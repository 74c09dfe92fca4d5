/*
 * Builds a mesh-set command frame that carries a device's mesh enable flag and group, and stores
 * it through DeviceDataJsonUtils. send validates its inputs and encodes mac, houseId and the two
 * flag bytes as content. It then derives the version pair, fills an Analysis header and lets
 * Format.joint produce the final bytes.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.util.Map;

public class AppMeshSet {

	public void send(CmdMeshSet cmdMeshSet, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdMeshSet.getMac();
		Integer houseId = cmdMeshSet.getHouseId();
		Byte meshEnable = cmdMeshSet.getMeshEnable();
		Byte meshGroup = cmdMeshSet.getMeshGroup();
		// meshEnable and meshGroup must both be present along with the ids; otherwise the method
		// returns without building anything.
		if (mac ==null || houseId ==null || meshEnable == null || meshGroup ==null || userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return ;
		}
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, houseId);
		// Both flags already arrive as Byte values, so they go in under TYPE_BYTE without
		// conversion, enable before group.
		jointCustom.put(StaticConfig.TYPE_BYTE, meshEnable);
		jointCustom.put(StaticConfig.TYPE_BYTE, meshGroup);
		//制装content
		byte[] content = Montage.Assemble(jointCustom );
		
		//制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
		// The version pair comes from the last LIST_TYPE entry and the last value in its
		// TYPEVERSION array, the same way as in the other builders.
		byte typeByte = ByteUtil.getByte(type);
		Map<Integer, Integer[]> versionMap = StaticConfig.TYPEVERSION.getMap();
		Integer[] versionInt =  versionMap.get(type);
		byte version = ByteUtil.getByte(versionInt[versionInt.length-1]);	//version
		byte[] versionBts = {typeByte,version};
		//初始化analysis
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(versionBts);
		int cmdType = StaticConfig.CMD_MESHSET;//cmdType = 0x16   22
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The result is stored by command type for later use rather than published.
		DeviceDataJsonUtils.putSendData(cmdType, sendData);
	}
}
