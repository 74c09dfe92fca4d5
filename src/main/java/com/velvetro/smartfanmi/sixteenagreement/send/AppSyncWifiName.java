/*
 * Builds the frame for the Wi-Fi name sync command and publishes it over MQTT to the given topic.
 * The payload carries only the mac as a hex string and the house id. It is placed in the shared
 * Analysis header with the latest version pair, the CMD_SYNC_WIFI_NAME type and the payload
 * length, and Format.joint serializes it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdSyncWifiName;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName:AppSyncWifiName
 * @Description:0x003B 同步Wi-Fi名称
 */
public class AppSyncWifiName {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public void send(MqttClient sampleClient, String topic, CmdSyncWifiName cmdSyncWifiName, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        Analysis analysis = new Analysis();
        String mac = cmdSyncWifiName.getMac();
        Integer houseId = cmdSyncWifiName.getHouseId();
        // Only the mac and house id are checked; the caller's user id, sequence codes and encrypt
        // flag go into the header unchecked.
        if (mac == null || houseId == null) {
            return;
        }

        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        byte[] data = Montage.Assemble(jointCustom);
        //需要子版本号
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        //cmdType需要转换成byte数组  short变为字节数组
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_SYNC_WIFI_NAME));
        // Content length is the size of the two-field payload assembled above.
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        byte[] sendData = Format.joint(analysis);
        // Publishing is the only output; nothing is returned to show whether a frame was built or
        // sent.
        MqttUtils.publish(sampleClient, topic, sendData);


    }

}
