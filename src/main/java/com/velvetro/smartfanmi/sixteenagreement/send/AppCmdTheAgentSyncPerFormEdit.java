/*
 * Builds and publishes over MQTT the command that carries an agent-sync perform edit. The payload
 * holds mac as a hex string, houseId, one-byte type and index, and an int performID, packed in
 * that order by JointCustom and Montage.Assemble. The payload is wrapped in an Analysis header
 * built the same way as the other senders, then joined to bytes by Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentSyncPerFormEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.Map;

public class AppCmdTheAgentSyncPerFormEdit {

    /**
     * Publishes only when mac, houseId, type, index, performID and the three IDs are all non-null.
     * Otherwise it returns silently.
     */
    public void send(MqttClient mqttClient,String path,CmdTheAgentSyncPerFormEdit cmd, Integer userId,Integer cmdId1,Short cmdId2,Byte encrypt){
        Analysis analy = new Analysis();

        String mac = cmd.getMac();
        Integer houseId = cmd.getHouseId();
        Byte type = cmd.getType();
        Byte index = cmd.getIndex();
        Integer performID = cmd.getPerformID();



        //数据校验
        if(mac != null && houseId != null  &&
                userId != null && cmdId1 != null && cmdId2 != null && type != null && index != null && performID != null){

            // The put order sets the byte layout of the content, so it has to match the order in
            // which the receiver reads the fields.
            JointCustom jc = new JointCustom();
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);
            jc.put(StaticConfig.TYPE_INT, houseId);
            jc.put(StaticConfig.TYPE_BYTE,type);
            jc.put(StaticConfig.TYPE_BYTE,index);
            jc.put(StaticConfig.TYPE_INT,performID);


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
            // The command type is the agent-sync perform constant, and the content length is
            // stored in one byte.
            analy.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DEVICE_THE_AGENT_SYNC_Perform));
            analy.setContentLength(ByteUtil.getByte(content.length));
            analy.setEncrypt(encrypt);
            analy.setContent(content);

            MqttUtils.publish(mqttClient, path, Format.joint(analy));
        }
    }


}
