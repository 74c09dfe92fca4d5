/*
 * Builds a countdown-query frame carrying the MAC, a three-byte device version and a four-byte IP
 * address. The version and IP strings are split on dots and each part is parsed into a byte before
 * the guard. Then, when mac and the ids are present, the content is assembled, wrapped in an
 * Analysis with CMD_RQTIMING and handed to Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRQTiming;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [倒计时查询]
 */

public class DeviceRQTiming {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     */
    public void send(CmdRQTiming bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = bean.getMac();
        String devVersion = bean.getDevVersion();

        String IP = bean.getIP();
        // The first character is dropped before splitting. For example, "V1.2.3" becomes "1.2.3",
        // which splits into "1", "2" and "3".
        String[] str = devVersion.substring(1).split("\\.");               //去掉首字符后根据"."截取字符串
        //设置0.0.0的数据
        byte[] b = new byte[3];
        // Each part is parsed as an int and converted with ByteUtil.getByte. A version with fewer
        // than three parts leaves the trailing bytes zero, so "V1.2" yields 1, 2, 0.
        for (int i = 0; i < str.length; i++) {
            b[i] = ByteUtil.getByte(Integer.parseInt(str[i]));
        }
        String[] str_ip = IP.split("\\.");               //根据"."截取字符串
        //设置0.0.0.0的数据
        byte[] b_ip = new byte[4];
        for (int i = 0; i < str_ip.length; i++) {
            b_ip[i] = ByteUtil.getByte(Integer.parseInt(str_ip[i]));
        }

        // Only mac, id, cmdId1 and cmdId2 are checked here. devVersion and IP were already used
        // above.
        if (mac != null && id != null && cmdId1 != null && cmdId2 != null) {
            //组装内容参数
            JointCustom jc = new JointCustom();
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);                 //MAC地址
            // The version bytes and IP bytes are added whole under TYPE_BTS. The content order is
            // MAC, version, IP.
            jc.put(StaticConfig.TYPE_BTS, b);                          //版本号
            jc.put(StaticConfig.TYPE_BTS, b_ip);                          //IP地址


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The type and version bytes come from the last entries of LIST_TYPE and of its
            // TYPEVERSION array.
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
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_RQTIMING));             //命令类型
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
