/*
 * Builds a status report frame that adds a power reading to the plain report. The MAC, category,
 * model, on/off, period and electricity are packed in that order, wrapped in an Analysis with
 * CMD_REPORT_POWER, the ids, the type/version pair and the content length, and handed to
 * Format.joint. If any required value is null, the method returns without building.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdReportPower;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [设备状态上报] [含电量]
 */

public class DeviceReportPower {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     */
    public void send(CmdReportPower bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = bean.getMac();
        Byte categoryId = bean.getCategoryId();
        Byte modelId = bean.getModelId();
        Byte onoff = bean.getOnoff();
        Integer period = bean.getPeriod();
        Integer electricity = bean.getElectricity();


        // All six bean fields plus id, cmdId1 and cmdId2 must be non-null. encrypt is not checked.
        if (mac != null && categoryId != null && modelId != null && onoff != null && period != null && electricity != null && id != null && cmdId1 != null && cmdId2 != null) {

            //组装内容参数
            JointCustom jc = new JointCustom();
            // The MAC goes in under TYPE_HEXSTRING first, followed by category, model and on/off
            // as single bytes.
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);           //MAC地址
            jc.put(StaticConfig.TYPE_BYTE, categoryId);         //设备大类
            jc.put(StaticConfig.TYPE_BYTE, modelId);            //设备型号
            jc.put(StaticConfig.TYPE_BYTE, onoff);              //开关
            // Period and electricity both use TYPE_INT and follow the bytes in that order.
            // Swapping them would swap their positions in the content.
            jc.put(StaticConfig.TYPE_INT, period);              //周期
            jc.put(StaticConfig.TYPE_INT, electricity);         //电量


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The type byte is taken from the last LIST_TYPE element. The version byte is taken
            // from the last element of that type's TYPEVERSION array, which must be non-empty.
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
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_REPORT_POWER));             //命令类型
            // The content length is stored in one byte from ByteUtil.getByte.
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
