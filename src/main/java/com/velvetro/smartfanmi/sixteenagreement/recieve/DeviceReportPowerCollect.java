/*
 * Decodes a panel's periodic status report, which carries power, temperature, humidity and
 * brightness readings, from the payload of an Analysis frame. Each field is sliced from the
 * content at an offset equal to the summed StaticConfig lengths of the fields before it. The read
 * order of mac, categoryId, pdId, onoff, period, electricity, temp, humidity and bright must
 * therefore match the wire layout. The decoded values and the header's userId and command ids go
 * into a CmdReportPowerCollect and are printed. The object's toString text is then stored against
 * the deviceId through DeviceDataJsonUtils.
 */
package com.velvetro.smartfanmi.sixteenagreement.recieve;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdReportPowerCollect;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;

/**
 * 面板上报采集状态(有电量有温湿光)。
 */
public class DeviceReportPowerCollect extends Thread{

    /**
     * Parsed frame whose header values and content bytes reportPowerCollect reads. It is set once,
     * in the constructor.
     */
    private Analysis analy;

    public DeviceReportPowerCollect(Analysis analy) {
        this.analy = analy;
    }

    /**
     * The frame comes from analy, and deviceId is used only as the key for
     * DeviceDataJsonUtils.putDeviceDatas. The content is expected to hold at least the sum of all
     * StaticConfig field lengths used below.
     */
    public void reportPowerCollect(Integer deviceId){
        //分析
        Integer userId = analy.getUserId();
        Integer cmdId1 = analy.getCmdId1();
        Short cmdId2 = analy.getCmdId2();
        // contentLength is only printed. Every slice below is sized from StaticConfig, not from
        // this value.
        byte contentLength = analy.getContentLength();
        byte[] content = analy.getContent();

        //面板mac地址
        byte[] mac = ByteUtil.bytesSplit(content,0, StaticConfig.MAC.getFieldLength() + 0 - 1);
        //分类id
        byte[] categoryId = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength(), StaticConfig.CATEGORYID.getFieldLength() + 0 + StaticConfig.MAC.getFieldLength() - 1);
        //产品id
        byte[] pdId = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength(), StaticConfig.MODELID.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() - 1);
        //开关状态
        byte[] onoff = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength(), StaticConfig.ONOFF.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() - 1);
        //上报周期
        byte[] period = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength(), StaticConfig.REPORTPERIOD.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() - 1);
        // period is the slice after mac, categoryId, pdId and onoff. Its end index is start plus
        // length minus one, so each slice is an inclusive range: for example, start 9 with length
        // 2 gives bytes 9 to 10. The bytes are then converted to one Integer.
        Integer int_period = ByteUtil.getInt(period);
        //实时电量
        byte[] electricity = ByteUtil.bytesSplit(content,0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength(), StaticConfig.ELECTRICITY.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() - 1);
        // The electricity slice starts right after the report period and is converted to an
        // Integer in the same way as period.
        Integer int_electricity = ByteUtil.getInt(electricity);
        //温度
        byte[] temp = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength(), StaticConfig.TEMP.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength() - 1);
        //湿度
        byte[] humidity = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength() + StaticConfig.TEMP.getFieldLength(), StaticConfig.HUMIDITY.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength() + StaticConfig.TEMP.getFieldLength() - 1);
        //亮度
        byte[] bright = ByteUtil.bytesSplit(content,0 + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength() + StaticConfig.TEMP.getFieldLength() + StaticConfig.HUMIDITY.getFieldLength(), StaticConfig.BRIGHTENESS.getFieldLength() + 0  + StaticConfig.MAC.getFieldLength() + StaticConfig.CATEGORYID.getFieldLength() + StaticConfig.MODELID.getFieldLength() + StaticConfig.ONOFF.getFieldLength() + StaticConfig.REPORTPERIOD.getFieldLength() + StaticConfig.ELECTRICITY.getFieldLength() + StaticConfig.TEMP.getFieldLength() + StaticConfig.HUMIDITY.getFieldLength() - 1);
        // brightness is the last field read and starts right after humidity. It becomes a Short,
        // while temp and humidity stay single raw bytes.
        Short short_bright = ByteUtil.getShort(bright);

        //存储到系统中
        CmdReportPowerCollect rcp = new CmdReportPowerCollect();
        // mac is stored as hex text from bytesToHexString, and the same conversion is repeated for
        // the printout below.
        rcp.setMac(ByteUtil.bytesToHexString(mac));
        // Only index 0 of categoryId, pdId, onoff, temp and humidity is read. Any extra bytes
        // StaticConfig assigns to these fields are dropped, and each slice must be non-empty.
        rcp.setCategoryId(categoryId[0]);
        rcp.setModelId(pdId[0]);
        rcp.setOnoff(onoff[0]);
        rcp.setPeriod(int_period);
        rcp.setElectricity(int_electricity);
        rcp.setTemp(temp[0]);
        rcp.setHumidity(humidity[0]);
        rcp.setBright(short_bright);
        // Header values from analy are copied alongside the payload fields.
        rcp.setUserID(userId);
        rcp.setCmdID1(cmdId1);
        rcp.setCmdID2(cmdId2);

        // Console trace only. Raw bytes print as signed Java bytes, so 0xFF shows as -1 here.
        System.out.println("接收到device周期上报（有电量有温湿光）：");
        System.out.println("userId:" + userId);
        System.out.println("cmdId1:" + cmdId1);
        System.out.println("cmdId2:" + cmdId2);
        System.out.println("contentLength:" + contentLength);
        System.out.println("mac:" + ByteUtil.bytesToHexString(mac));
        System.out.println("categoryId:" + categoryId[0]);
        System.out.println("modelId:" + pdId[0]);
        System.out.println("onoff:" + onoff[0]);
        System.out.println("reportPeriod:" + int_period);
        System.out.println("electricity:" + int_electricity);
        System.out.println("temp:" + temp[0]);
        System.out.println("humidity:" + humidity[0]);
        System.out.println("brightness:" + short_bright);

        // What is stored under deviceId is rcp's toString text, not the object itself.
        DeviceDataJsonUtils.putDeviceDatas(deviceId, rcp.toString());

    }

}
