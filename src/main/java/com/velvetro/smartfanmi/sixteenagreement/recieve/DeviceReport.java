/*
 * Decodes a periodic device report that carries no power or temperature/humidity/light data.
 * report slices the MAC, category, model, on/off state and report period in that order, using
 * StaticConfig widths. It then builds two outputs from the same values: a CmdReport whose string
 * is stored via DeviceDataJsonUtils.putDeviceDatas under the caller's id, and a DevcieMessageBody
 * of type "27" that is set on THREADLOCAL_DEVICE_MSG. If a field is added, both outputs need it to
 * stay in step.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdReport;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 设备回报
 */
public class DeviceReport extends Thread {

    private Analysis analy;
    public DeviceReport(Analysis analy) {
        this.analy=analy;
    }

    public void report(Integer id){
        Integer userId=null;
        Integer cmdId1=null;
        Short cmdId2=null;
        byte contentLength=0;
        byte[] content;
        CmdReport cmdReport;
        String macStr;
        byte [] mac;
        byte [] categoryId;
        byte [] modelId;
        byte [] onoff;
        byte [] reportPeriod;
        Integer period;
        int location;

        userId=analy.getUserId();
        cmdId1 =analy.getCmdId1();
        cmdId2 =analy.getCmdId2();
        contentLength=analy.getContentLength();
        content=analy.getContent();
        location=0;

        mac=ByteUtil.bytesSplit(content,location,location+StaticConfig.MAC.getFieldLength().intValue()-1);
        location+=StaticConfig.MAC.getFieldLength().intValue();
        macStr = ByteUtil.bytesToHexString(mac);

        categoryId =ByteUtil.bytesSplit(content,location,location+StaticConfig.CATEGORYID.getFieldLength().intValue()-1);
        location+=StaticConfig.CATEGORYID.getFieldLength().intValue();

        modelId =ByteUtil.bytesSplit(content,location,location+StaticConfig.MODELID.getFieldLength().intValue()-1);
        location+=StaticConfig.MODELID.getFieldLength().intValue();

        onoff =ByteUtil.bytesSplit(content,location,location+StaticConfig.ONOFF.getFieldLength().intValue()-1);
        location+=StaticConfig.ONOFF.getFieldLength().intValue();

        // The period is the only field converted from its whole slice by ByteUtil.getInt;
        // category, model and on/off keep only byte 0, and an empty slice there would throw.
        reportPeriod =ByteUtil.bytesSplit(content,location,location+StaticConfig.REPORTPERIOD.getFieldLength().intValue()-1);
        location+=StaticConfig.REPORTPERIOD.getFieldLength().intValue();
        period = ByteUtil.getInt(reportPeriod);

        cmdReport=new CmdReport();
        cmdReport.setMac(macStr);
        cmdReport.setCategoryId(categoryId[0]);
        cmdReport.setModelId(modelId[0]);
        cmdReport.setOnoff(onoff[0]);
        cmdReport.setPeriod(period);
        cmdReport.setUserid(userId);
    	
    	// The message body also carries cmdId1 and cmdId2, which CmdReport does not, and the
    	// on/off byte becomes its relay state.
    	DevcieMessageBody msg = new DevcieMessageBody();
    	msg.setUserID(userId);
    	msg.setCmdID1(cmdId1);
    	msg.setCmdID2(cmdId2);
    	msg.setMac(macStr);
    	msg.setCategory(categoryId[0]);
    	msg.setModel(modelId[0]);
    	msg.setRelay_State(onoff[0]);
    	msg.setPeriod(period);
    	msg.setMessageType("27");
        
        System.out.println("接收到device周期上报（无电量无温湿光）：");
        System.out.println("userId:"+userId);
        System.out.println("cmdId1:"+cmdId1);
        System.out.println("cmdId2:"+cmdId2);
        System.out.println("contentLength:"+contentLength);
        System.out.println("mac:"+macStr);
        System.out.println("categoryId:"+categoryId[0]);
        System.out.println("modelId:"+modelId[0]);
        System.out.println("onoff:"+onoff[0]);
        System.out.println("reportPeriod:"+period);

        // The thread-local message is set before putDeviceDatas runs, so it is already in place
        // even if that call fails.
        DeviceDataJsonUtils.THREADLOCAL_DEVICE_MSG.set(msg);
        DeviceDataJsonUtils.putDeviceDatas(id,cmdReport.toString());
    }

}
