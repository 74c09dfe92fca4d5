/*
 * Lets the user delete, disable or re-enable one timed task of a device, and pushes the matching
 * commands to the device. longClickTimesSetiing stores the device, task and type in fields and
 * opens a three-button dialog. The chosen action shows a loading dialog with a five-second
 * countdown, builds commands through CommandHexSpliceUtils, reads the bytes back with
 * DeviceDataJsonUtils.getSendByteData and sends them by MQTT or UDP. Each sent command leaves a
 * key in taskStopArrayList or cmdIdArrayList, and update(), which receives device replies once
 * onResume has registered this object, removes keys as replies match. When a list empties, the
 * dialog closes and either upDevTimes saves the task to the server and local database or a
 * deletion event is posted on EventBus; when deleting or disabling, devices whose home id is "-1"
 * skip the commands and change the local database directly.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventTimeBean;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 定时任务状态设置操作类,开始任务/停止任务,设置定时任务到设备,删除定时任务
 */

public class TimesTaskStateSettingOperation extends BaseOperation implements IDeviceInfomationObserver {
    /**
     * Activity used to build the dialogs and read string resources, and the context handed to the
     * DAOs, SharedPreferences and the UDP sender.
     */
    private Activity mContext;
    /**
     * Loading dialog shared by every action; showTimer shows it, and closeTimer, the countdown's
     * onFinish or onDestroy take it down.
     */
    private Dialog messageDialog;
    private final int WHAT_ABNORMAL_SETTING_STATE = 1;
    /**
     * One worker thread, so the enable runnable and the upDevTimes server request run one after
     * another in submission order, off the caller's thread.
     */
    private ExecutorService threadPool;
    /**
     * Keys are the minute timestamp followed by the command order, the same concatenation update()
     * forms from a reply's cmdID1 and cmdID2, so a reply matches only if it echoes both values.
     */
    private List<String> cmdIdArrayList;//用于标记删除发送命令的id集合
    /**
     * Filled by both the disable and the enable paths; when it empties in update(), the task's new
     * state is saved through upDevTimes.
     */
    private List<String> taskStopArrayList;//用于标记停用任务id集合
    private String cmdID1_cmdID2_TaskStop;
    private RelaDevicesDao relaDevicesDao;
    private Integer homeId;
    private DevTimeDao devTimeDao;
    private DeviceDao deviceDao;
    private LinkageDeviceDao linkageDeviceDao;
    private Handler handler;
    private String userId;
    private String publishTheme, subscribeTheme;
    /**
     * Device chosen in the latest longClickTimesSetiing call; every send path reads it, so that
     * method must run before any of them.
     */
    private Device mDevice;
    /**
     * Selects the command builder in sendTaskBegin: 1 uses command_Edit_Time, 2, 3, 10 and 11 use
     * command_Edit_Rel_Time with the task's own index and limit values, and any other value
     * derives index, temperature and action from the limit value string.
     */
    private int mFlg;// 递送进来的设备类型
    /**
     * Task being acted on; its state is changed in place before the commands go out, and it is the
     * object upDevTimes later saves once all replies are in.
     */
    private DevTimes itemDevTimes;
    /**
     * Five-second reply timeout started by showTimer; closeTimer cancels it once all awaited
     * replies have arrived.
     */
    private CountDownTimer countDownTimer;

    /**
     * *服务接口引用
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * Reads home id, user id and the MQTT receive service from shared app state and builds the
     * dialog, timer and DAOs once. The service reference is captured here, so if it is null at
     * construction onResume registers nothing.
     */
    public TimesTaskStateSettingOperation(Activity mContext) {
        this.mContext = mContext;
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        messageDialog = DataInitDialog.createLoadingDialog(mContext, "正在设置中...");
        // 5000 ms in total with 1000 ms ticks; only onFinish acts, so the timeout toast appears
        // only if closeTimer has not cancelled the countdown within five seconds.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // hide keeps the dialog instance, so a later showTimer can show the same dialog
                // again.
                messageDialog.hide();
                ToastUtils.showLong("接收设备回复超时，请检查设备");
            }
        };
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_ABNORMAL_SETTING_STATE:

                        break;
                }
            }
        };
        threadPool = Executors.newSingleThreadExecutor();
        cmdIdArrayList = new ArrayList<>();
        taskStopArrayList = new ArrayList<>();
        // Falls back to "-1" when the preference is absent; this value goes into every edit
        // command sendTaskBegin builds.
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        relaDevicesDao = new RelaDevicesDao(mContext);
        devTimeDao = new DevTimeDao(mContext);
        deviceDao = new DeviceDao(mContext);
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
    }

    /**
     * Must be called before commands are sent, since replies reach update() through this
     * registration.
     */
    public void onResume() {
        if (null != mqttReceiveDeviceInformationService) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * Unregisters from the service and dismisses the loading dialog.
     */
    public void onDestroy() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
        if (null != messageDialog) {
            messageDialog.dismiss();
        }
    }


    /**
     * 发送设备异常状态设置指令
     *
     * @param type              设置类型
     * @param performTheContent 设置内容
     * @param platform          发出指令的平台
     * @param cDevIndex         端口号
     */
    public void command_Device_Abnormal_State_Setting(Device mDevice, Integer type, String performTheContent,
                                                      Byte time, Byte operateWhat, Byte circulationModel,
                                                      Integer platform, Short cDevIndex) {
        // Commands for this device go to the topic "app/" plus its MAC id, the same form
        // splicingTheme builds; the builder receives mqttClient and the topic directly, so no
        // bytes are read back from DeviceDataJsonUtils here.
        String theme = "app/" + mDevice.getmMacId();
        CommandHexSpliceUtils.
                command_Device_Abnormal_State_Setting(mqttClient, theme, mDevice,
                        performTheContent, platform, cDevIndex, (byte) 0, type, time, operateWhat, circulationModel);
    }

    /**
     * 修改定时器
     *
     * @param devTimes
     */
    public boolean upDevTimes(final DevTimes devTimes) {
        // Saves the task's edited fields. In local model the local table is updated and the result
        // posted at once; otherwise the whole task is sent to the server on threadPool, the local
        // row is updated only after the server reports success, and this call blocks until that
        // request finishes.
        if (isLocalModel()) {
            //虚拟设备
            EventTimeBean eventTimeBean = new EventTimeBean();
            eventTimeBean.setMsg("任务状态修改");
            // updateStartDevTime's result becomes the event's Boolean, so subscribers see false
            // when the local write fails.
            if (devTimeDao.updateStartDevTime(devTimes)) {
                eventTimeBean.setBoolean(true);
            } else {
                eventTimeBean.setBoolean(false);
            }
            EventBus.getDefault().post(eventTimeBean);
        } else {
            Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    try {
                        // 上传到远程服务器
                        JSONObject json = new JSONObject();
                        //同步所有的数据在redactTimingDevice接口提交
                        json.put("timingId", devTimes.getTimingId());
                        json.put("cycleFlag", devTimes.getcycleFlag());
                        json.put("startLimitValue", devTimes.getLimitValue());
                        json.put("endLimitValue", devTimes.getCloseLimitValue());
                        json.put("startAction", devTimes.getStartAck());
                        json.put("endAction", devTimes.getCloseAck());
                        json.put("startTaskid", devTimes.getStartTaskId());
                        json.put("endTaskid", devTimes.getCloseTaskId());
                        json.put("ctrlItem", devTimes.getCtrlItem());
                        json.put("shiftValue", devTimes.getShiftValue());
                        json.put("index", devTimes.getcDevIndex());
                        json.put("startTime", devTimes.getDeviceStartTime());
                        json.put("endTime", devTimes.getDeviceCloseTime());
                        json.put("state", devTimes.getTimesTaskState());
                        // A null week loop is sent as an empty string, so the customLoop key is
                        // always present in the JSON.
                        if (null != devTimes.getWeekLoop()) {
                            json.put("customLoop", devTimes.getWeekLoop());
                        } else {
                            json.put("customLoop", "");
                        }
                        // reportingDevServer may throw XmlPullParserException or IOException;
                        // those and JSON errors are caught below, and in that case no event is
                        // posted at all.
                        String s = LoginNet.reportingDevServer(json, "redactTimingDevice");
                        EventTimeBean eventTimeBean = new EventTimeBean();
                        eventTimeBean.setMsg("任务状态修改");
                        // An empty reply, or one without a "type" field, still posts the event but
                        // leaves its Boolean unset.
                        if (!StringUtils.isEmpty(s)) {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.has("type")) {
                                // Only when the type equals the code compared here is the local
                                // row updated; any other type reports false without touching the
                                // database.
                                if ("82205".equals(jsonObject.getString("type"))) {
                                    if (devTimeDao.updateStartDevTime(devTimes)) {
                                        eventTimeBean.setBoolean(true);
                                    } else {
                                        eventTimeBean.setBoolean(false);
                                    }
                                } else {
                                    eventTimeBean.setBoolean(false);
                                }
                            }
                        }
                        // Posted from the worker thread, so subscribers using EventBus's default
                        // posting mode run on that thread.
                        EventBus.getDefault().post(eventTimeBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The Callable returns false on every path, so the outcome reaches callers
                    // only through the posted EventTimeBean.
                    return false;
                }
            });

            try {
                // get() waits for the worker thread; an interruption or an exception thrown inside
                // the task falls through to the final return false.
                return future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 长按设置开关
     *
     * @param dev
     * @param tempmDevTime
     */
    public void longClickTimesSetiing(Device dev, DevTimes tempmDevTime, String text, int type) {
        // Entry point for a long press. The device, its topics, the task and the type are stored
        // in fields first, because the dialog callback, sendTaskBegin, the stop and delete paths
        // and update() all read them later instead of taking them as arguments.
        this.mDevice = dev;
        splicingTheme(mDevice.getmMacId());
        itemDevTimes = tempmDevTime;
        mFlg = type;
        // One listener serves all three buttons and tells them apart by the which code.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_NEGATIVE: // 取消
                        break;
                    case AlertDialog.BUTTON_NEUTRAL: // 停用/启用
                        // showTimer runs before either branch, so disable and enable both start
                        // the five-second timeout even if the chosen branch ends up sending
                        // nothing.
                        showTimer();
                        // Only the exact label "停用" disables; any other text passed in takes the
                        // enable branch.
                        if (text.equals("停用")) {
                            // The state is set to "0" before commands go out. For a real device it
                            // is saved only by upDevTimes, once all replies have arrived.
                            itemDevTimes.setTimesTaskState("0");
                            // Disabling runs directly on the dialog callback's thread, unlike
                            // enabling, which is handed to threadPool.
                            taskStopSendCommand(itemDevTimes);
                        } else {
                            //开启任务
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Cleared on the worker thread before sendTaskBegin adds keys,
                                    // so keys left from an earlier action are no longer awaited.
                                    taskStopArrayList.clear();
                                    // State "1" is set on the shared task object and saved by
                                    // upDevTimes only once every enable command has been answered.
                                    itemDevTimes.setTimesTaskState("1");
                                    //下发开始任务和结束任务
                                    String startTtime = itemDevTimes.getDeviceStartTime();
                                    String endTime = itemDevTimes.getDeviceCloseTime();
                                    String startTaskId = itemDevTimes.getStartTaskId();
                                    String endTaskId = itemDevTimes.getCloseTaskId();
                                    // A half is sent only when both its task id and its time are
                                    // present; if neither half qualifies nothing is sent and the
                                    // loading dialog ends by timeout.
                                    if (!StringUtils.isEmptyOrNull(startTaskId) && !StringUtils.isEmptyOrNull(startTtime)) {
                                        sendTaskBegin(true, startTtime);//发指定,TRUE-开启任务 FALSE-关闭任务
                                    }
                                    if (!StringUtils.isEmptyOrNull(endTaskId) && !StringUtils.isEmptyOrNull(endTime)) {
                                        sendTaskBegin(false, endTime);//发指定,TRUE-开启任务 FALSE-关闭任务
                                    }
                                }
                            };
                            threadPool.execute(runnable);
                        }
                        break;
                    case AlertDialog.BUTTON_POSITIVE: // 删除
                        showTimer();
                        // Home id "-1" marks a device kept only in the local database, the same
                        // check taskStopSendCommand and sendDelCommands make.
                        if ("-1".equals(mDevice.getHomeId())) {
                            //虚拟设备
                            deleteVIRDeviceModelDatas(itemDevTimes);
                        } else {
                            // Real devices go through a network check before any delete command is
                            // built.
                            deleteDeviceDevTimes(itemDevTimes);
                        }
                        break;
                }
            }
        };

        //定义一个AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //添加标题
        builder.setIcon(R.mipmap.appicon_hdpi);
        builder.setTitle("定时任务设置");
        //添加内容
        builder.setMessage("请选择删除任务或" + text + "任务?");
        // Positive maps to delete, negative to cancel and neutral to the caller's text, which is
        // what the listener's switch relies on.
        builder.setPositiveButton("删除", onClickListener);
        builder.setNegativeButton("取消", onClickListener);
        builder.setNeutralButton(text, onClickListener);
        //调用AlertDialog里的create()创建对话框
        AlertDialog dialog = builder.create();
        //调用Dialog里的show()显示对话框
        dialog.show();
    }

    //发指定,TRUE-开启任务 FALSE-关闭任务
    private void sendTaskBegin(boolean b, String startTtime) {
        // Computes the next firing time of one half of the task as minutes since the epoch, one
        // entry per active weekday, and sends it with an edit command; b picks the start half
        // (start task id, action and limit) or the end half. itemDevTimes, mDevice and mFlg must
        // already be set, and the week loop must be non-null.
        List<String> taskStartList = new ArrayList<>();
        String weekLoop = itemDevTimes.getWeekLoop();
        String nowTime = FireDateUtils.toString(System.currentTimeMillis(), null);//当前时间
        String OldTime = nowTime.substring(11, 16);//当前时间的时分部分
        // Swapping that part for the task's time yields today's date at the task's time in the
        // same layout, so both strings parse with toTimesDate and compare. For example, at 14:30 a
        // task time of 08:00 gives today at 08:00.
        String newTime = nowTime.replace(OldTime, startTtime);//需要开启/关闭的任务时间
        // Week loop "7" fires daily: today if the time is still ahead, otherwise tomorrow. At
        // 14:30 with a task at 08:00, timeVS is true and one day is added.
        if (weekLoop.equals("7")) {//所有周期都循环任务
            boolean bool = timeVS(nowTime, newTime);
            if (bool) {//当前时间大于start时间,明天的任务开启
                // The shifted Date becomes milliseconds divided by 60000, so the list holds whole
                // minutes since the epoch as decimal strings.
                String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 1)) / 1000 / 60);
                taskStartList.add(s1);
            } else {
                String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.toTimesDate(newTime)) / 1000 / 60);
                taskStartList.add(s1);
            }
        } else {
            // Otherwise each character is a weekday digit compared directly with
            // FireDateUtils.getWeek(), so both must use the same numbering. The branches below all
            // add (digit − today) mod 7 days, with an offset of 0 turning into 7 once today's time
            // has passed.
            int currentWeek = FireDateUtils.getWeek();
            char[] chars = weekLoop.toCharArray();
            for (char s : chars) {
                // parseInt throws NumberFormatException on a non-digit character, so the week loop
                // must hold only digits.
                int i2 = Integer.parseInt(String.valueOf(s));
                if (i2 == 0) {//周日
                    if (currentWeek == i2) {//当前星期等于定时任务星期
                        // On the task's own weekday the time decides: still ahead fires today,
                        // already passed moves a full week on.
                        boolean bool = timeVS(nowTime, newTime);
                        if (bool) {//当前时间大于start时间,下周的任务开启
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 7)) / 1000 / 60);
                            taskStartList.add(s1);
                        } else {
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.toTimesDate(newTime)) / 1000 / 60);
                            taskStartList.add(s1);
                        }
                    } else if (currentWeek > i2) {//当前星期大于定时任务星期
                        // Example: today 3 and digit 0 gives 7 − (3 − 0) = 4 days ahead, the
                        // coming Sunday.
                        Date date = FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 7 - (currentWeek - i2));
                        long l1 = FireDateUtils.dateToLong(date);
                        String s1 = String.valueOf(l1 / 1000 / 60);
                        taskStartList.add(s1);
                    }
                } else if (i2 == 6) {//周六
                    if (currentWeek == i2) {
                        boolean bool = timeVS(nowTime, newTime);
                        if (bool) {//当前时间大于start时间,下周的任务开启
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 7)) / 1000 / 60);
                            taskStartList.add(s1);
                        } else {
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.toTimesDate(newTime)) / 1000 / 60);
                            taskStartList.add(s1);
                        }
                    } else if (currentWeek < i2) {
                        // Example: today 2 and digit 6 gives 6 − 2 = 4 days ahead.
                        Date date = FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), (i2 - currentWeek));
                        long l1 = FireDateUtils.dateToLong(date);
                        String s1 = String.valueOf(l1 / 1000 / 60);
                        taskStartList.add(s1);
                    }
                } else {
                    if (currentWeek == i2) {//当前星期等于定时任务星期
                        boolean bool = timeVS(nowTime, newTime);
                        if (bool) {//当前时间大于start时间,下周的任务开启
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 7)) / 1000 / 60);
                            taskStartList.add(s1);
                        } else {
                            String s1 = String.valueOf(FireDateUtils.dateToLong(FireDateUtils.toTimesDate(newTime)) / 1000 / 60);
                            taskStartList.add(s1);
                        }
                    } else if (currentWeek > i2) {//当前星期大于定时任务星期
                        // Example: today 5 and digit 2 gives 7 − (5 − 2) = 4 days ahead.
                        Date date = FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), 7 - (currentWeek - i2));
                        long l1 = FireDateUtils.dateToLong(date);
                        String s1 = String.valueOf(l1 / 1000 / 60);
                        taskStartList.add(s1);
                    } else {
                        // Example: today 1 and digit 4 gives 4 − 1 = 3 days ahead.
                        Date date = FireDateUtils.dateMoveDay(FireDateUtils.toTimesDate(newTime), i2 - currentWeek);
                        long l1 = FireDateUtils.dateToLong(date);
                        String s1 = String.valueOf(l1 / 1000 / 60);
                        taskStartList.add(s1);
                    }
                }
            }
        }

        // Minutes since the epoch, narrowed to int; with commandOrder it forms the reply key, so
        // start and end halves sent within one minute share a key.
        Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
        Short commandOrder = 1;//模拟的id
        // Added before sending. A List keeps duplicates and update() removes one occurrence per
        // reply, so two commands sent in the same minute need two matching replies before
        // upDevTimes runs.
        taskStopArrayList.add("" + minuteTimer + commandOrder);
        if (b) {//发指定,TRUE-开启任务 FALSE-关闭任务

            if (mFlg == 1) {
                // The count argument is the number of computed times as a string, and the times
                // themselves are joined by StringUtils.listToString.
                CommandHexSpliceUtils.command_Edit_Time(mDevice,
                        itemDevTimes.getStartTaskId(), minuteTimer, commandOrder,
                        (byte) 0,
                        itemDevTimes.getStartAck(),
                        itemDevTimes.getcycleFlag(),//循环方式(周期)
                        String.valueOf(taskStartList.size()), //时间日期个数
                        StringUtils.listToString(taskStartList),
                        userId);
            } else if (mFlg == 2 || mFlg == 3 || mFlg == 10 || mFlg == 11) {
                // These types pass the task's own device index and its raw start limit value.
                CommandHexSpliceUtils.command_Edit_Rel_Time(
                        mDevice,//需要操作的设备
                        itemDevTimes.getStartTaskId(),//任务
                        itemDevTimes,//设置的定时器信息
                        null,
                        minuteTimer,//当前时间
                        commandOrder,//序号
                        (byte) 0,
                        itemDevTimes.getcDevIndex(),
                        itemDevTimes.getLimitValue(),
                        itemDevTimes.getStartAck(),
                        String.valueOf(taskStartList.size()),
                        StringUtils.listToString(taskStartList),
                        userId);
            } else {
                // The first two characters of the limit value are a hex byte turned into a decimal
                // string and kept as the start temperature. The limit value must hold at least 14
                // characters, since characters 12 and 13 are read below.
                String temp = ByteUtil.hexStrToDecString(itemDevTimes.getLimitValue().substring(0, 2));
                itemDevTimes.setAirStartTemp(temp);
                // The related device for this device id must exist, because its cDevIndex is read
                // for the command.
                RelaDevices relaDevices
                        = relaDevicesDao.searchOneMDevicePurpose(mDevice.getDeviceId());
                // Characters 12 and 13 select the mode, from which DeviceUtils derives the shift
                // value, action and control item, written back into itemDevTimes before the build,
                // so the later save in upDevTimes sends these derived values too.
                String model = itemDevTimes.getLimitValue().substring(12, 14);
                String shiftValue = DeviceUtils.getShiftValueByModel(model, relaDevices);
                itemDevTimes.setShiftValue(shiftValue);
                String startAck = DeviceUtils.getTaskActionByModel(model);
                itemDevTimes.setStartAck(startAck);
                String ctrlItem = DeviceUtils.getCtrlItemByModel(model);
                itemDevTimes.setCtrlItem(ctrlItem);
                // Unlike the typed branches, the index comes from the related device and the limit
                // argument is the decimal temperature rather than the raw limit value.
                CommandHexSpliceUtils.command_Edit_Rel_Time(
                        mDevice,//需要设置的设备
                        itemDevTimes.getStartTaskId(),//任务
                        itemDevTimes,//设置的定时器信息
                        null,
                        minuteTimer,//当前时间
                        commandOrder,//序号
                        (byte) 0,
                        relaDevices.getcDevIndex(),
                        itemDevTimes.getAirStartTemp(),
                        itemDevTimes.getStartAck(),
                        String.valueOf(taskStartList.size()),//时间日期个数
                        StringUtils.listToString(taskStartList),
                        userId);
            }

        } else {//发指定,TRUE-开启任务 FALSE-关闭任务
            // The end half mirrors the start half with the close task id, close action and close
            // limit value.
            if (mFlg == 1) {
                CommandHexSpliceUtils.command_Edit_Time(mDevice,
                        itemDevTimes.getCloseTaskId(), minuteTimer, commandOrder,
                        (byte) 0,
                        itemDevTimes.getCloseAck(),
                        itemDevTimes.getcycleFlag(),//循环方式(周期)
                        String.valueOf(taskStartList.size()), //时间日期个数
                        StringUtils.listToString(taskStartList),
                        userId);
            } else if (mFlg == 2 || mFlg == 3 || mFlg == 10 || mFlg == 11) {
                CommandHexSpliceUtils.command_Edit_Rel_Time(
                        mDevice, itemDevTimes.getCloseTaskId(),
                        itemDevTimes, null, minuteTimer, commandOrder, (byte) 0,
                        itemDevTimes.getcDevIndex(),
                        itemDevTimes.getCloseLimitValue(), itemDevTimes.getCloseAck(),
                        String.valueOf(taskStartList.size()),//时间日期个数
                        StringUtils.listToString(taskStartList), userId);
            } else {
                // Same derivation on the close limit value; the derived action is stored as the
                // close action, while shift value and control item overwrite the shared fields.
                String temp = ByteUtil.hexStrToDecString(itemDevTimes.getCloseLimitValue().substring(0, 2));
                itemDevTimes.setAirEndTemp(temp);
                String model = itemDevTimes.getCloseLimitValue().substring(12, 14);
                RelaDevices relaDevices
                        = relaDevicesDao.searchOneMDevicePurpose(mDevice.getDeviceId());
                String shiftValue = DeviceUtils.getShiftValueByModel(model, relaDevices);
                itemDevTimes.setShiftValue(shiftValue);
                String startAck = DeviceUtils.getTaskActionByModel(model);
                itemDevTimes.setCloseAck(startAck);
                String ctrlItem = DeviceUtils.getCtrlItemByModel(model);
                itemDevTimes.setCtrlItem(ctrlItem);
                CommandHexSpliceUtils.command_Edit_Rel_Time(
                        mDevice,//需要设置的设备
                        itemDevTimes.getCloseTaskId(),//任务
                        itemDevTimes,//设置的定时器信息
                        null,
                        minuteTimer,//当前时间
                        commandOrder,//序号
                        (byte) 0,
                        relaDevices.getcDevIndex(),
                        itemDevTimes.getAirEndTemp(),
                        itemDevTimes.getCloseAck(),
                        String.valueOf(taskStartList.size()),//时间日期个数
                        StringUtils.listToString(taskStartList),
                        userId);
            }

        }
        // Read right after the builder call, as every send in this class does; the bytes go over
        // MQTT to publishTheme whatever the device's network type.
        byte[] sendByteData = DeviceDataJsonUtils.getSendByteData();
        Log.i("shawn", sendByteData.toString());
        MqttUtils.publish(mqttClient, publishTheme, sendByteData);
    }


    //传入当前时间和需要设置的时间,判断当前时间是否大于设置时间
    private boolean timeVS(String now, String start) {
        boolean bool = false;
        // Both strings are parsed with toTimesDate, so they must share the layout
        // FireDateUtils.toString produces.
        boolean b = FireDateUtils.vsTime(FireDateUtils.toTimesDate(now), FireDateUtils.toTimesDate(start));//如果当前时间大于开始时间(true)
        if (b) {
            bool = true;
        }
        return bool;
    }


    //显示定时器
    private void showTimer() {
        // Every action that waits for device replies starts here, and update() calls closeTimer
        // once the awaited list empties.
        messageDialog.show();
        countDownTimer.start();
    }


    private void closeTimer() {
        // Cancelling the countdown first keeps onFinish from showing the timeout toast after the
        // replies have already arrived.
        countDownTimer.cancel();
        if (null != messageDialog) {
            messageDialog.cancel();
        }
    }

    /**
     * 删除虚拟设备的本地定时任务
     */
    private void deleteVIRDeviceModelDatas(DevTimes devTimes) {
        // Deletes by the start task id when there is one, else by the close task id; with neither,
        // the flag stays false. The result goes out as a "循环定时刷新" event, not the deletion event
        // update() posts for real devices.
        boolean flag = false;
        if (devTimes.getStartTaskId() != null) {
            //开启任务不为空
            flag = devTimeDao.deleteDevTimes(devTimes.getDevNum(), devTimes.getStartTaskId());
        } else if (devTimes.getCloseTaskId() != null && devTimes.getStartTaskId() == null) {
            flag = devTimeDao.deleteCloseDevTimes(devTimes.getDevNum(), devTimes.getCloseTaskId());
        }
        EventTimeBean eventTimeBean = new EventTimeBean();
        eventTimeBean.setMsg("循环定时刷新");
        if (flag) {
            eventTimeBean.setBoolean(true);
        } else {
            eventTimeBean.setBoolean(false);
        }
        EventBus.getDefault().post(eventTimeBean);
    }

    private void deleteDeviceDevTimes(DevTimes devTimes) {
        //如果有网络连接：
        boolean networkAvailable = AppNetWorkUtils.isNetworkAvailable(mContext);
        // Without a network the delete is abandoned: countdown and dialog are closed at once and a
        // failure toast is shown.
        if (networkAvailable) {
            sendDelCommands(devTimes);
        } else {
            closeTimer();
            ToastUtils.show(mContext.getString(R.string.network_failed));
        }
    }


    /**
     * 停用命令发送
     *
     * @param devTimes
     */
    private void taskStopSendCommand(DevTimes devTimes) {
        // Cleared first, so only this action's keys remain for update() to match.
        taskStopArrayList.clear();
        // Virtual devices save the new state locally and close the loading dialog at once.
        if ("-1".equals(mDevice.getHomeId())) {
            //虚拟设备
            closeTimer();
            EventTimeBean eventTimeBean = new EventTimeBean();
            eventTimeBean.setMsg("任务状态修改");
            // The new state was set on devTimes before this call, so updateStartDevTime writes it,
            // and its result becomes the event's Boolean.
            eventTimeBean.setBoolean(devTimeDao.updateStartDevTime(devTimes));
            EventBus.getDefault().post(eventTimeBean);
            return;
        }
        // Network type 1 sends over MQTT and type 0 over UDP. Any other type except -1 sends no
        // command, and the loading dialog stays up until the five-second timer fires. mDevice was
        // already dereferenced above, so it must be non-null on entry.
        if (null != mDevice && (mDevice.getDeviceNetworkType() == 1 || mDevice.getDeviceNetworkType() == 0)) {
            // Start and end halves are sent as separate commands with their own keys; a half whose
            // task id is null is skipped.
            if (devTimes.getStartTaskId() != null) {
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                Short commandOrder = (short) 1;//模拟的id
                taskStopArrayList.add("" + minuteTimer + commandOrder);
                // Three command kinds: an index and limit value without an air model use
                // command_Delete_Rel_Time, an index with an air model uses
                // command_Delete_Infrared_Time, and anything else uses command_Delete_Time with
                // only the task id.
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    // Fetched right after the build, before any linked-device command below is
                    // built and fetched on its own.
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                    String purposeId = mDevice.getPurposeId();
                    // Linked-device cleanup runs only for purpose ids "17" and "21"; a null
                    // purpose id throws in this string switch, so it must be set on this path.
                    switch (purposeId) {
                        case "17":
                            //根据联动设备去删除关联设备下的任务
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), mDevice.getRoomId());
                            if (null != linkageDeviceBean) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean.getWallIndex(), linkageDeviceBean.getWallDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    // The linked command follows mDevice's network type; its key
                                    // is not added to taskStopArrayList, so nothing waits for its
                                    // reply.
                                    if (mDevice.getDeviceNetworkType() == 0) {
                                        UdpConnectDevice.getInstance(mContext).executeUdpClient(douDevice, DeviceDataJsonUtils.getSendByteData());
                                    } else {
                                        MqttUtils.publish(mqttClient, "app/" + douDevice.getmMacId(), DeviceDataJsonUtils.getSendByteData());
                                    }
                                }
                            }
                            break;
                        case "21":
                            //根据联动关系找到关联设备的任务
                            String linkageKey = SharePrefUtil.getString(mContext, mDevice.getmMacId(), "null");
                            LinkageDeviceBean linkageDeviceBean_1 = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), linkageKey);
                            if (null != linkageDeviceBean_1) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean_1.getTapsIndex(), linkageDeviceBean_1.getTapsDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean_1.getTapsDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    if (mDevice.getDeviceNetworkType() == 0) {
                                        UdpConnectDevice.getInstance(mContext).executeUdpClient(douDevice, DeviceDataJsonUtils.getSendByteData());
                                    } else {
                                        MqttUtils.publish(mqttClient, "app/" + douDevice.getmMacId(), DeviceDataJsonUtils.getSendByteData());
                                    }
                                }
                            }
                            break;
                        default:

                            break;
                    }
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getStartTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                // sendStopBytes picks UDP or MQTT by the same network type checked above.
                sendStopBytes(sendByteData);
            }
            // The end half also uses command order 1, unlike sendDelCommands, so within one minute
            // it shares the start half's key.
            if (devTimes.getCloseTaskId() != null) {
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                Short commandOrder = (short) 1;//模拟的id
                taskStopArrayList.add("" + minuteTimer + commandOrder);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getCloseTaskId(),
                            devTimes.getcDevIndex(), minuteTimer, commandOrder,
                            (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getCloseTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getCloseTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                sendStopBytes(sendByteData);
            }
        } else if (mDevice.getDeviceNetworkType() == -1) {
            // Network type -1 closes the dialog at once and shows the device_online string;
            // nothing is sent.
            closeTimer();
            ToastUtils.show(mContext.getString(R.string.device_online));
        }
    }


    /**
     * 发送删除命令
     *
     * @param devTimes
     */
    private void sendDelCommands(DevTimes devTimes) {
        // Delete counterpart of taskStopSendCommand: keys in cmdIdArrayList are awaited by
        // update(), which posts the "循环定时删除" event when the last one arrives. Type 1 sends over
        // MQTT, 0 over UDP, -1 reports the device state, and any other type sends nothing while
        // the dialog runs until timeout.
        cmdIdArrayList.clear();
        // Its only caller already routes home id "-1" elsewhere; returning here leaves the list
        // empty and the dialog waiting for its timeout.
        if ("-1".equals(mDevice.getHomeId())) {
            //虚拟设备
            return;
        }
        if (null != mDevice && mDevice.getDeviceNetworkType() == 1) {
            if (devTimes.getStartTaskId() != null) {
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                Short commandOrder = (short) 1;//模拟的id
                // Start uses order 1 and end order 2, so keys differ even within one minute:
                // minute 28000000 gives "280000001" and "280000002".
                cmdIdArrayList.add("" + minuteTimer + commandOrder);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                    // Linked-device deletion as in taskStopSendCommand, but always published over
                    // MQTT to the linked device's "app/" topic.
                    String purposeId = mDevice.getPurposeId();
                    switch (purposeId) {
                        case "17":
                            //根据联动设备去删除关联设备下的任务
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), mDevice.getRoomId());
                            if (null != linkageDeviceBean) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean.getWallIndex(), linkageDeviceBean.getWallDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    MqttUtils.publish(mqttClient, "app/" + douDevice.getmMacId(), DeviceDataJsonUtils.getSendByteData());
                                }
                            }
                            break;
                        case "21":
                            //根据联动关系找到关联设备的任务
                            String linkageKey = SharePrefUtil.getString(mContext, mDevice.getmMacId(), "null");
                            LinkageDeviceBean linkageDeviceBean_1 = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), linkageKey);
                            if (null != linkageDeviceBean_1) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean_1.getTapsIndex(), linkageDeviceBean_1.getTapsDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean_1.getTapsDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    MqttUtils.publish(mqttClient, "app/" + douDevice.getmMacId(), DeviceDataJsonUtils.getSendByteData());
                                }
                            }
                            break;
                        default:

                            break;
                    }
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getStartTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                // The main command is published after any linked command for purpose "17" or "21".
                MqttUtils.publish(mqttClient, publishTheme, sendByteData);
            }
            if (devTimes.getCloseTaskId() != null) {
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                Short commandOrder = (short) 2;//模拟的id
                cmdIdArrayList.add("" + minuteTimer + commandOrder);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getCloseTaskId(),
                            devTimes.getcDevIndex(), minuteTimer, commandOrder,
                            (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getCloseTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getCloseTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                MqttUtils.publish(mqttClient, publishTheme, sendByteData);
            }
        } else if (mDevice.getDeviceNetworkType() == 0) {
            //通过UDP发送
            if (devTimes.getStartTaskId() != null) {
                // The UDP path mirrors the MQTT one; every send, the linked-device one included,
                // goes through UdpConnectDevice.
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                Short commandOrder = (short) 1;//模拟的id
                Log.i("shawn", "开始定时===" + minuteTimer);
                cmdIdArrayList.add("" + minuteTimer + commandOrder);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                    String purposeId = mDevice.getPurposeId();
                    switch (purposeId) {
                        case "17":
                            //根据联动设备去删除关联设备下的任务
                            LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), mDevice.getRoomId());
                            if (null != linkageDeviceBean) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean.getWallIndex(), linkageDeviceBean.getWallDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean.getWallDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    UdpConnectDevice.getInstance(mContext).executeUdpClient(douDevice, DeviceDataJsonUtils.getSendByteData());
                                }
                            }
                            break;
                        case "21":
                            //根据联动关系找到关联设备的任务
                            String linkageKey = SharePrefUtil.getString(mContext, mDevice.getmMacId(), "null");
                            LinkageDeviceBean linkageDeviceBean_1 = linkageDeviceDao.wallAndRoomToSearchLinkage(mDevice.getDeviceId(), linkageKey);
                            if (null != linkageDeviceBean_1) {
                                List<DevTimes> devTimesList = devTimeDao.searchDevTimesByIndex(linkageDeviceBean_1.getTapsIndex(), linkageDeviceBean_1.getTapsDeviceId());
                                if (null == devTimesList || devTimesList.size() == 0) {
                                    //没有关联任务
                                } else {
                                    DevTimes oneDevtimes = devTimesList.get(0);//默认取第一个
                                    Device douDevice = deviceDao.searchDevice(linkageDeviceBean_1.getTapsDeviceId());
                                    Integer minuteTimer_ = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                                    CommandHexSpliceUtils.command_Delete_Rel_Time(douDevice,
                                            oneDevtimes.getStartTaskId(), oneDevtimes.getcDevIndex(),
                                            minuteTimer_, commandOrder, (byte) 0,
                                            oneDevtimes.getUserId());
                                    UdpConnectDevice.getInstance(mContext).executeUdpClient(douDevice, DeviceDataJsonUtils.getSendByteData());
                                }
                            }
                            break;
                        default:

                            break;
                    }
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getStartTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getStartTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                UdpConnectDevice.getInstance(mContext).executeUdpClient(mDevice, sendByteData);
            }
            if (devTimes.getCloseTaskId() != null) {
                byte[] sendByteData;
                Integer minuteTimer = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();//当前时间
                // Order 2 again keeps the UDP end-half key apart from the start half's.
                Short commandOrder = (short) 2;//模拟的id
                Log.i("shawn", "结束定时===" + minuteTimer);
                cmdIdArrayList.add("" + minuteTimer + commandOrder);
                if (devTimes.getcDevIndex() != null && devTimes.getLimitValue() != null && devTimes.getAirModel() == null) {
                    CommandHexSpliceUtils.command_Delete_Rel_Time(mDevice,
                            devTimes.getCloseTaskId(),
                            devTimes.getcDevIndex(), minuteTimer, commandOrder,
                            (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else if (devTimes.getcDevIndex() != null && devTimes.getAirModel() != null) {
                    CommandHexSpliceUtils.command_Delete_Infrared_Time(mDevice,
                            devTimes.getCloseTaskId(), devTimes.getcDevIndex(),
                            minuteTimer, commandOrder, (byte) 0,
                            devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Time(mDevice,
                            devTimes.getCloseTaskId(), minuteTimer, commandOrder,
                            (byte) 0, devTimes.getUserId());
                    sendByteData = DeviceDataJsonUtils.getSendByteData();
                }
                UdpConnectDevice.getInstance(mContext).executeUdpClient(mDevice, sendByteData);
            }
        } else if (mDevice.getDeviceNetworkType() == -1) {
            // Network type -1 closes the dialog at once and shows the device_online string;
            // nothing is sent.
            closeTimer();
            ToastUtils.show(mContext.getString(R.string.device_online));
        }
    }


    /**
     * Only taskStopSendCommand calls this, after checking for type 0 or 1: type 0 goes over UDP to
     * the device, any other type is published to publishTheme.
     */
    private void sendStopBytes(byte[] sendByteData) {
        if (mDevice.getDeviceNetworkType() == 0) {
            UdpConnectDevice.getInstance(mContext).executeUdpClient(mDevice, sendByteData);
        } else {
            MqttUtils.publish(mqttClient, publishTheme, sendByteData);
        }
    }

    /**
     * 组装发布的主题和连接的主题
     *
     * @param macId
     */
    private void splicingTheme(String macId) {
        // Commands are published to "app/" plus the MAC id; the "device/" form is kept in
        // subscribeTheme.
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
    }


    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        // Handles each reply delivered by the service; the topic argument is ignored and replies
        // are matched only by the concatenated cmdID1 and cmdID2.
        String resultCode = devcieMessageBody.getResultCode();
        String finalVariables = devcieMessageBody.getMessageType();
        String commandStr = devcieMessageBody.getCmdID1() + devcieMessageBody.getCmdID2();
        Log.i("shawn", "定时删除收到回复===" + commandStr);
        // Java precedence reads this as (result "0" and non-empty message type) or result "5";
        // either way only message type "0" is acted on below.
        if (resultCode != null && resultCode.equals("0") && !StringUtils.isEmptyOrNull(finalVariables) || "5".equals(resultCode)) {
            if ("0".equals(finalVariables)) {
                // The stop and enable list is checked first and returns on a match, so a key
                // present in both lists is consumed only from this one.
                if (taskStopArrayList != null && taskStopArrayList.contains(commandStr)) {
                    taskStopArrayList.remove(commandStr);
                    if (taskStopArrayList.size() == 0) {
                        //全部任务开启/停用指令已回复
                        closeTimer();
                        // Runs on the thread that delivered the reply and blocks it until the
                        // server request in upDevTimes completes.
                        upDevTimes(itemDevTimes);
                    }
                    return;
                }
            }
            if ("0".equals(finalVariables)) {
                // A reply whose key was already removed fails contains, so a repeated reply cannot
                // post the event twice.
                if (cmdIdArrayList != null && cmdIdArrayList.contains(commandStr)) {
                    cmdIdArrayList.remove(commandStr);
                    if (cmdIdArrayList.size() == 0) {
                        //删除定时任务指令全部回复,关闭计时
                        closeTimer();
                        // The deletion event carries no Boolean; subscribers learn only that every
                        // delete command was answered.
                        EventTimeBean eventTimeBean = new EventTimeBean();
                        eventTimeBean.setMsg("循环定时删除");
                        EventBus.getDefault().post(eventTimeBean);
                    }
                }
            }
        }
    }
}
