/*
 * Builds the on/off command frame for a device. Both overloads check mac, homeId, operateItem,
 * onoff and the three IDs, narrow the int fields to bytes, pack them after the hex-string mac and
 * int homeId, and wrap the content in an Analysis with the latest version pair and the on/off
 * command type. The first overload returns the bytes or null. The MQTT overload adds action mode
 * and control locate to the content and publishes it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupControl;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppDoubleOnoff {

	/**
	 * The payload is mac (hex string), homeId, operateItem and onoff, each int narrowed to one
	 * byte. It carries no action mode or control locate. Null is
	 * returned when a checked field is null.
	 */
	public byte[] send(CmdGroupControl cmd, Integer userId, Integer cmdId1, Short cmdId2, byte encrypt){
		Analysis analy = new Analysis();

		String mac = cmd.getMac();
		Integer homeId = cmd.getHomeId();
		Integer operateItemInt = cmd.getOperateItem();
		Integer onOffInt = cmd.getOnoff();

		if(mac != null && homeId != null && operateItemInt != null && onOffInt != null
				&& userId != null && cmdId1 != null && cmdId2 != null){
			Byte operateItem = ByteUtil.getByte(operateItemInt);
			Byte onoff = ByteUtil.getByte(onOffInt);


			JointCustom jc = new JointCustom();
			jc.put(StaticConfig.TYPE_HEXSTRING, mac);
			jc.put(StaticConfig.TYPE_INT, homeId);
			jc.put(StaticConfig.TYPE_BYTE, operateItem);
			jc.put(StaticConfig.TYPE_BYTE, onoff);


			// With the four fields packed, this content is two bytes shorter than the MQTT
			// overload's for the same input, so the same command type carries two payload lengths.
			byte[] content = Montage.Assemble(jc);

			//版本号
			Integer version = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
			byte type = ByteUtil.getByte(version);

			Map<Integer, Integer[]> mapVersion = StaticConfig.TYPEVERSION.getMap();
			Integer[] sum = mapVersion.get(version);
			// sum must be non-null and non-empty; its last element becomes the second version
			// byte.
			byte tV = ByteUtil.getByte(sum[sum.length-1]);
			byte[] typeVersion = new byte[]{type,tV};

			analy.setUserId(userId);
			analy.setCmdId1(cmdId1);
			analy.setCmdId2(cmdId2);
			analy.setVersion(typeVersion);
			analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_ONOFF));
			analy.setContentLength(ByteUtil.getByte(content.length));
			analy.setEncrypt(encrypt);
			analy.setContent(content);
			return Format.joint(analy);
		}

		return null;
	}

	/**
	 * Publishes nothing when a checked field is null. Compared with the first overload, the
	 * content has two more single-byte fields, action mode and control locate, after onoff.
	 */
	public void send(MqttClient mqttClient,String path,CmdGroupControl cmd, Integer userId, Integer cmdId1, Short cmdId2, byte encrypt){
		Analysis analy = new Analysis();

		String mac = cmd.getMac();
		Integer homeId = cmd.getHomeId();
		Integer operateItemInt = cmd.getOperateItem();
		Integer onOffInt = cmd.getOnoff();
		// actionMode and controlLocate are not part of the null check, so they reach
		// ByteUtil.getByte exactly as returned by cmd.
		Integer anaMod = cmd.getActionMode();
		Integer contCol = cmd.getControlLocate();

		if(mac != null && homeId != null && operateItemInt != null && onOffInt != null
				&& userId != null && cmdId1 != null && cmdId2 != null){
			Byte operateItem = ByteUtil.getByte(operateItemInt);
			Byte onoff = ByteUtil.getByte(onOffInt);
			Byte action = ByteUtil.getByte(anaMod);
			Byte control = ByteUtil.getByte(contCol);


			JointCustom jc = new JointCustom();
			jc.put(StaticConfig.TYPE_HEXSTRING, mac);
			jc.put(StaticConfig.TYPE_INT, homeId);
			jc.put(StaticConfig.TYPE_BYTE, operateItem);
			jc.put(StaticConfig.TYPE_BYTE, onoff);
			jc.put(StaticConfig.TYPE_BYTE, action);
			jc.put(StaticConfig.TYPE_BYTE, control);


			byte[] content = Montage.Assemble(jc);

			//版本号
			Integer version = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
			byte type = ByteUtil.getByte(version);

			Map<Integer, Integer[]> mapVersion = StaticConfig.TYPEVERSION.getMap();
			Integer[] sum = mapVersion.get(version);
			byte tV = ByteUtil.getByte(sum[sum.length-1]);
			byte[] typeVersion = new byte[]{type,tV};

			analy.setUserId(userId);
			analy.setCmdId1(cmdId1);
			analy.setCmdId2(cmdId2);
			analy.setVersion(typeVersion);
			// The same on/off command type is used as in the byte-returning overload, even though
			// this content has two more bytes.
			analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_ONOFF));
			analy.setContentLength(ByteUtil.getByte(content.length));
			analy.setEncrypt(encrypt);
			analy.setContent(content);

			MqttUtils.publish(mqttClient, path, Format.joint(analy));
		}


	}
}
