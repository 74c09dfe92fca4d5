/*
 * Builds a device's reply carrying collected sensor readings: result code, temperature, humidity
 * and brightness. These are packed into a content block and wrapped in an Analysis header with the
 * protocol version and the CMD_GETCOLLECT_BACK type, then framed by Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollectBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 *  终端返回采集信息 0C
 */
public class DeviceGetCollectBack {

    public void send(CmdGetCollectBack cmdGetCollectBack, Integer userId, Integer cmdId1, Short cmdId2, Byte encrypt, String mac){

        Byte resultCode = cmdGetCollectBack.getResultCode();
        Byte temp = cmdGetCollectBack.getTemp();
        Byte humidity = cmdGetCollectBack.getHumidity();
        Short brightness = cmdGetCollectBack.getBrightness();

        // All four readings, the user id, both command ids and mac must be non-null, otherwise no
        // frame is built; encrypt is passed through unchecked.
        if(resultCode != null && temp != null && humidity != null && brightness != null && userId != null && cmdId1 != null && cmdId2 != null && mac != null){

            JointCustom jointCustom = new JointCustom();
            // The order and types are fixed: result, temperature and humidity as single bytes,
            // then brightness as a short.
            jointCustom.put(StaticConfig.TYPE_BYTE,resultCode);
            jointCustom.put(StaticConfig.TYPE_BYTE,temp);
            jointCustom.put(StaticConfig.TYPE_BYTE,humidity);
            jointCustom.put(StaticConfig.TYPE_SHORT,brightness);
            byte[] content = Montage.Assemble(jointCustom);

            Integer integer = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte vb1 = ByteUtil.getByte(integer);
            Integer[] integers = StaticConfig.TYPEVERSION.getMap().get(integer);
            // The second version byte is the last entry of the array TYPEVERSION maps to the last
            // LIST_TYPE entry.
            byte vb2 = ByteUtil.getByte(integers[integers.length - 1]);
            byte[] version = new byte[]{vb1,vb2};

            Analysis analysis = new Analysis();
            analysis.setUserId(userId);
            analysis.setCmdId1(cmdId1);
            analysis.setCmdId2(cmdId2);
            analysis.setVersion(version);
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_GETCOLLECT_BACK));
            analysis.setContentLength(ByteUtil.getByte(content.length));
            analysis.setEncrypt(encrypt);
            analysis.setContent(content);
            Format.joint(analysis);
        }
    }
}
