/*
 * Builds the frame that associates a device, given by MAC and house number, with an executor. The
 * frame carries an operation code, the executor's MAC and index, a use code with its index, a
 * temperature range (max, min, step) and a check flag. send publishes the frame over MQTT, while
 * get returns the same bytes or null. Both first validate every field and reduce the operation
 * from Integer to one byte. They then feed the eleven values in a fixed order through JointCustom
 * and Montage.Assemble, wrap the content in an Analysis header with the newest protocol version
 * and command code 55, and serialize it with Format.joint.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirstRelate;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppFirstRelate
 * @Description App1st参与网关-发送报文
 */
public class AppFirstRelate {
    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID, CmdFirstRelate ar,
                     Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Integer selectCmdOperate = ar.getOperate();
        String selectCmdAssMac = ar.getAssPerformMac();
        Byte selectCmdIndex = ar.getIndex();
        byte[] selectCmdUseCode = ar.getUseCode();
        Byte selectCmdUseCodeIndex = ar.getUseCodeIndex();
        Byte selectCmdSetMax = ar.getSetTempMax();
        Byte selectCmdSetMin = ar.getSetTempMin();
        Byte selectCmdSetSteep = ar.getSetTempStep();
        Byte selectCmdRelevance = ar.getRelevanceCheck();
        // All eleven command values and the three header ids must be present, and an empty
        // use-code array counts as missing; on any failure send returns without publishing.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdOperate == null || selectCmdAssMac == null || selectCmdIndex == null
                || selectCmdUseCode.length <= 0 || selectCmdUseCodeIndex == null || selectCmdSetMax == null || selectCmdSetMin == null || selectCmdSetSteep == null
                || selectCmdRelevance == null || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 处理输入值，制作字节数组
            Integer in = selectCmdOperate;
            // The operation travels as a single byte, so the byte from ByteUtil.getByte is put
            // into the content rather than the Integer.
            Byte even = ByteUtil.getByte(in);
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 操作
            jointCustom.put(StaticConfig.TYPE_BYTE, even);
            // 关联执行器
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdAssMac);
            // 关联执行设备序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdIndex);
            // 使用码（字节数组）
            jointCustom.put(StaticConfig.TYPE_BTS, selectCmdUseCode);
            // 使用码序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdUseCodeIndex);
            // 设置温控范围
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetMax);
            // Min and step follow max directly, so the three range bytes sit together in the
            // content; swapping these puts would swap the fields.
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetMin);
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetSteep);
            // 联检
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdRelevance);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The newest type comes from the end of LIST_TYPE, and its version from the end of the
            // TYPEVERSION array for that type. For example, a list ending in 2 whose mapped array
            // is {1, 4} gives the pair {2, 4}.
            byte arr = ByteUtil.getByte(type);
            Integer[] version = StaticConfig.TYPEVERSION.getMap().get(type);
            Integer verkey = version[version.length - 1];
            byte bytever = ByteUtil.getByte(verkey);

            // Type first, version second.
            byte[] bytes = new byte[2];
            bytes[0] = arr;
            bytes[1] = bytever;
            // 定制报文对象
            Analysis pack = new Analysis();
            pack.setUserId(userId);
            pack.setCmdId1(packageId);
            pack.setCmdId2(serialNumber);
            pack.setVersion(bytes);

            // 55 is this message's command-type code, and get uses the same value.
            byte[] arrs = ByteUtil.getBytesPart(55);
            pack.setCmdType(arrs);
            // Set after assembly because the length depends on the content, including the
            // variable-length use code; it is stored as one byte.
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
    public byte[] get(CmdFirstRelate ar,
                      Integer userId, Integer packageId, Short serialNumber, Byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        Integer selectCmdHouseId = ar.getHouseId();
        Integer selectCmdOperate = ar.getOperate();
        String selectCmdAssMac = ar.getAssPerformMac();
        Byte selectCmdIndex = ar.getIndex();
        byte[] selectCmdUseCode = ar.getUseCode();
        Byte selectCmdUseCodeIndex = ar.getUseCodeIndex();
        Byte selectCmdSetMax = ar.getSetTempMax();
        Byte selectCmdSetMin = ar.getSetTempMin();
        Byte selectCmdSetSteep = ar.getSetTempStep();
        Byte selectCmdRelevance = ar.getRelevanceCheck();
        // Same validation as send, but a failed check yields null instead of a silent return.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdOperate == null || selectCmdAssMac == null || selectCmdIndex == null
                || selectCmdUseCode.length <= 0 || selectCmdUseCodeIndex == null || selectCmdSetMax == null || selectCmdSetMin == null || selectCmdSetSteep == null
                || selectCmdRelevance == null || userId == null || packageId == null || serialNumber == null) {

            return null;
        } else {
            // 处理输入值，制作字节数组
            Integer in = selectCmdOperate;
            // Same one-byte conversion of the operation as in send.
            Byte even = ByteUtil.getByte(in);
            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfig.TYPE_INT, selectCmdHouseId);
            // 操作
            jointCustom.put(StaticConfig.TYPE_BYTE, even);
            // 关联执行器
            jointCustom.put(StaticConfig.TYPE_HEXSTRING, selectCmdAssMac);
            // 关联执行设备序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdIndex);
            // 使用码（字节数组）
            jointCustom.put(StaticConfig.TYPE_BTS, selectCmdUseCode);
            // 使用码序号
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdUseCodeIndex);
            // 设置温控范围
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetMax);
            // Range order max, min, step must match send so both paths lay out identical content.
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetMin);
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdSetSteep);
            // 联检
            jointCustom.put(StaticConfig.TYPE_BYTE, selectCmdRelevance);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfig.LIST_TYPE[StaticConfig.LIST_TYPE.length - 1];
            // The version lookup needs a non-empty TYPEVERSION array for the newest type, as in
            // send.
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

            // Must stay equal to the code in send so both paths carry the same command type.
            byte[] arrs = ByteUtil.getBytesPart(55);
            pack.setCmdType(arrs);
            // One-byte length of the content assembled above.
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);

            // get ends here and hands the frame to the caller instead of publishing it.
            byte[] onejoint = Format.joint(pack);

            // 返回报文
            return onejoint;
        }
    }


}
