/*
 * Decodes a periodic report that adds an electricity value to the fields read by DeviceReport. The
 * MAC, category, model, on/off, period and electricity fields are sliced in that order with
 * StaticConfig widths. The values go into a CmdReportPower together with the user and cmd ids, are
 * printed, and its string form is stored through DeviceDataJsonUtils.putDeviceDatas under the
 * caller's id. Unlike DeviceReport, no DevcieMessageBody is set on THREADLOCAL_DEVICE_MSG.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdReportPower;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 设备周期上报（有电量无温湿光）
 */
public class DeviceReportPower extends Thread{

	private Analysis analy;
    public DeviceReportPower(Analysis analy){
        this.analy=analy;
    }


    public void reportPower(Integer id){
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content;
        String macStr;
        byte [] mac;
        byte [] categoryId;
        byte [] modelId;
        byte [] onoff;
        byte [] reportPeriod;
        byte [] electricity;
        Integer period;
        Integer electricityInteger;
        int location;

        CmdReportPower cndReportPower;

        userId=analy.getUserId();
        cmdId1 =analy.getCmdId1();
        cmdId2 =analy.getCmdId2();
        contentLength=analy.getContentLength();
        content=analy.getContent();
        location=0;


        // With widths m, c, d, o and p for the fields before it, electricity starts at offset
        // m+c+d+o+p, so changing any earlier width in StaticConfig moves it.
        mac=ByteUtil.bytesSplit(content,location,location+StaticConfig.MAC.getFieldLength().intValue()-1);
        location+=StaticConfig.MAC.getFieldLength().intValue();
        macStr = ByteUtil.bytesToHexString(mac);

        categoryId =ByteUtil.bytesSplit(content,location,location+StaticConfig.CATEGORYID.getFieldLength().intValue()-1);
        location+=StaticConfig.CATEGORYID.getFieldLength().intValue();

        modelId =ByteUtil.bytesSplit(content,location,location+StaticConfig.MODELID.getFieldLength().intValue()-1);
        location+=StaticConfig.MODELID.getFieldLength().intValue();

        onoff =ByteUtil.bytesSplit(content,location,location+StaticConfig.ONOFF.getFieldLength().intValue()-1);
        location+=StaticConfig.ONOFF.getFieldLength().intValue();

        reportPeriod =ByteUtil.bytesSplit(content,location,location+StaticConfig.REPORTPERIOD.getFieldLength().intValue()-1);
        location+=StaticConfig.REPORTPERIOD.getFieldLength().intValue();
        period = ByteUtil.getInt(reportPeriod);

        electricity =ByteUtil.bytesSplit(content,location,location+StaticConfig.ELECTRICITY.getFieldLength().intValue()-1);
        location+=StaticConfig.ELECTRICITY.getFieldLength().intValue();
        // Electricity, like the period, is converted from its whole slice by ByteUtil.getInt, so
        // its width and byte order must be what getInt expects.
        electricityInteger = ByteUtil.getInt(electricity);
        cndReportPower=new CmdReportPower();
        cndReportPower.setMac(macStr);
        cndReportPower.setCategoryId(categoryId[0]);
        cndReportPower.setModelId(modelId[0]);
        // Category, model and on/off keep only byte 0 of their slices, so an empty slice would
        // make the [0] access throw.
        cndReportPower.setOnoff(onoff[0]);
        cndReportPower.setPeriod(period);
        cndReportPower.setElectricity(electricityInteger);
        cndReportPower.setUserID(userId);
        cndReportPower.setCmdID1(cmdId1);
        cndReportPower.setCmdID2(cmdId2);
        System.out.println("接收到device周期上报（有电量无温湿光）：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLength);
        System.out.println("mac:"+macStr);
        System.out.println("categoryId:"+categoryId[0]);
        System.out.println("modelId:"+modelId[0]);
        System.out.println("onoff:"+onoff[0]);
        System.out.println("reportPeriod:"+period);
        System.out.println("electricity:"+electricityInteger);

        DeviceDataJsonUtils.putDeviceDatas(id,cndReportPower.toString());
    }
}
