/*
 * Builds the binary frame for a command that sets a device's transmit power from the MAC, house
 * number and power value held in a CmdFirePower. Both methods run the same pipeline: the three
 * values go into a JointCustom, Montage.Assemble turns them into content bytes, and an Analysis
 * header is filled with the caller's user id, package id, serial number and encrypt flag, the
 * newest protocol version and command code 58. Format.joint then produces the final bytes. send
 * publishes them through MqttUtils.publish with the given client and client id, while get hands
 * them back to the caller.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirePower;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppFirePower
 * @Description App发射电源-发送报文
 */
public class AppFirePower {

    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID,
                     CmdFirePower ar, Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Integer selectCmdPower = ar.getPower();
        // Only the three command fields are checked here; if any of them is null, send returns
        // without building or publishing anything.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdPower == null) {

        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备MAC
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 发射电源
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdPower);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The version pair uses the last entry of StaticConfig.LIST_TYPE as the type and the
            // last entry of that type's array in TYPEVERSION as the version. For example, a list
            // ending in 3 whose mapped array is {1, 2} gives type 3 and version 2. TYPEVERSION
            // must hold a non-empty array for that type, or the indexing below fails.
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);
            Integer verkey = version[version.length - 1];
            byte bytever = ByteUtil.getByte(verkey);

            // Byte 0 carries the type and byte 1 the version, in that order.
            byte[] bytes = new byte[2];
            bytes[0] = arr;
            bytes[1] = bytever;
            // 定制报文对象
            Analysis pack = new Analysis();
            pack.setUserId(userId);
            pack.setCmdId1(packageId);
            pack.setCmdId2(serialNumber);
            pack.setVersion(bytes);

            // 58 is this message's command-type code; each sender class shown here passes its own
            // distinct code at this step.
            byte[] arrs = ByteUtil.getBytesPart(58);
            pack.setCmdType(arrs);
            // The length field is taken from the assembled content and holds one byte, so it can
            // only be set after Montage.Assemble has run.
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
     * @param   ar
     * @param   userId
     * @param   packageId
     * @param   serialNumber
     * @param   encryptFlag
     *
     * @return byte[]
     *
     * @Title get
     */
    public byte[] get(
            CmdFirePower ar, Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Integer selectCmdPower = ar.getPower();

        // get returns null instead of a frame when the MAC, house number or power is missing, so
        // callers must check the result before using it.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdPower == null) {
            return null;
        } else {
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备MAC
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 发射电源
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdPower);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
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

            // The header is filled exactly as in send, with the same command code; only the last
            // step differs.
            byte[] arrs = ByteUtil.getBytesPart(58);
            pack.setCmdType(arrs);
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);

            byte[] onejoint = Format.joint(pack);

            // 返回报文
            return onejoint;
        }
    }

}
