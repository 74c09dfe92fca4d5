/*
 * Encodes an edit of an infrared timing task carrying one to six timestamps and hands the frame to
 * DeviceDataJsonUtils rather than MQTT. send checks ten fixed fields plus the caller ids and
 * narrows five integers to bytes. It adds the fixed entries and then the optional timestamps to a
 * JointCustom and assembles the content with Montage.Assemble. It then wraps the content in an
 * Analysis header, serializes it with Format.joint and stores it under CMD_IRTIMINGEDIT.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

public class AppIrTimingEdit {

    public void send(CmdIrTimingEdit message,Integer userId,Integer cmdId1, Short cmdId2,Byte encrypt){

        String mac = message.getMac();
        Integer houseId = message.getHouseId();
        Integer taskId = message.getTaskId();
        Integer period = message.getPeriod();
        Integer irType = message.getIrType();
        Integer index = message.getIndex();
        Integer irMatchSerialCode = message.getIrMatchSerialCode();
        String conditionCode = message.getConditionCode();
        Integer tsNumber = message.getTsNumber();
        Integer timestamp1 = message.getTimestamp1();

        // timestamp1 is required, while timestamps 2 to 6 are optional and are left out of this
        // check.
        if(
                mac!=null
                        &&houseId!=null
                        &&taskId!=null
                        &&period!=null
                        &&irType!=null
                        &&index!=null
                        &&irMatchSerialCode!=null
                        &&conditionCode!=null
                        &&tsNumber!=null
                        &&timestamp1!=null
                        &&userId!=null
                        &&cmdId1!=null
                        &&cmdId2!=null

                ){
            Byte periodByte=ByteUtil.getByte(period);
            Byte irTypeByte=ByteUtil.getByte(irType);
            Byte indexByte=ByteUtil.getByte(index);
            Byte irMatchSerialCodeByte=ByteUtil.getByte(irMatchSerialCode);
            // tsNumber is sent exactly as the message gives it; nothing here counts the timestamps
            // actually appended, so this code does not tie the two together.
            Byte tsNumberByte=ByteUtil.getByte(tsNumber);

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,mac);
            jointCustom.put(StaticConfigHex.TYPE_INT,houseId);
            jointCustom.put(StaticConfigHex.TYPE_INT,taskId);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,periodByte);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irTypeByte);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,indexByte);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,irMatchSerialCodeByte);
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING,conditionCode);
            jointCustom.put(StaticConfigHex.TYPE_BYTE,tsNumberByte);
            jointCustom.put(StaticConfigHex.TYPE_INT,timestamp1);

            // 后续时间戳依次追加，遇到第一个为空的即停止
            Integer timestamp2 = message.getTimestamp2();
            // Each check sits inside the one before it, so a gap cuts off everything after it:
            // with timestamps 2, 3 and 5 set but 4 null, the content carries timestamps 1 to 3 and
            // timestamp5 is dropped. At most six int timestamp entries are appended.
            if(timestamp2!=null){
                jointCustom.put(StaticConfigHex.TYPE_INT,timestamp2);

                Integer timestamp3 = message.getTimestamp3();
                if(timestamp3!=null) {
                    jointCustom.put(StaticConfigHex.TYPE_INT, timestamp3);

                    Integer timestamp4 = message.getTimestamp4();
                    if(timestamp4!=null) {
                        jointCustom.put(StaticConfigHex.TYPE_INT, timestamp4);

                        Integer timestamp5 = message.getTimestamp5();
                        if(timestamp5!=null) {
                            jointCustom.put(StaticConfigHex.TYPE_INT, timestamp5);

                            Integer timestamp6 = message.getTimestamp6();
                            if(timestamp6!=null) {
                                jointCustom.put(StaticConfigHex.TYPE_INT, timestamp6);
                            }
                        }

                    }
                }


            }

            // The content size varies with the timestamp count, since each extra timestamp adds
            // one int entry to what Montage.Assemble receives.
            byte[] content = Montage.Assemble(jointCustom);


            /**version*/
            Integer type =StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            byte typeByte = ByteUtil.getByte(type);
            // The header version pair comes from the last LIST_TYPE entry and the last version
            // listed for it.
            Integer version = StaticConfigHex.TYPEVERSION.getMap().get(type)[StaticConfigHex.TYPEVERSION.getMap().get(type).length - 1];
            byte versionByte = ByteUtil.getByte(version);
            byte[] versionBytes = {typeByte, versionByte};

            Analysis analysis = new Analysis();
            // 补全信息
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(versionBytes);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfigHex.CMD_IRTIMINGEDIT));
            // The single length byte must cover this variable content, so its value grows with
            // each appended timestamp.
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);



            byte[] bytes = Format.joint(analysis);

            // The frame is stored under the same constant that set the command type above.
            DeviceDataJsonUtils.putSendData(StaticConfigHex.CMD_IRTIMINGEDIT, bytes);

        }

    }
}
