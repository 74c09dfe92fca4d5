/*
 * Builds the binary check-home-id command frame. Both overloads follow the same path. They check
 * the required fields, pack mac, houseId, a 4-byte IP, the port and optional Wi-Fi fields into
 * content through JointCustom and Montage.Assemble, then fill an Analysis header with IDs, a
 * two-byte version, the command type, the content length and the encrypt flag. Format.joint turns
 * that header into bytes. The first overload returns those bytes, and the second publishes them on
 * an MQTT topic.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import android.util.Log;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppCheckHomeId {
	
	/**
	 * If the null check fails, the return still joins a freshly created Analysis whose setters
	 * were never called, so the result is not a valid check-home-id frame.
	 */
	public byte[] send(CmdCheckHomeId cmd, Integer userId,Integer cmdId1,Short cmdId2,Byte encrypt){
		
		Analysis analy = new Analysis();
		
		String mac = cmd.getMac();
		Integer houseId = cmd.getHouseId();
		String Str[] = cmd.getIP().split("\\.");
		Integer wifiNameL = cmd.getWifiNameL();
		String wifiName = cmd.getWifiName();
		String wifiPwd = cmd.getWifiPwd();

		byte[] ip = new byte[4];
		for(int i=0 ; i< Str.length; i++){
			ip[i] = ByteUtil.getByte(Integer.parseInt(Str[i]));
		}
		
		Short port = cmd.getPort();

		//数据校验
		if(mac != null && houseId != null &&
							port != null &&
							userId != null && cmdId1 != null && cmdId2 != null){
			JointCustom jc = new JointCustom();
			jc.put(StaticConfig.TYPE_HEXSTRING, mac);
			jc.put(StaticConfig.TYPE_INT, houseId);
			jc.put(StaticConfig.TYPE_BTS, ip);
			jc.put(StaticConfig.TYPE_SHORT,port);
			//wifi不为空
			if (wifiName != null && wifiNameL != null && wifiPwd != null) {
				Log.w("AAA","WIFI信息添加了");
				Byte wifiL = ByteUtil.getByte(wifiNameL);
				jc.put(StaticConfig.TYPE_BYTE, wifiL);
				jc.put(StaticConfig.TYPE_STRING, wifiName);
				jc.put(StaticConfig.TYPE_STRING, wifiPwd);
			}
			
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
			analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_CHECKHOMEID));
			// The content length is written as a single byte, so the assembled content has to fit
			// in one byte's range.
			analy.setContentLength(ByteUtil.getByte(content.length));
			analy.setEncrypt(encrypt);
			analy.setContent(content);
			
			// This logs a second, separate Format.joint of the same Analysis; the return line
			// joins it again.
			Log.i("123", ByteUtil.bytesToHexString(Format.joint(analy)));
		}
		
		return Format.joint(analy);
	}
	
	/**
	 * Packs the same payload as the other overload. It publishes only when the check passes and
	 * does nothing otherwise, and it writes no Wi-Fi log line.
	 */
	public void send(MqttClient mqttClient,String path,CmdCheckHomeId cmd, Integer userId,Integer cmdId1,Short cmdId2,Byte encrypt){
		Analysis analy = new Analysis();
		
		String mac = cmd.getMac();
		Integer houseId = cmd.getHouseId();
		String Str[] = cmd.getIP().split("\\.");
		byte[] ip = new byte[4];
		for(int i=0 ; i< Str.length; i++){
			ip[i] = ByteUtil.getByte(Integer.parseInt(Str[i]));
		}
		
		Integer wifiNameL = cmd.getWifiNameL();
		String wifiName = cmd.getWifiName();
		String wifiPwd = cmd.getWifiPwd();
		Short port = cmd.getPort();

		//数据校验
		if(mac != null && houseId != null && port != null && userId != null && cmdId1 != null && cmdId2 != null){
			JointCustom jc = new JointCustom();
			jc.put(StaticConfig.TYPE_HEXSTRING, mac);
			jc.put(StaticConfig.TYPE_INT, houseId);
			jc.put(StaticConfig.TYPE_BTS, ip);
			jc.put(StaticConfig.TYPE_SHORT,port);
			//wifi不为空
			if (wifiName != null && wifiNameL != null && wifiPwd != null) {
				Byte wifiL = ByteUtil.getByte(wifiNameL);
				jc.put(StaticConfig.TYPE_BYTE, wifiL);
				jc.put(StaticConfig.TYPE_STRING, wifiName);
				jc.put(StaticConfig.TYPE_STRING, wifiPwd);
			}
			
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
			analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_CHECKHOMEID));
			analy.setContentLength(ByteUtil.getByte(content.length));
			analy.setEncrypt(encrypt);
			analy.setContent(content);
			
			MqttUtils.publish(mqttClient, path, Format.joint(analy));
		}
	}
}
