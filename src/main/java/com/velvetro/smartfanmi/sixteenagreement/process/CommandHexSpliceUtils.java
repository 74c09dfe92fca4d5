/*
 * Converts app requests into device command frames. Each static method fills one command entity
 * with the target Device's MAC, a home id and request-specific values. It then hands that entity,
 * the user id parsed as an Integer, the transaction number, the timestamp and the transport-ack
 * flag to a matching sender object. Methods taking an MqttClient and topic pass both to the
 * sender. Methods returning byte[] give the encoded frame back to the caller, and the remaining
 * void methods call the sender without a client. No state is shared, but numeric text is parsed
 * with valueOf/parseInt/decode first, so bad input throws NumberFormatException before anything
 * reaches a sender.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import android.util.Log;

import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceCollectTempSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceNetAbnormalSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirePower;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirstRelate;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupControl;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdLinkageSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRedCodeRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelate;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdSwitchDoubleRelaySyncModel;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdSyncWifiName;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentSyncPerFormEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.send.AppCmdTheAgentSyncPerFormEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDeviceCollectTempSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDeviceNetAbnormalStateSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDoubleOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirePower;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirstRelate;
import com.velvetro.smartfanmi.sixteenagreement.send.AppGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppGroupEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppLinkageSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.send.AppModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.send.AppNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.send.AppOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRedCodeRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelate;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.send.AppSwitchDoubleRelaySyncModel;
import com.velvetro.smartfanmi.sixteenagreement.send.AppSyncWifiName;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTheAgentRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingDeleteDoubleControl;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingEditDoubleControl;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * Every method is static and reads only its arguments, so calls need no set-up and may run in any
 * order. Same-named overloads differ in whether they pass an MqttClient, return bytes, or set
 * optional fields such as controlLoca or controlType.
 */
public class CommandHexSpliceUtils {

    /**
     * Returns the encoded on/off frame instead of passing it to an MQTT client. controlType is
     * never set here, so it keeps whatever CmdOnoff starts with. Userid must be decimal text:
     * "1024" becomes 1024, while "u1024" or null makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static byte[] command_CMD_ONOFF(Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer,
                                           Integer homeId, Integer controlItem, Integer onoff) {

        CmdOnoff cmdOnoff = new CmdOnoff();
        // The device is dereferenced before anything else, so a null Device throws
        // NullPointerException and no frame is built.
        cmdOnoff.setMac(device.getmMacId());
        cmdOnoff.setHomeId(homeId);
        cmdOnoff.setControlItem(controlItem);
        cmdOnoff.setOnoff(onoff);
        // This overload pins the location to 0. Callers that need another location use the
        // overloads that take controlLoca.
        cmdOnoff.setControlLoca(0);
        return new AppOnoff().send(cmdOnoff, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Builds the same fields as the byte[] overload, controlLoca 0 included, but gives the client
     * and request topic to AppOnoff.send. The ack flag arrives here as a boxed Byte rather than a
     * primitive byte.
     */
    public static void command_CMD_ONOFF(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, Byte requestAckTransLayer, Integer homeId, Integer controlItem, Integer onoff) {

        CmdOnoff cmdOnoff = new CmdOnoff();
        cmdOnoff.setMac(device.getmMacId());
        cmdOnoff.setHomeId(homeId);
        cmdOnoff.setControlItem(controlItem);
        cmdOnoff.setOnoff(onoff);
        cmdOnoff.setControlLoca(0);
        new AppOnoff().send(MQTT, strRequestTopic, cmdOnoff, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Differs from the 11-argument overload only by the trailing controlLoca. Both end in Integer
     * parameters, so Java picks between them purely by argument count.
     */
    public static void command_CMD_ONOFF(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, Byte requestAckTransLayer, Integer homeId, Integer controlItem, Integer onoff,Integer controlLoca) {

        CmdOnoff cmdOnoff = new CmdOnoff();
        cmdOnoff.setMac(device.getmMacId());
        cmdOnoff.setHomeId(homeId);
        cmdOnoff.setControlItem(controlItem);
        cmdOnoff.setOnoff(onoff);
        cmdOnoff.setControlLoca(controlLoca);
        new AppOnoff().send(MQTT, strRequestTopic, cmdOnoff, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 向双路设备发送控制命令
     * @param MQTT
     * @param strRequestTopic       请求Topic
     * @param device                设备
     * @param Userid                用户名
     * @param transNumber           流水号
     * @param timestamp             时间戳
     * @param requestAckTransLayer  是否请求传输层确认
     * @param homeId                用户家庭ID
     * @param operateItem           操作单项（0x01第一单项控制 0x02第二单项控制 03第位双控制）
     * @param onoff                 开关状态
     * @param actionMode            预留动作模式
     * @param controlLocate         双控操作位置
     */
    public static void command_CMD_ONOFF_DOUBLE(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, Byte requestAckTransLayer, Integer homeId, Integer operateItem, Integer onoff ,Integer actionMode ,Integer controlLocate) {

        // Uses CmdGroupControl with AppDoubleOnoff rather than CmdOnoff with AppOnoff. The frame
        // therefore carries operateItem, actionMode and controlLocate instead of controlItem and
        // controlLoca. All six values are copied as given, with no range check.
        CmdGroupControl cmdGroupControl = new CmdGroupControl();
        cmdGroupControl.setMac(device.getmMacId());
        cmdGroupControl.setHomeId(homeId);
        cmdGroupControl.setOperateItem(operateItem);
        cmdGroupControl.setOnoff(onoff);
        cmdGroupControl.setActionMode(actionMode);
        cmdGroupControl.setControlLocate(controlLocate);
        new AppDoubleOnoff().send(MQTT, strRequestTopic, cmdGroupControl, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * The only on/off overload that sets controlType. Both controlType and controlLoca come from
     * the caller.
     */
    public static void command_CMD_ONOFF(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, Byte requestAckTransLayer, Integer homeId, Integer controlItem, Integer onoff, Integer controlType, Integer controlLoca) {

        CmdOnoff cmdOnoff = new CmdOnoff();
        cmdOnoff.setMac(device.getmMacId());
        cmdOnoff.setHomeId(homeId);
        cmdOnoff.setControlItem(controlItem);
        cmdOnoff.setOnoff(onoff);
        cmdOnoff.setControlType(controlType);
        cmdOnoff.setControlLoca(controlLoca);
        new AppOnoff().send(MQTT, strRequestTopic, cmdOnoff, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Returns a check-home-id frame carrying only MAC, home id, IP and port. The three Wi-Fi
     * setters are not called in this overload.
     */
    public static byte[] command_CMD_CHECKHOMEID(Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, String ip, Short port) {

        CmdCheckHomeId cmdCheckHomeId = new CmdCheckHomeId();
        cmdCheckHomeId.setMac(device.getmMacId());
        cmdCheckHomeId.setHouseId(homeId);
        cmdCheckHomeId.setIP(ip);
        cmdCheckHomeId.setPort(port);
        byte[] cmd_check = new AppCheckHomeId().send(cmdCheckHomeId, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
        return cmd_check;
    }


    /**
     * wifiNameL is taken as a separate argument and is never derived from wifiName here. The
     * caller must keep it consistent with the name it passes.
     */
    public static byte[] command_CMD_CHECKHOMEID(Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, String ip, Short port, Integer wifiNameL, String wifiName, String wifiPwd) {

        CmdCheckHomeId cmdCheckHomeId = new CmdCheckHomeId();
        cmdCheckHomeId.setMac(device.getmMacId());
        cmdCheckHomeId.setHouseId(homeId);
        cmdCheckHomeId.setIP(ip);
        cmdCheckHomeId.setPort(port);
        cmdCheckHomeId.setWifiNameL(wifiNameL);
        cmdCheckHomeId.setWifiName(wifiName);
        cmdCheckHomeId.setWifiPwd(wifiPwd);
        byte[] cmd_check = new AppCheckHomeId().send(cmdCheckHomeId, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
        return cmd_check;
    }

    /**
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param homeId
     * @param taskId               获取下标
     * @return
     */
    public static byte[] command_TASKSYNCHRO(Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, Byte taskId) {
        // Unlike the three MQTT overloads, this one calls AppTaskSynchro.get rather than send and
        // returns the resulting bytes. taskId goes into the index field, and controlLoca is left
        // unset.
        CmdTaskSynchro cmdTaskSynchro = new CmdTaskSynchro();
        cmdTaskSynchro.setMac(device.getmMacId());
        cmdTaskSynchro.setHouseId(homeId);
        cmdTaskSynchro.setIndex(taskId);
        byte[] command_hex = new AppTaskSynchro().get(cmdTaskSynchro, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
        return command_hex;
    }

    /**
     * 获取执行计划
     *
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param homeId
     * @param taskId
     */
    public static void command_TASKSYNCHRO(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, Byte taskId) {
        // Same fields as the byte[] overload, with controlLoca left unset, but the sender receives
        // the client and topic.
        CmdTaskSynchro cmdTaskSynchro = new CmdTaskSynchro();
        cmdTaskSynchro.setMac(device.getmMacId());
        cmdTaskSynchro.setHouseId(homeId);
        cmdTaskSynchro.setIndex(taskId);
        new AppTaskSynchro().send(MQTT, strRequestTopic, cmdTaskSynchro, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Differs from the next overload only by the type of its last argument. A bare null literal
     * there matches both String and Byte, so the compiler rejects it unless the argument is cast.
     */
    public static void command_TASKSYNCHRO(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, Byte taskId,String controlLoca) {
        CmdTaskSynchro cmdTaskSynchro = new CmdTaskSynchro();
        cmdTaskSynchro.setMac(device.getmMacId());
        cmdTaskSynchro.setHouseId(homeId);
        cmdTaskSynchro.setIndex(taskId);
        // Byte.valueOf reads decimal only: "1" gives 1. "0x01", "128" or an empty string throw
        // NumberFormatException before anything is sent.
        cmdTaskSynchro.setControlLoca(Byte.valueOf(controlLoca));
        new AppTaskSynchro().send(MQTT, strRequestTopic, cmdTaskSynchro, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * The Byte value goes to setControlLoca unchanged, with no parsing step that could fail here.
     */
    public static void command_TASKSYNCHRO(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, Byte taskId,Byte controlLoca) {
        CmdTaskSynchro cmdTaskSynchro = new CmdTaskSynchro();
        cmdTaskSynchro.setMac(device.getmMacId());
        cmdTaskSynchro.setHouseId(homeId);
        cmdTaskSynchro.setIndex(taskId);
        cmdTaskSynchro.setControlLoca(controlLoca);
        new AppTaskSynchro().send(MQTT, strRequestTopic, cmdTaskSynchro, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * The frame carries only the device MAC and home id, with no further payload.
     */
    public static void command_ModifyUse(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId) {
        CmdModifyUse cmdModifyUse = new CmdModifyUse();
        cmdModifyUse.setMac(device.getmMacId());
        cmdModifyUse.setHomeId(homeId);
        new AppModifyUse().send(MQTT, strRequestTopic, cmdModifyUse, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * As with command_ModifyUse, only MAC and home id are filled before the sender is invoked.
     */
    public static void command_FirmUpgrade(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId) {
        CmdFirmUpgrade cmdFirmUpgrade = new CmdFirmUpgrade();
        cmdFirmUpgrade.setMac(device.getmMacId());
        cmdFirmUpgrade.setHomeId(homeId);
        new AppFirmUpgrade().send(MQTT, strRequestTopic, cmdFirmUpgrade, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Two devices are involved. device supplies the frame's own MAC, and collectDevice supplies
     * both collectMac and the model id decoded from its pid model.
     */
    public static void command_Relate(final MqttClient MQTT, final String strRequestTopic, Device device, Device collectDevice, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, Integer operate, Byte index, byte[] useCode, Integer controlType) {
        String collectPidModel = collectDevice.getPidModel();
        // Byte.decode accepts several notations: "0x1f", "#1f", "31" and octal "037" all give 31.
        // Anything above 127, such as "0x80" or "0xff", throws NumberFormatException, an empty
        // string throws NumberFormatException, and a null pid model throws NullPointerException.
        // All of these happen before the entity is built.
        Byte modelId = Byte.decode(collectPidModel);

        CmdRelate cmdRelate = new CmdRelate();
        cmdRelate.setMac(device.getmMacId());
        cmdRelate.setHouseId(homeId);
        //1:add 0:delete
        cmdRelate.setOperate(operate);
        // collectMac is read from collectDevice, so a null collectDevice would already have failed
        // at the getPidModel call above.
        cmdRelate.setCollectMac(collectDevice.getmMacId());
        cmdRelate.setIndex(index);
        //每4bit对应一个collect，0x1f代表前2个采集单元激活
        cmdRelate.setModelId(modelId);
        //命令编号 00CE00CE为风干燥 0xf0为全波形 00 为不动作
        cmdRelate.setUseCode(useCode);
        // controlType is passed through with no mapping or check.
        cmdRelate.setControlType(controlType);

        new AppRelate().send(MQTT, strRequestTopic, cmdRelate, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_RelateEdit(final MqttClient MQTT, final String strRequestTopic, Device device, Device collectDevice, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, Short setValue, byte[] useCode, Short floatValue, Integer enable,Byte index) {

        // setValue and floatValue are Shorts, enable is an Integer and index a Byte, all copied
        // unchanged. The useCode array is handed to the entity as given.
        CmdRelateEdit cmdRelateEdit = new CmdRelateEdit();
        cmdRelateEdit.setMac(device.getmMacId());
        cmdRelateEdit.setHouseId(houseId);
        cmdRelateEdit.setSetValue(setValue);
        cmdRelateEdit.setUseCode(useCode);
        cmdRelateEdit.setFloatValue(floatValue);
        cmdRelateEdit.setEnable(enable);
        cmdRelateEdit.setIndex(index);
        new AppRelateEdit().send(MQTT, strRequestTopic, cmdRelateEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Sets the same fields as the Wi-Fi overload of command_CMD_CHECKHOMEID, but hands the entity
     * to the sender along with the client and topic instead of returning bytes.
     */
    public static void command_CheckHomeId(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer homeId, String ip, Short port, Integer wifiNameL, String wifiName, String wifiPwd) {
        CmdCheckHomeId cmdCheckHomeId = new CmdCheckHomeId();
        cmdCheckHomeId.setMac(device.getmMacId());
        cmdCheckHomeId.setHouseId(homeId);
        cmdCheckHomeId.setIP(ip);
        cmdCheckHomeId.setPort(port);
        cmdCheckHomeId.setWifiNameL(wifiNameL);
        cmdCheckHomeId.setWifiName(wifiName);
        cmdCheckHomeId.setWifiPwd(wifiPwd);
        new AppCheckHomeId().send(MQTT, strRequestTopic, cmdCheckHomeId, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Fixed-code overload that always fills the sequence code with the constant below. Use the
     * next overload to choose the code.
     */
    public static void command_GetCollect(final MqttClient MQTT, final String strRequestTopic,
                                          Device device, String Userid,
                                          Integer transNumber, Short timestamp,
                                          byte requestAckTransLayer, Integer homeId) {

        CmdGetCollect cmdGetCollect = new CmdGetCollect();
        cmdGetCollect.setMac(device.getmMacId());
        cmdGetCollect.setHouseId(homeId);
        // As a signed Java byte, (byte) 0xff is -1, with all eight bits set.
        cmdGetCollect.setRedSequenceCode((byte) 0xff);
        new AppGetCollect().send(MQTT, strRequestTopic, cmdGetCollect, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * The code is a primitive byte, so values above 127 need a cast. For example, (byte) 0x80 is
     * stored as -128.
     */
    public static void command_GetCollect(final MqttClient MQTT, final String strRequestTopic,
                                          Device device, String Userid,
                                          Integer transNumber, Short timestamp,
                                          byte requestAckTransLayer, Integer homeId,byte redSequenceCode) {

        CmdGetCollect cmdGetCollect = new CmdGetCollect();
        cmdGetCollect.setMac(device.getmMacId());
        cmdGetCollect.setHouseId(homeId);
        cmdGetCollect.setRedSequenceCode(redSequenceCode);
        new AppGetCollect().send(MQTT, strRequestTopic, cmdGetCollect, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }



    /**
     * 编辑定时任务
     *
     * @param device
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param onoff
     * @param period
     * @param tsNumber
     * @param timestamps
     * @param Userid
     */
    public static void command_Edit_Time(

            Device device,
            String TaskId,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String onoff,
            String period,
            String tsNumber,
            String timestamps,
            String Userid) {

        // Home id is parsed from device.getHomeId() rather than taken as an argument as in the
        // MQTT methods. The strings are parsed in the order home id, TaskId, onoff, period,
        // tsNumber, then timestamps, so the first bad one aborts with NumberFormatException and
        // nothing is sent.
        CmdTimingEdit cmdTimingEdit = new CmdTimingEdit();
        cmdTimingEdit.setMac(device.getmMacId());
        cmdTimingEdit.setHouseId(Integer.valueOf(device.getHomeId()));
        cmdTimingEdit.setTaskId(Integer.valueOf(TaskId));
        // Byte.valueOf accepts decimal text from -128 to 127: "1" gives 1. "0x01" or "200" throw.
        cmdTimingEdit.setOnoff(Byte.valueOf(onoff));
        cmdTimingEdit.setPeriod(Byte.valueOf(period));
        cmdTimingEdit.setTsNumber(Byte.valueOf(tsNumber));
        //0,1111,1234,1432,1231,1431
        String[] ts = timestamps.split(",");
        // Each deeper level runs only after the previous count check passes, so no index past the
        // array end is ever read.
        if (ts.length >= 1) {
            cmdTimingEdit.setTimestamp1(Integer.valueOf(ts[0]));
            if (ts.length >= 2) {
                cmdTimingEdit.setTimestamp2(Integer.valueOf(ts[1]));
                if (ts.length >= 3) {
                    cmdTimingEdit.setTimestamp3(Integer.valueOf(ts[2]));
                    if (ts.length >= 4) {
                        cmdTimingEdit.setTimestamp4(Integer.valueOf(ts[3]));
                        if (ts.length >= 5) {
                            cmdTimingEdit.setTimestamp5(Integer.valueOf(ts[4]));
                            if (ts.length >= 6) {
                                cmdTimingEdit.setTimestamp6(Integer.valueOf(ts[5]));
                            }
                        }
                    }
                }
            }
        }
        // No MqttClient is involved here; the entity goes to the sender's client-less send
        // overload.
        new AppTimingEdit().send(cmdTimingEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 删除定时任务
     *
     * @param device
     * @param TaskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Delete_Time(
            Device device,
            String TaskId,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {

        // TaskId is parsed before the home id, so a bad TaskId is the error reported when both are
        // malformed.
        CmdTimingDelete cmdTimingDelete = new CmdTimingDelete();
        cmdTimingDelete.setMac(device.getmMacId());
        cmdTimingDelete.setTaskId(Integer.valueOf(TaskId));
        cmdTimingDelete.setHouseId(Integer.valueOf(device.getHomeId()));
        new AppTimingDelete().send(cmdTimingDelete, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 编辑联动定时
     *
     * @param device
     * @param TaskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param index
     * @param setValue
     * @param onoff
     * @param tsNumber
     * @param timestamps
     * @param Userid
     */
    public static void command_Edit_Rel_Time(
            Device device,
            String TaskId,
            DevTimes times,
            DevOrder order,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String index,
            String setValue,
            String onoff,
            String tsNumber,
            String timestamps,
            String Userid) {
        //onoff::1定时开  0定时关
        //period::0x00单次 0x01重复
        //tsNumber::0x00 两次(表示次数) 0x01 三次0x02 四次... 0x05 七次(次数超过6次，按0x05执行所以没有八次)

        CmdRelateTimingEdit cmdRelateTimingEdit = new CmdRelateTimingEdit();
        // Parses in the order TaskId, setValue, index, onoff, home id, tsNumber. setValue must fit
        // a Short (-32768 to 32767): "40000" throws NumberFormatException.
        cmdRelateTimingEdit.setMac(device.getmMacId());
        cmdRelateTimingEdit.setTaskId(Integer.valueOf(TaskId));
        cmdRelateTimingEdit.setSetValue(Short.valueOf(setValue));
        cmdRelateTimingEdit.setIndex(Byte.valueOf(index));
        cmdRelateTimingEdit.setOnoff(Byte.valueOf(onoff));
        cmdRelateTimingEdit.setHouseId(Integer.valueOf(device.getHomeId()));
        cmdRelateTimingEdit.setTsNumber(Byte.valueOf(tsNumber));
        // Fills floatValue, useCode, period and timestamp1 to timestamp6 from the DevTimes record
        // and the comma list. If both times and order are null, none of these fields are ever set.
        if(times != null){
            //0,1111,1234,1432,1231,1431
            cmdRelateTimingEdit.setFloatValue(Short.valueOf(times.getShiftValue()));
            // The control item text is turned into bytes by ByteUtil.hexStringToBytes, and that
            // array becomes the frame's use code.
            cmdRelateTimingEdit.setUseCode(ByteUtil.hexStringToBytes(times.getCtrlItem()));
            cmdRelateTimingEdit.setPeriod(Byte.valueOf(times.getcycleFlag()));
            // Follows the same split-and-nest pattern as command_Edit_Time, with up to six values
            // and extras ignored.
            String[] ts = timestamps.split(",");
            if (ts.length >= 1) {
                cmdRelateTimingEdit.setTimestamp1(Integer.valueOf(ts[0]));
                if (ts.length >= 2) {
                    cmdRelateTimingEdit.setTimestamp2(Integer.valueOf(ts[1]));
                    if (ts.length >= 3) {
                        cmdRelateTimingEdit.setTimestamp3(Integer.valueOf(ts[2]));
                        if (ts.length >= 4) {
                            cmdRelateTimingEdit.setTimestamp4(Integer.valueOf(ts[3]));
                            if (ts.length >= 5) {
                                cmdRelateTimingEdit.setTimestamp5(Integer.valueOf(ts[4]));
                                if (ts.length >= 6) {
                                    cmdRelateTimingEdit.setTimestamp6(Integer.valueOf(ts[5]));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Runs after the times block. When both times and order are given, order overwrites
        // floatValue, useCode, period and timestamp1, while timestamp2 to timestamp6 from the
        // times list survive.
        if(order != null){
            //linkOrder floatValue获得setshiftvalue  usecodes ctrlitem
            cmdRelateTimingEdit.setFloatValue(Short.valueOf(order.getshiftValue()));
            cmdRelateTimingEdit.setUseCode(ByteUtil.hexStringToBytes(order.getCtrlItem()));
            cmdRelateTimingEdit.setPeriod(Byte.valueOf(order.getcycleFlag()));
            // Here the whole timestamps string is parsed as one Integer. "1200" works, but
            // "0,1200" throws NumberFormatException, which is not caught, so nothing is sent.
            cmdRelateTimingEdit.setTimestamp1(Integer.valueOf(timestamps));
        }
        new AppRelateTimingEdit().send(cmdRelateTimingEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 删除联动定时
     *
     * @param device
     * @param TaskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Delete_Rel_Time(
            Device device,
            String TaskId,
            String index,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {

        // Parses TaskId, then index as a decimal Byte, then the device's home id. Any failure
        // stops before the sender is created.
        CmdRelateTimingDelete cmdRelateTimingDelete = new CmdRelateTimingDelete();
        cmdRelateTimingDelete.setMac(device.getmMacId());
        cmdRelateTimingDelete.setTaskId(Integer.valueOf(TaskId));
        cmdRelateTimingDelete.setIndex(Byte.valueOf(index));
        cmdRelateTimingDelete.setHouseId(Integer.valueOf(device.getHomeId()));
        new AppRelateTimingDelete().send(cmdRelateTimingDelete, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 筛选mesh设备
     *
     * @param device
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Mesh_Select(
            Device device,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {

        // Only the MAC and the home id parsed from the device go into the frame.
        CmdMeshSelect cmdMeshSelect = new CmdMeshSelect();
        cmdMeshSelect.setMac(device.getmMacId());
        cmdMeshSelect.setHouseId(Integer.valueOf(device.getHomeId()));
        new AppMeshSelect().send(cmdMeshSelect, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 设置mesh
     *
     * @param device
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Set_Mesh(
            Device device,
            String mesh_enable,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {

        // meshEnable comes from the argument, while meshGroup comes from device.getIsMesh(). Both
        // are parsed as decimal bytes, so the device's mesh flag must be numeric text such as "1".
        CmdMeshSet cmdMeshSet = new CmdMeshSet();
        cmdMeshSet.setMac(device.getmMacId());
        cmdMeshSet.setMeshEnable(Byte.valueOf(mesh_enable));
        cmdMeshSet.setMeshGroup(Byte.valueOf(device.getIsMesh()));
        cmdMeshSet.setHouseId(Integer.valueOf(device.getHomeId()));
        new AppMeshSet().send(cmdMeshSet, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_RedCodeRelateEdit(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, Short setValue, byte[] useCode, Short floatValue, Integer enable,Byte index, Byte redindex, String redControlOpne,String redControlClose ) {

        // Starts from the same fields as command_RelateEdit and adds redindex plus the two control
        // strings. Those strings are stored as given, with no decoding in this method.
        CmdRedCodeRelateEdit cmdRedCodeRelateEdit = new CmdRedCodeRelateEdit();
        cmdRedCodeRelateEdit.setMac(device.getmMacId());
        cmdRedCodeRelateEdit.setHouseId(houseId);
        cmdRedCodeRelateEdit.setSetValue(setValue);
        cmdRedCodeRelateEdit.setUseCode(useCode);
        cmdRedCodeRelateEdit.setFloatValue(floatValue);
        cmdRedCodeRelateEdit.setEnable(enable);
        cmdRedCodeRelateEdit.setIndex(index);
        cmdRedCodeRelateEdit.setRedindex(redindex);
        cmdRedCodeRelateEdit.setRedControlOpne(redControlOpne);
        cmdRedCodeRelateEdit.setRedControlClose(redControlClose);
        new AppRedCodeRelateEdit().send(MQTT, strRequestTopic, cmdRedCodeRelateEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * Returns the reset frame bytes rather than sending them, leaving delivery to the caller.
     */
    public static byte[] command_ResetDevice(Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId) {

        CmdResetDevice cmdResetDevice = new CmdResetDevice();
        cmdResetDevice.setMac(device.getmMacId());
        cmdResetDevice.setHouseId(houseId);
        return new AppResetDevice().send(cmdResetDevice, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_IrLearn(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId) {
        // Learning is requested with only MAC and home id; no code data travels in this frame.
        CmdIrLearn cmdIrLearn = new CmdIrLearn();
        cmdIrLearn.setMac(device.getmMacId());
        cmdIrLearn.setHouseId(houseId);
        new AppIrLearn().send(MQTT, strRequestTopic, cmdIrLearn, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 发送控制数据到数据库
     */
    public static void command_IrMatchCodeEdit(final MqttClient MQTT, final String strRequestTopic, Device device, Device liearnDevice, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, Integer operate, Integer irType, Integer irMatchSerialCode, Short irCmdLineNumber, String dataUniqueCode, Integer irCmdControlLength) {
        // dataLength is the element count of the array ByteUtil.hexStringToBytes returns, not the
        // character count of the string. Should the helper return null, reading .length would
        // throw NullPointerException before the entity exists.
        byte[] bt_code = ByteUtil.hexStringToBytes(dataUniqueCode);
        Integer dataLength = bt_code.length;
        // Note that the raw hex text, not the decoded array, is what goes into the data field
        // below. The decoded array is only used for its length.
        CmdIrMatchCodeEdit cmdIrMatchCodeEdit = new CmdIrMatchCodeEdit();
        // 模块MAC
        cmdIrMatchCodeEdit.setMac(device.getmMacId());
        // 家庭ID
        cmdIrMatchCodeEdit.setHouseId(houseId);
        // 1 添加 0 修改 2 删除
        cmdIrMatchCodeEdit.setOperate(operate);
        // 数据类型
        cmdIrMatchCodeEdit.setIrType(irType);
        // 遥控联动编号
        cmdIrMatchCodeEdit.setIrMatchSerialCode(irMatchSerialCode);
        // 遥控索引
        cmdIrMatchCodeEdit.setIrCmdLineNumber(irCmdLineNumber);
        // 控制指令长度
        cmdIrMatchCodeEdit.setDataLength(dataLength);
        /*控制指令格式（变长度）	0xFF0093480184010078017840330F100E1D02A7010502A4010000054E1B0183017804E4C9*/
        cmdIrMatchCodeEdit.setDataUniqueCode(dataUniqueCode);
        // 控制mac
        cmdIrMatchCodeEdit.setColMac(liearnDevice.getmMacId());
        // 控制指令长度
        cmdIrMatchCodeEdit.setIrCmdControlLength(irCmdControlLength);
        // irCmdControlLength and dataLength are set independently; nothing here checks one against
        // the other.
        new AppIrMatchCodeEdit().send(MQTT, strRequestTopic, cmdIrMatchCodeEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_Net_Change(

            Device device,
            int wifiNameLength, String wifiName,
            String wifiPwd, Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer, String Userid) {

        // wifiNameLength is a caller-supplied int and is not derived from wifiName. Home id is
        // parsed from the device's string field.
        CmdNetworkReset networkReset = new CmdNetworkReset();
        networkReset.setMac(device.getmMacId());
        networkReset.setHouseId(Integer.valueOf(device.getHomeId()));
        networkReset.setWifiNameLength(wifiNameLength);
        networkReset.setWifiName(wifiName);
        networkReset.setWifiPwd(wifiPwd);
        new AppNetworkReset().send(networkReset, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_IrMatchCodeDelete(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, Integer irMatchSerialCode) {
        // The entry to remove is identified only by irMatchSerialCode within the given home.
        CmdIrMatchCodeDelete cmdIrMatchCodeDelete = new CmdIrMatchCodeDelete();
        cmdIrMatchCodeDelete.setMac(device.getmMacId());
        cmdIrMatchCodeDelete.setHouseId(houseId);
        cmdIrMatchCodeDelete.setIrMatchSerialCode(irMatchSerialCode);
        new AppIrMatchCodeDelete().send(MQTT, strRequestTopic, cmdIrMatchCodeDelete, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_IrExecute(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, String conditionCode, Integer irType, Integer irMatchSerialCode) {
        // The condition code is stored as text and not decoded here. irType and the serial code
        // pick which stored entry is executed.
        CmdIrExecute cmdIrExecute = new CmdIrExecute();
        cmdIrExecute.setMac(device.getmMacId());
        cmdIrExecute.setHouseId(houseId);
        cmdIrExecute.setIrType(irType);
        cmdIrExecute.setIrMatchSerialCode(irMatchSerialCode);
        cmdIrExecute.setConditionCode(conditionCode);
        new AppIrExecute().send(MQTT, strRequestTopic, cmdIrExecute, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 编辑联动定时
     *
     * @param device
     * @param TaskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param relateIndex
     * @param timeNumber (遥控联动编号) Integer
     * @param Userid
     */
    public static void command_Edit_Infrared_Time(
            Device device,
            DevTimes obj,
            DevOrder liearnOrder,
            String TaskId,
            String relateIndex,
            String timeNumber,
            String controlComand,
            int irNumber,
            String irtimestamps,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {
        //irType 0x00遥控指令 0x01 主机转发指令 0x02设备转发指令
        //period::0x00单次 0x01重复
        //tsNumber:: 次数

        CmdIrTimingEdit cmdIrTimingEdit = new CmdIrTimingEdit();
        // TaskId is parsed first. A non-numeric value throws NumberFormatException before any
        // branch runs, and nothing is sent.
        cmdIrTimingEdit.setMac(device.getmMacId());
        cmdIrTimingEdit.setTaskId(Integer.valueOf(TaskId));

        cmdIrTimingEdit.setHouseId(Integer.valueOf(device.getHomeId()));

        // The control command text is stored in the condition code field unchanged.
        cmdIrTimingEdit.setConditionCode(controlComand);

        // timeNumber becomes the serial code and must be decimal Integer text.
        cmdIrTimingEdit.setIrMatchSerialCode(Integer.valueOf(timeNumber));

        // relateIndex is parsed as an Integer here, unlike the Byte index used in
        // command_Edit_Rel_Time.
        cmdIrTimingEdit.setIndex(Integer.valueOf(relateIndex));

        // tsNumber is taken directly from the int argument, without parsing or any check against
        // the timestamp count.
        cmdIrTimingEdit.setTsNumber(irNumber);

        // Fills irType, period and the timestamp list from the DevTimes record. This block is not
        // inside a try, so a parse failure here propagates and nothing is sent.
        if(obj != null){
            cmdIrTimingEdit.setIrType(Integer.valueOf(obj.getType()));
            cmdIrTimingEdit.setPeriod(Integer.valueOf(obj.getcycleFlag()));
            //0,1111,1234,1432,1231,1431
            String[] ts = irtimestamps.split(",");
            if (ts.length >= 1) {
                cmdIrTimingEdit.setTimestamp1(Integer.valueOf(ts[0]));
                if (ts.length >= 2) {
                    cmdIrTimingEdit.setTimestamp2(Integer.valueOf(ts[1]));
                    if (ts.length >= 3) {
                        cmdIrTimingEdit.setTimestamp3(Integer.valueOf(ts[2]));
                        if (ts.length >= 4) {
                            cmdIrTimingEdit.setTimestamp4(Integer.valueOf(ts[3]));
                            if (ts.length >= 5) {
                                cmdIrTimingEdit.setTimestamp5(Integer.valueOf(ts[4]));
                                if (ts.length >= 6) {
                                    cmdIrTimingEdit.setTimestamp6(Integer.valueOf(ts[5]));
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs after the obj block. When both records are given, liearnOrder overwrites irType,
        // period and timestamp1, while timestamp2 to timestamp6 keep the obj values.
        if(liearnOrder != null){
            // Any exception in this block is logged with Log.i and swallowed, so the frame is
            // still sent. For example, with irtimestamps "0,1111", irType and period are set,
            // timestamp1 fails to parse, and the frame goes out with timestamp1 from the obj
            // block, or unset when obj is null.
            try {
                cmdIrTimingEdit.setIrType(Integer.valueOf(liearnOrder.getType()));
                cmdIrTimingEdit.setPeriod(Integer.valueOf(liearnOrder.getcycleFlag()));
                cmdIrTimingEdit.setTimestamp1(Integer.valueOf(irtimestamps));
            }catch (Exception e){
                Log.i("Exception", e.toString());
            }
        }
        // Reached even after an exception in the liearnOrder block, but not after one in the obj
        // block.
        new AppIrTimingEdit().send(cmdIrTimingEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 删除联动定时
     *
     * @param device
     * @param taskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Delete_Infrared_Time(
            Device device,
            String taskId,
            String relateIndex,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String Userid) {
        // Parses home id, taskId and relateIndex as Integers, in that order. Any failure throws
        // before the sender is created.
        CmdIrTimingDelete cmdIrTimingDelete = new CmdIrTimingDelete();
        cmdIrTimingDelete.setMac(device.getmMacId());
        cmdIrTimingDelete.setHouseId(Integer.valueOf(device.getHomeId()));
        cmdIrTimingDelete.setTaskId(Integer.valueOf(taskId));
        cmdIrTimingDelete.setRelateIndex(Integer.valueOf(relateIndex));
        new AppIrTimingDelete().send(cmdIrTimingDelete, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 发送控制数据到R304
     */
    public static void command_IrDirectConnect(final MqttClient MQTT, final String strRequestTopic, Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, String irDirectSendData) {

        // The data string is stored unchanged; any encoding of it is left to the sender.
        CmdIrDirectConnect cmdIrDirectConnect = new CmdIrDirectConnect();
        // 模块MAC
        cmdIrDirectConnect.setMac(device.getmMacId());
        // 家庭ID
        cmdIrDirectConnect.setHouseId(houseId);
        // IrDirectSendData
        cmdIrDirectConnect.setIrDirectSendData(irDirectSendData);

        new AppIrDirectConnect().send(MQTT, strRequestTopic, cmdIrDirectConnect, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }


    /**
     * 编辑分组
     */
    public static void command_CmdGroupEdit(final MqttClient MQTT, final String strRequestTopic,
                                            Device device, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId,
                                            Integer groupNum,
                                            Integer controlLocate,
                                            Integer actionMode,
                                            Integer operateItem) {

        // The four group values are Integers copied without checks.
        CmdGroupEdit cmdGroupEdit = new CmdGroupEdit();

        //模块MAC
        cmdGroupEdit.setMac(device.getmMacId());
        //家庭ID
        cmdGroupEdit.setHomeId(houseId);
        //组号(一般为群组设备ID号)
        cmdGroupEdit.setGroupNum(groupNum);
        //控制地址（1单项，2单项，3双项）
        cmdGroupEdit.setControlLocate(controlLocate);
        //动作模式预留
        cmdGroupEdit.setActionMode(actionMode);
        //原始开关状态
        cmdGroupEdit.setOperateItem(operateItem);

        // Uses the client and topic passed in, like the other MQTT methods.
        new AppGroupEdit().send(MQTT, strRequestTopic, cmdGroupEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * @param device
     * @param TaskId
     * @param onoff
     * @param controlLocation
     * @param period
     * @param tsNumber
     * @param timestamps
     * @param Userid
     */
    public static void command_Edit_Double_Control_Time(
            Device device,
            String TaskId,
            Integer transNumber,
            Short timestamp,
            byte requestAckTransLayer,
            String onoff,
            String controlLocation,
            String period,
            String tsNumber,
            String timestamps,
            String Userid) {
        //onoff::1定时开  0定时关
        //period::0x00单次 0x01重复
        //tsNumber::次数
        //controlAction::0x00 开关 0x01 转速预留
        //controlLocation:1 1单项，2单项

        CmdDoubleControlTimingEdit doubleControlTimingEdit = new CmdDoubleControlTimingEdit();
        // Parses in the order home id, TaskId, onoff, controlLocation, period, tsNumber. All are
        // decimal, and the Byte fields must lie in -128 to 127.
        doubleControlTimingEdit.setMac(device.getmMacId());
        doubleControlTimingEdit.setHouseId(Integer.valueOf(device.getHomeId()));
        doubleControlTimingEdit.setTaskId(Integer.valueOf(TaskId));
        doubleControlTimingEdit.setOnoff(Byte.valueOf(onoff));
        doubleControlTimingEdit.setControlLocation(Byte.valueOf(controlLocation));
        doubleControlTimingEdit.setPeriod(Byte.valueOf(period));
        doubleControlTimingEdit.setTsNumber(Byte.valueOf(tsNumber));
        // Byte.valueOf("00", 16) reads "00" as hex and yields 0. No parameter feeds controlAction,
        // so every frame built here carries 0.
        doubleControlTimingEdit.setControlAction(Byte.valueOf("00", 16));

        //0,1111,1234,1432,1231,1431
        String[] ts = timestamps.split(",");
        if (ts.length >= 1) {
            doubleControlTimingEdit.setTimestamp1(Integer.valueOf(ts[0]));
            if (ts.length >= 2) {
                doubleControlTimingEdit.setTimestamp2(Integer.valueOf(ts[1]));
                if (ts.length >= 3) {
                    doubleControlTimingEdit.setTimestamp3(Integer.valueOf(ts[2]));
                    if (ts.length >= 4) {
                        doubleControlTimingEdit.setTimestamp4(Integer.valueOf(ts[3]));
                        if (ts.length >= 5) {
                            doubleControlTimingEdit.setTimestamp5(Integer.valueOf(ts[4]));
                            if (ts.length >= 6) {
                                doubleControlTimingEdit.setTimestamp6(Integer.valueOf(ts[5]));
                            }
                        }
                    }
                }
            }
        }
        // Hands the double-control timing entity to its own sender class rather than
        // AppTimingEdit.
        new AppTimingEditDoubleControl().send(doubleControlTimingEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);

    }

    /**
     * 删除定时任务
     *
     * @param device
     * @param TaskId
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param Userid
     */
    public static void command_Delete_Double_Control_Time(
            Device device,
            String TaskId,
            Integer transNumber,
            Short timestamp,
            String controlLocation,
            byte requestAckTransLayer,
            String Userid) {

        // In this signature controlLocation sits between timestamp and requestAckTransLayer,
        // unlike the edit variant, so positional callers must follow this order. It is parsed as a
        // decimal Byte.
        CmdDoubleControlTimingDelete cmdDoubleControlTimingDelete = new CmdDoubleControlTimingDelete();
        cmdDoubleControlTimingDelete.setMac(device.getmMacId());
        cmdDoubleControlTimingDelete.setTaskId(Integer.valueOf(TaskId));
        cmdDoubleControlTimingDelete.setHouseId(Integer.valueOf(device.getHomeId()));
        cmdDoubleControlTimingDelete.setControlLocation(Byte.valueOf(controlLocation));
        new AppTimingDeleteDoubleControl().send(cmdDoubleControlTimingDelete, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }


    public static void command_First_Relate(final MqttClient MQTT, final String strRequestTopic, Device firstDevice, String relateMac, String Userid, Integer transNumber, Short timestamp, byte requestAckTransLayer, Integer houseId, Integer operate, Byte index, byte[] useCode, Byte useCodeIndex, byte setTempMax,byte setTempMin,byte setTempStep, byte relevanceCheck) {

        // The frame's MAC comes from firstDevice, and relateMac is stored as the associated
        // perform MAC text.
        CmdFirstRelate cmdFirstRelate = new CmdFirstRelate();
        cmdFirstRelate.setMac(firstDevice.getmMacId());
        cmdFirstRelate.setHouseId(houseId);
        //1:add 0:delete
        cmdFirstRelate.setOperate(operate);
        cmdFirstRelate.setAssPerformMac(relateMac);
        cmdFirstRelate.setIndex(index);
        // useCode and useCodeIndex are passed through. The temperature max, min and step bytes are
        // copied unchanged, and no check that min is below max is made here.
        cmdFirstRelate.setUseCode(useCode);
        cmdFirstRelate.setUseCodeIndex(useCodeIndex);
        cmdFirstRelate.setSetTempMax(setTempMax);
        cmdFirstRelate.setSetTempMin(setTempMin);
        cmdFirstRelate.setSetTempStep(setTempStep);
        // relevanceCheck is a primitive byte copied without interpretation.
        cmdFirstRelate.setRelevanceCheck(relevanceCheck);

        new AppFirstRelate().send(MQTT, strRequestTopic, cmdFirstRelate, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }


    /**
     * 设置双路转继电器同步模式
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param switchRelayModel  0x00关闭同步 0x01第一项控制第二项同步 0x02任意项同步 0x03双控同步
     */
    public static void command_SwitchDoubleRelaySyncModel(final MqttClient MQTT, final String strRequestTopic,
                                                          Device device, String Userid,
                                                          Integer transNumber, Short timestamp,
                                                          Byte requestAckTransLayer, Integer houseId, Byte switchRelayModel) {
        // Despite the local name, this is a CmdSwitchDoubleRelaySyncModel. The mode Byte is copied
        // unchanged.
        CmdSwitchDoubleRelaySyncModel cmdFirePower = new CmdSwitchDoubleRelaySyncModel();
        cmdFirePower.setHouseId(houseId);
        cmdFirePower.setMac(device.getmMacId());
        cmdFirePower.setSwitchRelayModel(switchRelayModel);
        new AppSwitchDoubleRelaySyncModel().send(MQTT, strRequestTopic, cmdFirePower, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }


    /**
     * 调节arm火力
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param powerValue    0x00-0x64 单位：% 百分比
     */
    public static void command_Fire_Power(final MqttClient MQTT, final String strRequestTopic,
                                          Device device, String Userid,
                                          Integer transNumber, Short timestamp,
                                          Byte requestAckTransLayer, Integer houseId, Integer powerValue) {
        // powerValue is copied unchanged; this method applies no range check.
        CmdFirePower cmdFirePower = new CmdFirePower();
        cmdFirePower.setHouseId(houseId);
        cmdFirePower.setMac(device.getmMacId());
        cmdFirePower.setPower(powerValue);
        new AppFirePower().send(MQTT, strRequestTopic, cmdFirePower, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 同步wifi名称
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     */
    public static void command_Sync_WifiName(final MqttClient MQTT, final String strRequestTopic,
                                          Device device, String Userid,
                                          Integer transNumber, Short timestamp,
                                          Byte requestAckTransLayer, Integer houseId) {
        // Only MAC and home id are sent; no Wi-Fi name is passed in this frame.
        CmdSyncWifiName cmdFirePower = new CmdSyncWifiName();
        cmdFirePower.setHouseId(houseId);
        cmdFirePower.setMac(device.getmMacId());
        new AppSyncWifiName().send(MQTT, strRequestTopic, cmdFirePower, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 联动设置
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param operateItem
     * @param index
     * @param linkMac
     * @param setValue
     * @param linkLogic
     * @param anomalyLogic
     */
    public static void command_Linkage_Setting(final MqttClient MQTT, final String strRequestTopic,
                                          Device device, String Userid,
                                          Integer transNumber, Short timestamp,
                                          Byte requestAckTransLayer, Integer houseId,
                                               Integer operateItem,
                                               Byte index,
                                               String linkMac,
                                               Byte setValue,
                                               Byte linkLogic,
                                               Byte anomalyLogic) {
        // linkMac is stored as text. setValue, linkLogic and anomalyLogic are Bytes copied without
        // checks.
        CmdLinkageSettingEdit cmdLinkageSettingEdit = new CmdLinkageSettingEdit();
        cmdLinkageSettingEdit.setMac(device.getmMacId());
        cmdLinkageSettingEdit.setHouseId(houseId);
        cmdLinkageSettingEdit.setOperateItem(operateItem);
        cmdLinkageSettingEdit.setIndex(index);
        cmdLinkageSettingEdit.setLinkMac(linkMac);
        cmdLinkageSettingEdit.setSetValue(setValue);
        cmdLinkageSettingEdit.setLinkLogic(linkLogic);
        cmdLinkageSettingEdit.setAnomalyLogic(anomalyLogic);
        new AppLinkageSettingEdit().send(MQTT, strRequestTopic, cmdLinkageSettingEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    public static void command_Device_Abnormal_State_Setting(final MqttClient MQTT,
                                                    final String strRequestTopic,
                                                    Device device,
                                                    String Userid,
                                                    Integer transNumber,
                                                    Short timestamp,
                                                    Byte requestAckTransLayer,
                                                    Integer houseId,
                                                    Byte index,
                                                    Byte relAbnormalState,
                                                    Byte linkAbnormalState) {
        // index and both abnormal-state Bytes are copied as given. The frame targets device's MAC
        // in houseId.
        CmdDeviceNetAbnormalSettingEdit cmdDeviceNetAbnormalEdit = new CmdDeviceNetAbnormalSettingEdit();
        cmdDeviceNetAbnormalEdit.setMac(device.getmMacId());
        cmdDeviceNetAbnormalEdit.setHouseId(houseId);
        cmdDeviceNetAbnormalEdit.setIndex(index);
        cmdDeviceNetAbnormalEdit.setRelAbnormalState(relAbnormalState);
        cmdDeviceNetAbnormalEdit.setLinkAbnormalState(linkAbnormalState);
        new AppDeviceNetAbnormalStateSettingEdit().send(MQTT, strRequestTopic, cmdDeviceNetAbnormalEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 采集设备的温度值设置
     * @param MQTT
     * @param strRequestTopic
     * @param device
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param directionState    模式 0x00制热 0x01制冷 0x02送风 0x03除湿 0x04自动
     * @param tempValue         值
     */
    public static void command_Collect_Device_Temp_Value_Setting(final MqttClient MQTT,
                                                                        final String strRequestTopic,
                                                                        Device device,
                                                                        String Userid,
                                                                        Integer transNumber,
                                                                        Short timestamp,
                                                                        Byte requestAckTransLayer,
                                                                        Integer houseId,
                                                                        Byte directionState,
                                                                        Byte tempValue
                                                                        ) {
        // directionState and tempValue are copied as given, with no check against the listed
        // modes.
        CmdDeviceCollectTempSettingEdit cmdCollectTempValueEdit = new CmdDeviceCollectTempSettingEdit();
        cmdCollectTempValueEdit.setMac(device.getmMacId());
        cmdCollectTempValueEdit.setHouseId(houseId);
        cmdCollectTempValueEdit.setDirectionState(directionState);
        cmdCollectTempValueEdit.setTempValue(tempValue);
        new AppDeviceCollectTempSettingEdit().send(MQTT, strRequestTopic, cmdCollectTempValueEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

    /**
     * 云同步 编辑和删除关联采集
     * @param MQTT
     * @param strRequestTopic
     * @param firstDevice
     * @param performDevice
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param type 0x00保存 0x01删除
     * @param index
     */
    public static void command_THE_AGENT_SYNC_Perform(final MqttClient MQTT,
                                                              final String strRequestTopic,
                                                              Device firstDevice,
                                                              Device performDevice,
                                                              String Userid,
                                                              Integer transNumber,
                                                              Short timestamp,
                                                              byte requestAckTransLayer,
                                                              Integer houseId,
                                                              Byte type,
                                                              Byte index
                                                              ) {
        // The MAC comes from firstDevice, while performDevice contributes only its numeric device
        // id.
        CmdTheAgentSyncPerFormEdit cmdTheAgentSyncPerFormEdit = new CmdTheAgentSyncPerFormEdit();
        cmdTheAgentSyncPerFormEdit.setMac(firstDevice.getmMacId());
        cmdTheAgentSyncPerFormEdit.setHouseId(houseId);
        cmdTheAgentSyncPerFormEdit.setIndex(index);
        cmdTheAgentSyncPerFormEdit.setType(type);

        // Integer.parseInt requires decimal text: "12" gives 12. A non-numeric or null id throws
        // NumberFormatException, and nothing is sent.
        cmdTheAgentSyncPerFormEdit.setPerformID(Integer.parseInt(performDevice.getDeviceId()));

        new AppCmdTheAgentSyncPerFormEdit().send(MQTT, strRequestTopic, cmdTheAgentSyncPerFormEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }


    /**
     * 代理关联添加编辑
     * @param MQTT
     * @param strRequestTopic
     * @param firstDevice
     * @param performDevice
     * @param Userid
     * @param transNumber
     * @param timestamp
     * @param requestAckTransLayer
     * @param houseId
     * @param setValue
     * @param useCode
     * @param floatValue
     * @param enable
     * @param index
     */
    public static void command_THE_AGENT_RelateEdit(final MqttClient MQTT,
                                                                final String strRequestTopic,
                                                                Device firstDevice,
                                                                Device performDevice,
                                                                String Userid,
                                                                Integer transNumber,
                                                                Short timestamp,
                                                                byte requestAckTransLayer,
                                                                Integer houseId,
                                                                Short setValue,
                                                                byte[] useCode,
                                                                Short floatValue,
                                                                Integer enable,
                                                                Byte index) {
        // As in command_THE_AGENT_SYNC_Perform, firstDevice supplies the MAC and performDevice
        // only its id. The remaining relation fields are copied like command_RelateEdit.
        CmdTheAgentRelateEdit cmdTheAgentRelateEdit = new CmdTheAgentRelateEdit();
        cmdTheAgentRelateEdit.setMac(firstDevice.getmMacId());
        cmdTheAgentRelateEdit.setHouseId(houseId);

        // Parsed with Integer.parseInt before the other fields are set. A non-numeric device id
        // throws, and nothing reaches the sender.
        cmdTheAgentRelateEdit.setPerformID(Integer.parseInt(performDevice.getDeviceId()));

        cmdTheAgentRelateEdit.setSetValue(setValue);
        cmdTheAgentRelateEdit.setUseCode(useCode);
        cmdTheAgentRelateEdit.setFloatValue(floatValue);
        cmdTheAgentRelateEdit.setEnable(enable);
        cmdTheAgentRelateEdit.setIndex(index);

        new AppTheAgentRelateEdit().send(MQTT, strRequestTopic, cmdTheAgentRelateEdit, Integer.valueOf(Userid), transNumber, timestamp, requestAckTransLayer);
    }

}
