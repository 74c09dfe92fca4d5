/*
 * Builds the frame that requests a device's stored remote-control history. Its content is the
 * device MAC, the house number and the RedSequenceCode byte. Two overloads share the pipeline:
 * JointCustom and Montage.Assemble build the content, an Analysis header gets the newest protocol
 * version and command code 11, and Format.joint produces the bytes. The overload with MQTT
 * arguments publishes the result, and the other returns it.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @Description App请求历史遥控信息-发送报文
 */
public class AppGetCollect {

    /**
     * @return void
     * @Description send
     */
    public void send(MqttClient masterClient, String clientID, CmdGetCollect ar,
                     Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Byte selectCmdRedSequenceCode = ar.getRedSequenceCode();
        // If the MAC, house number, user id, package id or serial number is null, nothing is built
        // or published.
        if (selectCmdMac == null || selectCmdHouseId == null || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 发射序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdRedSequenceCode);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The type is the last LIST_TYPE entry, and the version is the last element of that
            // type's TYPEVERSION array, which therefore must not be empty.
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);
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

            // 11 is this message's command-type code; the returning overload below uses the same
            // value.
            byte[] arrs = ByteUtil.getBytesPart(11);
            pack.setCmdType(arrs);
            // The one-byte length is computed from the assembled content, so it follows
            // Montage.Assemble.
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);

            byte[] onejoint = Format.joint(pack);

            // 发布消息
            MqttUtils.publish(masterClient, clientID, onejoint);
        }
    }

    /**
     * Overload without MQTT arguments; it returns whatever Format.joint yields for the pack
     * instead of publishing.
     */
    public byte[] send(CmdGetCollect ar,Integer userId,Integer packageId,Short serialNumber,Byte encryptFlag){
        // The pack is created before the check, so Format.joint at the end receives it on both
        // branches. On the failing branch it carries none of the fields set below.
        Analysis pack = new Analysis();
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Byte selectCmdRedSequenceCode = ar.getRedSequenceCode();
        // Same null check as the publishing overload.
        if (selectCmdMac == null || selectCmdHouseId == null || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 发射序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdRedSequenceCode);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // Same newest-type and newest-version lookup as the publishing overload.
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);
            Integer verkey = version[version.length - 1];
            byte bytever = ByteUtil.getByte(verkey);

            byte[] bytes = new byte[2];
            bytes[0] = arr;
            bytes[1] = bytever;
            // 定制报文对象

            pack.setUserId(userId);
            pack.setCmdId1(packageId);
            pack.setCmdId2(serialNumber);
            pack.setVersion(bytes);

            // Same command code as the publishing overload.
            byte[] arrs = ByteUtil.getBytesPart(11);
            pack.setCmdType(arrs);
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);
        }

        // Reached on both branches of the check.
        return Format.joint(pack);

    }
}
