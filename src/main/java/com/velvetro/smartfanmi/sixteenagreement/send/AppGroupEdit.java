/*
 * Builds and publishes the frame that edits a device group. It carries the device MAC, home number
 * and group number, plus three one-byte settings: control position, action mode and operation
 * item. The three settings arrive as Integers and are reduced to bytes with ByteUtil.getByte
 * before they go into the JointCustom. The content then passes through Montage.Assemble, an
 * Analysis header with command code 49 and Format.joint before MqttUtils.publish. Type tags and
 * version tables come from StaticConfigHex, not from StaticConfig as in the first four senders.
 */
package com.velvetro.smartfanmi.sixteenagreement.send;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupEdit;
import com.velvetro.smartfanmi.sixteenagreement.process.Format;
import com.velvetro.smartfanmi.sixteenagreement.process.Montage;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.JointCustom;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfigHex;
import com.velvetro.smartfanmi.utils.MqttUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * @ClassName AppGroupEdit
 * @Description App修改分组-发送报文
 */
public class AppGroupEdit {

    /**
     * @param ar
     * @return void
     * @Title send
     */
    public void send(MqttClient masterClient, String clientID,
                     CmdGroupEdit ar, Integer userId, Integer packageId, Short serialNumber, byte encryptFlag) {
        String selectCmdMac = ar.getMac();
        // The home number comes from getHomeId and is put as the house-number field.
        Integer selectCmdHouseId = ar.getHomeId();
        Integer selectCmdGroupNum = ar.getGroupNum();
        Integer selectCmdControlLocate = ar.getControlLocate();
        Integer selectCmdActionMode = ar.getActionMode();
        Integer selectCmdOperateItem = ar.getOperateItem();
        // Any missing command value or header id makes send return without publishing.
        if (selectCmdMac == null || selectCmdHouseId == null || selectCmdGroupNum == null || selectCmdControlLocate == null || selectCmdActionMode == null || selectCmdOperateItem == null
                || userId == null || packageId == null || serialNumber == null) {

        } else {
            // 处理输入值，制作字节数组
            Integer controlLocate = selectCmdControlLocate;
            // Each setting becomes a single byte in the content, while the group number is put as
            // TYPE_INT.
            Byte controlLocateBytes = ByteUtil.getByte(controlLocate);
            Integer actionMode = selectCmdActionMode;
            Byte actionModeBytes = ByteUtil.getByte(actionMode);
            Integer operateItem = selectCmdOperateItem;
            Byte operateItemBytes = ByteUtil.getByte(operateItem);

            // 组装内容
            // 定制
            JointCustom jointCustom = new JointCustom();
            // 设备源Mac
            jointCustom.put(StaticConfigHex.TYPE_HEXSTRING, selectCmdMac);
            // 家庭号
            jointCustom.put(StaticConfigHex.TYPE_INT, selectCmdHouseId);
            // 分组号
            jointCustom.put(StaticConfigHex.TYPE_INT, selectCmdGroupNum);
            // 控制位置
            jointCustom.put(StaticConfigHex.TYPE_BYTE, controlLocateBytes);
            // 动作方式
            jointCustom.put(StaticConfigHex.TYPE_BYTE, actionModeBytes);
            // 操作项
            jointCustom.put(StaticConfigHex.TYPE_BYTE, operateItemBytes);
            // 调用组装报文的方法组装
            byte[] content = Montage.Assemble(jointCustom);

            // 应用协议的最新版本（以Map最后一个也就是最大一个为准）
            Integer type = StaticConfigHex.LIST_TYPE[StaticConfigHex.LIST_TYPE.length - 1];
            // Version pair taken from StaticConfigHex: the last LIST_TYPE entry and the last
            // element of its TYPEVERSION array, which must not be empty.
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

            // 49 is this message's command-type code.
            byte[] arrs = ByteUtil.getBytesPart(49);
            pack.setCmdType(arrs);
            byte bys = ByteUtil.getByte(content.length);
            pack.setContentLength(bys);
            // encryptFlag is a primitive byte here, so a null flag cannot be passed to this
            // sender.
            pack.setEncrypt(encryptFlag);
            pack.setContent(content);

            byte[] onejoint = Format.joint(pack);

            // 发布消息
            MqttUtils.publish(masterClient, clientID, onejoint);

        }
    }
}
