/*
 * Builds the central controller's timing-edit command and stores the framed bytes through
 * DeviceDataJsonUtils.putSendData, keyed by CMD_TIMINGEDIT. send packs the fixed fields, then the
 * first timestamp, then up to five more timestamps. A further timestamp is added only while each
 * earlier optional one is present. The content is wrapped in an Analysis header with the protocol
 * version, command type, length and encryption flag, and framed by Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @TODO 中央控制器编辑定时命令指令
 */
public class AppTimingEdit {

    public void send (CmdTimingEdit cmdTimingEdit, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = cmdTimingEdit.getMac();
        Integer houseID = cmdTimingEdit.getHouseId();
        Integer timingID = cmdTimingEdit.getTaskId();
        Byte period = cmdTimingEdit.getPeriod();
        Byte turn = cmdTimingEdit.getOnoff();
        Byte timeSize = cmdTimingEdit.getTsNumber();
        Integer timeStamp1 = cmdTimingEdit.getTimestamp1();

        // Only timestamp1 is required among the timestamps; if any required field or id is null,
        // nothing is built or stored.
        if (mac != null && houseID != null && timingID != null && period != null && turn != null && timeSize != null && timeStamp1 != null && userId != null && cmdId1 != null && cmdId2 != null ){

            /**
             * 数据组装
             */
            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
            jointCustom.put(StaticConfig.TYPE_INT, houseID);
            jointCustom.put(StaticConfig.TYPE_INT, timingID);
            // Period, on/off and timestamp count each go in as one byte, in this order, between
            // the task id and the first timestamp.
            jointCustom.put(StaticConfig.TYPE_BYTE, period);
            jointCustom.put(StaticConfig.TYPE_BYTE, turn);
            // The timestamp count is written as supplied, independent of how many timestamps the
            // chain below actually appends.
            jointCustom.put(StaticConfig.TYPE_BYTE, timeSize);
            jointCustom.put(StaticConfig.TYPE_INT, timeStamp1);

            // Each optional timestamp is read only inside the previous one's non-null branch, so
            // the first null ends the chain; e.g. with timestamp2 set, timestamp3 null and
            // timestamp4 set, the content carries timestamp1 and timestamp2 only.
            Integer timeStamp2 = cmdTimingEdit.getTimestamp2();
            if (timeStamp2 != null){
                jointCustom.put(StaticConfig.TYPE_INT, timeStamp2);

                Integer timestamp3 = cmdTimingEdit.getTimestamp3();
                if (timestamp3 != null){
                    jointCustom.put(StaticConfig.TYPE_INT, timestamp3);

                    Integer timestamp4 = cmdTimingEdit.getTimestamp4();
                    if (timestamp4 != null){
                        jointCustom.put(StaticConfig.TYPE_INT, timestamp4);

                        Integer timestamp5 = cmdTimingEdit.getTimestamp5();
                        if (timestamp5 != null){
                            jointCustom.put(StaticConfig.TYPE_INT, timestamp5);

                            Integer timestamp6 = cmdTimingEdit.getTimestamp6();
                            if (timestamp6 != null){
                                jointCustom.put(StaticConfig.TYPE_INT, timestamp6);
                            }
                        }
                    }
                }
            }

            // The content length varies with the number of timestamps appended, and
            // setContentLength below takes it from this array.
            byte[] bytes = Montage.Assemble(jointCustom);

            /**
             * 通信协议
             */

            Integer protocalVul = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte vul = ByteUtil.getByte(protocalVul);
            Integer[] versionCode = StaticConfig.TYPEVERSION.getMap().get(protocalVul);
            // The version pair is the last entry of LIST_TYPE and the last entry of its
            // TYPEVERSION array.
            byte bVul = ByteUtil.getByte(versionCode[versionCode.length - 1]);
            byte[] version = new byte[]{vul, bVul};
            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_TIMINGEDIT));
            analysis.setContentLength(ByteUtil.getByte(bytes.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(bytes);

            byte[] bb = Format.joint(analysis);

            // The framed bytes are stored under CMD_TIMINGEDIT, the same code used as the header's
            // command type.
            DeviceDataJsonUtils.putSendData(StaticConfig.CMD_TIMINGEDIT,bb);
        }
    }

}
