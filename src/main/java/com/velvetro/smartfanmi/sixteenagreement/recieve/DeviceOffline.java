/*
 * Handles a device offline (will) message. The MAC is sliced from the start of the content,
 * rendered as hex and wrapped with the user id in a CmdOffline. The header and MAC are printed,
 * and the CmdOffline string is stored under the caller's id via
 * DeviceDataJsonUtils.putDeviceDatas.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOffline;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 设备的离线指令
 */
public class DeviceOffline extends Thread{

    private Analysis analy;
    public DeviceOffline(Analysis analy){
        this.analy=analy;
    }

    public void deviceOffline(Integer id) {
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content;
        CmdOffline cmdOffline=null;
        String mac;
        byte [] macb=null;
        int location;


        userId=analy.getUserId();
        cmdId1 =analy.getCmdId1();
        cmdId2 =analy.getCmdId2();
        contentLength=analy.getContentLength();
        content=analy.getContent();
        location=0;

        macb=ByteUtil.bytesSplit(content,location,location+StaticConfig.MAC.getFieldLength().intValue()-1);
        // location is advanced, but nothing further is read, so the MAC is the only content field
        // used.
        location+=StaticConfig.MAC.getFieldLength().intValue();
        mac=ByteUtil.bytesToHexString(macb);
        // The user id goes through String.valueOf, so a null userId becomes the text "null"
        // instead of throwing.
        cmdOffline=new CmdOffline(String.valueOf(userId),mac);

        System.out.println("接收到device遗嘱：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLength);
        System.out.println("mac:"+mac);
        DeviceDataJsonUtils.putDeviceDatas(id,cmdOffline.toString());
    }
}
