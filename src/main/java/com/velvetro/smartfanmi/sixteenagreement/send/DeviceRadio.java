package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [设备入网]
 */

public class DeviceRadio {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     */
    public byte[] send(CmdDeviceRadio bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt) {

        // Created before the guard; the last Format.joint call below uses it.
        Analysis analysis = new Analysis();
        String mac = bean.getMac();
        String IP = bean.getIP();
        // A null IP throws here, before the guard. Each decimal part fills b in order: "10.0.0"
        // leaves b[3] at 0, and a fifth part throws ArrayIndexOutOfBoundsException.
        String[] str = IP.split("\\.");               //根据"."截取字符串
        //设置0.0.0.0的数据
        byte[] b = new byte[4];
        for (int i = 0; i < str.length; i++) {
            b[i] = ByteUtil.getByte(Integer.parseInt(str[i]));
        }

        Byte categoryId = bean.getCategoryId();
        Byte modelId = bean.getModelId();
        Byte controlType = bean.getControlType();
        Byte vendorId = bean.getVendorId();


        // The ids are not part of this check; they are set on analysis as given, null included.
        if (mac != null && categoryId != null && modelId != null && controlType != null && vendorId != null) {
            //组装内容参数
            JointCustom jc = new JointCustom();
            // Content order is the MAC, four IP bytes, then category, model, control type and
            // vendor.
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);           //MAC地址
            jc.put(StaticConfig.TYPE_BTS, b);                   //IP地址
            jc.put(StaticConfig.TYPE_BYTE, categoryId);         //设备大类
            jc.put(StaticConfig.TYPE_BYTE, modelId);            //设备型号
            jc.put(StaticConfig.TYPE_BYTE, controlType);        //控制类型
            jc.put(StaticConfig.TYPE_BYTE, vendorId);          //厂商


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            byte cmdType1 = ByteUtil.getByte(type);                         //数据类型
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);    //对应数据的版本
            byte cmdType2 = ByteUtil.getByte(version[version.length - 1]);  //版本
            byte[] cmdType = new byte[]{cmdType1, cmdType2};

            //组装数据对象

            analysis.setUserId(id);                                      //用户ID
            analysis.setCmdId1(cmdId1);                                 //操作ID1
            analysis.setCmdId2(cmdId2);                                 //操作ID2
            analysis.setVersion(cmdType);                               //数据类型
            // 9 marks the network join frame among the senders.
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DEVICERADIO));             //命令类型
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        } else {
            return null;
        }
        // Only the bytes from this call are returned; it is reached only when the guard passed.
        byte[] result = Format.joint(analysis);
        return result;
    }
}
