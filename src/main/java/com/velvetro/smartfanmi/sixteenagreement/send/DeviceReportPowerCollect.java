/*
 * Builds a combined status report frame. It packs the MAC, category, model, on/off, period,
 * electricity, temperature, humidity and brightness from the bean into content. An Analysis with
 * the ids, the type/version pair, CMD_REPORT_POWERCOLLECT and the content length wraps it before
 * Format.joint is called. If any of the nine fields or three ids is null, nothing is built.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdReportPowerCollect;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [设备状态整合上报]
 */

public class DeviceReportPowerCollect {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     */
    public void send(CmdReportPowerCollect bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = bean.getMac();
        Byte categoryId = bean.getCategoryId();
        Byte modelId = bean.getModelId();
        Byte onoff = bean.getOnoff();
        Integer period = bean.getPeriod();
        Integer electricity = bean.getElectricity();
        Byte temp = bean.getTemp();
        Byte humidity = bean.getHumidity();
        Short bright = bean.getBright();

        // Every bean field plus id, cmdId1 and cmdId2 must be non-null. encrypt is the only input
        // passed through without a check.
        if (mac != null && categoryId != null && modelId != null && onoff != null && period != null && electricity != null && temp != null && humidity != null && bright != null && id != null && cmdId1 != null && cmdId2 != null) {

            //组装内容参数
            JointCustom jc = new JointCustom();
            // The MAC string leads the content under TYPE_HEXSTRING, then category, model and
            // on/off as bytes.
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);            //MAC地址
            jc.put(StaticConfig.TYPE_BYTE, categoryId);          //设备大类
            jc.put(StaticConfig.TYPE_BYTE, modelId);             //设备型号
            jc.put(StaticConfig.TYPE_BYTE, onoff);               //开关
            // Period and electricity are added as TYPE_INT values, in that order.
            jc.put(StaticConfig.TYPE_INT, period);               //周期
            jc.put(StaticConfig.TYPE_INT, electricity);          //电量
            // Temperature and humidity are each a single byte, placed after the two int fields.
            jc.put(StaticConfig.TYPE_BYTE, temp);                //温度
            jc.put(StaticConfig.TYPE_BYTE, humidity);            //湿度
            // Brightness is the only TYPE_SHORT field and comes last in the content.
            jc.put(StaticConfig.TYPE_SHORT, bright);            //亮度


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The type comes from the last LIST_TYPE element. TYPEVERSION must map it to a
            // non-empty array, whose last element is used as the version.
            byte cmdType1 = ByteUtil.getByte(type);                         //数据类型
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);    //对应数据的版本
            byte cmdType2 = ByteUtil.getByte(version[version.length - 1]);  //版本
            byte[] cmdType = new byte[]{cmdType1, cmdType2};

            //组装数据对象
            Analysis analysis = new Analysis();
            analysis.setUserId(id);                                      //用户ID
            analysis.setCmdId1(cmdId1);                                 //操作ID1
            analysis.setCmdId2(cmdId2);                                 //操作ID2
            analysis.setVersion(cmdType);                               //数据类型
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_REPORT_POWERCOLLECT));             //命令类型
            // The content length is carried in the header as one byte produced by
            // ByteUtil.getByte.
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
