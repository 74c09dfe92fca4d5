/*
 * Builds an infrared-learn command frame for one device and publishes it over MQTT. send packs the
 * device mac and house id into a JointCustom and turns it into content with Montage.Assemble. It
 * wraps that content in an Analysis header carrying the caller's user and command ids, the
 * last-listed type/version pair and the encrypt flag. Format.joint then serializes the header and
 * MqttUtils.publish sends it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

public class AppIrLearn {
    public void send(MqttClient mc,String topic,CmdIrLearn message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        // message must be non-null, since its getters run before the check; if any required value
        // is null, send returns without publishing or reporting anything.
        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        if(
                mac!=null
                        &&houseId!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null

                ){

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);

            byte[] content = Montage.Assemble(jointCustom);

            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            // Reads the last type in LIST_TYPE and the last version listed for it in TYPEVERSION;
            // if LIST_TYPE ended in 3 and TYPEVERSION mapped 3 to {1, 2}, the version bytes would
            // be {3, 2}.
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};


            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRLEARN));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);


            byte[] bytes = Format.joint(analysis);



            MqttUtils.publish(mc,topic, bytes);

        }

    }


}
