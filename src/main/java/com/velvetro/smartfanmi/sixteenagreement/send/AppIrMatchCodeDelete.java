/*
 * Encodes a command that deletes one infrared match code on a device, either returning the frame
 * bytes or publishing them over MQTT. Both methods read mac, house id and match serial code from
 * the message and pack them, with the serial code as one byte, into content via Montage.Assemble.
 * They wrap the content in an Analysis header with the caller's user and command ids, the
 * last-listed type/version pair and the encrypt flag, then serialize it with Format.joint. The two
 * methods share no state, so they can be called in any order.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class AppIrMatchCodeDelete {


    /**
     * Returns the serialized frame, or null when any required value is null, so callers must check
     * the result before sending; the message itself must be non-null because its getters run
     * first.
     */
    public byte[] get(CmdIrMatchCodeDelete message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer irMatchSerialCode = message.getIrMatchSerialCode();

        if(
                mac!=null
                        &&houseId!=null
                        &&irMatchSerialCode!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null

                ){
            // The serial code is narrowed to a single byte, and only that byte form is added to
            // the content.
            Byte irMatchSerialCodeByte=ByteUtil.getByte(irMatchSerialCode);

            JointCustom jointCustom=new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irMatchSerialCodeByte);

            byte[] content=Montage.Assemble(jointCustom);

            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            // The version pair is the last entry of LIST_TYPE plus the last version in its
            // TYPEVERSION array; TYPEVERSION must hold an array for that type, or reading its
            // length throws a NullPointerException.
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRMATCHCODEDELETE));
            // The content length travels as a single byte, so the assembled content must stay
            // short enough for one byte to count.
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);




            byte[] bytes = Format.joint(analysis);
            return bytes;
        }else{
            return null;
        }
    }

    /**
     * Repeats the frame-building steps of get instead of calling it, so a layout change must be
     * made in both methods; when a required value is null it publishes nothing and gives no
     * signal.
     */
    public void send(MqttClient mc,String topic,CmdIrMatchCodeDelete message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer irMatchSerialCode = message.getIrMatchSerialCode();

        if(
                mac!=null
                        &&houseId!=null
                        &&irMatchSerialCode!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null

                ){
            Byte irMatchSerialCodeByte=ByteUtil.getByte(irMatchSerialCode);

            JointCustom jointCustom=new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irMatchSerialCodeByte);

            byte[] content=Montage.Assemble(jointCustom);

            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRMATCHCODEDELETE));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);



            byte[] bytes = Format.joint(analysis);



            MqttUtils.publish(mc,topic, bytes);

        }

    }
}
