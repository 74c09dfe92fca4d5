/*
 * Builds the reply frame for a switch command. The result code, control item and on/off bytes from
 * the bean become the content. The content is wrapped in an Analysis with the ids, the
 * type/version pair, CMD_ONOFF_BACK and the content length, then passed to Format.joint. If any
 * required value is null, the method does nothing.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoffBack;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;

/**
 * @描述 [设备控制] [开关回复]
 */

public class DeviceOnoffBack {
    /**
     * 格式化控制命令
     *
     * @param bean       参数封装
     * @param id         用户/家庭组唯一标识
     * @param cmdId1     操作ID1
     * @param cmdId2     操作ID2
     * @param encrypt    是否加密
     * @param devVersion 设备版本
     */
    public void send(CmdOnoffBack bean, Integer id, Integer cmdId1, Short cmdId2, Byte encrypt, String devVersion) {
        Byte resultCode = bean.getResultCode();         //返回指令结果
        Byte controlItem = bean.getControlItem();         //控制条目
        Byte onoff = bean.getOnoff();                   //开关


        // The three bean bytes, the ids and devVersion must all be non-null. encrypt is the only
        // parameter not checked.
        if (resultCode != null && controlItem != null && onoff != null && id != null && cmdId1 != null && cmdId2 != null && devVersion != null) {
            //组装内容参数
            JointCustom jc = new JointCustom();
            // Values are added as TYPE_BYTE in the order result code, control item, on/off, and
            // Montage.Assemble receives this sequence.
            jc.put(StaticConfig.TYPE_BYTE, resultCode);
            jc.put(StaticConfig.TYPE_BYTE, controlItem);
            jc.put(StaticConfig.TYPE_BYTE, onoff);


            //组装内容
            byte[] content = Montage.Assemble(jc);

            //数据处理
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];                //数据类型
            // The last LIST_TYPE entry gives the type byte. TYPEVERSION must hold a non-empty
            // array for it, because the last element is read as the version byte.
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
            analysis.setCmdType(ByteUtil.getBytesPart(StaticConfig.CMD_ONOFF_BACK));             //命令类型
            // The content length is stored as a single byte taken from ByteUtil.getByte.
            analysis.setContentLength(ByteUtil.getByte(content.length));           //内容长度
            analysis.setEncrypt(encrypt);                               //是否加密
            analysis.setContent(content);                               //内容
            Format.joint(analysis);

        }
    }
}
