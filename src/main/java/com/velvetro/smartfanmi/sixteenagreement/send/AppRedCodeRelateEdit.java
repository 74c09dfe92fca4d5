/*
 * Builds a command frame from a CmdRedCodeRelateEdit and publishes it over MQTT. send validates
 * every field and encodes them in a fixed sequence through JointCustom and Montage.Assemble. It
 * then derives the version pair, fills an Analysis header with a literal command type and lets
 * Format.joint produce the bytes.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRedCodeRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppRedCodeRelateEdit {

	public void send(MqttClient client, String topic, CmdRedCodeRelateEdit cmdRedCodeRelateEdit, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdRedCodeRelateEdit.getMac();
		Integer houseId = cmdRedCodeRelateEdit.getHouseId();
		Short setValue = cmdRedCodeRelateEdit.getSetValue();
		byte[] useCode = cmdRedCodeRelateEdit.getUseCode();
		Short floatValue = cmdRedCodeRelateEdit.getFloatValue();
		Integer enable = cmdRedCodeRelateEdit.getEnable();
		Byte index = cmdRedCodeRelateEdit.getIndex();
		Byte redindex = cmdRedCodeRelateEdit.getRedindex();
		String redControlOpne = cmdRedCodeRelateEdit.getRedControlOpne();
		String redControlClose = cmdRedCodeRelateEdit.getRedControlClose();
		
		// Every field must be present and useCode must hold at least one byte; an empty array ends
		// the call just as a null does.
		if (mac ==null || houseId ==null || setValue ==null || useCode ==null || useCode.length <=0 || floatValue ==null || enable ==null || index ==null|| userId ==null || cmdId1 ==null || cmdId2 ==null || redindex ==null || redControlOpne ==null || redControlClose ==null) {
			return ;
		}
		// enable is the only field converted here; index and redindex are already Byte values.
		Byte enableByte = ByteUtil.getByte(enable);
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, houseId);
		jointCustom.put(StaticConfig.TYPE_SHORT, setValue);
		// useCode goes in as raw bytes under TYPE_BTS, between the two short values.
		jointCustom.put(StaticConfig.TYPE_BTS, useCode);
		jointCustom.put(StaticConfig.TYPE_SHORT, floatValue);
		jointCustom.put(StaticConfig.TYPE_BYTE, enableByte);
		jointCustom.put(StaticConfig.TYPE_BYTE, index);
		jointCustom.put(StaticConfig.TYPE_BYTE, redindex);
		// redControlOpne and redControlClose are tagged TYPE_HEXSTRING, the same tag used for mac.
		jointCustom.put(StaticConfig.TYPE_HEXSTRING, redControlOpne);
		jointCustom.put(StaticConfig.TYPE_HEXSTRING, redControlClose);
		//制装content
		byte[] content = Montage.Assemble(jointCustom );
		
		//制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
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
		// The command type is a literal here rather than a StaticConfig constant, so changing it
		// means editing this line directly.
		int cmdType = 0x1b;//cmdType = 0x1b  27
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// Nothing is returned; the frame leaves only through MqttUtils.publish.
		MqttUtils.publish(client, topic, sendData);
	}
}
