/*
 * Builds a device's reply to a firmware-download request: a result byte followed by a three-byte
 * firmware version. The version string from the command object is turned into bytes first. The
 * null check then decides whether the content is wrapped in an Analysis header with the
 * CMD_FIRMDOWNLOAD_BACK type and framed by Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmDownloadBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 *  终端请求固件下载
 */
public class DeviceFirmDownloadBack {

    public void send(CmdFirmDownloadBack cmdFirmDownloadBack, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt, String mac){

        Byte resultCode = cmdFirmDownloadBack.getResultCode();

        String vul = cmdFirmDownloadBack.getDevVersion();
        // substring(1) drops the first character, and split takes a regex, so the dot is escaped
        // to split on a literal dot.
        String vul2 = vul.substring(1);//去除V标志位
        String[] vul3 = vul2.split("\\.");

        /**
         * TODO 长度问题
         */
        byte[] vul4 = new byte[3];
        for (int i = 0; i < vul3.length; i++) {
            vul4[i] = ByteUtil.getByte(Integer.parseInt(vul3[i]));
        }

        // resultCode, user id, both command ids and mac must be non-null or no frame is built;
        // encrypt is not checked.
        if(resultCode != null && userId != null && cmdId1 != null && cmdId2 != null && mac != null){

            JointCustom jointCustom = new JointCustom();
            jointCustom.put(StaticConfig.TYPE_BYTE,resultCode);
            // The whole three-byte array is appended after the result byte, including any slot
            // left at 0.
            jointCustom.put(StaticConfig.TYPE_BTS,vul4);
            byte[] content = Montage.Assemble(jointCustom);

            Integer integer = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte vb1 = ByteUtil.getByte(integer);
            Integer[] integers = StaticConfig.TYPEVERSION.getMap().get(integer);
            // The version pair is the last entry of LIST_TYPE and the last entry of its
            // TYPEVERSION array.
            byte vb2 = ByteUtil.getByte(integers[integers.length - 1]);
            byte[] version = new byte[]{vb1,vb2};

            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_FIRMDOWNLOAD_BACK));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);
            Format.joint(analysis);
        }
    }
}
