/*
 * Builds the text commands the app sends to smart devices. Each public static method joins a fixed
 * prefix constant with comma-separated fields, and in most cases closes the text with "*". The
 * class keeps no state. The only shared pieces are the prefix constants,
 * RadomNumberUtils.generateShortUuidCommandId(), which most builders call once to insert a
 * per-command id, and LogUtil.i, which some builders use to log the finished text. Callers pass
 * ready-made field values, and no method validates, escapes or trims them, so a comma inside an
 * argument would shift every later field. Some builders return a String, and others return a
 * StringBuilder that the caller still has to turn into text.
 */
package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTime;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceModel;
import com.velvetro.smartfanmi.bean.TimeCorresponding;

/**
 * Description: 设备命令控制合成工具类
 */

public class CommandSpliceUtil {

    /**
     * 与被控端建立关系
     */
    public final static String RELATE_COMMAND = "AT+RELATE=";
    /**
     * Prefix used by resetNet. It already ends in "=", so resetNet writes the first field right
     * after it.
     */
    public final static String NET_RESET = "AT+WIFIRESET=";
    public final static String NEWRELATE_COMMAND = "AT+MODRELATE=";
    /**
     * 需要推送的命令
     */
    public final static String SWITCH = "AT+CMD=";
    /**
     * Used by getSendHomeId, which places the home id as the second field, after the device id.
     */
    public final static String SEND_HOMEID = "AT+HOMEID="; //发送homeid 给设备

    /**
     * 绑定/解绑命令
     */
    public final static String DELETE_DEVICE = "AT+BIND";


    /**
     * 更改设备用途
     */
    public final static String ALTERUSE_COMMAND = "AT+ALTERUSE=";

    /**
     * 获取功率
     */
    public final static String DEVICE_GET_POWER_COMMAND = "AT+LOAD";
    /**
     * 获取温度
     */
    public final static String DEVICE_GET_TEMP_COMMAND = "AT+TEMP";
    /**
     * 获取led 灯光状态
     */
    public final static String DEVICE_LED_COMMAND = "AT+LED";
    /**
     * 关闭LED灯光
     */
    public final static String DEVICE_UNLED_COMMAND = "AT+UNLED";
    /**
     * Prefix for getMeshStateCommand. It includes "=", so the fields follow directly.
     */
    public final static String DEVICE_MESH_COMMAND = "AT+ISMESH=";
    /**
     * 请求升级
     */
    public final static String UPGRADE_COMMAND = "AT+UPGRADE=";
    /**
     * 定时命令
     */
    public final static String TIMING_COMMAND = "AT+TCMD=";
    /**
     * 删除定时命令
     */
    public final static String TIMING_COMMAND_DELETE = "AT+DTCMD=";
    /**
     * 关闭定时命令
     */
    public final static String TIMING_COMMAND_CLOSE = "AT+CCMD=";
    /**
     * 更新定时命令
     */
    public final static String TIMING_COMMAND_UPDATE = "AT+UTCMD=";
    /**
     * 新增mesh 设备组网命令
     */
    public final static String MESH_GROUPING_COMMAND = "AT+SETMESH=";
    /**
     * 新增定时任务命令
     */
    public final static String DEVICE_RELE_TIMING_ADD = "AT+TRCMD=";
    /**
     * 更新定时任务命令
     */
    public final static String DEVICE_RELE_TIMING_UPDATE = "AT+UTRCMD=";
    /**
     * 删除定时任务命令
     */
    public final static String DEVICE_RELE_TIMING_DELETE = "AT+DTRCMD=";

    /**
     * 创建临时任务命令 空调
     */
    public final static String DEVICE_TEMP_TASK = "AT+TCTASK=";

    /**
     * 删除临时任务命令
     */
    public final static String DEVICE_TEMP_TASK_DELETE = "AT+DTCTASK=";

    /**
     * 上传网关UDP 空调数据
     */

    public final static String DBACK_COMMAND = "AT+DBACK=";

    /**
     * 新增电器任务命令(多个定时任务)
     */
    public final static String DEVICE_MULT_TIM_COMD = "AT+MTCMD=";


    /**
     * 删除电器任务命令(多个任务)
     */
    public final static String DEVICE_MULT_DTIM_COMD = "AT+DMTCMD=";

    /**
     * 更新电器任务命令(多个任务)
     */
    public final static String DEVICE_MULT_UTIM_COMD = "AT+UMTCMD=";

    /**
     * 新增继电器任务命令(多个任务)
     */

    public final static String DEVICE_MULT_REL_TIM_COMD = "AT+MTRCMD=";

    /**
     * 删除继电器任务命令(多个任务)
     */

    public final static String DEVICE_MULT_REL_DTIM_COMD = "AT+DMTRCMD=";

    /**
     * 更新继电器任务命令(多个任务)
     */

    public final static String DEVICE_MULT_REL_UTIM_COMD = "AT+UMTRCMD=";

    /**
     * 红外学习命令
     */
    public final static String DEVICE_RED_TASK_IRLEARN = "AT+IRLEARN=";

    /**
     * 红外测试命令
     */
    public final static String DEVICE_RED_TASK_IRTEST = "AT+IRTEST=";

    /**
     * 新增空调控制指令
     */
    public final static String DEVICE_AIR_REL_COMD = "AT+TIR=";
    /**
     * 新增空调任务指令
     */
    public final static String DEVICE_AIR_REL_MTIR = "AT+MTIR=";


    /**
     * Prefix for getAirDevTimeUpdateCommand. That update form differs from the add form built with
     * DEVICE_AIR_REL_MTIR by an extra tUbID field after the command number and by having no
     * enableState field.
     */
    public final static String DEVICE_AIR_UPDATE_MTIR = "AT+UMTIR=";
    /**
     * 新增空调删除定时任务
     */
    public final static String DEVICE_AIR_DELETE_MTIR = "AT+DMTIR=";
    /**
     * 空调红外匹配指令
     */
    public final static String DEVICE_AIR_REL_MACTH = "AT+IRMACH=";


    /**
     * Builds a timer-delete command whose prefix text equals TIMING_COMMAND_DELETE, written out
     * literally here. The fields are the model's command id, delayCount and the model's user id,
     * and no generated id is added. Example: command id 7, delayCount 300 and user "u1" give
     * AT+DTCMD=7,300,u1*. It returns a finished String, unlike most builders here.
     */
    public static String getDeleteTimeCount(DeviceModel deviceModel, long delayCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("AT+DTCMD=");
        builder.append(deviceModel.getCommandId());
        builder.append(",");
        builder.append(delayCount);
        builder.append(",");
        builder.append(deviceModel.getUserId());
        builder.append("*");
        return builder.toString();
    }
    /**
     * 获得定时命令
     *
     * @param devId    设备id
     * @param flag     false 第一组命令不执行 true 第一组命令执行
     * @param lenght   时长
     * @param ordercmd 执行的命令
     * @param userId   用户id
     * @return
     */
    public static String getMakeAnAppointmentCommand(long devId, boolean flag, long lenght, int ordercmd, String userId) {
        // Layout: TIMING_COMMAND, devId, a constant 0, an on/off pair of durations, a constant 1,
        // ordercmd and userId, closed by "*". No generated id is inserted.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND);
        builder.append(devId);
        builder.append(",");
        builder.append(0);
        builder.append(",");
        // flag decides which half of the on/off pair carries lenght, and the other half gets 0.
        // Example with devId 12, lenght 30, ordercmd 5 and userId "u1": flag true gives
        // AT+TCMD=12,0,on,30,off,0,1,5,u1*, and flag false gives AT+TCMD=12,0,on,0,off,30,1,5,u1*.
        if (flag) {
            builder.append("on");
            builder.append(",");
            builder.append(lenght);
            builder.append(",");
            builder.append("off");
            builder.append(",");
            builder.append(0);
            builder.append(",");

        } else {
            builder.append("on");
            builder.append(",");
            builder.append(0);
            builder.append(",");
            builder.append("off");
            builder.append(",");
            builder.append(lenght);
            builder.append(",");
        }
        builder.append("1");
        builder.append(",");
        builder.append(ordercmd);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder.toString();
    }

    /**
     * 获取功率
     *
     * @param deviceModel
     * @param userId
     */
    public static String getPowerCommand(Device deviceModel, String userId) {
        // DEVICE_GET_POWER_COMMAND has no "=", so it is added here. The fields are the device id,
        // a fixed "123", a freshly generated command id and userId. getTempCommand and
        // getLedCommand build the same shape with their own prefixes. Example: device "D1",
        // generated id "ab12" and user "u1" give AT+LOAD=D1,123,ab12,u1*.
        return DEVICE_GET_POWER_COMMAND + "=" + deviceModel.getDeviceId() + "," +
                "123" + "," + RadomNumberUtils.generateShortUuidCommandId() + "," +
                userId + "*";
    }

    /**
     * 获取温度
     *
     * @param deviceModel
     * @param userId
     */
    public static String getTempCommand(Device deviceModel, String userId) {
        // Same four-field shape as getPowerCommand; only the prefix differs. A null userId is
        // written as the text null, because string concatenation does that.
        return DEVICE_GET_TEMP_COMMAND + "=" + deviceModel.getDeviceId() + "," +
                "123" + "," + RadomNumberUtils.generateShortUuidCommandId() + "," +
                userId + "*";
    }

    /**
     * 获取LED 状态
     *
     * @param deviceModel
     * @param userId
     */
    public static String getLedCommand(Device deviceModel, String userId) {
        // Same layout as the power and temperature queries, with the LED prefix. The command id
        // comes from a new generator call on each build.
        return DEVICE_LED_COMMAND + "=" + deviceModel.getDeviceId() + "," +
                "123" + "," + RadomNumberUtils.generateShortUuidCommandId() + "," +
                userId + "*";
    }

    /**
     * 关闭边灯极命令
     *
     * @param deviceModel
     * @return
     */
    public static StringBuilder getUnLedCommand(Device deviceModel, String pass) {
        // Builds the LED-off command with a generated id and returns the builder rather than text,
        // so the caller calls toString() or keeps appending. pass goes into the slot where
        // getUnLed puts userId.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_UNLED_COMMAND);
        builder.append("=");
        builder.append(deviceModel.getDeviceId());
        builder.append(",");
        builder.append("123");
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(pass);
        builder.append("*");
        return builder;
    }


    public static String getUnLed(Device deviceModel, String commandId, String userId) {
        // Same layout as getUnLedCommand, but the caller supplies commandId instead of a generated
        // one and gets a String back. The resulting text is therefore fully determined by the
        // arguments.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_UNLED_COMMAND);
        builder.append("=");
        builder.append(deviceModel.getDeviceId());
        builder.append(",");
        builder.append("123");
        builder.append(",");
        builder.append(commandId);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder.toString();
    }

    /**
     * 获取开关命令
     *
     * @param deviceId
     * @return 开关
     */
    public static StringBuilder getSwitchCommand(String deviceId, int type, String cmd, String userId) {

        // Layout: SWITCH, deviceId, a fixed "01", type, cmd, userId, then "*", with no generated
        // id. Example: deviceId "D1", type 2, cmd "on" and user "u1" give AT+CMD=D1,01,2,on,u1*.
        // type is an int, so it is written in decimal without padding.
        StringBuilder builder = new StringBuilder();
        builder.append(SWITCH);
        builder.append(deviceId);
        builder.append(",");
        builder.append("01");
        builder.append(",");
        builder.append(type);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static StringBuilder getSendHomeId(Device deviceModel, String homeId, String userId) {

        // Fields are the device id, homeId, a generated command id and userId, closed by "*"; the
        // builder itself is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(SEND_HOMEID);
        builder.append(deviceModel.getDeviceId());
        builder.append(",");
        builder.append(homeId);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }



    /**
     * 创建关系
     *
     * @param devId
     * @param UUid
     * @return
     */
    public static StringBuilder getBindCommand(String devId, String UUid, String userId) {
        // DELETE_DEVICE carries no "=", so it is added here. The bind form puts userId in the last
        // field. getUnBindCommand writes the same prefix and fields but puts 0 there, which is the
        // only difference between the two texts apart from the generated id.
        StringBuilder builder = new StringBuilder();
        builder.append(DELETE_DEVICE);
        builder.append("=");
        builder.append(devId);
        builder.append(",");
        builder.append(UUid);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 解除关系
     *
     * @param devId
     * @param UUid
     * @return
     */
    public static StringBuilder getUnBindCommand(String devId, String UUid) {
        // Same shape as getBindCommand, with 0 in place of the user id. Example: devId "D1", UUid
        // "X9" and generated id "ab12" give AT+BIND=D1,X9,ab12,0*.
        StringBuilder UnBuilder = new StringBuilder();
        UnBuilder.append(DELETE_DEVICE);
        UnBuilder.append("=");
        UnBuilder.append(devId);
        UnBuilder.append(",");
        UnBuilder.append(UUid);
        UnBuilder.append(",");
        UnBuilder.append(RadomNumberUtils.generateShortUuidCommandId());
        UnBuilder.append(",");
        UnBuilder.append(0);
        UnBuilder.append("*");
        return UnBuilder;

    }

    public static String boundDeviceCommandFactory() {
        return null;
    }

    /**
     * 解除关系
     *
     * @param devId
     * @param UUid
     * @param cmdId
     * @return
     */
    public static StringBuilder getNewUnBindCommand(String devId, String UUid, String cmdId) {

        // Unbind form that takes the command id from the caller instead of generating it, so the
        // text depends only on the arguments. The trailing field is still the constant 0.
        StringBuilder UnBuilder = new StringBuilder();
        UnBuilder.append(DELETE_DEVICE);
        UnBuilder.append("=");
        UnBuilder.append(devId);
        UnBuilder.append(",");
        UnBuilder.append(UUid);
        UnBuilder.append(",");
        UnBuilder.append(cmdId);
        UnBuilder.append(",");
        UnBuilder.append(0);
        UnBuilder.append("*");
        return UnBuilder;

    }

    public static StringBuilder getRelateCommand(String UUid, String SuitNumber, String Language,
                                                 String BindState, String IsFollow, String DevLog,
                                                 String Device, String DevNum, String exection) {
        // Relate command: the nine caller fields in parameter order, with a generated command id
        // inserted between DevNum and exection. Every argument is a String and is appended
        // unchanged, so a null argument shows up as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append(RELATE_COMMAND);
        builder.append(UUid);
        builder.append(",");
        builder.append(SuitNumber);
        builder.append(",");
        builder.append(Language);
        builder.append(",");
        builder.append(BindState);
        builder.append(",");
        builder.append(IsFollow);
        builder.append(",");
        builder.append(DevLog);
        builder.append(",");
        builder.append(Device);
        builder.append(",");
        builder.append(DevNum);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(exection);
        builder.append("*");
        return builder;
    }

    public static StringBuilder getRelateCommand_Air(String UUid, String SuitNumber, String Language,
                                                     String BindState, String IsFollow, String DevLog,
                                                     String Device, String DevNum, String cmdId, String exection) {
        // Same fields as getRelateCommand, but the command id comes from cmdId rather than the
        // generator. The same arguments therefore always give the same text.
        StringBuilder builder = new StringBuilder();
        builder.append(RELATE_COMMAND);
        builder.append(UUid);
        builder.append(",");
        builder.append(SuitNumber);
        builder.append(",");
        builder.append(Language);
        builder.append(",");
        builder.append(BindState);
        builder.append(",");
        builder.append(IsFollow);
        builder.append(",");
        builder.append(DevLog);
        builder.append(",");
        builder.append(Device);
        builder.append(",");
        builder.append(DevNum);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(exection);
        builder.append("*");
        return builder;
    }

    /**
     * @param reserved 不参与拼接
     */
    public static StringBuilder getNewRelateCommand(String UUid, String UUid2, String reserved, String SuitNumber, String Language,
                                                    String BindState, String IsFollow, String DevLog,
                                                    String Device, String DevNum, String exection) {
        // Like getRelateCommand, with UUid2 as an extra second field. The result has eleven fields
        // in total, counting the generated id.
        StringBuilder builder = new StringBuilder();
        builder.append(RELATE_COMMAND);
        builder.append(UUid);
        builder.append(",");
        builder.append(UUid2);
        builder.append(",");
        builder.append(SuitNumber);
        builder.append(",");
        builder.append(Language);
        builder.append(",");
        builder.append(BindState);
        builder.append(",");
        builder.append(IsFollow);
        builder.append(",");
        builder.append(DevLog);
        builder.append(",");
        builder.append(Device);
        builder.append(",");
        builder.append(DevNum);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(exection);
        builder.append("*");
        return builder;
    }

    /**
     * 新增定时任务命令
     * @param cmd false 使用taskId true 使用closeTaskId
     * @return
     */
    public static StringBuilder getAddTimingCommand(DevTimes devTimes, TimeCorresponding corresponding, long time, int circularTypes, String loop, String userId, boolean cmd) {
        // Layout: TIMING_COMMAND, the device number, one task id, time, circularTypes, loop, a
        // generated id and userId. The finished text is logged before it is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND);
        builder.append(devTimes.getDevNum());
        builder.append(",");
        // cmd picks which id of corresponding is sent: closeTaskId when true, taskId when false.
        // Example with taskId 3, closeTaskId 4, devNum 12, time 60, circularTypes 1, loop "L", id
        // "ab" and user "u1": cmd false gives AT+TCMD=12,3,60,1,L,ab,u1*, and cmd true gives
        // AT+TCMD=12,4,60,1,L,ab,u1*.
        if(cmd){
            builder.append(corresponding.getCloseTaskId());
        }else {
            builder.append(corresponding.getTaskId());
        }
        builder.append(",");
        builder.append(time);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    /**
     * 更新定时
     *
     * @param deviceModel
     * @param cmd         开关指令 开： on 关： off
     * @return
     */
    public StringBuilder getUpdateTimingCommand(DeviceModel deviceModel, String cmd, long time, int circularTypes, String loop, String userId) {
        // Instance method, unlike the static builders, so a CommandSpliceUtil object is needed to
        // call it. The fields are the device id, time, circularTypes, loop and userId, and no
        // generated id is added.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND_UPDATE);
        builder.append(deviceModel.getDeviceId());
        builder.append(",");
        builder.append(time);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 删除定时任务
     * @return
     */
    public static StringBuilder getDeleteTimingCommand(DevTimes devTimes,String cmd, long cmdId, int circularTypes, String loop, String userId, boolean flage) {

        // Delete form of the timer: device number, cmd, cmdId, circularTypes, loop, a generated id
        // and userId. This matches getDevOrderCount field for field, apart from the prefix and the
        // DevTimes source of the device number.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND_DELETE);
        builder.append(devTimes.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 新增电器定时任务
     *
     * @param cmd
     * @param cmdId
     * @param circularTypes
     * @param loop
     * @param userId
     * @param devNum
     * @return
     */
    public static StringBuilder getDevOrderCount(DevOrder devNum, String cmd, long cmdId, int circularTypes, String loop, String userId) {
        // Add form of an appliance timer taken from a DevOrder. getChangeDevOrder and
        // getDeleteDevOrderCount produce these same seven fields under the update and delete
        // prefixes.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND);
        builder.append(devNum.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 更新电器定时任务
     * @param devNum
     * @param cmd
     * @param cmdId
     * @param circularTypes
     * @param loop
     * @param userId
     * @return
     */
    public static StringBuilder getChangeDevOrder(DevOrder devNum, String cmd, long cmdId, int circularTypes, String loop, String userId) {
        // Update form with the same fields as getDevOrderCount, under the TIMING_COMMAND_UPDATE
        // prefix. Example: devNum 12, cmd "on", cmdId 5, circularTypes 0, loop "L", id "ab" and
        // user "u1" give AT+UTCMD=12,on,5,0,L,ab,u1*.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND_UPDATE);
        builder.append(devNum.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 删除电器定时任务
     * @param devNum
     * @param cmd
     * @param cmdId
     * @param circularTypes
     * @param loop
     * @param userId
     * @return
     */
    public static StringBuilder getDeleteDevOrderCount(DevOrder devNum, String cmd, long cmdId, int circularTypes, String loop, String userId) {
        // Delete form with the same fields as the add and update forms. Unlike those two, this one
        // also logs the finished text.
        StringBuilder builder = new StringBuilder();
        builder.append(TIMING_COMMAND_DELETE);
        builder.append(devNum.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    /**
     * 新增继电器定时任务
     *
     * @param cmd           开关指令
     * @param circularTypes 分钟 2  0 小时 1  1 天 0
     * @param loop          需要执行指令时间
     * @param userId
     * @param devNum
     * @return
     */
    public static StringBuilder getReleAddTimingCommand(DevTime timing, long devNum, int circularTypes, String loop,
                                                        int limit, int flag, int day, String userId, String cmd, boolean isLimit) {
        // Relay timer add command. The fields are the device number from timing, one of its task
        // ids, devNum, circularTypes, loop, limit, flag, day, userId, a generated id and cmd. Here
        // userId comes before the generated id and cmd is last, so field positions differ from
        // getReleAddTimingCommands.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RELE_TIMING_ADD);
        builder.append(timing.getDevNum());
        builder.append(",");
        // isLimit true sends timing's closeTaskId; false sends its taskId.
        if(isLimit){
            builder.append(timing.getCloseTaskId());
        }else {
            builder.append(timing.getTaskId());
        }
        builder.append(",");
        builder.append(devNum);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(limit);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(day);
        builder.append(",");
        builder.append(userId);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(cmd);
        builder.append("*");
        return builder;
    }

    /**
     * 新增继电器定时任务
     *
     * @param circularTypes 分钟 2  0 小时 1  1 天 0
     * @param loop          需要执行指令时间
     * @param userId
     * @param devNum
     * @return
     */
    public static StringBuilder getReleAddTimingCommands(DevTimes timing, TimeCorresponding corresponding, long devNum, int circularTypes, String loop, String userId, boolean isLimit) {
        // Relay timer add command built from DevTimes and TimeCorresponding. The limit value,
        // shift value and master device number are read from timing, and a fixed "0001" sits
        // between the limit and shift values. Unlike getReleAddTimingCommand, the generated id
        // comes before userId and no cmd field is appended.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RELE_TIMING_ADD);
        builder.append(timing.getDevNum());
        builder.append(",");
        // Same task-id choice as getAddTimingCommand: closeTaskId when isLimit is true, otherwise
        // taskId.
        if(isLimit){
            builder.append(corresponding.getCloseTaskId());
        }else {
            builder.append(corresponding.getTaskId());
        }
        builder.append(",");
        builder.append(devNum);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(timing.getLimitValue());
        builder.append(",");
        builder.append("0001");
        builder.append(",");
        builder.append(timing.getShiftValue());
        builder.append(",");
        builder.append(timing.getMasterDevNum());
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 删除继电器定时任务
     *
     * @param cmd           开关指令
     * @param cmdId
     * @param circularTypes 分钟 2  0 小时 1  1 天 0
     * @param loop          需要执行指令时间
     * @param userId
     * @return
     */
    public static StringBuilder getReleDeleteTimingCommand(DevTime timing, String cmd, long cmdId, int circularTypes,
                                                           String loop, int limit, int flag, int day, String userId, String userCmd) {
        // Relay timer delete with the eleven-field order of getReleAddTimingCommand. cmd takes the
        // task-id slot, cmdId takes the slot where the add form writes its devNum argument, and
        // userCmd fills the last slot where the add form writes cmd.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RELE_TIMING_DELETE);
        builder.append(timing.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(limit);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(day);
        builder.append(",");
        builder.append(userId);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userCmd);
        builder.append("*");
        return builder;
    }

    /**
     * 新增继电器电器
     *
     * @param cmd           开关指令
     * @param cmdId
     * @param circularTypes 分钟 2  0 小时 1  1 天 0
     * @param loop          需要执行指令时间
     * @param userId
     * @return
     */
    public static StringBuilder getReleAddOrderCommand(DevOrder timing, String cmd, long cmdId, int circularTypes,
                                                       String loop, String limit, int flag, String day, String num, String userId) {
        // Relay add command built from a DevOrder: device number, cmd, cmdId, circularTypes, loop,
        // limit, flag, day, num, a generated id and userId. limit and day are Strings here,
        // whereas getReleAddTimingCommand takes ints, so they are written exactly as passed.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RELE_TIMING_ADD);
        builder.append(timing.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(limit);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(day);
        builder.append(",");
        builder.append(num);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 删除继电器定时任务
     *
     * @param cmd           开关指令
     * @param cmdId
     * @param circularTypes 分钟 2  0 小时 1  1 天 0
     * @param loop          需要执行指令时间
     * @param userId
     * @return
     */
    public static StringBuilder getReleDeleteOrderCommand(DevOrder timing, String cmd, long cmdId, int circularTypes,
                                                          String loop, String limit, int flag, String day, String num, String userId) {
        // Delete counterpart of getReleAddOrderCommand, with identical fields in the same order
        // under the DEVICE_RELE_TIMING_DELETE prefix.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RELE_TIMING_DELETE);
        builder.append(timing.getDevNum());
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append(limit);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(day);
        builder.append(",");
        builder.append(num);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 空调临时任务 温度任务
     *
     * @param devId
     * @param cmd
     * @param cmdId
     * @param num
     * @param circular
     * @param loop
     * @param userId
     * @return
     */
    public static StringBuilder getTempTaskCommand(String devId, String cmd, int cmdId, String num, String circular, String loop, String userId) {
        // Air-conditioner temporary task. The fields are written as devId, cmd, loop, a fixed "1",
        // cmdId, num, circular, a generated id and userId, so loop lands earlier than its position
        // in the parameter list. Example: devId "D1", cmd "on", cmdId 3, num "2", circular "0",
        // loop "L", id "ab" and user "u1" give AT+TCTASK=D1,on,L,1,3,2,0,ab,u1*.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_TEMP_TASK);
        builder.append(devId);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(loop);
        builder.append(",");
        builder.append("1");
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(num);
        builder.append(",");
        builder.append(circular);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static StringBuilder DeleteTempTaskCommand(String devId, String cmd, int cmdId, String num, String circular, String userId) {
        // Delete counterpart of getTempTaskCommand, with the same field order. The fixed "0001"
        // sits in the slot where the add form writes loop.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_TEMP_TASK_DELETE);
        builder.append(devId);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append("0001");
        builder.append(",");
        builder.append("1");
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(num);
        builder.append(",");
        builder.append(circular);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 创建红外控制任务已学习任务
     *
     * @param num
     * @param cmdId
     * @param flag
     * @param userId
     * @return
     */
    public static StringBuilder StudyRedTaskCommand(String num, String cmdId, String flag, String userId) {
        // Infrared learn command: num, cmdId, flag, a generated id and userId, closed by "*".
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RED_TASK_IRLEARN);
        builder.append(num);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    /**
     * 红外测试任务
     *
     * @param num
     * @param flag
     * @param cmdId
     * @param directVal
     * @param userId
     * @return
     */
    public static StringBuilder straightRedTaskCommand(String num, String flag, String cmdId, String directVal, String userId) {
        // Infrared test command. The fields are written as num, cmdId, directVal, flag, a
        // generated id and userId, which is not the parameter order: flag is the second argument
        // but the fourth field. Example: num "1", flag "0", cmdId "5", directVal "V", id "ab" and
        // user "u1" give AT+IRTEST=1,5,V,0,ab,u1*.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_RED_TASK_IRTEST);
        builder.append(num);
        builder.append(",");
        builder.append(cmdId);
        builder.append(",");
        builder.append(directVal);
        builder.append(",");
        builder.append(flag);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }


    public static StringBuilder getAddMulTimingCommand(String devId, String taskId,
                                                       String executeTime, String pwm, String svMin,
                                                       String svH, String svD, String userId) {
        // Multi-timer add command for an appliance: devId, taskId, executeTime, pwm, svMin, then
        // the svH and svD values, then userId. No generated id is inserted, and the text is logged
        // before it is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_TIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(executeTime);
        builder.append(",");
        builder.append(pwm);
        builder.append(",");
        builder.append(svMin);
        builder.append(",");
        builder.append(svH);
        builder.append(svD);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    public static StringBuilder getUpMulTimingCommand(String devId, String taskId,
                                                      String executeTime, String pwm, String svMin,
                                                      String svH, String svD, String userId) {
        // Update counterpart of getAddMulTimingCommand, with the same fields under
        // DEVICE_MULT_UTIM_COMD. It also logs the result.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_UTIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(executeTime);
        builder.append(",");
        builder.append(pwm);
        builder.append(",");
        builder.append(svMin);
        builder.append(",");
        builder.append(svH);
        builder.append(svD);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    public static StringBuilder getDelMulTimingCommand(String devId, String taskId, String circular, String userId) {
        // Multi-timer delete carries only devId, taskId, circular and userId, with no generated
        // id. The text is logged.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_DTIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(circular);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    /**
     * 关联继电器定时任务
     *
     * @param devId
     * @param taskId
     * @param executeTime
     * @param circularLoop
     * @param circularTypes
     * @param loopCount
     * @param holdingCount
     * @param status
     * @param num
     * @param circular
     * @param userId
     * @return
     */
    public static StringBuilder getAddRMulTimingCommand(String devId, String taskId,
                                                        String executeTime, String circularLoop, String circularTypes,
                                                        String loopCount, String holdingCount, String status, String cmd,
                                                        String num, String circular, String userId) {
        // Relay multi-timer add: devId, taskId, executeTime, circularLoop, circularTypes,
        // loopCount, holdingCount, status, cmd, then the num and circular values, then userId. All
        // values are Strings appended unchanged, and no generated id is added.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_REL_TIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(executeTime);
        builder.append(",");
        builder.append(circularLoop);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loopCount);
        builder.append(",");
        builder.append(holdingCount);
        builder.append(",");
        builder.append(status);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(num);
        builder.append(circular);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }


    /**
     * 更新关联继电器定时任务
     *
     * @param devId
     * @param taskId
     * @param executeTime
     * @param circularLoop
     * @param circularTypes
     * @param loopCount
     * @param holdingCount
     * @param status
     * @param num
     * @param circular
     * @param userId
     * @return
     */
    public static StringBuilder getUpRMulTimingCommand(String devId, String taskId,
                                                       String executeTime, String circularLoop, String circularTypes,
                                                       String loopCount, String holdingCount, String status, String cmd,
                                                       String num, String circular, String userId) {
        // Update counterpart of getAddRMulTimingCommand, with the same fields under
        // DEVICE_MULT_REL_UTIM_COMD. It also logs the finished text.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_REL_UTIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(executeTime);
        builder.append(",");
        builder.append(circularLoop);
        builder.append(",");
        builder.append(circularTypes);
        builder.append(",");
        builder.append(loopCount);
        builder.append(",");
        builder.append(holdingCount);
        builder.append(",");
        builder.append(status);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(num);
        builder.append(circular);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    /**
     * 关联继电器删除定时任务
     *
     * @param devId
     * @param taskId
     * @param appointTime
     * @param num
     * @param userId
     * @return
     */
    public static StringBuilder getDelRMulTimingCommand(String devId, String taskId, String appointTime,
                                                        String num, String userId) {
        // Relay multi-timer delete: devId, taskId, appointTime, num and userId, with no generated
        // id. The text is logged before it is returned.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_MULT_REL_DTIM_COMD);
        builder.append(devId);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(appointTime);
        builder.append(",");
        builder.append(num);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        LogUtil.i(builder.toString());
        return builder;
    }

    public static StringBuilder getNTempTaskCommand(String devId, String cmd, String taskId, String pve,
                                                    int time, String constTemp, String circular,
                                                    String userId) {
        // Temporary-task add in a second shape: devId, cmd, taskId, pve, time, constTemp,
        // circular, a generated id and userId. It reuses the DEVICE_TEMP_TASK prefix of
        // getTempTaskCommand but with a different field order, so the two builders are not
        // interchangeable at a call site.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_TEMP_TASK);
        builder.append(devId);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(pve);
        builder.append(",");
        builder.append(time);
        builder.append(",");
        builder.append(constTemp);
        builder.append(",");
        builder.append(circular);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static StringBuilder DelTempTaskCommand(String devId, String cmd, String taskId, String pve,
                                                   int time, String constTemp, String circular,
                                                   String userId) {
        // Delete counterpart of getNTempTaskCommand, with identical fields under
        // DEVICE_TEMP_TASK_DELETE. time is an int and is written in decimal.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_TEMP_TASK_DELETE);
        builder.append(devId);
        builder.append(",");
        builder.append(cmd);
        builder.append(",");
        builder.append(taskId);
        builder.append(",");
        builder.append(pve);
        builder.append(",");
        builder.append(time);
        builder.append(",");
        builder.append(constTemp);
        builder.append(",");
        builder.append(circular);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }


    // 此命令末尾不带 "*"
    public static StringBuilder getAirDevOrderCommand(String controlId, String mode, long degree, String windLevel,
                                                      String windHorizontal, String windVertical, String powerState, String earlyEnergySaving,
                                                      String userId) {
        // Air-conditioner control: controlId, mode, degree, windLevel, windHorizontal,
        // windVertical, powerState, earlyEnergySaving, a generated id and userId, with userId as
        // the final field. degree is a long, so a value like 26 is written as 26, with no unit or
        // padding.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_AIR_REL_COMD);
        builder.append(controlId);
        builder.append(",");
        builder.append(mode);
        builder.append(",");
        builder.append(degree);
        builder.append(",");
        builder.append(windLevel);
        builder.append(",");
        builder.append(windHorizontal);
        builder.append(",");
        builder.append(windVertical);
        builder.append(",");
        builder.append(powerState);
        builder.append(",");
        builder.append(earlyEnergySaving);
        builder.append(",");
        builder.append(RadomNumberUtils.generateShortUuidCommandId());
        builder.append(",");
        builder.append(userId);
        return builder;
    }

    public static StringBuilder getAirDevTimerCommand(String cmdNum, String alertTime, String mode,
                                                      String degree, String windLevel, String windHorizontal,
                                                      String windVertical, String enableState, String circularType,
                                                      String circular, String executeState, String userId) {
        // Air-conditioner timer add: cmdNum, alertTime, mode, degree, the three wind values,
        // enableState, circularType, then the circular and executeState values, then userId. No
        // generated id is added.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_AIR_REL_MTIR);
        builder.append(cmdNum);
        builder.append(",");
        builder.append(alertTime);
        builder.append(",");
        builder.append(mode);
        builder.append(",");
        builder.append(degree);
        builder.append(",");
        builder.append(windLevel);
        builder.append(",");
        builder.append(windHorizontal);
        builder.append(",");
        builder.append(windVertical);
        builder.append(",");
        builder.append(enableState);
        builder.append(",");
        builder.append(circularType);
        builder.append(",");
        builder.append(circular);
        builder.append(executeState);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static StringBuilder getAirDevTimeUpdateCommand(String cmdNum, String tUbID, String alertTime, String mode, String degree,
                                                           String windLevel, String windHorizontal, String windVertical,
                                                           String circularType, String circular, String executeState, String userId) {
        // Air-conditioner timer update: like the add form, but with tUbID after cmdNum and no
        // enableState field.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_AIR_UPDATE_MTIR);
        builder.append(cmdNum);
        builder.append(",");
        builder.append(tUbID);
        builder.append(",");
        builder.append(alertTime);
        builder.append(",");
        builder.append(mode);
        builder.append(",");
        builder.append(degree);
        builder.append(",");
        builder.append(windLevel);
        builder.append(",");
        builder.append(windHorizontal);
        builder.append(",");
        builder.append(windVertical);
        builder.append(",");
        builder.append(circularType);
        builder.append(",");
        builder.append(circular);
        // A comma between circular and executeState is written only when circularType is exactly
        // "1"; any other value, including "01", leaves the two joined. Example with circular
        // "135", executeState "1" and user "u1": circularType "1" gives ...,1,135,1,u1*, and
        // circularType "0" gives ...,0,1351,u1*. circularType must not be null, because equals is
        // called on it.
        if (circularType.equals("1")) {
            builder.append(",");
        }
        builder.append(executeState);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static StringBuilder getAirDevTimeDeleteCommand(String cmdNum, String tUbID, String circularType, String executeState, String userId) {
        // Air-conditioner timer delete: cmdNum, tUbID, circularType, executeState and userId, with
        // no generated id.
        StringBuilder builder = new StringBuilder();
        builder.append(DEVICE_AIR_DELETE_MTIR);
        builder.append(cmdNum);
        builder.append(",");
        builder.append(tUbID);
        builder.append(",");
        builder.append(circularType);
        builder.append(",");
        builder.append(executeState);
        builder.append(",");
        builder.append(userId);
        builder.append("*");
        return builder;
    }

    public static String getDeviceAirRelMatchComd(String cmdNum, String userId, String mainId, String matchId, String userCmd) {
        // Infrared match command: cmdNum, userId, mainId, matchId, a generated id and userCmd.
        // Here userId is the second field and userCmd the last, unlike most builders, which end
        // with the user id.
        return DEVICE_AIR_REL_MACTH + cmdNum + "," + userId + "," + mainId + "," + matchId + "," + RadomNumberUtils.generateShortUuidCommandId() + "," + userCmd + "*";

    }

    public static String getMeshStateCommand(String cmdId, String type, String userId) {
        // Mesh state query: cmdId, two fixed 0 fields, type and userId. Example: cmdId "5", type
        // "1" and user "u1" give AT+ISMESH=5,0,0,1,u1*.
        return DEVICE_MESH_COMMAND + cmdId + "," + "0" + "," + "0"
                + "," + type + "," + userId + "*";
    }


    public static String setMeshCommand(String devId, String longitude, String lao, String type, String userId) {
        // Mesh grouping command: devId, longitude, lao, two fixed 0 fields, type and userId. The
        // literal ",0,0," supplies both zero fields and the commas around them.
        return MESH_GROUPING_COMMAND + devId + "," + longitude + "," + lao
                + ",0,0," + type + "," + userId + "*";
    }

    public static String changePurposeCommand(String devid, String use, String cmdOneId) {
        // Usage-change command: devid, two fixed 0 fields, use, then cmdOneId as the last field.
        // It has no user id and no generated id.
        return ALTERUSE_COMMAND + devid + "," + "0" + "," + "0"
                + "," + use + "," + cmdOneId + "*";
    }

    public static String deviceDBackCommand(String devid, String cmdId, String flag, String userId) {
        // Gateway upload command: devid, cmdId, flag and userId, closed by "*". No generated id is
        // added.
        return DBACK_COMMAND + devid + "," + cmdId + "," + flag
                + "," + userId + "*";
    }

    public static String resetNet(String devId, String oldUUid, String newUUid, String mac, String userCmd, String userId) {
        // Network reset command: devId, the old and new UUid, mac, two fixed 0 fields, userCmd and
        // userId. Concatenation with "+" writes a null argument as the text null. Example: devId
        // "D1", old "A", new "B", mac "M", userCmd "c" and user "u1" give
        // AT+WIFIRESET=D1,A,B,M,0,0,c,u1*.
        return NET_RESET + devId + "," + oldUUid + "," + newUUid + "," + mac + ","
                +"0,0," + userCmd + "," + userId + "*";
    }

}
