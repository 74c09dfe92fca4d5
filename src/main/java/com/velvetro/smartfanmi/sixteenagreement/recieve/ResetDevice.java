/*
 * Decodes a reset-device message. It reads the MAC and then the home id from the start of the
 * content, puts both into a CmdResetDevice, and prints the header values and fields to standard
 * output.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.Field;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

public class ResetDevice {
    private Analysis analy;

    public ResetDevice(Analysis analy){
        this.analy=analy;
    }
    public void resetDevice() {
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        // The content length is taken from the header and only printed. It is not used to bound
        // the reads below.
        byte contentLengthB = analy.getContentLength();
        byte[] content = analy.getContent();


        int start = 0;
        int end = 0;
        byte[] macB;
        String mac ;
        // The MAC sits at offset 0 and is kept as a hex string of its bytes.
        Field field = StaticConfig.MAC;
        end = start + field.getFieldLength() - 1;
        macB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        mac = ByteUtil.bytesToHexString(macB);

        byte[] homeIdB;
        Integer homeIdI;
        field = StaticConfig.HOMEID;
        end = start + field.getFieldLength() - 1;
        homeIdB = ByteUtil.bytesSplit(content, start, end);
        start += field.getFieldLength();
        // The home id starts right after the MAC, and all of its bytes are combined by getInt.
        homeIdI = ByteUtil.getInt(homeIdB);


        CmdResetDevice c = new CmdResetDevice();
        c.setMac(mac);
        c.setHouseId(homeIdI);


        System.out.println("接收到app重启设备指令：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLengthB);
        System.out.println("mac:"+mac);
        System.out.println("homeId:"+homeIdI);
    }
}
