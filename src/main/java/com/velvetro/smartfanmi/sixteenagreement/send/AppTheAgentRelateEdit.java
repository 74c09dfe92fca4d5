/*
 * Builds the central controller's linkage-edit command and publishes it over MQTT. send reads the
 * fields of a CmdTheAgentRelateEdit and packs them in a fixed order through JointCustom and
 * Montage.Assemble. It wraps that content in an Analysis header carrying the protocol version,
 * command type, content length and encryption flag. The bytes returned by Format.joint then go to
 * MqttUtils.publish on the caller's client and topic.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @TODO 中央控制器编辑联动
 */
public class AppTheAgentRelateEdit {


    /**
     * Every field and id must be non-null and useCode must be non-empty; if any check fails the
     * method returns without building or publishing anything and reports no error. encrypt is not
     * part of the check and goes to the header as given.
     */
    public void send (MqttClient mqttClient, String topic, CmdTheAgentRelateEdit cmdTheAgentEdit, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = cmdTheAgentEdit.getMac();
        Integer houseID = cmdTheAgentEdit.getHouseId();
        Integer performID = cmdTheAgentEdit.getPerformID();
        Short strategySimple = cmdTheAgentEdit.getSetValue();
        byte[] useCode = cmdTheAgentEdit.getUseCode();
        Short floatValue = cmdTheAgentEdit.getFloatValue();
        Integer eunbable = cmdTheAgentEdit.getEnable();
        Byte strategyID = cmdTheAgentEdit.getIndex();

        if (mac != null && houseID != null && performID != null && strategySimple != null && useCode != null && useCode.length>0 && floatValue != null && eunbable != null && strategyID != null && userId != null && cmdId1 != null && cmdId2 != null){

            // The enable flag arrives as an Integer and is converted to a single byte before
            // packing.
            Byte enableByte = ByteUtil.getByte(eunbable);

            /**
             * 数据组装
             */
            JointCustom jointCustom = new JointCustom();
            // The order of these put calls is the field order of the content, so a reader of this
            // command depends on it: mac, house id, perform id, set value, use code, float value,
            // enable, index.
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
            jointCustom.put(StaticConfig.TYPE_INT, houseID);
            jointCustom.put(StaticConfig.TYPE_INT, performID);
            jointCustom.put(StaticConfig.TYPE_SHORT, strategySimple);
            jointCustom.put(StaticConfig.TYPE_BTS, useCode);
            jointCustom.put(StaticConfig.TYPE_SHORT, floatValue);
            jointCustom.put(StaticConfig.TYPE_BYTE, enableByte);
            jointCustom.put(StaticConfig.TYPE_BYTE, strategyID);

            byte[] bytes = Montage.Assemble(jointCustom);

            /**
             * 通信协议
             */

            Integer protocalVul = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The version pair is the last entry of LIST_TYPE plus the last entry of the Integer
            // array TYPEVERSION maps it to; e.g. if LIST_TYPE ended in 2 and 2 mapped to {1, 3},
            // version would hold the bytes for 2 and 3.
            byte vul = ByteUtil.getByte(protocalVul);
            Integer[] versionCode = StaticConfig.TYPEVERSION.getMap().get(protocalVul);
            byte bVul = ByteUtil.getByte(versionCode[versionCode.length - 1]);
            byte[] version = new byte[]{vul, bVul};
            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            // The command type here is the literal 0x43 rather than a StaticConfig constant.
            analysis.setCmdType(ByteUtil.getBytesPart(0x43));
            // The content length is stored as one byte, taken from the length of the assembled
            // content.
            analysis.setContentLength(ByteUtil.getByte(bytes.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(bytes);

            byte[] bb = Format.joint(analysis);

            MqttUtils.publish(mqttClient,topic,bb);
        }
    }

}
