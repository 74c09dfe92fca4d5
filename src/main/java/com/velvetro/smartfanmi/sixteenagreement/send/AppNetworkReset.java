/*
 * Builds a network reset frame that gives a device a Wi-Fi name and password, and stores it
 * through DeviceDataJsonUtils. Unlike the other builders here, it takes its type tags, version
 * table and command type from StaticConfigHex rather than StaticConfig. send checks its inputs and
 * encodes mac, houseId, the name length byte, the name and the password as content. It then fills
 * an Analysis header and lets Format.joint produce the bytes.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

import java.util.Map;

public class AppNetworkReset {

	public void send(CmdNetworkReset cmdNetworkReset, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdNetworkReset.getMac();
		Integer houseId = cmdNetworkReset.getHouseId();
		Integer wifiNameLength = cmdNetworkReset.getWifiNameLength();
		String wifiName = cmdNetworkReset.getWifiName();
		String wifiPwd = cmdNetworkReset.getWifiPwd();
		
		if (mac ==null || houseId ==null || wifiNameLength ==null || wifiName == null || wifiPwd ==null || userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return ;
		}
		// wifiNameLength is not computed from wifiName here; the caller supplies it, for example 8
		// for an eight-character name, and that byte is placed just before the name.
		Byte wifiNameLengthByte = ByteUtil.getByte(wifiNameLength);
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfigHex.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfigHex.TYPE_INT, houseId);
		jointCustom.put(StaticConfigHex.TYPE_BYTE, wifiNameLengthByte);
		jointCustom.put(StaticConfigHex.TYPE_STRING, wifiName);
		// The password follows the name as a second string with no length byte added here.
		jointCustom.put(StaticConfigHex.TYPE_STRING, wifiPwd);
		
		//制装content
		byte[] content = Montage.Assemble(jointCustom);
		
		//制装version
		Integer type = StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length-1];
		// The version lookup uses the StaticConfigHex tables, so its LIST_TYPE and TYPEVERSION
		// must hold matching entries.
		byte typeByte = ByteUtil.getByte(type);
		Map<Integer, Integer[]> versionMap = StaticConfigHex.TYPEVERSION.getMap();
		Integer[] versionInt =  versionMap.get(type);
		byte version = ByteUtil.getByte(versionInt[versionInt.length-1]);	//version
		byte[] versionBts = {typeByte,version};
		//初始化analysis
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(versionBts);
		int cmdType = StaticConfigHex.CMD_NETWORKRESET;//cmdType = 0x21   33
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The frame is stored under StaticConfigHex.CMD_NETWORKRESET, the same value that was put
		// into the header.
		DeviceDataJsonUtils.putSendData(StaticConfigHex.CMD_NETWORKRESET, sendData);
	}
}
