/*
 * Asks a device whether it still holds timed or appointment tasks and, when the cloud and local
 * records show none should remain, clears them on the device, the server and the local database.
 * checkDeviceTimesOrOrderState sends a sync command over MQTT and remembers its command id;
 * update, registered as an observer by onResume, matches the device's type 19 reply against that
 * id and hands the task flag to the handler. When the flag is 1 the handler runs syncTimeData or
 * syncOrderData, which query the server and may call pushCleanTaskToDevice, storing a second
 * command id. A type 0 reply matching that id makes update call updateDateToServer, which on
 * success deletes the local rows through deleteDaoData. The fields device, isTimes, relaDevices,
 * the two topics and the two command ids are shared state written by one step and read by later
 * ones, so starting a new check overwrites the state of the previous one.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 检查设备的定时任务或者预约任务逻辑处理
 */
public class CheckDeviceTaskOperation extends BaseOperation implements IDeviceInfomationObserver {

    private Activity mContext;

    /**
     * Single-thread executor: the sync, server and cleanup tasks run one at a time in submission
     * order, so each task sees the fields written by the tasks before it.
     */
    private ExecutorService threadPool;  //开启线程池

    private String userId;   //用户ID

    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Topic "app/<macId>" that commands are published to; splicingTheme sets it before any command
     * is sent.
     */
    private String publishTheme;

    /*** 判断请求的是定时（true）还是预约（false） **/
    private boolean isTimes = true;
    /*** 同步结果的消息类型 **/
    private final int TIME_UNLED_DEVICE = 1;
    /**
     * Topic "device/<macId>", set together with publishTheme; update drops messages for any other
     * topic.
     */
    private String subscribeTheme;

    private Device device;
    /**
     * Read once at construction, so a later change of the current home is not seen by this
     * instance.
     */
    private Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
    /**
     * Related-device record for the current device; its cDevIndex is the index passed in the sync
     * and clean commands, and its server ids are sent by updateDateToServer.
     */
    private RelaDevices relaDevices;
    private RelaDevicesDao relaDevicesDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    /**
     * Expected reply id for the sync command: minutes since the epoch followed by cmdID2 with no
     * separator, compared in update with the reply's cmdID1 followed by cmdID2; 600000 ms and
     * cmdID2 7 give "10" + "7" = "107".
     */
    private String cmdID1_cmdID2_sync;
    /**
     * Same scheme for the clean-all-tasks command; set by pushCleanTaskToDevice and matched
     * against type 0 replies.
     */
    private String cmdID1_cmdID2_task;

    public CheckDeviceTaskOperation(Activity context) {
        mContext = context;
        threadPool = Executors.newSingleThreadExecutor();
        // Falls back to "-1" when no user id is stored; this value is sent in every server request
        // and command.
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        relaDevicesDao = new RelaDevicesDao(context);
        devTimeDao = new DevTimeDao(context);
        devOrderDao = new DevOrderDao(context);

        // Comes from the application singleton and may be null; then onResume and onDestroy do
        // nothing and no replies reach update.
        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
    }

    /**
     * 注册mqtt通信对象
     */
    public void onResume() {
        // Must run before checkDeviceTimesOrOrderState, otherwise update never receives the sync
        // reply and the flow stops after the first command.
        if (mqttReceiveDeviceInformationService != null)
            mqttReceiveDeviceInformationService.addOberver(this);
    }

    /**
     * 注销mqtt对象
     */
    public void onDestroy() {
        // Unregisters so the service stops calling update on this instance.
        if (mqttReceiveDeviceInformationService != null)
            mqttReceiveDeviceInformationService.deleteOberver(this);
    }


    /**
     * 检查设备定时或者预约任务
     *
     * @param isTimes 是否为定时（否则为预约）
     */
    public void checkDeviceTimesOrOrderState(Device device, boolean isTimes) {
        // Stored in fields because the reply handling and the server sync run later and read them
        // from there, not from the arguments.
        this.device = device;
        this.isTimes = isTimes;
        // Topic building, the database lookup and the send run on the worker thread in that order,
        // since pushUnLedDevice needs publishTheme and relaDevices.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                //拼接主题
                splicingTheme(CheckDeviceTaskOperation.this.device.getmMacId());
                //查询关联设备
                relaDevices = relaDevicesDao.searchOneMDevicePurpose(CheckDeviceTaskOperation.this.device.getDeviceId());
                // Sends the sync command; nothing further happens until update sees the matching
                // type 19 reply.
                pushUnLedDevice(relaDevices.getcDevIndex());
            }
        });
    }

    /**
     * 同步设备预约数据   云端和本地的
     */
    private void syncOrderData() {
        // Called from the handler only when the device reported pending tasks and an appointment
        // check was requested.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("userId", userId);
                    dataJson.put("devNum", device.getDeviceId());
                    // A null response ends the check with nothing sent to the device.
                    String result = LoginNet.reportingDevServer(dataJson, "syncAppointment");
                    if (result == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a reply of type 82307 carrying an appoint array is acted on; any other
                    // reply is ignored.
                    if (jsonObject.has("type") && "82307".equals(jsonObject.getString("type")) && jsonObject.has("appoint")) {
                        //1. 先得到预约数据
                        String appoint = jsonObject.getString("appoint");
                        JSONArray serverArray = new JSONArray(appoint);
                        if (serverArray.length() == 0) {  //服务器没有
                            // With no appointments on the server, the clean command is sent only
                            // if the local timing list exists and is empty; a null list or any
                            // local timing entry leaves the device untouched.
                            List<DevTimes> DevTimes_dbs = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
                            if (DevTimes_dbs != null && DevTimes_dbs.size() == 0) {
                                //1.去请求删除预约的记录
                                pushCleanTaskToDevice(relaDevices.getcDevIndex());
                            }
                        } else {
                            Log.i("devtask", "服务器存在预约任务");
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    // JSON, XML parsing and I/O failures are only printed, and the check stops
                    // without clearing anything.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 同步设备定时数据   云端和本地的
     */
    private void syncTimeData() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //1. 发送请求
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("userId", userId);
                    dataJson.put("deviceId", device.getDeviceSid());
                    // The timing sync sends the device's sid as deviceId, while the appointment
                    // sync sends the device id as devNum.
                    String result = LoginNet.reportingDevServer(dataJson, "syncTiming");
                    if (result == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Acts only on type 82207 with a timing array.
                    if (jsonObject.has("type") && "82207".equals(jsonObject.getString("type")) && jsonObject.has("timing")) {
                        //1. 得到服务器的定时数据
                        String timing = jsonObject.getString("timing");
                        JSONArray serverArray = new JSONArray(timing);
                        if (serverArray.length() == 0) {  //服务器没有
                            //2. 本地查询是否存在数据
                            boolean flag = true;
                            // With no timings on the server, the local appointment list decides:
                            // the clean command is sent only when the list is non-empty and no
                            // entry's start time, read as epoch milliseconds, lies in the future;
                            // an empty or null list sends nothing.
                            List<DevOrder> DevOrder_dbs = devOrderDao.searchDevOrdersByDevNum(device.getDeviceId());
                            if (DevOrder_dbs != null && DevOrder_dbs.size() > 0) {
                                for (DevOrder order : DevOrder_dbs) {
                                    String startTime = order.getStartTime();
                                    if (startTime != null) {
                                        // Entries with a null start time are skipped, so they
                                        // never block the clean; a start time of 5000 against a
                                        // clock of 9000 is past and keeps flag true.
                                        long time = Long.parseLong(startTime);
                                        if (time > System.currentTimeMillis()) {
                                            flag = false;
                                            break;
                                        }
                                    }
                                }
                                if (flag) {
                                    //1.去请求删除预约的记录
                                    pushCleanTaskToDevice(relaDevices.getcDevIndex());
                                } else {
                                    Log.i("devtask", "存在未过时的预约任务");
                                }
                            }
                        } else {
                            Log.i("devtask", "服务器存在定时任务");
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 发送同步命令
     */
    private void pushUnLedDevice(String cDevIndex) {
        Log.i("devtask", "1==发送同步指令");

        // Minutes since the epoch, truncated to int; with the next cmdID2 it forms the id that the
        // device's reply is matched against.
        Integer cDevTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        Short cmdID2 = AppContext.getCMD2();
        // Stored before the command goes out, since update compares the reply against this field.
        cmdID1_cmdID2_sync = cDevTime + "" + cmdID2;
        // cDevIndex must be a decimal string in the byte range -128..127, or Byte.valueOf throws
        // NumberFormatException.
        Byte index = Byte.valueOf(cDevIndex);
        // The helper builds the frame and publishes it on publishTheme through the inherited
        // mqttClient.
        CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, device, userId, cDevTime, cmdID2, (byte) 0, homeId, index);

    }

    /**
     * 发送清除所有定时任务命令
     */
    private void pushCleanTaskToDevice(String cDevIndex) {
        //定时器
        Integer cDevTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        // A fresh cmdID2 is fetched and stored with the minute count in cmdID1_cmdID2_task, which
        // update matches against the type 0 reply.
        Short cmdID2 = AppContext.getCMD2();
        cmdID1_cmdID2_task = cDevTime + "" + cmdID2;
        //发送清除所有定时任务的指令
        CommandHexSpliceUtils.command_Delete_Rel_Time(device, "0", cDevIndex, cDevTime, cmdID2, (byte) 0, userId);
        // 推送下行数据
        byte[] sendByteData = DeviceDataJsonUtils.getSendByteData();
        // Publishes the bytes returned by getSendByteData, which is called after
        // command_Delete_Rel_Time has run.
        MqttUtils.publish(mqttClient, publishTheme, sendByteData);
        Log.i("devtask", "2==发送清除所有定时任务的指令");
    }


    /**
     * 拼接主题
     */
    private void splicingTheme(String macId) {
        //拼接主题
        publishTheme = "app/" + macId;     //发布的主题和macId有关
        subscribeTheme = "device/" + macId;   //订阅的主题和macId有关
    }


    /**
     * *********************************************** mqtt回调 **************************************************************
     */
    /**
     * 处理设备返回的数据   只处理了同步后的数据（1. 同步后是否需要清除任务。 2. 清除任务后的处理 ）
     *
     * @param macID     设备主题
     * @param msgObject object
     */
    @Override
    public void update(String macID, DevcieMessageBody msgObject) {
        // A null or empty subscribeTheme means no check has started, so every message is dropped.
        if (StringUtils.isEmptyOrNull(subscribeTheme) || !subscribeTheme.equals(macID)) {
            //不是要数据的丢弃
            return;
        }
        String messageType = msgObject.getMessageType();
        String cmdID1 = msgObject.getCmdID1();
        String cmdID2 = msgObject.getCmdID2();
        // The two id parts are joined the same way the outgoing ids were built, so "10" + "7" here
        // matches a stored "107".
        String deviceSendCent = cmdID1 + cmdID2;

        // The task flag is parsed with Integer.parseInt, so a non-numeric isTask throws before the
        // handler is reached; posting the message moves the follow-up onto the handler's looper
        // thread instead of the thread that called update.
        if (messageType.equals("19") && deviceSendCent.equals(cmdID1_cmdID2_sync)) {   //1=
            String is_task = msgObject.getIsTask();
            int state = Integer.parseInt(is_task);
            Message message = handler.obtainMessage();
            Bundle b = message.getData();
            //状态   0=成功或没有任务   1=有任务
            b.putSerializable("deviceMessage", msgObject);
            message.setData(b);
            message.what = TIME_UNLED_DEVICE;
            message.arg1 = state;
            handler.sendMessage(message);
        }

        // Type 0 with the clean id is treated as the device's answer to the clear command and
        // triggers the server and local deletion.
        if (messageType.equals("0") && deviceSendCent.equals(cmdID1_cmdID2_task)) {
            Log.i("devtask", "3==收到清除任务的回复");
            //定时已经删除，同步服务器
            updateDateToServer(relaDevices, device);
        }

    }


    /**
     * 发送数据到服务器   告知服务器删除定时
     */
    private boolean updateDateToServer(final RelaDevices relaDevices, final Device device) {
        // Runs the server deletion on the worker thread and blocks the caller on future.get until
        // it ends; tasks already queued on the single worker run first.
        Callable<Boolean> callable = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    //删除定时的
                    Log.i("devtask", "4==开始调用接口删除服务器数据");
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("userId", userId);
                    dataJson.put("deviceId", relaDevices.getServerCDeviceID());
                    dataJson.put("devNum", relaDevices.getSDevicesId());
                    dataJson.put("index", relaDevices.getcDevIndex());
                    // The related-device record supplies the server device id, the device number
                    // and the index.
                    String result = LoginNet.reportingDevServer(dataJson, "deTimingAppointByIndex");
                    JSONObject jsonObject = new JSONObject(result);
                    // Exceptions other than the three caught below leave call and surface from
                    // future.get as ExecutionException, which also yields false.
                    if (jsonObject.has("type")) {
                        switch (jsonObject.getInt("type")) {
                            // Only 85100 returns true; 85101, any other type or a reply without a
                            // type returns false.
                            case 85100:  //定时已删除并且服务器删除完毕
                                //删除数据库本地数据
                                deleteDaoData(device);
                                return true;
                            case 85101:  //服务器删除失败
                                return false;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
        Future<Boolean> future = threadPool.submit(callable);
        try {
            Boolean result = future.get();
            return result;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除数据库本地储存的数据
     */
    private void deleteDaoData(Device device) {
        // isMasterControl 1 removes rows by master device number, 2 and 3 by device number; any
        // other value deletes nothing, though the log line still runs.
        int MasterControl = device.getIsMasterControl();
        switch (MasterControl) {
            case 1:
                devTimeDao.deleteDevTimesFromMasterDevNum(device.getDeviceId());
                devOrderDao.deleteDevOrderFromMasterDevNum(device.getDeviceId());
                break;
            case 2:
            case 3:
                devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
                devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                break;
        }
        Log.i("devtask", "5==删除设备本地数据");
    }


    /**
     * 处理设备同步后的返回
     */
    private Handler handler = new Handler() {
        // The handler uses the no-argument Handler constructor, so it is bound to the looper of
        // the thread that constructs this object, and that thread needs a looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIME_UNLED_DEVICE:  //定时任务是否清理
                    int state = msg.arg1;
                    // Only a flag of 1 starts the server sync, and any other value just logs;
                    // isTimes true checks timings against local appointments via syncTimeData,
                    // false checks appointments against local timings via syncOrderData.
                    if (state == 1) {
                        if (isTimes) {
                            syncTimeData();
                        } else {
                            syncOrderData();
                        }
                        Log.i("devtask", "有定时任务" + state);
                    } else {  //没有定时
                        Log.i("devtask", "无定时任务" + state);
                    }
                    break;
            }
        }
    };


}
