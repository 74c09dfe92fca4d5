/*
 * Decodes the content of an app's homeId check (set) command into a CmdCheckHomeId and stores its
 * string form under the caller's id. The constructor keeps the parsed Analysis frame. checkHomeId
 * reads the header values from that frame, then walks the content with a running offset through
 * the MAC, homeId, IP and port fields, whose widths come from StaticConfig, so the read order here
 * must match the sender's byte layout. Each decoded value is echoed to standard output before
 * DeviceDataJsonUtils.putDeviceDatas is called.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * APP端验证（设置）homeId应答指令
 */
public class CheckHomeId extends Thread{

    private Analysis analy;
    public CheckHomeId (Analysis analy){
        this.analy =analy;
    }
    /**
     * id is the key handed to DeviceDataJsonUtils.putDeviceDatas, and the stored value is
     * CmdCheckHomeId.toString() rather than the object.
     */
    public void checkHomeId(Integer id){
        CmdCheckHomeId cmdCheckHomeId;
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content=null;
        byte [] mac;
        byte [] homeId;
        byte [] ip;
        byte [] port;
        int location;
        String macString;
        Integer homeIdInteger;//返回的整数
        String ipString = "";
        Short portSheort;

		userId=analy.getUserId();
		cmdId1 =analy.getCmdId1();
		cmdId2 =analy.getCmdId2();
		contentLength=analy.getContentLength();
		content=analy.getContent();
		location=0;


		// location starts at 0, so after adding the MAC width it points at the homeId field, and
		// the MAC slice runs from 0 to location-1 inclusive.
		location+=StaticConfig.MAC.getFieldLength().intValue();
		mac=ByteUtil.bytesSplit(content,0,location-1);
		macString = ByteUtil.bytesToHexString(mac);

		homeId=ByteUtil.bytesSplit(content,location,location+StaticConfig.HOMEID.getFieldLength().intValue()-1);
		location+=StaticConfig.HOMEID.getFieldLength().intValue();
		homeIdInteger = ByteUtil.getInt(homeId);
		
		ip=ByteUtil.bytesSplit(content,location,location+StaticConfig.IP.getFieldLength().intValue()-1);
		location+=StaticConfig.IP.getFieldLength().intValue();
		for (int i=0;i<ip.length;i++) {
			if(i==ip.length-1){
				ipString+=ByteUtil.getInt(ip[i]);
			}else {
				ipString+=ByteUtil.getInt(ip[i])+".";
			}
		}

		// location is not advanced after the port because it is the last field read.
		port=ByteUtil.bytesSplit(content,location,location+StaticConfig.PORT.getFieldLength().intValue()-1);
		portSheort=ByteUtil.getShort(port);
		
		cmdCheckHomeId=new CmdCheckHomeId();
		cmdCheckHomeId.setMac(macString);
		cmdCheckHomeId.setHouseId(homeIdInteger);
		cmdCheckHomeId.setIP(ipString);
		cmdCheckHomeId.setPort(portSheort);
		cmdCheckHomeId.setUserID(userId);
		cmdCheckHomeId.setCmdID1(cmdId1);
		cmdCheckHomeId.setCmdID2(cmdId2);

		System.out.println("接收到app校验homeId指令：");
		System.out.println("userId:"+userId);
		System.out.println("cmdId1:"+cmdId1);
		System.out.println("cmdId2:"+cmdId2);
		System.out.println("contentLength:"+contentLength);
		System.out.println("mac:"+macString);
		System.out.println("homeId:"+homeIdInteger);
		System.out.println("IP:"+ipString);
		System.out.println("port:"+portSheort);
        DeviceDataJsonUtils.putDeviceDatas(id,cmdCheckHomeId.toString());
    }
}
