/*
 * Encodes an edit of a linkage setting between a device and a linked device, either publishing the
 * frame over MQTT or returning it. Unlike the infrared senders, it takes its type tags, version
 * table and command constant from StaticConfig rather than StaticConfigHex. Both methods pack mac,
 * house id, operate item, index, linked mac, set value, link logic and anomaly logic into content
 * with Montage.Assemble. They add an Analysis header with the caller's ids and encrypt flag and
 * serialize it with Format.joint; the methods share no state.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdLinkageSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class AppLinkageSettingEdit {

    /**
     * Publishes nothing when any of the eight message fields or the three caller ids is null; the
     * message itself must be non-null because its getters run before the check.
     */
    public void send(MqttClient mc,String topic,CmdLinkageSettingEdit message, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer operateItem = message.getOperateItem();
        Byte index = message.getIndex();
        String linkMac = message.getLinkMac();
        Byte setValue = message.getSetValue();
        Byte linkLogic = message.getLinkLogic();
        Byte anomalyLogic = message.getAnomalyLogic();

        if(
                mac!=null
                        &&houseId!=null
                        &&setValue!=null
                        &&operateItem!=null
                        &&linkMac!=null
                        &&index!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null
                        &&linkLogic!=null
                        &&anomalyLogic!=null

        ){

            // Only operateItem needs narrowing; index, setValue, linkLogic and anomalyLogic
            // already arrive as Byte and are added unchanged.
            Byte operateItemByte = ByteUtil.getByte(operateItem);

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfig.TYPE_INT,houseId);
            jointCustom.put(StaticConfig.TYPE_BYTE,operateItemByte);
            jointCustom.put(StaticConfig.TYPE_BYTE,index);
            // The linked device's mac is a second hex-string entry, placed between the index byte
            // and the set value.
            jointCustom.put(StaticConfig.TYPE_HEXSTRING,linkMac);
            jointCustom.put(StaticConfig.TYPE_BYTE,setValue);
            jointCustom.put(StaticConfig.TYPE_BYTE,linkLogic);
            jointCustom.put(StaticConfig.TYPE_BYTE,anomalyLogic);


            byte[] content = Montage.Assemble(jointCustom);

            /**version*/
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            // The version pair comes from StaticConfig: its last LIST_TYPE entry and the last
            // version listed for that type. StaticConfig.TYPEVERSION must have an entry for that
            // type, or reading the array length throws.
            Integer version = StaticConfig.TYPEVERSION.getMap().get(type)[StaticConfig.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_EDIT_LINK_SETTING));
            // The content length is carried as one byte and must cover both mac strings plus the
            // int entry and the five byte entries.
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);

            byte[] bytes = Format.joint(analysis);



            MqttUtils.publish(mc, topic, bytes);

        }


    }


    /**
     * Builds the same frame as send by repeating its steps, then returns it instead of publishing.
     * It returns null when a required value is null, so callers must test the result, and any
     * layout change must be made in both methods.
     */
    public byte[] get(CmdLinkageSettingEdit message, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer operateItem = message.getOperateItem();
        Byte index = message.getIndex();
        String linkMac = message.getLinkMac();
        Byte setValue = message.getSetValue();
        Byte linkLogic = message.getLinkLogic();
        Byte anomalyLogic = message.getAnomalyLogic();

        if(
                mac!=null
                        &&houseId!=null
                        &&setValue!=null
                        &&operateItem!=null
                        &&linkMac!=null
                        &&index!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null
                        &&linkLogic!=null
                        &&anomalyLogic!=null

                ){

            // Narrowing works as in send; the other single-byte fields pass through as Byte.
            Byte operateItemByte = ByteUtil.getByte(operateItem);

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfig.TYPE_INT,houseId);
            jointCustom.put(StaticConfig.TYPE_BYTE,operateItemByte);
            jointCustom.put(StaticConfig.TYPE_BYTE,index);
            jointCustom.put(StaticConfig.TYPE_HEXSTRING,linkMac);
            jointCustom.put(StaticConfig.TYPE_BYTE,setValue);
            jointCustom.put(StaticConfig.TYPE_BYTE,linkLogic);
            jointCustom.put(StaticConfig.TYPE_BYTE,anomalyLogic);


            byte[] content = Montage.Assemble(jointCustom);

            /**version*/
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            Integer version = StaticConfig.TYPEVERSION.getMap().get(type)[StaticConfig.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_EDIT_LINK_SETTING));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);

            byte[] bytes = Format.joint(analysis);

            return bytes;

        }else {

            // Null here means a required input was missing, and no partial frame is produced.
            return null;
        }


    }
}
