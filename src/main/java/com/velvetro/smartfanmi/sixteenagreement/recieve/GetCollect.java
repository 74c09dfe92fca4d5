/*
 * Decodes an app request for collected data, whose content holds a device mac followed by a home
 * id. The mac becomes hex text and the home id an Integer. Both are set on a CmdGetCollect and
 * printed, and nothing is passed to DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * 获取采集信息指令
 * mac
 * homeId
 */

public class GetCollect {
    /**
     * Parsed frame read by getCollect. It is set in the constructor.
     */
    private Analysis analy;

    public GetCollect(Analysis analy) {
        this.analy = analy;
    }


    /**
     * Takes no arguments, and all input comes from analy.
     */
    public void getCollect(){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //mac地址
        byte[] mac = ByteUtil.bytesSplit(content,0, StaticConfig.MAC.getFieldLength() + 0 - 1);
        //家庭id
        byte[] homeId = ByteUtil.bytesSplit(content,0  + StaticConfig.MAC.getFieldLength(), StaticConfig.HOMEID.getFieldLength() + 0 + StaticConfig.MAC.getFieldLength() - 1);
        // The home id slice starts right after the mac and ends at start plus the HOMEID length
        // minus one. Its bytes are converted to one Integer.
        Integer int_homeId = ByteUtil.getInt(homeId);

        //存储
        CmdGetCollect cmdGetCollect = new CmdGetCollect();
        cmdGetCollect.setMac(ByteUtil.bytesToHexString(mac));
        // The home id is stored through setHouseId, and the header values are printed only.
        cmdGetCollect.setHouseId(int_homeId);

        System.out.println("接收到app获取采集信息指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + ByteUtil.bytesToHexString(mac));
        System.out.println("homeId:" + int_homeId);

    }
}
