/*
 * Decodes a panel's reply to a firmware upgrade: a result code at the start of the content,
 * followed by the device mac. The values go into a CmdFirmUpgradeBack and into a DevcieMessageBody
 * that also carries the header ids and a fixed type string. After printing, msg is set on
 * DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG, and no device text is stored.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgradeBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 固件切包升级指令回复  面板--》蓝牙通信服务器
 *    Result code
 *    mac
 */

public class FirmUpgradeBack extends Thread{
    /**
     * Parsed frame read by firmUpgradeBack. It is set in the constructor.
     */
    private Analysis analy;

    public FirmUpgradeBack(Analysis analy) {
        this.analy = analy;
    }


    /**
     * Takes no device id, and all input comes from analy.
     */
    public void firmUpgradeBack(){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //执行结果
        byte[] resultCode = ByteUtil.bytesSplit(content,0, StaticConfig.RESULTCODE.getFieldLength() + 0 - 1);
        //设备mac地址
        byte[] mac = ByteUtil.bytesSplit(content,0 + StaticConfig.RESULTCODE.getFieldLength(), StaticConfig.MAC.getFieldLength() + 0  + StaticConfig.RESULTCODE.getFieldLength() - 1);

        //存储
        CmdFirmUpgradeBack fub = new CmdFirmUpgradeBack();
        // Only byte 0 of resultCode is used, so the slice must be non-empty.
        fub.setResultCode(resultCode[0]);
        fub.setMac(ByteUtil.bytesToHexString(mac));

        // msg is the object handed on below. It carries the header ids, the raw result byte and
        // the hex mac.
        DevcieMessageBody msg = new DevcieMessageBody();
        msg.setCmdID1(cmdId1);
        msg.setCmdID2(cmdId2);
        msg.setUserID(userId);
        msg.setResultCode(resultCode[0]);
        msg.setMac(ByteUtil.bytesToHexString(mac));
        msg.setMessageType("5");

        System.out.println("接收到device固件切包升级指令回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("resultCode:" + resultCode[0]);
        System.out.println("mac:" + ByteUtil.bytesToHexString(mac));

        // Set after the trace is printed. Unlike the timing replies, this path makes no
        // putDeviceDatas call.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);

    }

}
