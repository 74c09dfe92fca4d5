/*
 * Builds a device's reply to a firmware-upgrade request: a result byte followed by the device mac.
 * The content is wrapped in an Analysis header with the protocol version and the
 * CMD_FIRMUPGRADE_BACK type, and framed by Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgradeBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 *  终端请求固件升级
 */
public class DeviceFirmUpgradeBack {

    public void send(CmdFirmUpgradeBack cmdFirmUpgradeBack, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt){

        Byte resultCode = cmdFirmUpgradeBack.getResultCode();
        String mac = cmdFirmUpgradeBack.getMac();

        // If the result code, mac, user id or either command id is null, no frame is built;
        // encrypt is not checked.
        if(resultCode != null && mac != null && userId != null && cmdId1 != null && cmdId2 != null){

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_BYTE,resultCode);
            // The mac goes into the content after the result byte, as a hex-string field.
            jointCustom.put(StaticConfig.TYPE_HEXSTRING,mac);
            byte[] content = Montage.Assemble(jointCustom);

            Integer integer = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte vb1 = ByteUtil.getByte(integer);
            Integer[] integers = StaticConfig.TYPEVERSION.getMap().get(integer);
            // The version pair is the last entry of LIST_TYPE and the last entry of the Integer
            // array TYPEVERSION maps it to.
            byte vb2 = ByteUtil.getByte(integers[integers.length - 1]);
            byte[] version = new byte[]{vb1,vb2};

            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_FIRMUPGRADE_BACK));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);
            Format.joint(analysis);
        }

    }
}
