/*
 * Builds the frame for the timing delete command and, instead of publishing it, hands it to
 * DeviceDataJsonUtils.putSendData under CMD_RELATETIMINGDELETE. The payload is the mac, house id,
 * task id and index byte, wrapped in the shared Analysis header and serialized by Format.joint. If
 * any of these values or the caller's ids are null, nothing is stored.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * @ClassName:AppRelateTimingDelete
 * @Description:0x0010 删除时间定时
 */
public class AppRelateTimingDelete {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2   流水码2
     * @param encrypt  加密
     */
    public void send(CmdRelateTimingDelete cmdRelateTimingDelete, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = cmdRelateTimingDelete.getMac();
        Integer houseId=cmdRelateTimingDelete.getHouseId();
        // The task id is held in a local named index and is written as a TYPE_INT field, not as a
        // byte.
        Integer index=cmdRelateTimingDelete.getTaskId();
        Byte deviceType=cmdRelateTimingDelete.getIndex();
        if ( mac == null || houseId == null || index == null || deviceType==null||
                userId == null||cmdId1==null||cmdId2==null) {
           return;
        }
        JointCustom jointCustom = new JointCustom();
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        // Montage.Assemble takes the fields in this put order: mac, house id, task id, then the
        // index byte.
        jointCustom.put(StaticConfig.TYPE_INT, index);
        jointCustom.put(StaticConfig.TYPE_BYTE, deviceType);
        byte[] data = Montage.Assemble(jointCustom);
        // The version bytes are the last big version in LIST_TYPE and the last child version
        // mapped to it in TYPEVERSION.
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};
        Analysis analysis = new Analysis();
        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RELATETIMINGDELETE));
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);              //内容
        byte[] sendData = Format.joint(analysis);
        // The stored frame is keyed by the same command constant that its header carries as the
        // command type.
        DeviceDataJsonUtils.putSendData(StaticConfig.CMD_RELATETIMINGDELETE,sendData);
    }

}
