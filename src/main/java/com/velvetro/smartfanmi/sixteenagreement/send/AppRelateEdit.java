/*
 * Builds the binary frame for the linkage edit command from a CmdRelateEdit in two forms: send
 * publishes it over MQTT to the given topic, and get returns the same bytes to the caller. Both
 * methods follow one path. They read and check the entity fields, append them in a fixed order to
 * a JointCustom, and assemble the payload with Montage. They then wrap it in an Analysis header
 * that carries the user id, sequence codes, version, command type, length and encrypt flag, and
 * serialize it with Format.joint. If a required value is missing, send does nothing and get
 * returns null.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName:AppRelateEdit
 * @Description:0x0008 编辑联动
 */
public class AppRelateEdit {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2   流水码2
     * @param encrypt  加密
     */
    public void send(MqttClient sampleClient, String topic, CmdRelateEdit cmdRelateEdit, Integer userId,
                              Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = cmdRelateEdit.getMac();
        Integer houseId = cmdRelateEdit.getHouseId();
        Short relateSerialNumber = cmdRelateEdit.getSetValue();
        byte[] relateRules = cmdRelateEdit.getUseCode();
        Short trigerDevSerialNumber = cmdRelateEdit.getFloatValue();
        Integer rulesEnable = cmdRelateEdit.getEnable();
        Byte rulesType=cmdRelateEdit.getIndex();
        // Each of these values must be present and the useCode array must hold at least one byte,
        // or no frame is built. The encrypt argument is not checked, so it reaches the header as
        // given.
        if ( mac == null || houseId == null || relateSerialNumber == null
                || relateRules.length<=0 || trigerDevSerialNumber == null || rulesEnable == null||rulesType==null||
                userId == null||cmdId1==null||cmdId2==null) {
            return;
        }
        // The enable flag arrives as an Integer but is written as a single TYPE_BYTE field, so
        // ByteUtil.getByte narrows it first.
        Byte rulesEnableBt = ByteUtil.getByte(rulesEnable);
        // Montage.Assemble receives the fields in the order of the puts below: mac as a hex
        // string, house id, setValue short, useCode bytes, floatValue short, enable byte, then
        // index byte. Swapping two puts changes the payload layout.
        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        jointCustom.put(StaticConfig.TYPE_SHORT, relateSerialNumber);
        jointCustom.put(StaticConfig.TYPE_BTS, relateRules);
        jointCustom.put(StaticConfig.TYPE_SHORT, trigerDevSerialNumber);
        jointCustom.put(StaticConfig.TYPE_BYTE,rulesEnableBt);
        jointCustom.put(StaticConfig.TYPE_BYTE,rulesType);
        byte[] data = Montage.Assemble(jointCustom);
        // The version pair is the last entry of StaticConfig.LIST_TYPE plus the last child version
        // that TYPEVERSION lists for it. For example, LIST_TYPE {1, 2} with child list {0, 3}
        // under 2 gives version bytes {2, 3}.
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RELATEEDIT));
        // Content length is taken from the assembled payload, so it matches however many bytes the
        // puts above produced.
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);              //内容
        // Format.joint serializes the header and content into the final frame, which is published
        // as is.
        byte[] sendData = Format.joint(analysis);
        MqttUtils.publish(sampleClient, topic, sendData);
    }


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2   流水码2
     * @param encrypt  加密
     */
    public byte[] get(CmdRelateEdit cmdRelateEdit, Integer userId,
                     Integer cmdId1, Short cmdId2, Byte encrypt) {
        // Uses the same checks, field order and header as send. The frame is returned instead of
        // published, and null signals missing input.
        String mac = cmdRelateEdit.getMac();
        Integer houseId = cmdRelateEdit.getHouseId();
        Short relateSerialNumber = cmdRelateEdit.getSetValue();
        byte[] relateRules = cmdRelateEdit.getUseCode();
        Short trigerDevSerialNumber = cmdRelateEdit.getFloatValue();
        Integer rulesEnable = cmdRelateEdit.getEnable();
        Byte rulesType=cmdRelateEdit.getIndex();
        if ( mac == null || houseId == null || relateSerialNumber == null
                || relateRules.length<=0 || trigerDevSerialNumber == null || rulesEnable == null||rulesType==null||
                userId == null||cmdId1==null||cmdId2==null) {
            // No partial frame is built here, so callers must handle a null result.
            return null;
        }
        Byte rulesEnableBt = ByteUtil.getByte(rulesEnable);
        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        jointCustom.put(StaticConfig.TYPE_SHORT, relateSerialNumber);
        jointCustom.put(StaticConfig.TYPE_BTS, relateRules);
        jointCustom.put(StaticConfig.TYPE_SHORT, trigerDevSerialNumber);
        jointCustom.put(StaticConfig.TYPE_BYTE,rulesEnableBt);
        jointCustom.put(StaticConfig.TYPE_BYTE,rulesType);
        byte[] data = Montage.Assemble(jointCustom);
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RELATEEDIT));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);              //内容
        return Format.joint(analysis);
    }
}
