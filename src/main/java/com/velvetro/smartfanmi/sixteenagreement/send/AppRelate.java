/*
 * Builds the CMD_RELATE frame that links a device to collectMac, carrying an operate byte, index,
 * model id, use code and control type. send and get run identical steps: validate, encode the
 * fields through JointCustom and Montage.Assemble, derive the two-byte version, fill an Analysis
 * header and join it with Format.joint. send publishes the bytes over a given MQTT client and
 * topic, while get returns them. The bodies are copies, so any layout change must be made in both.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelate;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppRelate {

	/**
	 * Publishes the relation frame to topic; on missing input it returns before anything is built.
	 */
	public void send(MqttClient client, String topic, CmdRelate cmdRelate, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdRelate.getMac();
		Integer houseId = cmdRelate.getHouseId();
		Integer operate = cmdRelate.getOperate();
		String collectMac = cmdRelate.getCollectMac();
		Byte index = cmdRelate.getIndex();
		Byte modelId = cmdRelate.getModelId();
		byte[] useCode = cmdRelate.getUseCode();
		Integer controlType = cmdRelate.getControlType();
		
		// useCode must be non-null and non-empty, while collectMac is checked for null only.
		if (mac ==null || houseId ==null || operate ==null || collectMac == null || index ==null || modelId ==null || useCode ==null || useCode.length <=0 || controlType ==null|| userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return ;
		}
		// operate and controlType are Integers narrowed to single bytes; index and modelId already
		// arrive as Byte.
		Byte controlTypeByte = ByteUtil.getByte(controlType);
		Byte operateByte = ByteUtil.getByte(operate);
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, houseId);
		jointCustom.put(StaticConfig.TYPE_BYTE, operateByte);
		// collectMac is encoded the same way as mac, as a hex string, right after the operate
		// byte.
		jointCustom.put(StaticConfig.TYPE_HEXSTRING, collectMac);
		jointCustom.put(StaticConfig.TYPE_BYTE, index);
		jointCustom.put(StaticConfig.TYPE_BYTE, modelId);
		// useCode is added as raw bytes, so its size adds directly to content.length and so to the
		// one-byte length field.
		jointCustom.put(StaticConfig.TYPE_BTS, useCode);
		jointCustom.put(StaticConfig.TYPE_BYTE, controlTypeByte);
		//制装content
		byte[] content = Montage.Assemble(jointCustom );
		
		//制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
		byte typeByte = ByteUtil.getByte(type);
		Map<Integer, Integer[]> versionMap = StaticConfig.TYPEVERSION.getMap();
		Integer[] versionInt =  versionMap.get(type);
		// An absent TYPEVERSION entry for the last LIST_TYPE value would leave versionInt null and
		// make this line throw.
		byte version = ByteUtil.getByte(versionInt[versionInt.length-1]);	//version
		byte[] versionBts = {typeByte,version};
		//初始化analysis
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(versionBts);
		int cmdType = StaticConfig.CMD_RELATE;//cmdType = 0x06   6  关联添加删除
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The joined frame goes straight to MqttUtils.publish and is not kept.
		MqttUtils.publish(client, topic, sendData);
	}

	/**
	 * Returns the frame that send would publish, or null when any input is missing or useCode is
	 * empty.
	 */
	public byte[] get(CmdRelate cmdRelate, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdRelate.getMac();
		Integer houseId = cmdRelate.getHouseId();
		Integer operate = cmdRelate.getOperate();
		String collectMac = cmdRelate.getCollectMac();
		Byte index = cmdRelate.getIndex();
		Byte modelId = cmdRelate.getModelId();
		byte[] useCode = cmdRelate.getUseCode();
		Integer controlType = cmdRelate.getControlType();
		
		// get runs the same checks as send, so a null result matches the case where send would
		// publish nothing.
		if (mac ==null || houseId ==null || operate ==null || collectMac == null || index ==null || modelId ==null || useCode ==null || useCode.length <=0 || controlType ==null|| userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return null;
		}
		Byte controlTypeByte = ByteUtil.getByte(controlType);
		Byte operateByte = ByteUtil.getByte(operate);
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, houseId);
		jointCustom.put(StaticConfig.TYPE_BYTE, operateByte);
		jointCustom.put(StaticConfig.TYPE_HEXSTRING, collectMac);
		jointCustom.put(StaticConfig.TYPE_BYTE, index);
		jointCustom.put(StaticConfig.TYPE_BYTE, modelId);
		jointCustom.put(StaticConfig.TYPE_BTS, useCode);
		jointCustom.put(StaticConfig.TYPE_BYTE, controlTypeByte);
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
		int cmdType = StaticConfig.CMD_RELATE;//cmdType = 0x06   6  关联添加删除
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The returned array is the Format.joint output, ready to publish or store.
		return sendData;
	}
}
