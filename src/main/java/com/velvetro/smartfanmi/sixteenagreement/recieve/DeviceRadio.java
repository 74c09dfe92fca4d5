/*
 * Parses a device broadcast into a CmdDeviceRadio and returns it to the caller instead of storing
 * it. deviceRadio reads the header from the held Analysis, then slices the MAC, IP, category,
 * model, control type and vendor fields in that order, with widths from StaticConfig. The MAC is
 * turned into hex and the IP into dotted text, while each remaining field contributes only its
 * first byte. All decoded values are printed before the object is returned.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * 设备的广播
 */
public class DeviceRadio extends Thread {

    private Analysis analy;
    public DeviceRadio(Analysis analy) {
        this.analy=analy;
    }
    /**
     * Takes no id, unlike the other handlers, and userId, cmdId1 and cmdId2 are only printed, not
     * copied into the returned object.
     */
    public Object deviceRadio(){
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content;
        byte [] mac;
        byte [] ip;
        byte [] categoryId;
        byte [] modeId;
        byte [] controlType;
        byte [] vendorId;
        int location;
        String macStr;
        String ipStr="";

		userId=analy.getUserId();
		cmdId1 =analy.getCmdId1();
		cmdId2 =analy.getCmdId2();
		contentLength=analy.getContentLength();
		content=analy.getContent();
		location=0;

		mac=ByteUtil.bytesSplit(content,location,location+StaticConfig.MAC.getFieldLength().intValue()-1);
		location+=StaticConfig.MAC.getFieldLength().intValue();
		macStr = ByteUtil.bytesToHexString(mac);

		ip=ByteUtil.bytesSplit(content,location,location+StaticConfig.IP.getFieldLength().intValue()-1);
		location+=StaticConfig.IP.getFieldLength().intValue();
		// Same dotted join as for the homeId check: three bytes yielding 1, 2, 3 produce "1.2.3",
		// because a dot follows every byte except the last.
		for (int i=0;i<ip.length;i++) {
			if(i==ip.length-1){
				ipStr+=ByteUtil.getInt(ip[i]);
			}else {
				ipStr+=ByteUtil.getInt(ip[i])+".";
			}
		}

		categoryId =ByteUtil.bytesSplit(content,location,location+StaticConfig.CATEGORYID.getFieldLength().intValue()-1);
		location+=StaticConfig.CATEGORYID.getFieldLength().intValue();

		modeId =ByteUtil.bytesSplit(content,location,location+StaticConfig.MODELID.getFieldLength().intValue()-1);
		location+=StaticConfig.MODELID.getFieldLength().intValue();

		controlType =ByteUtil.bytesSplit(content,location,location+StaticConfig.CONTROLTYPE.getFieldLength().intValue()-1);
		location+=StaticConfig.CONTROLTYPE.getFieldLength().intValue();

		vendorId =ByteUtil.bytesSplit(content,location,location+StaticConfig.VENDORID.getFieldLength().intValue()-1);
		location+=StaticConfig.VENDORID.getFieldLength().intValue();

		CmdDeviceRadio catDeviceRadio=new CmdDeviceRadio();
		catDeviceRadio.setMac(macStr);
		catDeviceRadio.setIP(ipStr);
		// Only byte 0 of each slice is kept, so an empty slice would make the [0] access throw
		// before anything is returned.
		catDeviceRadio.setCategoryId(categoryId[0]);
		catDeviceRadio.setModelId(modeId[0]);
		catDeviceRadio.setControlType(controlType[0]);
		catDeviceRadio.setVendorId(vendorId[0]);

        System.out.println("接收到device广播：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLength);
        System.out.println("mac:"+macStr);
        System.out.println("IP:"+ipStr);
        System.out.println("categoryId:"+categoryId[0]);
        System.out.println("modelId:"+modeId[0]);
        System.out.println("controlType:"+controlType[0]);
        System.out.println("vendorId:"+vendorId[0]);
		// The declared return type is Object, so callers must cast to CmdDeviceRadio to reach its
		// fields.
		return catDeviceRadio;
    }
}
