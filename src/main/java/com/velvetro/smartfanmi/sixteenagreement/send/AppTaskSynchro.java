/*
 * Builds the frame for the timer sync command from a CmdTaskSynchro; send publishes it over MQTT
 * and get returns it. Both methods read the mac, house id and two bytes, and require all of these
 * except the second byte. They append the fields in order to a JointCustom and wrap the Montage
 * payload in the shared Analysis header before Format.joint serializes it. They differ only at the
 * end: send publishes and returns nothing, and get returns the frame, or null when input is
 * missing.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName:AppTaskSynchro
 * @Description:0x0012 定时同步
 */
public class AppTaskSynchro {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public void send(MqttClient sampleClient, String topic, CmdTaskSynchro cmdTaskSynchro, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        Analysis analysis = new Analysis();
        String mac = cmdTaskSynchro.getMac();
        Integer houseId = cmdTaskSynchro.getHouseId();
        // The local controlLoca is filled from getIndex and cornerMark from getControlLoca; only
        // the first is required.
        Byte controlLoca = cmdTaskSynchro.getIndex();
        Byte cornerMark = cmdTaskSynchro.getControlLoca();
        // The second byte is left out of this check because the payload can be built without it.
        if (mac == null || houseId == null || controlLoca == null ||
                userId == null || cmdId1 == null || cmdId2 == null) {
            return;
        }

        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        jointCustom.put(StaticConfig.TYPE_BYTE, controlLoca);
        // When the second byte is null, the payload is one field shorter: mac, house id and one
        // byte instead of two. The header still matches, because the length is taken from the
        // assembled data.
        if (cornerMark != null) {
            jointCustom.put(StaticConfig.TYPE_BYTE, cornerMark);
        }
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
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_TASKSYNCHRO));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        byte[] sendData = Format.joint(analysis);
        // If a required value is missing nothing is published, and the caller gets no signal of
        // it.
        MqttUtils.publish(sampleClient, topic, sendData);


    }

    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public byte[] get(CmdTaskSynchro cmdTaskSynchro, Integer userId,
                      Integer cmdId1, Short cmdId2, Byte encrypt) {
        // Uses the same reads, checks and optional trailing byte as send, but returns the frame.
        Analysis analysis = new Analysis();
        String mac = cmdTaskSynchro.getMac();
        Integer houseId = cmdTaskSynchro.getHouseId();
        Byte controlLoca = cmdTaskSynchro.getIndex();
        Byte cornerMark = cmdTaskSynchro.getControlLoca();
        if (mac == null || houseId == null || controlLoca == null ||
                userId == null || cmdId1 == null || cmdId2 == null) {
            // Null tells the caller that a required value was missing and no frame was built.
            return null;
        }

        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        jointCustom.put(StaticConfig.TYPE_BYTE, controlLoca);
        if (cornerMark != null) {
            jointCustom.put(StaticConfig.TYPE_BYTE, cornerMark);
        }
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
        // Both methods set CMD_TASKSYNCHRO as the command type, so their frames carry the same
        // header type for the same input.
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_TASKSYNCHRO));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        byte[] sendData = Format.joint(analysis);
        return sendData;
    }

}
