/*
 * Builds and publishes an infrared pass-through frame. The device MAC, the house number and the
 * raw IR data, given as a hex string, form the content. That content gets the same header, version
 * and Format.joint steps as the other senders, using command code 44 and the StaticConfigHex
 * tables, and is published with MqttUtils.publish.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppIrDirectConnect
 * @Description App红外直连(透传)-发送报文
 */
public class AppIrDirectConnect {

    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID,
                     CmdIrDirectConnect ar, Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        String selectCmdIrDirectSendData = ar.getIrDirectSendData();
        // The IR data is checked along with the MAC, house number and header ids; any null value
        // means nothing is sent.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdIrDirectSendData == null || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfigHex.TYPE_INT, selectCmdHouseId);
            // 红外直连（透传）
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING, selectCmdIrDirectSendData);

            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            // Newest type and version come from StaticConfigHex, so the last type's version array
            // must not be empty.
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

            // 44 is this message's command-type code.
            byte[] arrs = ByteUtil.getBytesPart(44);
            pack.setCmdType(arrs);
            // The content length grows with the hex IR data but is stored in one byte.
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
