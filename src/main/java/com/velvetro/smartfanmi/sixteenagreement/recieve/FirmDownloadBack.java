/*
 * Decodes a panel's reply to a firmware download: a result code at the start of the content,
 * followed by the firmware version bytes. The version is joined into dotted text with a "v"
 * prefix. The result code and version are placed in a CmdFirmDownloadBack and printed, and nothing
 * is passed to DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmDownloadBack;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * 固件升级下载成功回复指令  面板---》蓝牙通信服务器
 *    resultCode
 *    firmVersion
 */

public class FirmDownloadBack extends Thread{

    /**
     * Parsed frame read by firmDownloadBack. It is set once, in the constructor.
     */
    private Analysis analy;

    public FirmDownloadBack(Analysis analy) {
        this.analy = analy;
    }

    /**
     * Takes no device id, and all input comes from analy.
     */
    public void firmDownloadBack(){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //执行结果
        byte[] resultCode = ByteUtil.bytesSplit(content,0, StaticConfig.RESULTCODE.getFieldLength() + 0 - 1);

        //固件版本
        byte[] firmVersion = ByteUtil.bytesSplit(content,0 + StaticConfig.RESULTCODE.getFieldLength(), StaticConfig.FIRMVERSION.getFieldLength() + 0 + StaticConfig.RESULTCODE.getFieldLength() - 1);

        // Values 2, 0, 5 give "v2.0.5". The last part gets no trailing dot, and an empty slice
        // leaves "v".
        String version = "v";
        int ver;
        for (int i = 0; i < firmVersion.length; i++) {
            if (i == firmVersion.length - 1) {
                ver = ByteUtil.getInt(firmVersion[i]);
                version += ver;
            } else {
                ver = ByteUtil.getInt(firmVersion[i]);
                version += ver + ".";
            }
        }

        //存储
        CmdFirmDownloadBack fdb = new CmdFirmDownloadBack();
        // Only byte 0 of resultCode is kept, so the slice must be non-empty.
        fdb.setResultCode(resultCode[0]);
        fdb.setDevVersion(version);

        System.out.println("接收到device下载新版本成功回复：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        // Prints the raw byte in signed Java form.
        System.out.println("resultCode:" + resultCode[0]);
        System.out.println("firmVersion:" + version);
    }

}
