/*
 * Encodes the deletion of an infrared timing task and hands the frame to DeviceDataJsonUtils
 * instead of publishing it. send packs the mac, house id, task id and a one-byte relate index into
 * content with Montage.Assemble. It wraps that content in an Analysis header with the last-listed
 * type/version pair and the caller's ids, serializes it with Format.joint and stores it under the
 * CMD_IRTIMINGDELETE constant.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class AppIrTimingDelete {

    /**
     * Takes no MQTT client or topic. When any required value is null, nothing is built or stored,
     * and a null message throws on the first getter.
     */
    public void send(CmdIrTimingDelete message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer taskId = message.getTaskId();
        Integer relateIndex = message.getRelateIndex();

        if(
                mac!=null
                        &&houseId!=null
                        &&taskId!=null
                        &&relateIndex!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null

                ){
            // Only relateIndex is narrowed to a byte; taskId stays an int entry, like houseId.
            Byte relateIndexByte=ByteUtil.getByte(relateIndex);

            JointCustom jointCustom=new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);
            jointCustom.put(StaticConfigHex.TYPE_INT,taskId);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,relateIndexByte);

            byte[] content = Montage.Assemble(jointCustom);

            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};


            /**生成analysis对象*/
            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRTIMINGDELETE));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);



            /**
             * 生成字节流
             */
            byte[] bytes = Format.joint(analysis);

            // The frame is keyed by the same constant that set its command type, so the stored
            // entry and the frame header name the same command.
            DeviceDataJsonUtils.putSendData(StaticConfigHex.CMD_IRTIMINGDELETE, bytes);

        }


    }
}
