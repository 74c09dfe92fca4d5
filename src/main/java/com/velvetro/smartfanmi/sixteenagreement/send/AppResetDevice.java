/*
 * Builds the frame for the device reset command from a mac and house id and returns it to the
 * caller. The payload holds only those two fields. It is wrapped in the shared Analysis header
 * with the latest version pair, the reset command type and the payload length, then serialized by
 * Format.joint. When input is missing the method still returns a frame rather than null.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @ClassName:AppResetDevice
 * @Description:0x0022 重置设备
 */
public class AppResetDevice {


    /**
     * @param userId  用户id
     * @param cmdId1  流水码1
     * @param cmdId2  流水码2
     * @param encrypt 加密
     */
    public byte[] send(CmdResetDevice cmdResetDevice, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt) {
        // The Analysis is created before the check, so the early return can serialize it without
        // any of its setters having been called.
        Analysis analysis = new Analysis();
        String mac = cmdResetDevice.getMac();
        Integer houseId = cmdResetDevice.getHouseId();
        if (mac == null || houseId == null ||
                userId == null || cmdId1 == null || cmdId2 == null) {
            // 参数不全时返回未填充的报文
            return Format.joint(analysis);
        }
        JointCustom jointCustom = new JointCustom();
        // The payload is just the mac as a hex string followed by the house id, in that order.
        jointCustom.put(StaticConfig.TYPE_HEXSTRING, mac);
        jointCustom.put(StaticConfig.TYPE_INT, houseId);
        byte[] data = Montage.Assemble(jointCustom);
        // The version pair is the last big version in LIST_TYPE and the last child version mapped
        // to it in TYPEVERSION.
        Integer bigVersion = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
        byte btBigVersion = ByteUtil.getByte(bigVersion);
        Integer[] childVersions = StaticConfig.TYPEVERSION.getMap().get(bigVersion);
        byte btChildVersion = ByteUtil.getByte(childVersions[childVersions.length - 1]);
        byte[] version = new byte[]{btBigVersion, btChildVersion};

        analysis.setUserId(userId);
        analysis.setCmdId1(cmdId1);
        analysis.setCmdId2(cmdId2);
        analysis.setVersion(version);
        analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RESETDEVICE));
        // Content length comes from the two-field payload assembled above.
        analysis.setContentLength(ByteUtil.getByte(data.length));
        analysis.setEncrypt(encrypt);
        analysis.setContent(data);                   //内容
        Format.joint(analysis);
        return Format.joint(analysis);
    }

}
