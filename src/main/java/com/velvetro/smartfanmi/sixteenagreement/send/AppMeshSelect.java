/*
 * Builds a mesh-select command frame for a device and hands it to DeviceDataJsonUtils instead of
 * publishing it. send first checks its inputs. It then encodes mac and houseId as content through
 * JointCustom and Montage.Assemble and derives a two-byte version. Finally it fills an Analysis
 * header, lets Format.joint produce the bytes and stores them under the command type.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.util.Map;

public class AppMeshSelect {

	public void send(CmdMeshSelect cmdMeshSelect, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdMeshSelect.getMac();
		Integer houseId = cmdMeshSelect.getHouseId();
		// Any missing field or id ends the call without building or storing anything; encrypt is
		// not among the checked values.
		if (mac ==null || houseId ==null  || userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return ;
		}
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, houseId);
		//制装content
		byte[] content = Montage.Assemble(jointCustom );
		
		//制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
		// The version is two bytes: the last type in LIST_TYPE and the last version number that
		// TYPEVERSION lists for that type. The map must hold that type, or versionInt is null and
		// indexing it throws.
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
		int cmdType = StaticConfig.CMD_MESHSELECT;//cmdType = 0x14   20
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		// The content length goes into the header as a single byte.
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The frame is stored keyed by cmdType rather than sent from here.
		DeviceDataJsonUtils.putSendData(cmdType, sendData);
	}
}
