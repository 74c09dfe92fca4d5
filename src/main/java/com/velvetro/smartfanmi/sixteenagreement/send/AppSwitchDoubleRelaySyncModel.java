/*
 * Holds two frame builders that share one pattern. send builds the switch relay sync mode command
 * and publishes it over MQTT; get builds the fire power command and returns it as bytes. Each
 * reads the mac, house id and one setting from its entity, appends them in order to a JointCustom
 * and assembles the payload with Montage. The payload goes into an Analysis header with the latest
 * version pair and a literal command type, and Format.joint serializes it. Only the entity fields
 * are checked for null; the user id and sequence codes go into the header as passed.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirePower;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdSwitchDoubleRelaySyncModel;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName:AppSwitchDoubleRelaySyncModel
 * @Description:0x0039 开关继电器同步模式
 */
public class AppSwitchDoubleRelaySyncModel {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public void send(MqttClient sampleClient, String topic,
                     CmdSwitchDoubleRelaySyncModel cmdSwitchDoubleRelaySyncModel,
                     Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = cmdSwitchDoubleRelaySyncModel.getMac();
        Integer houseId = cmdSwitchDoubleRelaySyncModel.getHouseId();
        Byte flag = cmdSwitchDoubleRelaySyncModel.getSwitchRelayModel();
        // Only these three values gate the send; if any is null the method returns without
        // publishing anything.
        if (mac == null || houseId == null || flag == null ) {
            return;
        }

        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        // The relay mode is a single TYPE_BYTE after the mac and house id, so the payload is those
        // three fields in that order.
        jointCustom.put(StaticConfig.TYPE_BYTE, flag);
        byte[] data = Montage.Assemble(jointCustom);
        //需要子版本号
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        // The version bytes are the last big version in LIST_TYPE and the last child version
        // mapped to it in TYPEVERSION.
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        //cmdType需要转换成byte数组  short变为字节数组
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        // The command type is the literal 57, which is 0x39 as given in the class description,
        // rather than a StaticConfig constant.
        analysis.setCmdType(ByteUtil.getBytesPart(57));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        byte[] sendData = Format.joint(analysis);
        MqttUtils.publish(sampleClient, topic, sendData);


    }

    /**
     * 0x003A 火力设置报文
     *
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public byte[] get(CmdFirePower cmdFirePower, Integer userId,
                      Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = cmdFirePower.getMac();
        Integer houseId = cmdFirePower.getHouseId();
        Integer appSetFirePower = cmdFirePower.getPower();
        // If any of these values is null the method returns null, so callers of get must check the
        // result before using it.
        if (mac == null || houseId == null || appSetFirePower == null
               ) {
            return null;
        }

        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        // The power setting is written as a TYPE_INT field, unlike the single relay mode byte in
        // send.
        jointCustom.put(StaticConfig.TYPE_INT, appSetFirePower);
        byte[] data = Montage.Assemble(jointCustom);
        //需要子版本号
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        //cmdType需要转换成byte数组  short变为字节数组
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        // The literal 58 is 0x3A, the fire power command number given in this method's
        // description.
        analysis.setCmdType(ByteUtil.getBytesPart(58));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        byte[] sendData = Format.joint(analysis);
        return sendData;
    }

}
