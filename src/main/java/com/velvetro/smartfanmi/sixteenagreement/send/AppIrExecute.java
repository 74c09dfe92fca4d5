/*
 * Builds and publishes the frame that runs an infrared execute code on a device. The content is
 * the device MAC, house number, IR type, match serial code and a condition code given as a hex
 * string. The IR type and match serial code arrive as Integers and go in as single bytes. The rest
 * follows the other senders: Montage.Assemble, an Analysis header with StaticConfigHex's newest
 * version and command code 41, Format.joint, then MqttUtils.publish.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppIrExecute
 * @Description App红外执行码-发送报文
 */
public class AppIrExecute {

    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID,
                     CmdIrExecute ar, Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Integer selectCmdIrType = ar.getIrType();
        Integer selectCmdIrMatchSerialCode = ar.getIrMatchSerialCode();
        String selectCmdConditionCode = ar.getConditionCode();
        // Any null command field or header id makes send return without publishing.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdIrType == null || selectCmdIrMatchSerialCode == null || selectCmdConditionCode == null
                || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 处理输入值，制作字节数组
            Integer irType = selectCmdIrType;
            // Both numeric fields take one byte each in the content, so only their
            // ByteUtil.getByte forms are put.
            Byte irTypeBytes = ByteUtil.getByte(irType);
            Integer irMatchSerialCode = selectCmdIrMatchSerialCode;
            Byte irMatchSerialCodeBytes = ByteUtil.getByte(irMatchSerialCode);

            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfigHex.TYPE_INT, selectCmdHouseId);
            // 红外类型
            jointCustom.put(StaticConfigHex.TYPE_BYTE, irTypeBytes);
            // 匹配序号
            jointCustom.put(StaticConfigHex.TYPE_BYTE, irMatchSerialCodeBytes);
            // 条件代码
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING, selectCmdConditionCode);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            // Version lookup needs a non-empty TYPEVERSION array for the last type in
            // StaticConfigHex.LIST_TYPE.
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfigHex.TYPEVERSION.getMap().get(type);
            Integer verkey = version[version.length - 1];
            byte bytever = ByteUtil.getByte(verkey);

            byte[] bytes = new byte[2];
            bytes[0] = arr;
            bytes[1] = bytever;
            // 定制报文对象
            Analysis pack = new Analysis();
            pack.setUserId(userId);
            pack.setCmdId1(packageId);
            pack.setCmdId2(serialNumber);
            pack.setVersion(bytes);

            // 41 is this message's command-type code.
            byte[] arrs = ByteUtil.getBytesPart(41);
            pack.setCmdType(arrs);
            // One-byte length, which depends on the condition code's length, so it is computed
            // after assembly.
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);

            byte[] onejoint = Format.joint(pack);

            // 发布消息
            MqttUtils.publish(masterClient, clientID, onejoint);

        }
    }
}
