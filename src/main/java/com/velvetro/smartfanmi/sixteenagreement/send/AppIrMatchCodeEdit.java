/*
 * Encodes an edit of an infrared match code and publishes it to a device over MQTT. send reads ten
 * fields from the message, narrows five integer ones to single bytes and packs all ten into a
 * JointCustom that Montage.Assemble turns into content. The content is then wrapped in an Analysis
 * header and serialized with Format.joint for MqttUtils.publish.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class AppIrMatchCodeEdit {

    public void send(MqttClient mc,String topic, CmdIrMatchCodeEdit message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        // The message must be non-null; all ten fields and the three caller ids must be present,
        // otherwise send returns silently with nothing published.
        String mac = message.getMac();

        Integer houseId = message.getHouseId();
        Integer operate = message.getOperate();
        Integer irType = message.getIrType();
        Integer irMatchSerialCode = message.getIrMatchSerialCode();
        Short irCmdLineNumber = message.getIrCmdLineNumber();
        Integer dataLength = message.getDataLength();
        String dataUniqueCode = message.getDataUniqueCode();

        // colMac and irCmdControlLength are read last, but the put sequence below, not this read
        // order, decides where they are added: colMac fourth, and the control length before the
        // data length.
        String colMac = message.getColMac();
        Integer irCmdControlLength = message.getIrCmdControlLength();

        if(
                mac!=null
                        &&houseId!=null
                        &&operate!=null
                        &&irType!=null
                        &&irMatchSerialCode!=null
                        &&irCmdLineNumber!=null
                        &&dataLength!=null
                        &&dataUniqueCode!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null
                        &&colMac!=null
                        &&irCmdControlLength!=null

                ){
            // These five values are narrowed to single bytes; irCmdLineNumber already arrives as a
            // Short and is added under the short tag.
            Byte operateByte=ByteUtil.getByte(operate);
            Byte irTypeByte=ByteUtil.getByte(irType);
            Byte irMatchSerialCodeByte=ByteUtil.getByte(irMatchSerialCode);
            Byte dataLengthByte=ByteUtil.getByte(dataLength);
            Byte irCmdControlLengthByte=ByteUtil.getByte(irCmdControlLength);


            // Each put pairs a value with a type tag: the three hex-string entries take Strings,
            // the int entry an Integer, the short entry a Short and the byte entries the narrowed
            // Bytes.
            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,operateByte);
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,colMac);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irTypeByte);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irMatchSerialCodeByte);
            jointCustom.put(StaticConfigHex.TYPE_SHORT,irCmdLineNumber);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irCmdControlLengthByte);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,dataLengthByte);
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,dataUniqueCode);
            byte[] content = Montage.Assemble(jointCustom);



            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            // This is the same version pair the other senders use: the last LIST_TYPE entry and
            // the last version listed for it in TYPEVERSION.
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            /**
             * 生成analysis对象
             */
            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRMATCHCODEEDIT));
            // The length of the assembled content is stored as one byte, which bounds how long
            // dataUniqueCode and the two mac strings together can be.
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);


            byte[] bytes = Format.joint(analysis);



            MqttUtils.publish(mc,topic, bytes);

        }





    }
}
