/*
 * Builds the timing-delete command for a central controller and stores the framed bytes through
 * DeviceDataJsonUtils.putSendData, keyed by the command code. send packs mac, house id and task id
 * into a content block. It wraps that block in an Analysis header with the protocol version and
 * the CMD_TIMINGDELETE type, then frames it with Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @TODO 中央控制器定时删除命令
 */
public class AppTimingDelete {

    /**
     * If any of mac, house id, task id, user id or either command id is null, nothing is built or
     * stored; encrypt is not checked and is passed through as given.
     */
    public void send (CmdTimingDelete cmdTimingDelete, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        String mac = cmdTimingDelete.getMac();
        Integer houseID = cmdTimingDelete.getHouseId();
        Integer timingID = cmdTimingDelete.getTaskId();

        if (mac != null && houseID != null && timingID != null && userId != null && cmdId1 != null && cmdId2 != null){

            /**
             * 数据组装
             */
            JointCustom jointCustom = new JointCustom();
            // The content order is mac, house id, then task id; swapping these puts changes the
            // layout the receiver reads.
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
            jointCustom.put(StaticConfig.TYPE_INT, houseID);
            jointCustom.put(StaticConfig.TYPE_INT, timingID);

            byte[] bytes = Montage.Assemble(jointCustom);

            /**
             * 通信协议
             */

            Integer protocalVul = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The version pair uses the last protocol type in LIST_TYPE and the last version
            // number mapped to it, so appending a newer entry to either list changes what this
            // command carries.
            byte vul = ByteUtil.getByte(protocalVul);
            Integer[] versionCode = StaticConfig.TYPEVERSION.getMap().get(protocalVul);
            byte bVul = ByteUtil.getByte(versionCode[versionCode.length - 1]);
            byte[] version = new byte[]{vul, bVul};
            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_TIMINGDELETE));
            analysis.setContentLength(ByteUtil.getByte(bytes.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(bytes);

            byte[] bb = Format.joint(analysis);

            // The same CMD_TIMINGDELETE code sets both the header's command type and the key the
            // framed bytes are stored under.
            DeviceDataJsonUtils.putSendData(StaticConfig.CMD_TIMINGDELETE,bb);
        }

    }

}
