/*
 * Builds the frame that carries a device's mac and home id under the CMD_MODIFYUSE command. send
 * and get share the same steps: check inputs, encode the two fields as content through JointCustom
 * and Montage.Assemble, derive the two-byte version, fill an Analysis header and let Format.joint
 * produce the bytes. send publishes those bytes over the given MQTT client and topic, while get
 * returns them to the caller. The two bodies are duplicated, so a change to the frame layout has
 * to be made in both.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppModifyUse {

	/**
	 * Publishes the frame to topic through MqttUtils; this method does no connection handling of
	 * its own, so client must be ready before the call.
	 */
	public void send(MqttClient client, String topic, CmdModifyUse cmdModifyUse, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdModifyUse.getMac();
		Integer homeId = cmdModifyUse.getHomeId();
		// A null mac, homeId or id leaves the method with nothing built or published.
		if (mac ==null || homeId ==null  || userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return ;
		}
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, homeId);
		
		//制装content
		byte[] content = Montage.Assemble(jointCustom );
		
		//制装version
		Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
		byte typeByte = ByteUtil.getByte(type);
		Map<Integer, Integer[]> versionMap = StaticConfig.TYPEVERSION.getMap();
		Integer[] versionInt =  versionMap.get(type);
		// versionInt is the TYPEVERSION array for the last listed type, and its last element
		// becomes the version byte. An absent entry would leave versionInt null and make this line
		// throw NullPointerException.
		byte version = ByteUtil.getByte(versionInt[versionInt.length-1]);	//version
		byte[] versionBts = {typeByte,version};
		//初始化analysis
		Analysis analysis = new Analysis();
		analysis.setUserId(userId);
		analysis.setCmdId1(cmdId1);
		analysis.setCmdId2(cmdId2);
		analysis.setVersion(versionBts);
		int cmdType = StaticConfig.CMD_MODIFYUSE;//cmdType = 0x11 17 修改使用时长值
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		// The header length is the content length narrowed to one byte.
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		MqttUtils.publish(client, topic, sendData);
	}

	/**
	 * Returns the same frame that send would publish, or null when an input is missing, so callers
	 * must check for null before using it.
	 */
	public byte[] get(CmdModifyUse cmdModifyUse, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
		String mac = cmdModifyUse.getMac();
		Integer homeId = cmdModifyUse.getHomeId();
		if (mac ==null || homeId ==null  || userId ==null || cmdId1 ==null || cmdId2 ==null ) {
			return null;
		}
		
		JointCustom jointCustom = new JointCustom();
		String typeHexString = StaticConfig.TYPE_HEXSTRING;
		jointCustom.put(typeHexString, mac);
		jointCustom.put(StaticConfig.TYPE_INT, homeId);
		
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
		int cmdType = StaticConfig.CMD_MODIFYUSE;//cmdType = 0x11 17 修改使用时长值
		analysis.setCmdType(ByteUtil.getBytesPart(cmdType));
		analysis.setContentLength(ByteUtil.getByte(content.length));
		analysis.setEncrypt(encrypt);
		analysis.setContent(content);
		//进行组装拼接
		byte[] sendData = Format.joint(analysis);
		// The caller receives the joined frame and decides how to deliver it.
		return sendData;
	}
}
