/*
 * Builds the on/off control frame for a device from mac, home id, control item, on/off value and
 * control location. Two send overloads share the steps: validate, encode the fields through
 * JointCustom and Montage.Assemble, and derive the two-byte version. Both then fill an Analysis
 * header with CMD_ONOFF and join it with Format.joint. The first overload returns the bytes and
 * the second publishes them over a given MQTT client and topic. Here encrypt is a primitive byte,
 * unlike the Byte used by the other builders, so it can never be null.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppOnoff {

	/**
	 * With missing input, this returns null without building a frame.
	 */
	public byte[] send(CmdOnoff cmdOnoff, Integer userId, Integer cmdId1, Short cmdId2, byte encrypt) {
		// byte cmdType 2 开关控制
		Analysis analysis = new Analysis();
		// analysis is created ahead of these reads.
		String mac = cmdOnoff.getMac();
		Integer homeId = cmdOnoff.getHomeId();
		Integer controlItem = cmdOnoff.getControlItem();
		Integer onoffInt = cmdOnoff.getOnoff();
		Integer controlLocaInt = cmdOnoff.getControlLoca();
		if (mac == null || homeId == null || controlItem == null || onoffInt == null || userId == null
				|| cmdId1 == null || cmdId2 == null) {
			// incomplete input yields no frame
			return null;
		}
		// controlItem and onoff arrive as Integer and are narrowed through ByteUtil.getByte, since
		// the content carries each of them as one TYPE_BYTE field.
		Byte controlItemByte = ByteUtil.getByte(controlItem);
		Byte onoffByte = ByteUtil.getByte(onoffInt);

		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, homeId);
		jointCustom.put(StaticConfig.TYPE_BYTE, controlItemByte);
		jointCustom.put(StaticConfig.TYPE_BYTE, onoffByte);
		// The control location is the third byte field, after control item and on/off.
		Byte controlLocaByte = ByteUtil.getByte(controlLocaInt);
		jointCustom.put(StaticConfig.TYPE_BYTE, controlLocaByte);
		// 制装content
		byte[] content = Montage.Assemble(jointCustom);

		// 制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
		byte typeByte = ByteUtil.getByte(type);
		Map<Integer, Integer[]> versionMap = StaticConfig.TYPEVERSION.getMap();
		Integer[] versionInt = versionMap.get(type);
		// The version byte is the last value that TYPEVERSION lists for the last LIST_TYPE entry;
		// a missing entry makes this line throw.
		byte version = ByteUtil.getByte(versionInt[versionInt.length - 1]); // version
		byte[] versionBts = { typeByte, version };
		// 初始化analysis
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(versionBts);
		int cmdType = StaticConfig.CMD_ONOFF;// cmdType = 0x02
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		// The content length is recorded in a single header byte.
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		// 进行组装拼接
		return Format.joint(analysis);
	}
	
	/**
	 * Builds the same frame as the returning overload but publishes it to topic through MqttUtils;
	 * missing input means nothing is published.
	 */
	public void send(MqttClient client, String topic, CmdOnoff cmdOnoff, Integer userId, Integer cmdId1, Short cmdId2, byte encrypt) {
		// byte cmdType 2 开关控制
		Analysis analysis = new Analysis();
		String mac = cmdOnoff.getMac();
		Integer homeId = cmdOnoff.getHomeId();
		Integer controlItem = cmdOnoff.getControlItem();
		Integer onoffInt = cmdOnoff.getOnoff();
		Integer controlLocaInt = cmdOnoff.getControlLoca();
		if (mac == null || homeId == null || controlItem == null || onoffInt == null || userId == null
				|| cmdId1 == null || cmdId2 == null) {
			return;
		}
		Byte controlItemByte = ByteUtil.getByte(controlItem);
		Byte onoffByte = ByteUtil.getByte(onoffInt);
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, homeId);
		jointCustom.put(StaticConfig.TYPE_BYTE, controlItemByte);
		jointCustom.put(StaticConfig.TYPE_BYTE, onoffByte);
        	Integer first = 0;
        	Integer second = 9;
        	Byte firstByte = ByteUtil.getByte(first);
        	System.out.println(firstByte );
        	Byte secondByte = ByteUtil.getByte(second);
        	System.out.println(secondByte);
        	
	        // The control location byte goes in last and completes the five content fields.
	        Byte controlLocaByte = ByteUtil.getByte(controlLocaInt);
	        jointCustom.put(StaticConfig.TYPE_BYTE, controlLocaByte);
        // 制装content
        byte[] content = Montage.Assemble(jointCustom);

        // 制装version
        Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte typeByte = ByteUtil.getByte(type);
        Map<Integer, Integer[]> versionMap = StaticConfig.TYPEVERSION.getMap();
        Integer[] versionInt = versionMap.get(type);
        byte version = ByteUtil.getByte(versionInt[versionInt.length - 1]); // version
        byte[] versionBts = { typeByte, version };
        // 初始化analysis
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(versionBts);
        int cmdType = StaticConfig.CMD_ONOFF;// cmdType = 0x02
        // The header stores cmdType as the bytes from ByteUtil.getBytesPart, not as the int.
        analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
        analysis.setContentLength(ByteUtil.getByte(content.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(content);
        // 进行组装拼接
        byte[] sendData = Format.joint(analysis);
		// Publishing happens only after the full frame is joined; this method has no handling of
		// its own for a failing publish.
		MqttUtils.publish(client, topic, sendData);
	}
}
