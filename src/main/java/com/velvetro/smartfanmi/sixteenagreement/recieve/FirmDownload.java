/*
 * Decodes a firmware download command whose content holds an IP address followed by a firmware
 * version. Each is turned into dotted text from its individual bytes. A CmdFirmDownload is filled
 * with both strings and the values are printed. This path passes nothing to DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmDownload;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * 固件升级下载指令  蓝牙通信服务器---》面板
 *    IP
 *    firmVersion
 */

public class FirmDownload extends Thread{

    /**
     * Parsed frame read by firmDownload. It is set in the constructor.
     */
    private Analysis analy;

    public FirmDownload(Analysis analy) {
        this.analy = analy;
    }

    /**
     * Takes no device id, and all input comes from analy.
     */
    public void firmDownload(){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //节点ip
        byte[] IP = ByteUtil.bytesSplit(content,0, StaticConfig.IP.getFieldLength() + 0 - 1);
        String ssIP = "";
        int int_IP;
        for (int i = 0; i < IP.length; i++) {
            if (i == IP.length - 1) {
                int_IP = ByteUtil.getInt(IP[i]);
                ssIP += int_IP;
            } else {
                int_IP = ByteUtil.getInt(IP[i]);
                ssIP += int_IP + ".";
            }
        }
        //固件版本
        byte[] firmVersion = ByteUtil.bytesSplit(content,0 + StaticConfig.IP.getFieldLength(), StaticConfig.FIRMVERSION.getFieldLength() + 0 + StaticConfig.IP.getFieldLength() - 1);

        // Joins the version bytes the same way behind a "v" prefix, so values 1, 2, 3 give
        // "v1.2.3". An empty slice leaves just "v".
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
        CmdFirmDownload fd = new CmdFirmDownload();
        // Only the two strings are set on fd, and the header values are printed but not stored.
        fd.setIP(ssIP);
        fd.setDevVersion(version);

        System.out.println("接收到server发送固件升级下载指令：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("IP:" + ssIP);
        System.out.println("firmVersion:" + version);
    }


}
