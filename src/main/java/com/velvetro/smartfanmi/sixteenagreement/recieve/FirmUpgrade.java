/*
 * Decodes a firmware upgrade command from the app, whose content holds a device mac followed by a
 * home id. The mac becomes hex text and the home id an Integer. Both go into a CmdFirmUpgrade with
 * the header's userId and command ids. The values are printed, and the object's text is stored for
 * the deviceId through DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 固件切包升级指令
 *    mac
 *	  HOMEID
 */

public class FirmUpgrade {
    /**
     * Parsed frame read by firmUpgrade. It is set in the constructor.
     */
    private Analysis analy;

    public FirmUpgrade(Analysis analy) {
        this.analy = analy;
    }

    /**
     * deviceId is used only as the storage key. Each field's end index is start plus length minus
     * one, so the home id starts right after the mac's last byte.
     */
    public void firmUpgrade(Integer deviceId){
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
        // All bytes of the HOMEID slice are converted to one Integer.
        Integer int_homeId = ByteUtil.getInt(homeId);

        //存储
        CmdFirmUpgrade fu = new CmdFirmUpgrade();
        // bytesToHexString is called again for the printout instead of reusing this result.
        fu.setMac(ByteUtil.bytesToHexString(mac));
        fu.setHomeId(int_homeId);
        fu.setUserID(userId);
        fu.setCmdID1(cmdId1);
        fu.setCmdID2(cmdId2);

        System.out.println("接收到app固件切包升级指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + ByteUtil.bytesToHexString(mac));
        System.out.println("homeId:" + int_homeId);

        // What is kept under deviceId is fu's toString text.
        DeviceDataJsonUtils.putDeviceDatas(deviceId, fu.toString());
    }

}
