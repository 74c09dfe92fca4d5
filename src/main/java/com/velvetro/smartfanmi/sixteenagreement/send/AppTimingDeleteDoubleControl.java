/*
 * Builds the timing-delete command for one channel of a double-control central controller and
 * stores the framed bytes through DeviceDataJsonUtils.putSendData. send packs mac, house id, task
 * id and control location into a content block. It wraps that block in an Analysis header with the
 * protocol version and the CMD_DELETE_DOUBLE_CONTROL_TIMES type, then frames it with Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @TODO 中央控制器 双控通道 定时删除 命令35
 */
public class AppTimingDeleteDoubleControl {

    public void send(CmdDoubleControlTimingDelete cmdDoubleControlTimingDelete, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = cmdDoubleControlTimingDelete.getMac();
        Integer houseId = cmdDoubleControlTimingDelete.getHouseId();
        Integer taskID = cmdDoubleControlTimingDelete.getTaskId();
        Byte controlLocation = cmdDoubleControlTimingDelete.getControlLocation();

        // Control location is required on top of the plain timing-delete fields; any null among
        // these returns without building or storing anything, and encrypt is not checked.
        if (mac != null && houseId != null && taskID != null && userId != null && controlLocation != null && cmdId1 != null && cmdId2 != null){

            /**
             * 数据组装
             */
            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
            jointCustom.put(StaticConfig.TYPE_INT, houseId);
            jointCustom.put(StaticConfig.TYPE_INT, taskID);
            // The control location is the only field beyond the plain timing delete and comes
            // last, as a single byte after the task id.
            jointCustom.put(StaticConfig.TYPE_BYTE, controlLocation);

            byte[] bytes = Montage.Assemble(jointCustom);

            /**
             * 通信协议
             */

            Integer protocalVul = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The version pair is the last entry of LIST_TYPE followed by the last entry of the
            // version array TYPEVERSION maps it to.
            byte vul = ByteUtil.getByte(protocalVul);
            Integer[] versionCode = StaticConfig.TYPEVERSION.getMap().get(protocalVul);
            byte bVul = ByteUtil.getByte(versionCode[versionCode.length - 1]);
            byte[] version = new byte[]{vul, bVul};
            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            // CMD_DELETE_DOUBLE_CONTROL_TIMES serves as both the header's command type and the
            // storage key below, so the two always match.
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DELETE_DOUBLE_CONTROL_TIMES));
            analysis.setContentLength(ByteUtil.getByte(bytes.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(bytes);

            byte[] bb = Format.joint(analysis);

            DeviceDataJsonUtils.putSendData(StaticConfig.CMD_DELETE_DOUBLE_CONTROL_TIMES,bb);
        }
    }
}
