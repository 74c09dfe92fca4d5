/*
 * Builds the command that sets a device's network-abnormal default states. The payload is mac,
 * houseId, index, relAbnormalState and linkAbnormalState. send publishes the frame on an MQTT
 * topic, while get returns its bytes. Both run the same null check, content packing and header
 * filling, so a layout change has to be made in both.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceNetAbnormalSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppDeviceNetAbnormalStateSettingEdit {

    /**
     * Returns without publishing when any checked field is null.
     */
    public void send(MqttClient mqttClient, String path, CmdDeviceNetAbnormalSettingEdit cmd, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){
        Analysis analy = new Analysis();

        String mac = cmd.getMac();
        Integer houseId = cmd.getHouseId();
        Byte index = cmd.getIndex();
        Byte relAbnormalState = cmd.getRelAbnormalState();
        Byte linkAbnormalState = cmd.getLinkAbnormalState();


        //数据校验
        if(mac != null && houseId != null  && index != null &&
                userId != null && cmdId1 != null && cmdId2 != null && relAbnormalState != null && linkAbnormalState != null){
            // The content is the hex-string mac, an int houseId and three single bytes in this
            // order. The MQTT overload and get must keep the same order.
            JointCustom jc = new JointCustom();
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);
            jc.put(StaticConfig.TYPE_INT, houseId);
            jc.put(StaticConfig.TYPE_BYTE,index);
            jc.put(StaticConfig.TYPE_BYTE,relAbnormalState);
            jc.put(StaticConfig.TYPE_BYTE,linkAbnormalState);


            byte[] content = Montage.Assemble(jc);

            //版本号
            Integer version = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
            byte typeBety = ByteUtil.getByte(version);

            Map<Integer, Integer[]> mapVersion = StaticConfig.TYPEVERSION.getMap();
            Integer[] sum = mapVersion.get(version);
            byte tV = ByteUtil.getByte(sum[sum.length-1]);
            byte[] typeVersion = new byte[]{typeBety,tV};

            analy.setUserId(userId);
            analy.setCmdId1(cmdId1);
            analy.setCmdId2(cmdId2);
            analy.setVersion(typeVersion);
            // The command type is the Wi-Fi abnormal default-state constant, the same one that get
            // uses below.
            analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DEVICE_WIFI_ABNORMAL_DEFAULT_STATE_SETTING));
            analy.setContentLength(ByteUtil.getByte(content.length));
            analy.setEncrypt(encrypt);
            analy.setContent(content);

            MqttUtils.publish(mqttClient, path, Format.joint(analy));
        }
    }

    /**
     * Returns the joined frame bytes, or null when any checked field is null, so callers must
     * handle null before sending.
     */
    public byte[] get(CmdDeviceNetAbnormalSettingEdit cmd, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){
        Analysis analy = new Analysis();

        String mac = cmd.getMac();
        Integer houseId = cmd.getHouseId();
        Byte index = cmd.getIndex();
        Byte relAbnormalState = cmd.getRelAbnormalState();
        Byte linkAbnormalState = cmd.getLinkAbnormalState();


        // result stays null unless the check passes. The single return then reports either the
        // frame or null.
        byte[] result = null;
        //数据校验
        if(mac != null && houseId != null  && index != null &&
                userId != null && cmdId1 != null && cmdId2 != null && relAbnormalState != null && linkAbnormalState != null){
            JointCustom jc = new JointCustom();
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);
            jc.put(StaticConfig.TYPE_INT, houseId);
            jc.put(StaticConfig.TYPE_BYTE,index);
            jc.put(StaticConfig.TYPE_BYTE,relAbnormalState);
            jc.put(StaticConfig.TYPE_BYTE,linkAbnormalState);


            byte[] content = Montage.Assemble(jc);

            //版本号
            Integer version = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length-1];
            byte typeBety = ByteUtil.getByte(version);

            // TYPEVERSION must contain the chosen version, or sum is null and indexing it throws.
            Map<Integer, Integer[]> mapVersion = StaticConfig.TYPEVERSION.getMap();
            Integer[] sum = mapVersion.get(version);
            byte tV = ByteUtil.getByte(sum[sum.length-1]);
            byte[] typeVersion = new byte[]{typeBety,tV};

            analy.setUserId(userId);
            analy.setCmdId1(cmdId1);
            analy.setCmdId2(cmdId2);
            analy.setVersion(typeVersion);
            analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DEVICE_WIFI_ABNORMAL_DEFAULT_STATE_SETTING));
            analy.setContentLength(ByteUtil.getByte(content.length));
            analy.setEncrypt(encrypt);
            analy.setContent(content);

            // Unlike AppCheckHomeId, joining happens only on the valid path, so a failed check
            // never produces a partial frame.
            result = Format.joint(analy);
        }
        return result;
    }
}
