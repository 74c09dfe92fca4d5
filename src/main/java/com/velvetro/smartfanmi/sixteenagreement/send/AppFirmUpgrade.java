/*
 * Builds and publishes the firmware-upgrade frame for one device; its content holds only the
 * device MAC and home number. The steps match the other senders: JointCustom entries go through
 * Montage.Assemble to form the content. An Analysis header then gets the newest protocol type and
 * version, command code 4, the content length and the encrypt flag, and Format.joint and
 * MqttUtils.publish finish the job.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppFirmUpgrade
 * @Description App固件升级-发送报文
 */
public class AppFirmUpgrade {

    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID,
                     CmdFirmUpgrade ar, Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHomeId = ar.getHomeId();
        // Unlike AppFirePower, this check also covers the user id, package id and serial number.
        // Any missing value makes send return without publishing.
        if (selectCmdMac == null || selectCmdHomeId == null || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHomeId);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);
            // The version is the last element of the array mapped to the newest type, so that
            // array must not be empty.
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

            // Code 4 is the command type placed in this message's header.
            byte[] arrs = ByteUtil.getBytesPart(4);
            pack.setCmdType(arrs);
            // One-byte length of the two-field content assembled above.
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
