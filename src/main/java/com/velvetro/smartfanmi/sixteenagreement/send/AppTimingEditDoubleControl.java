/*
 * Builds the timing-edit command for one channel of a double-control central controller and stores
 * the framed bytes through DeviceDataJsonUtils.putSendData. send packs mac, house id, task id,
 * period, on/off, control location, control action and the timestamp count, followed by a chain of
 * up to six timestamps. It wraps the content in an Analysis header with the protocol version and
 * the CMD_EDITOR_DOUBLE_CONTROL_TIMES type, and frames it with Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @TODO 中央控制器 双控通道编辑定时命令 指令33
 */
public class AppTimingEditDoubleControl {

    public void send(CmdDoubleControlTimingEdit cmdDoubleControlTimingEdit, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = cmdDoubleControlTimingEdit.getMac();
        Integer houseId = cmdDoubleControlTimingEdit.getHouseId();
        Integer timingID = cmdDoubleControlTimingEdit.getTaskId();
        Byte period = cmdDoubleControlTimingEdit.getPeriod();
        Byte turn = cmdDoubleControlTimingEdit.getOnoff();
        Byte controlLocation = cmdDoubleControlTimingEdit.getControlLocation();
        Byte controlAction = cmdDoubleControlTimingEdit.getControlAction();
        Byte timeSize = cmdDoubleControlTimingEdit.getTsNumber();
        Integer timeStamp1 = cmdDoubleControlTimingEdit.getTimestamp1();

        // Control location and control action are required along with the plain timing-edit
        // fields; only timestamp1 is required among the timestamps, and a null anywhere here skips
        // the whole send.
        if (mac != null && houseId != null && timingID != null && period != null && turn != null && controlLocation != null && controlAction != null && timeSize != null && timeStamp1 != null && userId != null && cmdId1 != null && cmdId2 != null ){

            /**
             * 数据组装
             */
            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
            jointCustom.put(StaticConfig.TYPE_INT, houseId);
            jointCustom.put(StaticConfig.TYPE_INT, timingID);
            jointCustom.put(StaticConfig.TYPE_BYTE, period);
            jointCustom.put(StaticConfig.TYPE_BYTE, turn);
            // Control location and action sit between the on/off byte and the timestamp count, so
            // this layout differs from the single-channel timing edit from this point on.
            jointCustom.put(StaticConfig.TYPE_BYTE, controlLocation);
            jointCustom.put(StaticConfig.TYPE_BYTE, controlAction);
            // The timestamp count is written as supplied; it is not derived from how many
            // timestamps follow.
            jointCustom.put(StaticConfig.TYPE_BYTE, timeSize);
            jointCustom.put(StaticConfig.TYPE_INT, timeStamp1);

            // Optional timestamps are appended only while each previous one was present, so the
            // first null stops the chain; e.g. timestamp2 and timestamp3 set with timestamp4 null
            // gives three timestamps even if timestamp5 is set.
            Integer timeStamp2 = cmdDoubleControlTimingEdit.getTimestamp2();
            if (timeStamp2 != null){
                jointCustom.put(StaticConfig.TYPE_INT, timeStamp2);


                Integer timeStamp3 = cmdDoubleControlTimingEdit.getTimestamp3();
                if (timeStamp3!=null){
                    jointCustom.put(StaticConfig.TYPE_INT, timeStamp3);


                    Integer timeStamp4 = cmdDoubleControlTimingEdit.getTimestamp4();
                    if (timeStamp4 != null){
                        jointCustom.put(StaticConfig.TYPE_INT, timeStamp4);

                        Integer timeStamp5 = cmdDoubleControlTimingEdit.getTimestamp5();
                        if (timeStamp5 != null){
                            jointCustom.put(StaticConfig.TYPE_INT, timeStamp5);

                            Integer timeStamp6 = cmdDoubleControlTimingEdit.getTimestamp6();
                            if (timeStamp6 != null){
                                jointCustom.put(StaticConfig.TYPE_INT, timeStamp6);

                            }
                        }
                    }
                }
            }

            // With one to six timestamps appended, the content length differs between calls, and
            // the header takes it from this array.
            byte[] bytes = Montage.Assemble(jointCustom);

            /**
             * 通信协议
             */

            Integer protocalVul = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte vul = ByteUtil.getByte(protocalVul);
            Integer[] versionCode = StaticConfig.TYPEVERSION.getMap().get(protocalVul);
            // The version bytes come from the last entry of LIST_TYPE and the last entry of the
            // array TYPEVERSION maps it to.
            byte bVul = ByteUtil.getByte(versionCode[versionCode.length - 1]);
            byte[] version = new byte[]{vul, bVul};
            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_EDITOR_DOUBLE_CONTROL_TIMES));
            analysis.setContentLength(ByteUtil.getByte(bytes.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(bytes);

            byte[] bb = Format.joint(analysis);

            // CMD_EDITOR_DOUBLE_CONTROL_TIMES is both the header's command type and the storage
            // key, so the two stay paired.
            DeviceDataJsonUtils.putSendData(StaticConfig.CMD_EDITOR_DOUBLE_CONTROL_TIMES,bb);
        }

    }
}
