/*
 * Builds a device-offline frame whose only content is the bean's MAC string. The content is
 * assembled, placed in an Analysis with the ids, the type/version pair, CMD_DEVICEOFFLINE and the
 * content length, and given to Format.joint. If the MAC or any id is null, it returns without
 * building anything.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceOffline;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [设备离线]
 */

public class DeviceOffline {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     */
    public void send(CmdDeviceOffline bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt) {
        String mac = bean.getMac();
        // This guard covers only mac, id, cmdId1 and cmdId2. encrypt is passed on unchecked.
        if (mac != null && id != null && cmdId1 != null && cmdId2 != null) {
            //组装内容参数
            JointCustom jc = new JointCustom();
            // The MAC is added as a string under the TYPE_HEXSTRING tag, so it reaches
            // Montage.Assemble as text, not as bytes prepared here.
            jc.put(StaticConfig.TYPE_HEXSTRING, mac);                 //MAC地址


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The type byte comes from the last LIST_TYPE entry. The version byte comes from the
            // last element of that type's TYPEVERSION array, which must be present and non-empty.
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
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_DEVICEOFFLINE));             //命令类型
            // The content length goes into the header as one byte from ByteUtil.getByte.
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
