/*
 * Drives a screen for adding or editing a device's timed schedule: a start time and/or a close
 * time, each with an on/off or numeric setting, plus a weekly repeat. UI callbacks keep both rows'
 * labels in the form "HH:mm - value". Confirm parses those labels back into hours, minutes and
 * values, turns each chosen weekday into an epoch-minute fire time, and builds hex command bytes
 * through CommandHexSpliceUtils. The commands go out by UDP or MQTT while a pool thread waits five
 * seconds; MQTT replies in update() clear pending command keys, and when the last key clears the
 * main-thread handler saves the timing locally or reports it to the server and finishes with a
 * result. Devices whose homeId is "-1" skip commands and are saved directly, and much mutable
 * state is shared between UI callbacks, pool threads and the handler.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.PopWindowCustomListener;
import com.velvetro.smartfanmi.listener.PopWindowListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.CustomTimePicker;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PopWindowViewExit;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Registered with the MQTT receive service as an IDeviceInfomationObserver in onResume, so
 * update() sees device replies, and removed from it in onDestroy.
 */
public class HeaterTimingActivity extends BaseActivity implements IDeviceInfomationObserver {
    private static final String TAG = HeaterTimingActivity.class.getName();
    /**
     * Message.what codes handled by the handler below; pool threads, the MQTT callback and the TCP
     * receiver post them so UI work runs on the thread that created the handler.
     */
    private final static int DEVICE_TIMING_SUCCESS = 0; // 设备定时成功
    private final static int DEVICE_TIMING_FAILED = 1; // 设备定时失败
    private final static int TWO_SEND_COMMAND = 2; // 第二次发送关闭命令设置
    private final static int RESTART_CONNECT_DEVICE_SUCCESS = 3; // 重连设备成功
    private final static int RESTART_CONNECT_DEVICE = 4; // 重连设备
    private final static int RESTART_CONNECT_DEVICE_FAILED = 5; // 重连设备失败
    private final static int TIMING_COMMAND_SUCCESS = 6; // 局域网下设备定时成功
    private final static int TIMING_COMMAND_FAILED = 7; // 局域网下设备定时失败
    private final static int SERVER_EXCEPTION = 8; // 服务器异常
    private final static int DEVICE_OFFLINE = 12; // 设备已经离线
    private final static int DEVICE_RECEIVE = 13; // 设备消息接收
    /**
     * Result intent created in getDataAgain; sendResultTimeDataFinishActivitys puts the "data"
     * extra and the success case adds "update" before setResult(RESUTL_CODE, intent).
     */
    private Intent intent;

    private DeviceDao deviceDao;
    private RelaDevicesDao relaDevicesDao;
    private DevTimeDao devTimeDao;
    DevicePurposeDao devicePurposeDao;
    private AppContext appContext;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService; //后台service
    private DeviceDataOperation deviceDataOperation;
    private LinkageDeviceOperation linkageDeviceOperation;
    private LinkageDeviceDao linkageDeviceDao;
    private TapsStateBean tapState;
    private TapsStateDao tapsStateDao;
    private TextView tvSetStartTime, tvSetCloseTime, tvTitleName, textTemp; // 设置开始、关闭时间
    private ImageView ivStartPointer, ivClosePointer; // 标记开启关闭
    private ImageView ivBack; // 返回
    private RelativeLayout rlStartTime, rlCloseTime, rlExitTime; //开启 关闭 重复 容器
    private Button btnConfirm; // 确认
    /**
     * Non-null only when the screen was opened with an "updateTime" extra; onStart uses its
     * presence to switch the screen into edit mode (isUpdate).
     */
    private DevTimes updateDevTimes; // 需要更新的对象
    /**
     * Topics of the linked device, built by splicingThemeValve from that device's MAC; valve and
     * linkage commands are published to publishThemeValve.
     */
    private String publishThemeValve, subscribeThemeValve; //水阀的订阅和发布主题
    /**
     * Built by splicingThemeValve's sibling splicingTheme: commands are published to controlTheme
     * ("app/<mac>") and update() accepts replies only on receiveTheme ("device/<mac>").
     */
    private String controlTheme, receiveTheme, serverTheme; // app/mac ，device/mac, 服务通讯主题
    /**
     * linkage is looked up in loadViewLayout for flags 3 and 5 and stays null for other flags;
     * tapsLinkage is looked up in getPacketsDevTimes for flag 5.
     */
    private LinkageDeviceBean linkage, tapsLinkage; // 联动关系
    /**
     * Plain "HH:mm" strings; the pickers, the edit-mode parse in onStart and the confirm handler
     * all write them, and confirm compares them to reject equal start and close times.
     */
    private String closeTime, startTime; // 开，关时间
    /**
     * Command buffers filled right after each CommandHexSpliceUtils call by reading
     * DeviceDataJsonUtils.getSendByteData(); the up* ones hold edits, the plain ones new timings,
     * and the deleteUnSuccess* ones are prebuilt deletes that syncThreadTimeout publishes when no
     * reply arrives.
     */
    private byte[] startCommand = null, closeCommand = null,
            upStartCommand = null, upCloseCommand = null, deleteCommand = null,
            startCommandValve = null, closeCommandValve = null, upStartCommandValve = null,
            upCloseCommandValve = null, deleteUnSuccessStartCommand = null, // 删除不成功时的指令
            deleteUnSuccessCloseCommand = null,
            deleteUnSuccessStartCommandLinkage = null,
            deleteUnSuccessCloseCommandLinkage = null;

    /**
     * Streams handed over by the TCP connect callbacks; writes and flushes to dataOutCommand
     * happen on pool threads after a 100 ms sleep.
     */
    private PrintStream dataOutCommand; // 局域网输出指令
    private DataInputStream dataInIformation; // 读取设备信息

    /**
     * Written from a pool thread by hearBeat; a false result also marks the device offline.
     */
    boolean result; // 心跳是否连接设备
    /**
     * receiveDeviceInformation counts a parsed LAN reply as success only while this is true; the
     * LAN success case clears it again.
     */
    private boolean isCommand=false; // 是否做命令是比较

    /**
     * Relation rows from the database or the intent that supply the child index and master device
     * id of a new timing in getPacketsDevTimes.
     */
    private RelaDevices relaDevicesWall, relaDevicesHeater, wallRelaDevices; // 动态库
    /**
     * Cached pool created in loadViewLayout; it runs the heartbeat, the timeout wait, the TCP
     * reader, delayed flushes and the server calls, and onDestroy shuts it down.
     */
    private ExecutorService threadPool; // 线程池
    /**
     * Loop guard for the TCP reader thread; onResume and the TCP callbacks set it, while onPause,
     * onDestroy and the success and failure cases clear it.
     */
    private boolean isThreadRun = false; // 线程是否被销毁
    /**
     * Loop guard for restartConnectDevice; the RESTART_CONNECT_DEVICE case sets it before starting
     * the heartbeat loop.
     */
    private boolean isConncet; // 掉线重新连接指令
    /**
     * device comes from the "device" intent extra and is the target of most commands; wallDevice
     * is resolved for flag 5 from the taps linkage.
     */
    private Device device, wallDevice; // 主funDevice 动态wallDevice
    /**
     * Socket used by the TCP helpers; onDestroy closes it so a blocked read on its stream ends
     * with an IOException.
     */
    private Socket socket;
    /**
     * Working timing for add mode, created in loadViewLayout and edited by the row clicks and
     * confirm; confirm then replaces it with the packet built by getPacketsDevTimes.
     */
    private DevTimes devTimes; // 发送给后台的定时对象
    /**
     * shour and sMinute are two-digit strings shared by the start and close rows, so whichever row
     * is selected is labelled from them; tempStart and tempClose hold the value picker text such
     * as "关", "20" or "25".
     */
    private String shour, sMinute, tempStart, tempClose; // 时、分、开始数值、结束数值
    /**
     * Day of week numbered 0 for Sunday through 6 for Saturday, matching the digits used in
     * weekLoop strings.
     */
    private int currentWeek; // 设备系统所选周期
    private String userId; // 用户id号
    private HeartBeat heartBeat;
    private Dialog addDialog;
    /**
     * Current epoch minute as an int; joined with cmdId2 as "" + cmdIdTimeInteger + cmdId2 it
     * forms the pending key, so minute 28000000 with sub-id 1 gives "280000001".
     */
    private Integer cmdIdTimeInteger; // 接收后台指令
    private Short cmdId2; // 设备服务器子命令
    /**
     * Pending reply keys; update() removes one occurrence per matching reply and reports success
     * only when the list becomes empty.
     */
    private ArrayList<String> cmdIdArrayList; // orderId，ordertype的集合
    /**
     * Epoch-minute Long fire times, one per scheduled day, joined by StringUtils.listToString into
     * the command's time list; splitTime recreates them before each build.
     */
    private ArrayList startList, closeList;// 开，关时间集合
    /**
     * Repeat days for a new timing: "7" for every day or weekday numbers 0-6;
     * StringUtils.ListToString turns it into the weekLoop string.
     */
    private ArrayList dayList; // 开关周期集合
    /**
     * Parsed from the row labels by splitTime and read by everyDaycycle and timeSwitch to compute
     * fire times.
     */
    private String startHour, startMinute, closeHour, closeMinute; // 开始、结束的时、分
    private SimpleDateFormat hourAndMinute;
    /**
     * Clock hour and minute when the screen opened; timeSwitch compares them with a same-day
     * schedule to decide whether it fires today or next week.
     */
    private int switchHour, switchMinute;

    /**
     * In edit mode updateOneTaskId holds the id when the timing had only a start or only a close
     * time, and the updateTwo* ids hold both when it had both; confirm restores them and
     * deleteRelDevTimCommand uses them.
     */
    private String updateOneTaskId = null, updateTwoStartTaskId = null, updateTwoCloseTaskId = null;

    /**
     * Calendar read once by initTime for the weekday and the hour and minute defaults.
     */
    private Calendar calendar; // 当前日历
    private TextView tvRepeatCount; // 周期提示语
    private CustomTimePicker ctpHour, ctpMinute, ctpValue; // 时、分、数值
    /**
     * Copied into the shiftValue of every timing built by getPacketsDevTimes.
     */
    private String currentValue_two = "1"; // 点击弹出合集弹窗默认用水量0 容量2
    /**
     * Chosen by chooseSendCommandModel; heartbeat and TCP callbacks running on other threads may
     * later switch it to -1 or 0.
     */
    private int commandSendModel = 0; // 指令发送方式 0：局域网 1：远程控制 2：不发送指令 -1：离线，无法和设备交互
    /**
     * isStartTime routes picker changes to the start row when true and the close row when false;
     * isSwitchStart and isSwitchClose decide which rows get commands; isReceiveInformation is read
     * by the timeout thread; isUpdate marks edit mode.
     */
    private boolean isStartTime = true, isSwitchStart = true, isSwitchClose = false,
            isReceiveInformation = false, // 是否已经返回
            isUpdate = false;// 是否是更新对象公共条件
    private int currenthour, currentminute; // 时、分
    /**
     * Device kind from the "flag" extra: 1 uses an on/off value, 10 and 11 use percentages, other
     * kinds use degrees, and 3 and 5 may carry a linkage to a second device.
     */
    private int flag; // 判断热水器，壁挂炉，或者是阀门
    /**
     * Repeat mode: the popup writes modes 1-4 here and onStart reads it from the stored timing;
     * confirm resets it to 1 for every day or 2 for chosen days before building commands.
     */
    private int cycleFlag = 0; // 点击重复时提供参数 防止用户取消后，周期出现变动
    /**
     * Sorted weekday numbers from the custom repeat popup; null until the user confirms a custom
     * selection.
     */
    private int[] customTimingCycle;
    private ProgressDialog reConnectDeviceDialog; // 重新连接设备
    /**
     * Result code passed to setResult on success.
     */
    private static final int RESUTL_CODE = 1001;
    /**
     * Restores full window opacity when the repeat popup is dismissed.
     */
    private PopupWindow.OnDismissListener onDismissListener;

    /**
     * Passed to PopWindowViewExit; its onClick body is empty, so clicks reported through it do
     * nothing here.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Created on the main thread with no Looper argument, so it is bound to that thread and its
     * cases can touch views and finish the activity; onDestroy nulls it after clearing queued
     * messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success on the server or local save path: it marks the reply as received so the
                // timeout does nothing, closes the loading dialog, and returns "update" plus the
                // extras already on intent.
                case DEVICE_TIMING_SUCCESS: // 服务器定时成功
                    isReceiveInformation = true;
                    if (addDialog != null) {
                        addDialog.dismiss();
                    }
                    if (isUpdate) { // 表示更新
                        intent.putExtra("update", true);
                        setResult(RESUTL_CODE,intent);
                       finish();
                        ToastUtils.show("更新成功");
                    } else {
                        intent.putExtra("update", false);
                        setResult(RESUTL_CODE,intent);
                        finish();
                        ToastUtils.show("添加成功");
                    }
                    break;
                // Failure path: stops the TCP reader loop and finishes without setting a result,
                // so the caller sees no result from this screen.
                case DEVICE_TIMING_FAILED: // 服务器定时失败
                    isReceiveInformation = true;
                    if (addDialog != null) {
                        addDialog.dismiss();
                    }
                    ToastUtils.show("设置定时失败，请重新设置");
                    isThreadRun = false;
                    finish();
                    break;
                // Only logs; nothing in this class acts on it.
                case TWO_SEND_COMMAND: // 第二次发送关闭命令
                    LogUtil.i(TAG, "第二次发送关闭命令");
                    break;
                // The heartbeat succeeded, so the reconnect loop flag is cleared and a new TCP
                // connection is opened before the progress dialog is closed.
                case RESTART_CONNECT_DEVICE_SUCCESS: // 重新连接设备成功
                    isConncet = false;
                    connectTcp();
                    if (reConnectDeviceDialog != null)
                        reConnectDeviceDialog.dismiss();
                    break;
                case RESTART_CONNECT_DEVICE_FAILED: // 重新连接设备失败
                    if (reConnectDeviceDialog != null)
                        reConnectDeviceDialog.dismiss();
                    break;
                // Posted by the TCP reader on an IOException; the flag must be set first because
                // restartConnectDevice's loop runs only while it is true.
                case RESTART_CONNECT_DEVICE: // 重连设备
                    isConncet = true;
                    restartConnectDevice();
                    break;
                // Posted by update() when the last pending key clears or by the TCP reader on a
                // parsed reply. Marking the reply received stops a later timeout from also
                // reporting failure, and isLocalModel() picks a local database save or a server
                // report for the edited or new timing.
                case TIMING_COMMAND_SUCCESS: // 局域网下设备定时成功
                    isCommand = false;
                    isReceiveInformation = true;
                    if (addDialog != null) {
                        addDialog.dismiss();
                    }
                    if (isLocalModel()) {
                        if (isUpdate) {
                            saveLocalTimeData(updateDevTimes);
                        } else {
                            saveLocalTimeData(devTimes);
                        }
                    } else {
                        if (isUpdate)
                            sendResultTimeDataFinishActivitys(updateDevTimes);
                        else
                            sendResultTimeDataFinishActivitys(devTimes);
                    }
                    isThreadRun = false;
                    break;
                // Posted by the timeout thread or the TCP reader; it toasts a timeout, stops the
                // reader loop and closes the screen.
                case TIMING_COMMAND_FAILED: // 局域网下设备定时失败
                    if (addDialog.isShowing())
                        addDialog.dismiss();
                    ToastUtils.show("连接超时,请检查设备");
                    isReceiveInformation = false;
                    isThreadRun = false;
                    finish();
                    break;
                case SERVER_EXCEPTION:// 服务器异常
                    ToastUtils.show("服务器异常");
                    break;
                case DEVICE_OFFLINE: // 设备离线
                    Log.i(TAG, "设备已离线");
                    break;
                // A device message switches the device to network type 1, the type
                // chooseSendCommandModel maps to MQTT when the client is connected.
                case DEVICE_RECEIVE: // 接收到设备的消息，修改连接方式
                    isReceiveInformation = true;
                    device.setDeviceNetworkType(1); // 设备自动修改成远程模式
                    break;
            }
        }
    };

    /**
     * Setup order matters: getDataAgain reads device and flag, which initTime and initTimePicker
     * use; findViewById supplies textTemp for initTimePicker; loadViewLayout creates devTimes, the
     * DAOs, the pool and the send mode, all needed before onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_time); // 设置布局
        getDataAgain(); // 赋值
        initTime(); // 初始化时间
        findViewById(); // 初始化控件
        initTimePicker(); // 加载时间选择器
        loadViewLayout(); // 加载数据
    }

    /**
     * Runs after onCreate and again on each return to the screen, so the edit-mode parse below
     * repeats every time the activity restarts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // appContext was set in loadViewLayout during onCreate, so it is ready here.
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
        // isUpdate is still false during onCreate, so the defaults there are seeded for every
        // screen and this block overwrites them for an edit.
        updateDevTimes = (DevTimes) this.getIntent().getSerializableExtra("updateTime"); // 有些没有定时需要更新

        /** 所有的更新操作 */
        if (updateDevTimes != null) {
            isUpdate = true; // 更新标记
            // Start-only timing: the stored time is "HH:mm" followed by a space and more text, so
            // splitting on the space then the colon gives, for "08:30 ...", shour "08" and sMinute
            // "30".
            if (updateDevTimes.getDeviceStartTime() != null && updateDevTimes.getDeviceCloseTime() == null) { // 开启定时更新
                startTime = updateDevTimes.getDeviceStartTime().split(" ")[0]; // 分割时间
                Log.e(TAG, "startTime: " + startTime);
                String[] time = startTime.split(":"); // 再次分割
                shour = time[0]; // 获取时间
                sMinute = time[1];
                ctpHour.setSelected(shour); // 设置当前小时、分钟，动态画面
                ctpMinute.setSelected(sMinute);
                updateOneTaskId = updateDevTimes.getStartTaskId(); // 接收开定时Id
                // On/off device: ack "0" shows 关 and any other ack shows 开; the close ack is
                // checked after the start ack, so when both are set the close ack decides the
                // start label.
                if (flag == 1) { // 热水器
                    updateDevTimes.setcDevIndex("0"); // 热水器没有索引值
                    if (updateDevTimes.getStartAck() != null) { // 开关不为空 是重复更新的时候
                        if (updateDevTimes.getStartAck().equals("0")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " -  开");
                        }
                    }
                    if (updateDevTimes.getCloseAck() != null) { // 开关不为空 不是更新的那个关时间 也是不同的text
                        if (updateDevTimes.getCloseAck().equals("0")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " -  开");
                        }
                    }
                } else {
                    // Numeric devices store 关 as limit value "4"; any other value is shown with a
                    // unit, so flag 10 with "60" gives "08:30 - 60%" and other flags with "25"
                    // give "08:30 - 25℃".
                    if (updateDevTimes.getStartAck() != null || updateDevTimes.getCloseAck() != null) {
                        if (updateDevTimes.getLimitValue() != null && updateDevTimes.getLimitValue().equals("4")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else if (updateDevTimes.getLimitValue() != null && !updateDevTimes.getLimitValue().equals("4")) {
                            ctpValue.setSelected(updateDevTimes.getLimitValue());
                            if (flag == 10 || flag == 11) {
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + updateDevTimes.getLimitValue() + "%"); // 设置时间
                            } else {
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + updateDevTimes.getLimitValue() + "℃"); // 设置时间
                            }
                        }
                    }
                }
            }
            // Close-only timing: the close row becomes the selected row (isStartTime false) so
            // later picker changes edit the close label instead of the start one.
            if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() == null) { // 关闭定时更新
                isStartTime = false; // 关闭时间勾选
                isSwitchStart = false; // 开始还是关闭？
                isSwitchClose = true; // 开关时间是否选中
                ivClosePointer.setVisibility(View.VISIBLE); // 关闭图片出现
                ivStartPointer.setVisibility(View.INVISIBLE); // 开始图片消失
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
                closeTime = updateDevTimes.getDeviceCloseTime().split(" ")[0]; // 获取时间点
                Log.e(TAG, "closeTime: " + closeTime);
                String[] time = closeTime.split(":"); // 再次拆分
                ctpHour.setSelected(time[0]); // 获取小时分钟 动画设置时间
                ctpMinute.setSelected(time[1]);
                updateOneTaskId = updateDevTimes.getCloseTaskId(); // 接收到关闭的定时ID
                if (flag == 1) { // 热水器
                    if (updateDevTimes.getStartAck() != null) { // 不是重复的更新改变text
                        if (updateDevTimes.getStartAck().equals("0")) { // 开关来回变化
                            ctpValue.setSelected("关");
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 开");
                        }
                    }
                    if (updateDevTimes.getCloseAck() != null) { // 关闭这是重复的更新
                        if (updateDevTimes.getCloseAck().equals("0")) {
                            ctpValue.setSelected("关");
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 开");
                        }
                    }
                } else {
                    if (updateDevTimes.getCloseLimitValue() != null && updateDevTimes.getCloseLimitValue().equals("4")) {
                        ctpValue.setSelected("关");
                        tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关"); // 这是更新一个
                    } else if (updateDevTimes.getCloseLimitValue() != null
                            && !updateDevTimes.getCloseLimitValue().equals("4")) {
                        ctpValue.setSelected(updateDevTimes.getCloseLimitValue());
                        if (flag == 10 || flag == 11) {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - "
                                    + updateDevTimes.getCloseLimitValue() + "%");
                        } else {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - "
                                    + updateDevTimes.getCloseLimitValue() + "℃");
                        }
                    }
                }
            }

            // Both times exist: the start row is selected and drives the pickers, while the close
            // label is set from the stored close time without moving the pickers.
            if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() != null) {
                isStartTime = true; // 更新开启定时
                isSwitchStart = true;
                isSwitchClose = false;
                ivStartPointer.setVisibility(View.VISIBLE); // 开始时间
                ivClosePointer.setVisibility(View.INVISIBLE); // 关闭时间消失
                startTime = updateDevTimes.getDeviceStartTime().split(" ")[0]; // 分割字符串 得到时间
                Log.e(TAG, "startTime: " + startTime);
                String[] time = startTime.split(":"); // 在一次拆分
                shour = time[0]; // 时
                sMinute = time[1]; // 分
                ctpHour.setSelected(shour); // 动态画面设置position
                ctpMinute.setSelected(sMinute);
                updateTwoStartTaskId = updateDevTimes.getStartTaskId(); // 接收点击更新的开定时值
                closeTime = updateDevTimes.getDeviceCloseTime().split(" ")[0]; // 获取时间点
                Log.e(TAG, "closeTime: " + closeTime);
                String[] closeTimeString = closeTime.split(":");
                updateTwoCloseTaskId = updateDevTimes.getCloseTaskId(); // 接收到的关闭定时ID
                // The start label uses the close ack when present, as in the start-only branch,
                // and the close label uses the start ack first and then the close ack, so the
                // close ack wins when both are set.
                if (flag == 1) { // 热水器
                    if (updateDevTimes.getStartAck() != null) { // 不是重复updata，开始时间不为空
                        if (updateDevTimes.getStartAck().equals("0")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 开");
                        }
                    }
                    if (updateDevTimes.getCloseAck() != null) { // 关闭updata 关闭时间不为空
                        if (updateDevTimes.getCloseAck().equals("0")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else {
                            ctpValue.setSelected("开");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 开");
                        }
                    }
                    if (updateDevTimes.getStartAck() != null) { // 开始时开闭定时来回变化
                        if (updateDevTimes.getStartAck().equals("0")) {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关");
                        } else {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 开");
                        }
                    }
                    if (updateDevTimes.getCloseAck() != null) { // 只有不是重复更新时使用
                        if (updateDevTimes.getCloseAck().equals("0")) {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关"); // 这是更新一个
                        } else {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 开");
                        }
                    }
                } else {
                    if (updateDevTimes.getStartAck() != null || updateDevTimes.getCloseAck() != null) {
                        if (updateDevTimes.getLimitValue() != null && updateDevTimes.getLimitValue().equals("4")) {
                            ctpValue.setSelected("关");
                            tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
                        } else if (updateDevTimes.getLimitValue() != null && !updateDevTimes.getLimitValue().equals("4")) {
                            ctpValue.setSelected(updateDevTimes.getLimitValue());
                            if (flag == 10 || flag == 11) {
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - "
                                        + updateDevTimes.getLimitValue() + "%"); // 设置时间
                            } else {
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - "
                                        + updateDevTimes.getLimitValue() + "℃"); // 设置时间
                            }
                        }
                    }
                    // This branch reads the close limit value without a null check, so a stored
                    // timing with both times is expected to carry one.
                    if (updateDevTimes.getCloseLimitValue().equals("4")) {
                        tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关"); // 这是更新一个
                    } else {
                        if (flag == 10 || flag == 11) {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - "
                                    + updateDevTimes.getCloseLimitValue() + "%");
                        } else {
                            tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - "
                                    + updateDevTimes.getCloseLimitValue() + "℃");
                        }
                    }
                }
            }

            // setCycle turns the stored weekLoop digits into the repeat label; parseInt needs
            // cycleFlag to be a numeric string and throws otherwise.
            setCycle(updateDevTimes.getWeekLoop()); // 获取更新周期
            tvTitleName.setText("编辑定时"); // 设置更新定时标题
            cycleFlag = Integer.parseInt(updateDevTimes.getcycleFlag()); // String 类型转int类型
        } else { // 添加定时 开启的一次点击
            // Add mode starts with ack "0"; the start label combines the current time with the
            // default value, so flag 10 at 07:05 shows "07:05 - 20% ".
            devTimes.setStartAck("0"); // 设置关流状态

            if (flag == 1) { // 燃气热水器
                tvSetStartTime.setText(shour + ":" + sMinute + " - 关"); // 设置初始时间
            } else {
                if (flag == 10 || flag == 11)
                    tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "% "); // 设置初始时间
                else
                    tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "℃ "); // 设置初始时间
            }

            // The repeat label starts from the second entry of Constants.CYCLE_NAME.
            tvRepeatCount.setText(Constants.CYCLE_NAME[1]); // 设置周期
            tvTitleName.setText("添加定时"); // 设置初始顶部标题
        }
    }

    /**
     * Registers as observer on each resume; if onStart found no service yet, it asks appContext
     * again. setListener runs on every resume and attaches the same listeners again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isThreadRun = true;
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            if (mqttReceiveDeviceInformationService != null)
                mqttReceiveDeviceInformationService.addOberver(this);
        }
        setListener(); // 设置监听
    }

    /**
     * Clearing the flag stops the TCP reader only after its current blocking read returns, because
     * the loop checks it between reads.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isThreadRun = false;
    }

    /**
     * Closing the socket unblocks a pending read; shutdown() lets running pool tasks finish, so
     * the timeout task copies the handler into a local and checks it for null after it is cleared
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isThreadRun = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    /*******************************************************************************
     * <p>设置控制打开关闭
     * <p>@see android.view.View.OnClickListener#onClick(android.view.View)
     ******************************************************************************/
    @Override
    public void onClick(View v) {
        // Handles the back icon, the two tick icons that clear a row, and the confirm button;
        // setListener wires all of them to this method.
        switch (v.getId()) { // click事件
            case R.id.iv_settime_back:// 返回事件
                finish();
                break;
            // Clearing the start row: start fields are nulled on whichever timing is active, the
            // pickers go back to the current clock, and the label becomes "未设置", the marker
            // splitTime and confirm treat as no start time.
            case R.id.iv_settime_pointer: // 开始勾选事件
                if (isUpdate) { // 如果是更新就设置为null值
                    updateDevTimes.setStartAck(null);
                    updateDevTimes.setCloseAck(null);
                    updateDevTimes.setDeviceStartTime(null);
                    updateDevTimes.setStartTaskId(null);
                    updateDevTimes.setLimitValue(null);
                } else {
                    devTimes.setStartAck(null);
                    devTimes.setCloseAck(null);
                    devTimes.setDeviceStartTime(null);
                    devTimes.setLimitValue(null);
                }
                if (currenthour < 10) {
                    shour = "0" + currenthour;
                } else {
                    shour = "" + currenthour;
                }
                if (currentminute < 10) {
                    sMinute = "0" + currentminute;
                } else {
                    sMinute = "" + currentminute;
                }
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                ctpValue.setSelected(tempStart);
                ivStartPointer.setVisibility(View.INVISIBLE); // 清除图标
                tvSetStartTime.setText("未设置"); // 初始未设置
                isSwitchStart = false; // 开启定时未设置
                startTime = null; // 开时间置为空
                break;
            // Clearing the close row works like clearing the start row, with "未设置" on the close
            // label and closeTime set to null.
            case R.id.iv_set_closetime_pointer: // 清空关定时容器
                if (isUpdate) {
                    updateDevTimes.setCloseAck(null);
                    updateDevTimes.setStartAck(null);
                    updateDevTimes.setDeviceCloseTime(null);
                    updateDevTimes.setCloseTaskId(null);
                    updateDevTimes.setCloseLimitValue(null);
                } else {
                    devTimes.setCloseAck(null);
                    devTimes.setStartAck(null);
                    devTimes.setDeviceStartTime(null);
                    devTimes.setCloseLimitValue(null);
                }
                if (currenthour < 10) {
                    shour = "0" + currenthour;
                } else {
                    shour = "" + currenthour;
                }
                if (currentminute < 10) {
                    sMinute = "0" + currentminute;
                } else {
                    sMinute = "" + currentminute;
                }
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                ctpValue.setSelected(tempClose);
                ivClosePointer.setVisibility(View.INVISIBLE);
                tvSetCloseTime.setText("未设置");
                isSwitchClose = false; // 关闭未设置
                closeTime = null;
                break;
            // Confirm reads the row labels rather than the pickers. Splitting "07:05 - 20% " on
            // spaces gives "07:05", "-" and "20%"; the value part is then split on the unit, so
            // "20%" becomes "20", while flag 1 labels such as "07:05 - 关" give "关" directly.
            case R.id.btn_confirm: // 确认按钮   设置事件btn
                if (!tvSetStartTime.getText().toString().equals("未设置")) {// 开定时
                    String[] startTimeString = tvSetStartTime.getText().toString().split(" ");
                    startTime = startTimeString[0];
                    devTimes.setDeviceStartTime(startTime); // 保存时间
                    String[] tempValue;
                    if (flag == 10 || flag == 11)
                        tempValue = startTimeString[2].split("%");
                    else
                        tempValue = startTimeString[2].split("℃");
                    // On/off devices send only ack "0" or "1"; new timings also get a fresh start
                    // task id from TimeBucketUtil.getTaskId.
                    if (flag == 1) { // 热水器有关特殊识别，因为只有0,1两个开关参数
                        if (tempValue[0].equals("关")) {
                            if (isUpdate) {
                                updateDevTimes.setcDevIndex("0"); // 热水器的Index为零
                                updateDevTimes.setStartAck("0"); // 开关参数 0代表关闭
                            } else {
                                devTimes.setStartAck("0");
                                devTimes.setDeviceStartTime(startTime); // 起始时间
                                devTimes.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this)+ "");
                            }
                        } else { // 打开
                            if (isUpdate) {
                                updateDevTimes.setcDevIndex("0"); // 热水器的Index为零
                                updateDevTimes.setStartAck("1"); // 开关参数 1代表打开
                            } else {
                                devTimes.setStartAck("1"); // 开关参数 1代表打开
                                devTimes.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        }
                    } else { // 热水器之外的设备使用数值
                        // Numeric devices encode 关 as limit value "4" with ack "0", and any number
                        // as that limit value with ack "1".
                        if (tempValue[0].equals("关")) {
                            if (isUpdate) {
                                updateDevTimes.setLimitValue("4"); // 关流状态
                                updateDevTimes.setStartAck("0"); // 发送到服务器开关参数保护存储
                            } else {
                                devTimes.setLimitValue("4");
                                devTimes.setStartAck("0");
                                devTimes.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        } else { // 开启状态，
                            if (isUpdate) {
                                updateDevTimes.setLimitValue(tempValue[0]);
                                updateDevTimes.setStartAck("1"); // 发送到服务器开关参数保护存储
                            } else {
                                devTimes.setLimitValue(tempValue[0]);
                                devTimes.setStartAck("1");
                                devTimes.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        }
                    }
                    Log.e(TAG, "开启时间显示tvStartTime: " + startTime + "----开始温度参数----" + tempValue[0]);
                }
                // The close label is parsed the same way as the start label, filling the close
                // time, close ack, close limit value and, for new timings, a close task id.
                if (!tvSetCloseTime.getText().toString().equals("未设置")) {// 关定时
                    String[] closeTimeString = tvSetCloseTime.getText().toString().split(" ");
                    closeTime = closeTimeString[0];
                    devTimes.setDeviceCloseTime(closeTime);
                    String[] closeValue = null;
                    if (flag == 10 || flag == 11)
                        closeValue = closeTimeString[2].split("%");
                    else
                        closeValue = closeTimeString[2].split("℃");
                    if (flag == 1) { // 热水器
                        if (closeValue[0].equals("关")) // 关闭
                        {
                            if (isUpdate) {
                                updateDevTimes.setCloseAck("0"); // 关闭为0
                            } else {
                                devTimes.setCloseAck("0");
                                devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        } else // 关闭为开状态
                        {
                            if (isUpdate) {
                                updateDevTimes.setCloseAck("1");
                            } else {
                                devTimes.setCloseAck("1");
                                devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        }
                    } else {
                        if (closeValue[0].equals("关")) // 关闭
                        {
                            if (isUpdate) {
                                updateDevTimes.setCloseLimitValue("4"); // 关流状态
                                updateDevTimes.setCloseAck("0");
                            } else {
                                devTimes.setCloseLimitValue("4");
                                devTimes.setCloseAck("0");
                                devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        } else // 关闭为开状态
                        {
                            if (isUpdate) {
                                updateDevTimes.setCloseLimitValue(closeValue[0]);
                                updateDevTimes.setCloseAck("1");
                            } else {
                                devTimes.setCloseLimitValue(closeValue[0]);
                                devTimes.setCloseAck("1");
                                devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                            }
                        }
                    }
                    Log.e(TAG, "关闭时间显示tvStartTime: " + closeTime + "----结束温度参数----" + closeValue[0]);
                }

                // In edit mode the task ids captured in onStart are put back: a single-time edit
                // takes the updateTwo* id when the timing had both times and otherwise
                // updateOneTaskId, and a two-time edit creates ids that are missing, for example
                // after a row was cleared and set again.
                if (isUpdate) {
                    if (startTime != null && closeTime == null) { // 更新开启定时
                        updateDevTimes.setDeviceStartTime(startTime);
                        if (updateTwoStartTaskId != null) { // 更新开始定时ID
                            updateDevTimes.setStartTaskId(updateTwoStartTaskId);
                        } else {
                            updateDevTimes.setStartTaskId(updateOneTaskId);
                        }
                    } else if (closeTime != null && startTime == null) { // 更新关闭定时
                        updateDevTimes.setDeviceCloseTime(closeTime);
                        if (updateTwoCloseTaskId != null) {
                            updateDevTimes.setCloseTaskId(updateTwoCloseTaskId);
                        } else {
                            updateDevTimes.setCloseTaskId(updateOneTaskId);
                        }
                    } else if (startTime != null && closeTime != null) { // 更新，既有开关定时
                        updateDevTimes.setDeviceStartTime(startTime);
                        updateDevTimes.setDeviceCloseTime(closeTime);

                        // 缺少定时ID时重新生成
                        if (updateDevTimes.getStartTaskId() == null) {
                            updateDevTimes.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                        }
                        if (updateDevTimes.getCloseTaskId() == null) {
                            updateDevTimes.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
                        }
                    }
                }

                // Rejects equal start and close times, such as "08:00" for both, before any
                // command is built.
                if (startTime != null && closeTime != null) { // 开，关时间不能一样
                    if (startTime.equals(closeTime))
                    {
                        ToastUtils.show("开启和关闭时间不能相同");
                        return;
                    }
                }

                // At least one of the two times must be set; with both empty the screen stays
                // open.
                if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(closeTime)) {
                    ToastUtils.show("请选择定时时间");
                    return;
                }
                /** 所有需要发送指令的对象 */
                if (!device.getHomeId().equals("-1")) { // 判断有无外网
                    if (isUpdate) { // 更新定时
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在修改定时，请稍后");
                        // getUpdateDevTimes rebuilds the fire times and fills the up* command
                        // buffers and pending keys.
                        updateDevTimes = getUpdateDevTimes(); // 更新对象
                    } else { // 非更新定时
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在添加定时，请稍后");
                        // Fresh lists from splitTime must exist before everyDaycycle or switchWeek
                        // append to them.
                        splitTime(); // 分割时间
                        // These label checks must match the exact strings written by showPopWindow
                        // and setCycle, trailing space included. cycleFlag 1 builds one every-day
                        // entry; cycleFlag 2 builds one entry per chosen weekday.
                        // Custom picked in the popup but not committed leaves no days: every day.
                        if (tvRepeatCount.getText().toString().equals("每天") || customTimingCycle == null) { // 点击后get周期
                            cycleFlag = 1; // 随着用户点击的改变而改变
                            everyDaycycle(); // 获取每天周期值
                        } else  if(tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 "))//一周全选
                        {
                            cycleFlag = 1;
                            everyDaycycle();
                        } else {
                            cycleFlag = 2;
                            switchWeek(); // 切换周期
                        }
                        // getPacketsDevTimes builds a new timing with fresh task ids and fills the
                        // command buffers; the result replaces devTimes for the later save.
                        devTimes = getPacketsDevTimes(); // 接受timesDev
                    }
                    // Sends the buffers built above over the mode chosen at setup; modes 0 and 1
                    // both show the loading dialog and start the five-second reply timer.
                    switch (commandSendModel) {
                        case 0: // 直连
                            Log.e(TAG, "直连");
                            addDialog.show();
                            if (isUpdate) { // 更新
                                // Linked valve or wall-boiler timings send the linked device's
                                // command first and then the device's own, for each row marked for
                                // sending.
                                if ((flag == 3 || flag == 5) && linkage != null) {
                                    if (isSwitchStart) { // 开
                                        udpConnectDevice.executeUdpClient(device, upStartCommandValve);
                                    }
                                    if (isSwitchClose) { // 关
                                        udpConnectDevice.executeUdpClient(device, upCloseCommandValve);
                                    }
                                }
                                // In edit mode the decision uses task ids rather than row flags,
                                // so each row that still has an id is sent again.
                                if (updateDevTimes.getStartTaskId() != null) { // 更新发送定时
                                    udpConnectDevice.executeUdpClient(device, upStartCommand);
                                }
                                if (updateDevTimes.getCloseTaskId() != null) {
                                    udpConnectDevice.executeUdpClient(device, upCloseCommand);
                                }
                            } else { // 添加定时发送开关定时
                                if ((flag == 3 || flag == 5) && linkage != null) {
                                    if (isSwitchStart) {
                                        udpConnectDevice.executeUdpClient(device, startCommandValve);
                                    }
                                    if (isSwitchClose) {
                                        udpConnectDevice.executeUdpClient(device, closeCommandValve);
                                    }
                                }
                                if (isSwitchStart) { // 开
                                    udpConnectDevice.executeUdpClient(device, startCommand);
                                }
                                if (isSwitchClose) { // 关
                                    udpConnectDevice.executeUdpClient(device, closeCommand);
                                }
                            }
                            // The timer thread sleeps five seconds before it reads
                            // isReceiveInformation, so clearing the flag right after starting it
                            // still takes effect.
                            syncThreadTimeout();
                            isReceiveInformation = false;
                            break;
                        // MQTT path: linked-device commands go to publishThemeValve and the
                        // device's own commands to controlTheme, in the same order as the direct
                        // path.
                        case 1: // 远程控制
                            Log.e(TAG, "远程");
                            addDialog.show();
                            /** 更新定时指令发送 */
                            if (isUpdate) {
                                if ((flag == 3 || flag == 5) && linkage != null) {
                                    if (isSwitchStart) { // 开
                                        MqttUtils.publish(mqttClient, publishThemeValve,
                                                upStartCommandValve);
                                    }
                                    if (isSwitchClose) { // 关
                                        MqttUtils.publish(mqttClient, publishThemeValve,
                                                upCloseCommandValve);
                                    }
                                }
                                if (updateDevTimes.getStartTaskId() != null) { // 更新发送定时
                                    MqttUtils.publish(mqttClient, controlTheme, upStartCommand);
                                }
                                if (updateDevTimes.getCloseTaskId() != null) {
                                    MqttUtils.publish(mqttClient, controlTheme, upCloseCommand);
                                }
                            } else {
                                /** 添加定时发送开关定时 */
                                if ((flag == 3 || flag == 5) && linkage != null) {
                                    if (isSwitchStart) {
                                        MqttUtils.publish(mqttClient, publishThemeValve, startCommandValve);
                                    }
                                    if (isSwitchClose) {
                                        MqttUtils.publish(mqttClient, publishThemeValve, closeCommandValve);
                                    }
                                }
                                if (isSwitchStart) { // 开
                                    MqttUtils.publish(mqttClient, controlTheme, startCommand);
                                }
                                if (isSwitchClose) { // 关
                                    MqttUtils.publish(mqttClient, controlTheme, closeCommand);
                                }
                            }
                            syncThreadTimeout();
                            isReceiveInformation = false;
                            break;
                        // Offline mode only shows a toast; no dialog is shown and no command is
                        // sent.
                        case -1: // 离线
                            Log.e(TAG, "离线");
                            ToastUtils.show(getResources().getString(R.string.device_online));
                            break;
                        default:
                            break;
                    }
                } else { // 设备未绑定外网时直接保存定时
                    if (isUpdate) { // 更新定时
                        updateDevTimes = getUpdateDevTimes(); // 更新对象
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在更新定时，请稍后");
                        addDialog.show();
                        sendResultTimeDataFinishActivitys(updateDevTimes); // 更新数据
                    } else { // 非更新定时
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在添加定时，请稍后");
                        addDialog.show();
                        splitTime(); // 分割时间
                        if (tvRepeatCount.getText().toString().equals("每天") || customTimingCycle == null) { // 点击后get周期
                            cycleFlag = 1;
                            everyDaycycle(); // 获取每天周期
                        } else   if(tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 "))//一周全选
                        {
                            Log.e(TAG, "走这个了");
                            cycleFlag = 1;
                            everyDaycycle();
                        } else {
                            cycleFlag = 2;
                            switchWeek(); // 切换周期
                        }
                        devTimes = getPacketsDevTimes(); // 接受timesDev
                        sendResultTimeDataFinishActivitys(devTimes);
                    }
                }
                break;
            default:
                break;
        }
    }

    /*******************************************************************************
     * <p>返回键关闭当前界面
     ******************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result and reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs last in onCreate: creates devTimes, the DAOs, the pool and the heartbeat helper, then
     * resolves the linkage, topics and send mode, all of which depend on device and flag from
     * getDataAgain.
     */
    @Override
    protected void loadViewLayout() {
        appContext = AppContext.getInstance();
        devTimes = new DevTimes(); // 实例化发送给后台得timeDev
        userId = TimeBucketUtil.getUserId(this); // 用户Id
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        cmdIdArrayList = new ArrayList<>(); // 定时请求指令Id
        relaDevicesDao = new RelaDevicesDao(this);
        devTimeDao = new DevTimeDao(this);
        deviceDao = new DeviceDao(this);
        threadPool = Executors.newCachedThreadPool();
        heartBeat = new HeartBeat();
        relaDevicesDao = new RelaDevicesDao(appContext);
        linkageDeviceDao = new LinkageDeviceDao(appContext);
        tapsStateDao = new TapsStateDao(appContext);
        devicePurposeDao = new DevicePurposeDao(appContext);
        deviceDataOperation = new DeviceDataOperation(this);
        linkageDeviceOperation = new LinkageDeviceOperation(this);

        /** 获取联动关系 */
        switch (flag) {
            // 水阀
            case 3:
                String wallDevId = SharePrefUtil.getString(HeaterTimingActivity.this, device.getmMacId(), "null");
                linkage = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(),wallDevId);
                break;
            // 壁挂炉
            case 5:
                linkage = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(),device.getRoomId());
                break;
        }
        // Topics must be built before chooseSendCommandModel because the MQTT path publishes to
        // controlTheme.
        splicingTheme(device.getmMacId()); // 拼接主题
        chooseSendCommandModel(); // 指令发送模式
    }

    /**
     * Binds the views and creates the dismiss listener that resets window alpha; initTimePicker
     * binds the three pickers a second time on its own.
     */
    @Override
    protected void findViewById() {
        ctpHour = (CustomTimePicker) findViewById(R.id.ctp_hour); // 设置开始定时
        ctpMinute = (CustomTimePicker) findViewById(R.id.ctp_minute);
        ctpValue = (CustomTimePicker) findViewById(R.id.ctp_heater_value);
        tvSetStartTime = (TextView) findViewById(R.id.tv_set_starttime); // 设置时间
        tvSetCloseTime = (TextView) findViewById(R.id.tv_set_closetime);
        ivStartPointer = (ImageView) findViewById(R.id.iv_settime_pointer); // 设置图标
        ivClosePointer = (ImageView) findViewById(R.id.iv_set_closetime_pointer);
        rlStartTime = (RelativeLayout) findViewById(R.id.rl_start); // layout
        rlCloseTime = (RelativeLayout) findViewById(R.id.rl_close);
        rlExitTime = (RelativeLayout) findViewById(R.id.rl_repeat);
        ivBack = (ImageView) findViewById(R.id.iv_settime_back);
        tvRepeatCount = (TextView) findViewById(R.id.tv_repeatcount);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvTitleName = (TextView) findViewById(R.id.tv_settime_titlename);
        textTemp = (TextView) findViewById(R.id.temp_value_tv);
        onDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1);
            }
        };
    }

    /**
     * Attaches row, repeat, back, confirm and tick listeners; called from onResume, so onCreate's
     * initTimePicker handles the picker listeners separately.
     */
    @Override
    protected void setListener() {
        // Selecting the start row marks it for sending and points picker changes at it; in edit
        // mode the label is rebuilt from the stored timing, and in add mode the start ack is reset
        // to "0" for on/off devices or "1" for others.
        rlStartTime.setOnClickListener(new View.OnClickListener() { // 开始时间监听
            @Override
            public void onClick(View v) {
                isStartTime = true;
                isSwitchStart = true;
                ivStartPointer.setVisibility(View.VISIBLE);
                ivClosePointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_blue));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_gray));
                if (flag == 1) { // 热水器恢复原状态
                    if (isUpdate) {
                        updateDevTimes.setStartAck(updateDevTimes.getStartAck());
                        refreshStartTextView(updateDevTimes);
                    } else {
                        devTimes.setStartAck("0");
                    }
                } else {
                    if (isUpdate) {
                        updateDevTimes.setStartAck(updateDevTimes.getStartAck());
                        refreshRelaStartTextView(updateDevTimes);
                    } else {
                        devTimes.setStartAck("1");
                    }
                }
            }
        });
        // Selecting the close row marks it for sending. In add mode the close value copies the
        // start value and the label uses the shared shour and sMinute, so a start of "07:05 - 20%
        // " gives a close label of "07:05 - 20%".
        rlCloseTime.setOnClickListener(new View.OnClickListener() { // 结束时间恢复原状态
            @Override
            public void onClick(View v) {
                isStartTime = false;
                isSwitchClose = true;
                ivClosePointer.setVisibility(View.VISIBLE);
                ivStartPointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
                if (flag == 1) {
                    if (isUpdate) {
                        updateDevTimes.setCloseAck(updateDevTimes.getCloseAck());
                        refreshCloseTextView(updateDevTimes);
                    } else {
                        tempClose = tempStart; // 开始，结束相同
                        if (tempClose.equals("关")) {
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - 关");
                        } else {
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - 开");
                        }
                        devTimes.setCloseAck("0");
                    }
                } else {
                    if (isUpdate) {
                        updateDevTimes.setCloseAck(updateDevTimes.getCloseAck());
                        refreshRelaCloseTextView(updateDevTimes);
                    } else {
                        tempClose = tempStart;
                        if (tempClose.equals("关")) {
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - 关");
                        } else {
                            if (flag == 10 || flag == 11)
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "%");
                            else
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "℃");
                        }
                        devTimes.setCloseAck("1");
                    }
                }
            }
        });
        // Opens the repeat popup and dims the window to half opacity; both dismiss listeners
        // restore it to 1.
        rlExitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);

                backgroundAlpha(0.5f);
            }
        });
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivStartPointer.setOnClickListener(this);
        ivClosePointer.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Reads the intent extras; "device" and "flag" must be present, since device is dereferenced
     * at once and the Integer flag is unboxed.
     */
    @Override
    protected void getDataAgain() {
        device = (Device) this.getIntent().getSerializableExtra("device");
        wallRelaDevices = (RelaDevices) this.getIntent().getSerializableExtra("relaDevices");
        Log.i(TAG, "------deviceId------" + device.getmMacId());
        flag = (Integer) this.getIntent().getSerializableExtra("flag");
        intent = new Intent();
        Log.i(TAG, "------flag------" + flag);
    }

    /*******************************************************************************
     * <p>设置定时弹出对话框
     * <p>@param v
     ******************************************************************************/
    public void showPopWindow(View v) {
        PopWindowViewExit popWindowViewExit = new PopWindowViewExit(HeaterTimingActivity.this, onClickListener, cycleFlag, onDismissListener);

        popWindowViewExit.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM, 0, 0);
        popWindowViewExit.setOnItemOnClickListener(new PopWindowListener() {
            @Override
            public void onError(Exception error) {
            }

            @Override
            public void onFinish(int mode) {
                // Stores the popup mode even though confirm later reduces it to 1 or 2 based on
                // the label text.
                cycleFlag = mode;
                switch (mode) {
                    case 1:
                        tvRepeatCount.setText(R.string.timing_exiteveryone);
                        break;
                    case 2:
                        tvRepeatCount.setText(R.string.timing_exitgzr);
                        break;
                    case 3:
                        tvRepeatCount.setText(R.string.timing_exitweekend);
                        break;
                    case 4:
                        tvRepeatCount.setText(R.string.timing_exitcustom);
                        break;
                    default:
                        break;
                }
            }
        });

        popWindowViewExit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        popWindowViewExit.setOnCustomListener(new PopWindowCustomListener() {

            @Override
            public void onFinish(HashMap<Integer, Boolean> map) {

                // Two passes over the map because the array size is the count of true entries; for
                // example {1:true, 3:false, 5:true} gives [1, 5], then the label "周一 周五 ".
                int[] selectDayArray = null;
                StringBuilder sb = new StringBuilder();
                int i = 0;
                for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                    if (entry.getValue()) {
                        i++;
                    }
                    System.out.println("key:" + entry.getKey() + "对应的值为：" + entry.getValue());
                }
                selectDayArray = new int[i];
                int j = 0;
                for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                    if (entry.getValue()) {
                        selectDayArray[j] = entry.getKey();
                        System.out.println("数组:" + entry.getKey() + "对应的值为：" + selectDayArray[j]);
                        j++;
                    }
                }
                // Sorting keeps the days in Sunday-to-Saturday order so the label matches the
                // exact strings checked below and on confirm.
                selectDayArray = sortTiming(selectDayArray); // 数组排序
                customTimingCycle = selectDayArray;
                for (int x = 0; x < customTimingCycle.length; x++) {
                    Log.i(TAG, "排序好的数组值------->" + customTimingCycle[x]);
                    if (customTimingCycle[x] == 0) {
                        sb.append("周日");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 1) {
                        sb.append("周一");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 2) {
                        sb.append("周二");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 3) {
                        sb.append("周三");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 4) {
                        sb.append("周四");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 5) {
                        sb.append("周五");
                        sb.append(" ");
                    } else if (customTimingCycle[x] == 6) {
                        sb.append("周六");
                        sb.append(" ");
                    }
                }
                // An empty choice falls back to the every-day label, exactly Monday to Friday
                // becomes "工作日", all seven become "每天", and any other set keeps the day names with
                // a trailing space.
                if (sb.toString().equals("")) {
                    tvRepeatCount.setText(getResources().getString(R.string.timing_exiteveryone));
                    //选择空的周期参数
                }
                else if (sb.toString().equals("周一 周二 周三 周四 周五 ")) {
                    tvRepeatCount.setText("工作日");
                } else if (sb.toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
                    tvRepeatCount.setText("每天");
                } else {
                    tvRepeatCount.setText(sb.toString());
                }
            }
        });
    }

    /**
     * 数组排序 从小到大
     *
     * @param a
     * @return
     */
    private int[] sortTiming(int[] a) {
        Arrays.sort(a); // 数组排序
        return a;
    }

    /**
     * 获取当前时间
     */
    private void initTime() {
        calendar = Calendar.getInstance(); // 实例化当前时间
        hourAndMinute = new SimpleDateFormat("HH:mm");
        String setTime = hourAndMinute.format(System.currentTimeMillis());
        String[] time = setTime.split(":");
        ArrayList timeList = new ArrayList();
        for (int i = 0; i < time.length; i++) {
            timeList.add(Integer.valueOf(time[i]));
        }
        switchHour = (int) timeList.get(0);
        switchMinute = (int) timeList.get(1);
        Log.i(TAG, switchHour + "----------" + switchMinute);

        currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // 0-6 as in weekLoop strings.
        currentWeek = currentWeek - 1;
        Log.i(TAG, "今天星期几?今天星期" + currentWeek);
        currenthour = calendar.get(Calendar.HOUR_OF_DAY);
        currentminute = calendar.get(Calendar.MINUTE);

        // isUpdate is still false during onCreate, so these defaults are set for every screen and
        // onStart overwrites them when editing.
        if (!isUpdate) {
            if (currenthour < 10) {
                shour = "0" + currenthour;
            } else {
                shour = "" + currenthour;
            }
            if (currentminute < 10) {
                sMinute = "0" + currentminute;
            } else {
                sMinute = "" + currentminute;
            }
            // Default values: 关 for on/off devices, "20" for percentage devices and "25" for
            // degree devices, used for both rows.
            if (flag == 1) {
                tempStart = "关";
                tempClose = "关";
            } else {
                if (flag == 10 || flag == 11) {
                    tempStart = "20";
                    tempClose = "20";
                } else {
                    tempStart = "25";
                    tempClose = "25";
                }
            }
        }
    }

    /**
     * @Description: 初始化，编辑时间界面  根据用户选择进行匹配开关
     */
    private void initTimePicker() {
        ctpHour = (CustomTimePicker) findViewById(R.id.ctp_hour);
        ctpMinute = (CustomTimePicker) findViewById(R.id.ctp_minute);
        ctpValue = (CustomTimePicker) findViewById(R.id.ctp_heater_value);
        List<String> hours = new ArrayList<String>();
        List<String> minutes = new ArrayList<String>();
        List<String> value = new ArrayList<String>();
        for (int j = 0; j < 24; j++) {
            if (j < 10) {
                hours.add("0" + j);
            } else {
                hours.add("" + j);
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }

        }
        if (flag == 1) {
            value.add("开");
            value.add("关");
            textTemp.setVisibility(View.INVISIBLE);
        } else {
            if (flag == 10 || flag == 11) {
                textTemp.setText("%  ");
                for (int i = 2; i < 10; i++) {
                    value.add(String.valueOf(10 * i));
                }
                value.add("关");

            } else {
                for (int i = 0; i < 28; i++) {
                    value.add(String.valueOf(5 + i));
                }
                value.add("关");
            }
        }

        if (!isUpdate) { // 不是更新默认值为temp
            ctpValue.setSelected(tempStart); // 自带动画
        }
        ctpValue.setData(value);
        // A value change updates the selected row's value string and label; 关 is shown without a
        // unit and, for flag 1, any other choice shows 开.
        ctpValue.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (isStartTime) {
                    tempStart = text;
                    if (tempStart.equals("关")) {
                        if (flag == 1)
                            tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                        else
                            tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                    } else {
                        if (flag == 1)
                            tvSetStartTime.setText(shour + ":" + sMinute + " - 开");
                        else {
                            if (flag == 10 || flag == 11)
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "% ");
                            else
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "℃ ");
                        }
                    }
                    ctpValue.setSelected(tempStart); // 动画启动
                } else {
                    tempClose = text;
                    if (tempClose.equals("关")) {
                        if (flag == 1)
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                        else
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                    } else {
                        if (flag == 1)
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - 开");
                        else {
                            if (flag == 10 || flag == 11)
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "% ");
                            else
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "℃ ");
                        }
                    }
                    ctpValue.setSelected(tempClose);
                }
            }
        });
        ctpHour.setData(hours);
        // An hour change updates shour, the selected row's "HH:mm" time and its label, keeping
        // that row's current value.
        ctpHour.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {

                shour = text; // 获取小时
                if (isStartTime) {
                    startTime = shour + ":" + sMinute;
                    if (flag == 1) {
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                    } else {
                        if (tempStart.equals("关")) // 变成关闭
                        {
                            tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                        } else {
                            if (flag == 10 || flag == 11) {
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "% ");
                            } else {
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "℃ ");
                            }
                        }
                    }
                } else {
                    closeTime = shour + ":" + sMinute;
                    if (flag == 1) {
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                    } else {
                        if (tempClose.equals("关")) {
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                        } else {
                            if (flag == 10 || flag == 11) {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "% ");
                            } else {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "℃ ");
                            }
                        }
                    }
                }
            }
        });
        ctpMinute.setData(minutes);
        // A minute change works like an hour change but updates sMinute.
        ctpMinute.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                sMinute = text;

                if (isStartTime) {
                    startTime = shour + ":" + sMinute;
                    if (flag == 1) {
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                    } else {
                        if (tempStart.equals("关")) {
                            tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                        } else {
                            if (flag == 10 || flag == 11) {
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "% ");
                            } else {
                                tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "℃ ");
                            }
                        }
                    }
                } else {
                    closeTime = shour + ":" + sMinute;
                    if (flag == 1) {
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                    } else {
                        if (tempClose.equals("关")) {
                            tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                        } else {
                            if (flag == 10 || flag == 11) {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "% ");
                            } else {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "℃ ");
                            }
                        }
                    }
                }
            }
        });

        // Moves the hour and minute pickers to the default or parsed time once their data is set.
        ctpHour.setSelected(shour); // 动画显示
        ctpMinute.setSelected(sMinute);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 拼接主题
     */
    private void splicingTheme(String mac) {
        controlTheme = "app/" + mac;
        receiveTheme = "device/" + mac;
        serverTheme = "device/" + mac;
    }

    /**
     * 选择发送方式
     */
    private void chooseSendCommandModel() {
        if (isLocalModel()) { // 单机模式
            commandSendModel = 0;
            return;
        }

        if (device != null && "-1".equals(device.getHomeId())) {// 外网没绑定时 不发送指令
            commandSendModel = 2;
        } else {
            if (mqttClient.isConnected() && device.getDeviceNetworkType() == 1) {
                commandSendModel = 1;
            } else {
                boolean isWifi = NetWorkUtils.isWifissIdSame(HeaterTimingActivity.this, this.device); // wifi 是否一样
                if (device != null && isWifi) {
                    hearBeat(); // 心跳请求
                } else {
                    commandSendModel = -1;
                }
            }
        }
    }

    /**
     * Runs the heartbeat on the pool for devices not on network type 1; since it is asynchronous,
     * a confirm pressed before it ends still sees the earlier mode.
     */
    private void hearBeat() {
        if (device.getDeviceNetworkType() != 1) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    result = heartBeat.deviceHearBeat(device); // 请求设备创建心跳
                    if (!result) {
                        Log.i(TAG, "客户端判断设备是否能连接--------" + result);
                        device.setDeviceNetworkType(-1); // 离线状态
                        commandSendModel = -1; // 离线的不可连接
                    }
                }
            });
        }
    }

    /**
     * 接收MQTT订阅主题的回复
     */
    @Override
    public void update(String themeServer, DevcieMessageBody object) {
        if (!StringUtils.isEmptyOrNull(receiveTheme)) {
            if (receiveTheme.equals(themeServer)) {
                Log.e(TAG, "接收到订阅的信息：" + object.toString());
                String resultCode = object.getResultCode(); // 响应码
                String mType = object.getMessageType(); // 消息类型
                String orderId = object.getCmdID1() + object.getCmdID2(); // 指令集合的一个结合
                if (resultCode != null) {
                    if (resultCode.equals("0") && mType.equals("0")) { // 结果码 消息类型都为零
                        if (cmdIdArrayList.contains(orderId)) { // 如果集合中包含此元素则移除
                            cmdIdArrayList.remove(orderId);
                            if (cmdIdArrayList.size() == 0) {
                                if (handler != null) {
                                    handler.sendEmptyMessage(TIMING_COMMAND_SUCCESS); // 定时成功
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 选择周期
     *
     * @param cycle
     */
    private void setCycle(String cycle) {
        StringBuilder sb = new StringBuilder();
        List weekList = new ArrayList();

        for (int i = 0; i < cycle.length(); i++) {
            int j = i + 1;
            weekList.add(Integer.parseInt(cycle.substring(i, j))); // 变成Int型
        }
        for (int i = 0; i < weekList.size(); i++) {
            if (Integer.parseInt(String.valueOf(weekList.get(i))) == 0) {
                sb.append("周日");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 1) {
                sb.append("周一");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 2) {
                sb.append("周二");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 3) {
                sb.append("周三");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 4) {
                sb.append("周四");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 5) {
                sb.append("周五");
                sb.append(" ");
            } else if (Integer.parseInt(String.valueOf(weekList.get(i))) == 6) {
                sb.append("周六");
            }
        }
        Log.i(TAG, "周期: " + cycle);
        if (cycle.contains("7")) {
            tvRepeatCount.setText("每天");
        } else {
            if (cycle.contains("0") && cycle.contains("1") && cycle.contains("2") &&
                    cycle.contains("3") && cycle.contains("4") && cycle.contains("5") && cycle.contains("6")) {
                tvRepeatCount.setText("每天");
            } else {
                if (cycle.contains("1") && cycle.contains("2") && cycle.contains("3") && cycle.contains("4") && cycle.contains("5") && !cycle.contains("0") && !cycle.contains("6")) {
                    tvRepeatCount.setText("工作日");
                } else {
                    tvRepeatCount.setText(sb);
                }
            }
        }
    }

    /**
     * 更新对象
     *
     * @return
     */

    private DevTimes getUpdateDevTimes() {
        splitTime(); // 分割时间
        StringBuilder sb = new StringBuilder();
        String[] week = tvRepeatCount.getText().toString().split(" ");
        Log.e(TAG, "星期: " + tvRepeatCount.getText().toString());
        if (tvRepeatCount.getText().toString().equals("每天")) {
            sb.append("7"); // 每天
        }else if (tvRepeatCount.getText().toString().equals("工作日"))//工作日
        {
            sb.append("12345");
        }
        else {
            for (int i = 0; i < week.length; i++) {
                if (week[i].equals("周日")) {
                    sb.append(0);
                } else if (week[i].equals("周一")) {
                    sb.append(1);
                } else if (week[i].equals("周二")) {
                    sb.append(2);

                } else if (week[i].equals("周三")) {
                    sb.append(3);

                } else if (week[i].equals("周四")) {
                    sb.append(4);

                } else if (week[i].equals("周五")) {
                    sb.append(5);

                } else if (week[i].equals("周六")) {
                    sb.append(6);
                }
            }
            if (sb.toString().equals("0123456")) {
                sb.setLength(0); // 清空容器
                sb.append("7"); // 周日到周六全选记为7
            }
        }
        Log.e(TAG, "builder.toString: " + sb.toString() + "---builder.length: " + sb.length());

        // switchWeek reads customTimingCycle or, if none was chosen, the timing's stored weekLoop,
        // which still holds the old loop here because setWeekLoop runs afterwards.
        if (sb.toString().equals("7")) { // 是每天
            updateDevTimes.setcycleFlag("1");
            everyDaycycle();
        } else {
            updateDevTimes.setcycleFlag("2");
            switchWeek(); // 切换周期
        }
        updateDevTimes.setWeekLoop(sb.toString());

        String startTimeString = null, closeTimeString = null; // 开，关时间clear
        if (startList != null)
            startTimeString = StringUtils.listToString(startList); // 数组转字符串
        // If the day computation added no close time, today's close time as an epoch minute is
        // added so the close command still has one entry.
        if (closeList != null) {
            if (closeList.size() == 0) {
                long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime();
                long closeEpochMinute = closeMillis / 1000 / 60;
                closeList.add(closeEpochMinute); // 关时间列表为空时加入当天的关时间
            }
            closeTimeString = StringUtils.listToString(closeList); // 数组转字符串
        }
        // Commands are built only for bound devices. Each one takes the current minute as
        // cmdIdTimeInteger, sets a sub-id, and usually adds the key to the pending list before
        // building and copying the bytes.
        if (!device.getHomeId().equals("-1")) { // 是否有外网连接
            switch (flag) {
                case 1: // 热水器
                    if (updateDevTimes.getStartTaskId() != null) { // 开启定时更新
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        /** 热水器多时间 */
                        Log.e(TAG, "开启的几个时间: " + startTimeString);
                        CommandHexSpliceUtils.command_Edit_Time(device, updateDevTimes.getStartTaskId(),
                                cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getStartAck(),
                                updateDevTimes.getcycleFlag(), Integer.toString(sb.length()), startTimeString, userId);
                        upStartCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    if (updateDevTimes.getCloseTaskId() != null) { // 关闭定时的关闭时间
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        /** 热水器多时间 */
                        Log.e(TAG, "开启的几个时间: " + closeTimeString);
                        CommandHexSpliceUtils.command_Edit_Time(device, updateDevTimes.getCloseTaskId(),
                                cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getCloseAck(),
                                updateDevTimes.getcycleFlag(), Integer.toString(sb.length()), closeTimeString,
                                userId);
                        upCloseCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    // When the timing had both times and one row was cleared, a delete for that
                    // old task id is published at once over MQTT rather than on timeout.
                    if (updateTwoStartTaskId != null && updateTwoCloseTaskId != null) {// 两个定时同时编辑
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 1;
                        if (updateDevTimes.getStartTaskId() == null) { // 开启定时已取消
                            CommandHexSpliceUtils.command_Delete_Time(device, updateTwoStartTaskId,
                                    cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getUserId());
                            deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient, controlTheme, deleteUnSuccessCloseCommand); // 删除开启定时
                        }
                        if (updateDevTimes.getCloseTaskId() == null) { // 关闭定时已取消
                            CommandHexSpliceUtils.command_Delete_Time(device, updateTwoCloseTaskId,
                                    cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getUserId());
                            deleteUnSuccessStartCommand = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient, controlTheme, deleteUnSuccessStartCommand);// 删除关闭定时
                        }
                    }
                    break;
                // Flag 2 falls through to the same handling as flags 10 and 11.
                case 2: // 燃气灶，抽油烟-

                case 10: // 地暖
                case 11: // 空调
                    // Both rows use sub-id 1, so an edit of both in one minute adds the same key
                    // twice; update() removes one occurrence per reply, so two matching replies
                    // are still needed.
                    if (updateDevTimes.getStartTaskId() != null) { // 更新开启定时
                        cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        Log.e(TAG, "开启的几个时间: " + startTimeString);
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getStartTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getLimitValue(), updateDevTimes.getStartAck(),
                                Integer.toString(sb.length()), startTimeString, userId);
                        upStartCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    if (updateDevTimes.getCloseTaskId() != null) {
                        cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        Log.e(TAG, "关闭的几个时间: " + closeTimeString);
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getCloseTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getCloseLimitValue(),
                                updateDevTimes.getCloseAck(), Integer.toString(sb.length()), closeTimeString, userId);
                        upCloseCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    deleteRelDevTimCommand(updateDevTimes); // 删除已取消的定时
                    break;
                // Valve edits send the device's own command and, with a linkage, a second command
                // to the linked taps device. That command's action comes from the stored tap
                // state: "1" gives "0002", anything else "0001".
                case 3: // 水阀

                    if (updateDevTimes.getStartTaskId() != null) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        Log.e(TAG, "开启的几个时间: " + startTimeString);
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getStartTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getLimitValue(), updateDevTimes.getStartAck(),
                                Integer.toString(sb.length()), startTimeString, userId);
                        upStartCommand = DeviceDataJsonUtils.getSendByteData();

                        if (linkage != null) { // 联动

                            Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备Device
                            splicingThemeValve(tapsDevice.getmMacId()); // 拼接联动设备主题
                            tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId()); // 获取联动状态
                            if (tapState.getState().equals("1")) { // 读取数据库判断开关
                                tapState.setTempState("0002");
                            } else {
                                tapState.setTempState("0001");
                            }
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 2;
                            CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, updateDevTimes.getStartTaskId(),
                                    updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                    updateDevTimes.getcDevIndex(), updateDevTimes.getLimitValue(), tapState.getTempState(),
                                    Integer.toString(sb.length()), startTimeString, userId);
                            upStartCommandValve = DeviceDataJsonUtils.getSendByteData();
                        }
                    }

                    if (updateDevTimes.getCloseTaskId() != null) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 3;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);

                        /** 关闭定时数据相关水阀 */
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getCloseTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getCloseLimitValue(),
                                updateDevTimes.getCloseAck(), Integer.toString(sb.length()), closeTimeString, userId);

                        upCloseCommand = DeviceDataJsonUtils.getSendByteData();

                        if (linkage != null) {

                            /** 关闭定时数据相关联动设备 */
                            Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备Device
                            splicingThemeValve(tapsDevice.getmMacId());

                            tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId()); // 获取联动状态
                            if (tapState.getState().equals("1")) { // 读取数据库判断开关
                                tapState.setTempState("0002");
                            } else {
                                tapState.setTempState("0001");
                            }

                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 4;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入队列
                            CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, updateDevTimes.getCloseTaskId(),
                                    updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                    updateDevTimes.getcDevIndex(), updateDevTimes.getCloseLimitValue(),
                                    tapState.getTempState(), Integer.toString(sb.length()), closeTimeString, userId);

                            upCloseCommandValve = DeviceDataJsonUtils.getSendByteData();
                        }
                    }

                    deleteRelDevTimCommand(updateDevTimes); // 删除已取消的定时
                    break;
                // Wall-boiler edits read linkage without a null check, so a flag 5 timing needs a
                // linkage; the up* command targets the linked device and the up*Valve command
                // targets this device at the wall index.
                case 5: // 壁挂炉
                    Device linkageDevice = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备Device
                    splicingThemeValve(linkageDevice.getmMacId()); // 拼接联动设备主题
                    tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId()); // 获取联动状态
                    if (tapState.getState().equals("1")) {
                        tapState.setTempState("0002");
                    } else {
                        tapState.setTempState("0001");
                    }
                    if (updateDevTimes.getStartTaskId() != null) { // 更新
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入各自的组合
                        CommandHexSpliceUtils.command_Edit_Rel_Time(linkageDevice, updateDevTimes.getStartTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getLimitValue(), updateDevTimes.getStartAck(),
                                Integer.toString(sb.length()), startTimeString, userId);
                        upStartCommand = DeviceDataJsonUtils.getSendByteData();

                        /** 关联壁挂炉 */
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入集合
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getStartTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getWallIndex(),
                                updateDevTimes.getLimitValue(), updateDevTimes.getStartAck(), Integer
                                        .toString(sb.length()), startTimeString, userId);
                        upStartCommandValve = DeviceDataJsonUtils.getSendByteData();
                    }

                    if (updateDevTimes.getCloseTaskId() != null) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 3;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);

                        CommandHexSpliceUtils.command_Edit_Rel_Time(linkageDevice, updateDevTimes.getCloseTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                updateDevTimes.getcDevIndex(), updateDevTimes.getCloseLimitValue(), updateDevTimes.getCloseAck(),
                                Integer.toString(sb.length()), closeTimeString, userId);

                        upCloseCommand = DeviceDataJsonUtils.getSendByteData();

                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 4;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入集合
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, updateDevTimes.getCloseTaskId(),
                                updateDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getWallIndex(),
                                updateDevTimes.getCloseLimitValue(), updateDevTimes.getCloseAck(), Integer
                                        .toString(sb.length()), closeTimeString, userId);
                        upCloseCommandValve = DeviceDataJsonUtils.getSendByteData();
                    }

                    deleteRelDevTimCommand(updateDevTimes); // 删除已取消的定时
                    break;
                default:
                    break;
            }
        }

        Log.e(TAG, "定时更新开启指令" + upStartCommand);
        Log.e(TAG, "定时更新关闭指令" + upCloseCommand);

        return updateDevTimes;
    }

    /**
     * 对象封包
     *
     * @return
     */
    private DevTimes getPacketsDevTimes() {
        DevTimes devTimes1 = new DevTimes();
        devTimes1.setDevNum(device.getDeviceId());
        devTimes1.setDeviceSId(device.getDeviceSid());
        devTimes1.setUserId(userId);
        devTimes1.setShiftValue(currentValue_two);

        if (devTimes.getDeviceStartTime() != null && devTimes.getDeviceCloseTime() == null) { // 开启
            devTimes1.setStartAck(devTimes.getStartAck());
            devTimes1.setDeviceStartTime(devTimes.getDeviceStartTime());
            devTimes1.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
            Log.e(TAG, "TaskId: " + devTimes1.getStartTaskId());
        } else if (devTimes.getDeviceCloseTime() != null && devTimes.getDeviceStartTime() == null) { // 关闭
            devTimes1.setCloseAck(devTimes.getCloseAck());
            devTimes1.setDeviceCloseTime(closeTime);
            devTimes1.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
            Log.e(TAG, "TaskId: " + devTimes1.getCloseTaskId());
        } else if (devTimes.getDeviceStartTime() != null && devTimes.getDeviceCloseTime() != null) { // 开关
            devTimes1.setStartAck(devTimes.getStartAck());
            devTimes1.setCloseAck(devTimes.getCloseAck());
            devTimes1.setDeviceStartTime(devTimes.getDeviceStartTime());
            devTimes1.setStartTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
            devTimes1.setDeviceCloseTime(closeTime);
            devTimes1.setCloseTaskId(TimeBucketUtil.getTaskId(HeaterTimingActivity.this) + "");
            Log.e(TAG, "TaskId: " + devTimes1.getStartTaskId());
            Log.e(TAG, "TaskId: " + devTimes1.getCloseTaskId());
        }

        // Numeric devices get a control item from the purpose table and limit values from the
        // picker strings, with 关 stored as "4".
        switch (flag) {
            case 2:
            case 3: // 水阀
            case 5: // 壁挂炉
            case 10:
            case 11:
                devTimes1.setCtrlItem(devicePurposeDao.getPurposeIdToPurpose(device.getPurposeId()).getuseCode());
                if (isSwitchStart) {
                    if (tempStart.equals("关")) {
                        devTimes1.setLimitValue("4");
                    } else {
                        devTimes1.setLimitValue(tempStart);
                    }
                }
                if (isSwitchClose) {
                    if (tempClose.equals("关")) {
                        devTimes1.setCloseLimitValue("4");
                    } else {
                        devTimes1.setCloseLimitValue(tempClose);
                    }
                }
                break;
            default:
                break;
        }

        // Child index and master device: flags 2, 10 and 11 use the "relaDevices" extra or a
        // database lookup by device and room, flag 3 uses the linkage or the database, and flag 5
        // uses the taps linkage and also resolves wallDevice and its topic.
        switch (flag) {
            case 2:
            case 10:
            case 11:
                if (wallRelaDevices != null) {
                    devTimes1.setcDevIndex(wallRelaDevices.getcDevIndex());
                    devTimes1.setMasterDevNum(wallRelaDevices.getMDevicesId());
                } else {
                    relaDevicesHeater = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
                    devTimes1.setcDevIndex(relaDevicesHeater.getcDevIndex());
                    devTimes1.setMasterDevNum(relaDevicesHeater.getMDevicesId());
                }
                break;
            case 3: // 水阀
                if(linkage==null)
                {
                    relaDevicesWall = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
                    devTimes1.setcDevIndex(relaDevicesWall.getcDevIndex());// 电磁阀index
                    devTimes1.setMasterDevNum(relaDevicesWall.getMDevicesId());
                }else
                {
                    devTimes1.setcDevIndex(linkage.getWallIndex());
                    devTimes1.setMasterDevNum(linkage.getMasterDeviceId());
                }
                break;
            case 5: // 壁挂炉联动水阀
                tapsLinkage = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(),device.getRoomId());
                devTimes1.setcDevIndex(tapsLinkage.getTapsIndex());
                devTimes1.setMasterDevNum(tapsLinkage.getMasterDeviceId());

                wallDevice = deviceDao.searchDevice(tapsLinkage.getWallDeviceId());
                splicingThemeValve(wallDevice.getmMacId());

                break;
            default:
                break;
        }

        // The cycle string comes from dayList, so every day gives "7" (length 1) and days [1, 3,
        // 5] give "135" (length 3); the length is sent as the day count, and cycleFlag is stored
        // in both branches.
        String cycle = StringUtils.ListToString(dayList); // 选择的周期

        if (cycle.length() == 7) {
            devTimes1.setcycleFlag(cycleFlag + "");
        } else {
            devTimes1.setcycleFlag(cycleFlag + "");
        }
        devTimes1.setWeekLoop(cycle);
        String startTimeString = StringUtils.listToString(startList); // 数组转字符串
        String closeTimeString = StringUtils.listToString(closeList); // 数组转字符串
        Log.e(TAG, "startTimeString数量: " + startTimeString);
        Log.e(TAG, "closeTimeString数量: " + closeTimeString);

        // Builds one command per marked row for bound devices; after each, deleteUnSuccessConmand
        // prebuilds the matching delete that syncThreadTimeout sends if no reply comes.
        if (!device.getHomeId().equals("-1")) { // 是否有外网连接
            switch (flag) {
                case 1: // 热水器
                    if (isSwitchStart) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 1; // 发送到服务器子命令
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Time(device, devTimes1.getStartTaskId(),
                                cmdIdTimeInteger, cmdId2, (byte) 0,
                                devTimes1.getStartAck(), devTimes1.getcycleFlag(),
                                Integer.toString(cycle.length()), startTimeString, userId);
                        startCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(1, true, devTimes1); // true代表开启定时 删除
                    }
                    if (isSwitchClose) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);

                        CommandHexSpliceUtils.command_Edit_Time(device, devTimes1.getCloseTaskId(),
                                cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getCloseAck(), devTimes1.getcycleFlag(),
                                Integer.toString(cycle.length()), closeTimeString, userId);
                        closeCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(1, false, devTimes1); // false代表关闭定时删除
                    }
                    break;
                // Flag 2 shares this branch with 10 and 11, and both rows use sub-id 2.
                case 10: // 地暖
                case 2: // 燃气灶，抽油烟

                case 11: // 空调
                    if (isSwitchStart) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getStartTaskId(), devTimes1, null,
                                cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                devTimes1.getLimitValue(), devTimes1.getStartAck(), Integer.toString(cycle.length()),
                                startTimeString, userId);
                        startCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(2, true, devTimes1);
                    }
                    if (isSwitchClose) {
                        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);

                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1, null,
                                cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                devTimes1.getCloseLimitValue(), devTimes1.getCloseAck(), Integer.toString(cycle.length()),
                                closeTimeString, userId);
                        closeCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(2, false, devTimes1);
                    }
                    break;
                // Valve timings with a linked taps index build the valve's own command (key sub-id
                // 1 for start, 4 for close) and a linked command with the taps index (sub-id 2 or
                // 5, not added to the pending list); without a linkage they use sub-ids 3 and 6.
                case 3: // 水阀
                    if (isSwitchStart) { // 打开定时
                        if (linkage != null && linkage.getTapsIndex() != null) { // 联动
                            Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备Device
                            splicingThemeValve(tapsDevice.getmMacId()); // 拼接联动设备主题

                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 1;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getStartTaskId(),
                                    devTimes1, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                    devTimes1.getcDevIndex(), devTimes1.getLimitValue(), devTimes1.getStartAck(),
                                    Integer.toString(cycle.length()), startTimeString, userId);
                            startCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, true, devTimes1); // true代表开启定时删除

                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 2;
                            tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                            // The stored tap state picks the linked command's control item: "1"
                            // gives "0002", anything else "0001".
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, devTimes1.getStartTaskId(),
                                    devTimes1, null, cmdIdTimeInteger, cmdId2, (byte) 0,
                                    linkage.getTapsIndex(), devTimes1.getLimitValue(), devTimes1.getStartAck(),
                                    Integer.toString(cycle.length()), startTimeString, userId);
                            startCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, true, devTimes1);
                        } else {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 3;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getStartTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getLimitValue(), devTimes1.getStartAck(), Integer.toString(cycle.length()),
                                    startTimeString, userId);
                            startCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, true, devTimes1);
                        }
                    }

                    if (isSwitchClose) { // 关闭定时
                        if (linkage != null && linkage.getTapsIndex() != null) { // 联动状态
                            Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备Device
                            splicingThemeValve(tapsDevice.getmMacId());

                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 4;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);

                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getCloseLimitValue(), devTimes1.getCloseAck(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, false, devTimes1);
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 5;
                            tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getTapsIndex(),
                                    devTimes1.getCloseLimitValue(), devTimes1.getCloseAck(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, false, devTimes1);
                        } else {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 6;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入集合
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getCloseLimitValue(), devTimes1.getCloseAck(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(3, false, devTimes1);
                        }
                    }
                    break;
                // Wall-boiler timings send to wallDevice at the wall index and to this device with
                // the tap-state action; only the keys built for this device are added to the
                // pending list.
                case 5: // 壁挂炉联动水阀
                    if (isSwitchStart) { // 开启定时
                        if (linkage != null && linkage.getTapsIndex() != null) {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 1; // 子命令
                            CommandHexSpliceUtils.command_Edit_Rel_Time(wallDevice, devTimes1.getStartTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, tapsLinkage.getWallIndex(),
                                    devTimes1.getLimitValue(), devTimes1.getStartAck(), Integer.toString(cycle.length()),
                                    startTimeString, userId);
                            startCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, true, devTimes1);

                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 2;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                            tapState = tapsStateDao.searchTapsDevices(tapsLinkage.getTapsDeviceId());
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getStartTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getLimitValue(), tapState.getTempState(),
                                    Integer.toString(cycle.length()), startTimeString, userId);
                            startCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, true, devTimes1);
                        } else {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 3;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2); // 加入集合
                            tapState = tapsStateDao.searchTapsDevices(tapsLinkage.getTapsDeviceId());
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getStartTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getLimitValue(), tapState.getTempState(),
                                    Integer.toString(cycle.length()), startTimeString, userId);
                            startCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, true, devTimes1);
                        }
                    }
                    if (isSwitchClose) {
                        if (linkage != null && linkage.getTapsIndex() != null) {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 3;
                            CommandHexSpliceUtils.command_Edit_Rel_Time(wallDevice, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, tapsLinkage.getWallIndex(),
                                    devTimes1.getCloseLimitValue(), devTimes1.getCloseAck(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommand = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, false, devTimes1);
                            tapState = tapsStateDao.searchTapsDevices(tapsLinkage.getTapsDeviceId());
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 4;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getCloseLimitValue(), tapState.getTempState(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, false, devTimes1);
                        } else {
                            cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                            cmdId2 = (short) 4;
                            cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                            tapState = tapsStateDao.searchTapsDevices(tapsLinkage.getTapsDeviceId());
                            if (tapState.getState().equals("1")) {
                                tapState.setTempState("0002");
                                devTimes1.setCtrlItem("0002");
                            } else {
                                tapState.setTempState("0001");
                                devTimes1.setCtrlItem("0001");
                            }
                            CommandHexSpliceUtils.command_Edit_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1,
                                    null, cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getcDevIndex(),
                                    devTimes1.getCloseLimitValue(), tapState.getTempState(),
                                    Integer.toString(cycle.length()), closeTimeString, userId);
                            closeCommandValve = DeviceDataJsonUtils.getSendByteData();
                            deleteUnSuccessConmand(5, false, devTimes1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        Log.e(TAG, "定时开启Hex指令: " + startCommand); // 定时开指令
        Log.e(TAG, "定时关闭Hex指令: " + closeCommand); // 定时关指令
        return devTimes1;
    }

    /**
     * 生成发送不成功时用于删除的指令
     *
     * @param flag 设备类型
     * @param switchTime true为开启定时，false为关闭定时
     * @param devTimes1 定时对象
     */
    private void deleteUnSuccessConmand(int flag, boolean switchTime, DevTimes devTimes1) {
        cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
        cmdId2 = (short) 1;
        switch (flag) {
            case 1:// 热水器
                if (switchTime) { // 开启
                    CommandHexSpliceUtils.command_Delete_Time(device, devTimes1.getStartTaskId(),
                            cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                    deleteUnSuccessStartCommand = DeviceDataJsonUtils.getSendByteData();
                } else {// 关闭
                    CommandHexSpliceUtils.command_Delete_Time(device, devTimes1.getCloseTaskId(),
                            cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                    deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                }
                break;
            // With a linkage, a linked delete is also built: for flag 3 with a taps index it
            // targets the taps device at the taps index, otherwise this device at the timing's own
            // index.
            default:
                if (linkage != null) { // 联动
                    // 与联动指令的目标设备和索引一致
                    boolean toTaps = flag == 3 && linkage.getTapsIndex() != null;
                    Device linkDevice = toTaps ? deviceDao.searchDevice(linkage.getTapsDeviceId()) : device;
                    String linkIndex = toTaps ? linkage.getTapsIndex() : devTimes1.getcDevIndex();
                    if (switchTime) {
                        CommandHexSpliceUtils.command_Delete_Rel_Time(linkDevice, devTimes1.getStartTaskId(), linkIndex,
                                cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                        deleteUnSuccessStartCommandLinkage = DeviceDataJsonUtils.getSendByteData();
                    } else {
                        CommandHexSpliceUtils.command_Delete_Rel_Time(linkDevice, devTimes1.getCloseTaskId(), linkIndex,
                                cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                        deleteUnSuccessCloseCommandLinkage = DeviceDataJsonUtils.getSendByteData();
                    }
                }
                if (switchTime) { // start
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, devTimes1.getStartTaskId(), devTimes1.getcDevIndex(),
                            cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                    deleteUnSuccessStartCommand = DeviceDataJsonUtils.getSendByteData();

                } else { // close
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, devTimes1.getCloseTaskId(), devTimes1.getcDevIndex(),
                            cmdIdTimeInteger, cmdId2, (byte) 0, devTimes1.getUserId());
                    deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                }

                break;
        }
    }

    /**
     * 每天周期
     */
    private void everyDaycycle() {
        long startMillis = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime();
        long startEpochMinute = startMillis / 1000 / 60; // 毫秒转分钟
        Log.i(TAG, "next周start定时时间点" + startEpochMinute);
        long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime();
        long closeEpochMinute = closeMillis / 1000 / 60; // 毫秒转分钟
        Log.i(TAG, "next周end定时时间点" + closeEpochMinute);
        Log.i(TAG, "当前时间: " + System.currentTimeMillis() / 1000 / 60);
        // 小于当前时间则加1440分钟（一天）
        long tempHour = 24 * 60; // 一天1440分钟
        long stt = startEpochMinute >= System.currentTimeMillis() / 1000 / 60 ? startEpochMinute : startEpochMinute + tempHour;
        long ctt = closeEpochMinute >= System.currentTimeMillis() / 1000 / 60 ? closeEpochMinute : closeEpochMinute + tempHour;
        startList.add(stt);
        closeList.add(ctt);
        dayList.add("7"); // 每天为7
    }

    /**
     * 切换周期
     */
    private void switchWeek() {
        if (customTimingCycle != null) {// 自定义重复
            int length = customTimingCycle.length; // 选择周几
            for (int i = 0; i < length; i++) {
                timeSwitch(customTimingCycle, i);
                dayList.add(customTimingCycle[i]);
            }
        } else { // 直接重复
            String cycle = updateDevTimes.getWeekLoop(); // 获取后台选中的周期
            Log.e(TAG, "原有周期长度: " + cycle);
            int[] temp = new int[cycle.length()]; // 周期长度
            for (int i = 0; i < cycle.length(); i++) {
                temp[i] = Integer.parseInt(String.valueOf(cycle.charAt(i))); // 0-6对应周日到周六
                timeSwitch(temp, i);
                dayList.add(temp[i]);
            }
            Log.e(TAG, "dayList: " + dayList);
        }
    }

    /**
     * 星期转换
     *
     * @param temp
     * @param i
     */
    private void timeSwitch(int[] temp, int i) {
        if (temp[i] < currentWeek) {  // 星期小于今天的 推到下周对应日期，以分钟计
            long startMillis = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime();
            long startEpochMinute = startMillis / 1000 / 60;
            Log.i(TAG, "过去的start定时时间点" + startEpochMinute);
            long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime();
            long closeEpochMinute = closeMillis / 1000 / 60;
            Log.i(TAG, "过去的end定时时间点" + closeEpochMinute);
            long stt = startEpochMinute + ((7 - Math.abs(temp[i] - currentWeek)) * 86400 / 60);
            Log.i(TAG, "过去的start定时时间点" + stt);
            long ctt = closeEpochMinute + ((7 - Math.abs(temp[i] - currentWeek)) * 86400 / 60); // 转换为几天后的时间点
            Log.i(TAG, "过去的end定时时间点" + ctt);
            startList.add(stt);
            closeList.add(ctt);
        } else if (temp[i] == currentWeek) { // 相同星期
            if (startHour != null && startMinute != null) { // 有开定时
                int a = Integer.parseInt(startHour); // 小时
                Log.i(TAG, a + "小时");
                int b = Integer.parseInt(startMinute); // 分钟
                Log.i(TAG, b + "分钟");
                if ((switchHour > a && a >= 0) || (switchHour == a && switchMinute > b)
                        || (switchHour == a && switchMinute == b)) { // 已过当前时间,
                    // 过后时间点加一周

                    long startMillis = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
                            .getTime();
                    long startEpochMinute = (startMillis / 1000 + 86400 * 7) / 60; // 毫秒转分钟
                    startList.add(startEpochMinute);
                    Log.i(TAG, "1.开始时间2.小于系统时间--" + startEpochMinute);
                } else if ((switchHour < a && a < 24) || (switchHour == a && switchMinute < b)) { // 尚未到当前时间
                    long startMillis = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
                            .getTime();
                    long startEpochMinute = startMillis / 1000 / 60; // 毫秒转分钟
                    Log.i(TAG, "--相同星期下的时间,很快就到了的--" + startEpochMinute);
                    startList.add(startEpochMinute);
                    Log.i(TAG, "1.开始时间2.大于系统时间--" + startEpochMinute);
                }
            }
            if (closeHour != null && closeMinute != null) { // 有无关定时
                int c = Integer.parseInt(closeHour); // 小时
                int d = Integer.parseInt(closeMinute); // 分钟
                if ((switchHour > c && c >= 0) || (switchHour == c && switchMinute > d)
                        || (switchHour == c && switchMinute == d)) { // 已过当前时间,
                    // 加一周
                    long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00")
                            .getTime();
                    long closeEpochMinute = (closeMillis / 1000 + 86400 * 7) / 60; // 毫秒转分钟
                    closeList.add(closeEpochMinute);
                    Log.i(TAG, "1.结束时间2.小于系统时间--" + closeEpochMinute);
                } else if ((switchHour < c && c < 24) || (switchHour == c && switchMinute < d)) {
                    long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00")
                            .getTime();
                    long closeEpochMinute = closeMillis / 1000 / 60; // 毫秒转分钟
                    closeList.add(closeEpochMinute);
                    Log.i(TAG, "1.结束时间2.大于系统时间--" + closeEpochMinute);
                }
            }
        } else if (temp[i] > currentWeek) { // 星期大于当前星期，本周选择日期,减当前星期后得出的天数转换为分钟
            Log.i(TAG, "本周--选择日期" + temp[i]);
            long startMillis = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime();
            long closeMillis = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime();
            long startEpochSecond = startMillis / 1000 + (temp[i] - currentWeek) * 86400; // 开始时间点（秒）
            long closeEpochSecond = closeMillis / 1000 + (temp[i] - currentWeek) * 86400; // 关闭时间点（秒）
            long stt = startEpochSecond / 60;
            long ctt = closeEpochSecond / 60;
            startList.add(stt);
            Log.i(TAG, "本周start定时时间点" + stt);
            closeList.add(ctt);
            Log.i(TAG, "本周end定时时间点" + ctt);
        }
    }

    /**
     * 分割字符为时、分
     */
    private void splitTime() {
        startList = new ArrayList();
        closeList = new ArrayList();
        dayList = new ArrayList();

        List stList = new ArrayList(); // 开始时间点集合
        List ctList = new ArrayList();
        if (!tvSetStartTime.getText().toString().equals("未设置")) {
            String mStartTime = tvSetStartTime.getText().toString();
            String[] a = mStartTime.split(":");
            for (int n = 0; n < a.length; n++) {
                stList.add(a[n]); // 添加到开始集合
            }
            startHour = (String) stList.get(0); // 开始小时
            startMinute = ((String) stList.get(1)).split(" ")[0]; // 开始分钟
        }

        if (!tvSetCloseTime.getText().toString().equals("未设置")) {
            String mCloseTime = tvSetCloseTime.getText().toString();
            String[] c = mCloseTime.split(":");
            for (int n = 0; n < c.length; n++) {
                ctList.add(c[n]); // 添加到关闭集合
            }
            closeHour = (String) ctList.get(0); // 关闭小时
            closeMinute = ((String) ctList.get(1)).split(" ")[0]; // 关闭分钟
        }

    }

    /**
     * 发送删除已取消定时的指令
     */
    private void deleteRelDevTimCommand(DevTimes devTimes) {
        // 必须保证两条定时原本都存在
        if (!device.getHomeId().equals("-1")) {
            if (updateTwoStartTaskId != null && updateTwoCloseTaskId != null) {
                if (devTimes.getStartTaskId() == null) { // 开启定时时间为null
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, updateTwoStartTaskId,
                            devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0, devTimes.getUserId());
                    deleteCommand = DeviceDataJsonUtils.getSendByteData();
                    MqttUtils.publish(mqttClient, controlTheme, deleteCommand);
                }
                if (devTimes.getCloseTaskId() == null) { // 关闭定时时间为null
                    CommandHexSpliceUtils.command_Delete_Rel_Time(device, updateTwoCloseTaskId,
                            devTimes.getcDevIndex(), cmdIdTimeInteger, cmdId2, (byte) 0, devTimes.getUserId());
                    deleteCommand = DeviceDataJsonUtils.getSendByteData();
                    MqttUtils.publish(mqttClient, controlTheme, deleteCommand);
                }
            }
        }
    }

    /**
     * 局域网发送指令
     */
    private void relLanSendCommand() {
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onError(Exception error) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1; // 连接失败则改为离线状态
            }

            @Override
            public void onFinish(PrintStream dataOut, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接设备成功");
                commandSendModel = 0;
                dataOutCommand = dataOut;
                dataInIformation = dataIn;
                twoRelSendCommand(); // 发送指令
                isThreadRun = true;
                receiveDeviceInformation(dataInIformation); // 接收设备数据
            }
        };

        socket = new Socket();
        if (device != null) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), listener, socket); // 连接设备
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /**
     * 局域网更新定时
     */
    private void lanSendUpdateCommand() {
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onError(Exception error) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1; // 连接失败则改为离线状态
            }

            @Override
            public void onFinish(PrintStream dataOut, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接设备成功");
                commandSendModel = 0;// 直连
                dataOutCommand = dataOut;
                dataInIformation = dataIn;
                if (dataOutCommand != null && upStartCommand != null)
                    dataOut.write(upStartCommand, 0, upStartCommand.length); // 开启定时更新
                twoRelUpSendCommand(); // 关闭定时更新
                twoSendCommand(); // 同步等待后两次发送指令
                isThreadRun = true;
                receiveDeviceInformation(dataInIformation); // 接受设备信息
            }
        };

        socket = new Socket();
        if (device != null) {
            // 开启定时连接
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), listener, socket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /**
     * 发送更新定时指令
     */
    private void twoRelUpSendCommand() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (upCloseCommand != null) {
                    dataOutCommand.write(upCloseCommand, 0, upCloseCommand.length);
                }
                dataOutCommand.flush();
            }
        });
    }

    /**
     * 远程发送指令
     */
    private void sendCommand(String commandHex) {
        MqttUtils.publish(mqttClient, controlTheme, commandHex);
    }

    /**
     * 局域网第二次发送指令
     */
    private void twoRelSendCommand() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dataOutCommand.flush();
            }
        });
    }

    /**
     * 直连下设置多个定时
     */
    private void twoSendCommand() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dataOutCommand.flush();
            }
        });
    }

    /**
     * 等待设备回复 超时处理
     */
    private void syncThreadTimeout() {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000); // 同步等待5秒钟，执行请求超时
                    if (!isReceiveInformation) {
                        Handler timeoutHandler = handler;
                        if (timeoutHandler != null)
                            timeoutHandler.sendEmptyMessage(TIMING_COMMAND_FAILED); // 连接超时,请检查设备
                        Log.e(TAG, "添加失败2--超时");
                        if (cmdIdArrayList != null) { // 一旦超时 删除相应的开启关闭定时
                            // 联动设备的定时也一起删除
                            if ((flag == 3 || flag == 5) && linkage != null) {
                                    if (isSwitchStart) {
                                        if (deleteUnSuccessStartCommandLinkage != null) {
                                            MqttUtils.publish(mqttClient, publishThemeValve, deleteUnSuccessStartCommandLinkage);
                                        }
                                    }

                                    if (isSwitchClose) {
                                        if (deleteUnSuccessCloseCommandLinkage != null) {
                                            MqttUtils.publish(mqttClient, publishThemeValve, deleteUnSuccessCloseCommandLinkage);
                                        }
                                    }
                            }

                            // 删除本设备定时
                            if (isSwitchStart) {
                                if (deleteUnSuccessStartCommand != null) {
                                    MqttUtils.publish(mqttClient, controlTheme, deleteUnSuccessStartCommand);
                                }
                            }
                            if (isSwitchClose) {
                                if (deleteUnSuccessCloseCommand != null) {
                                    MqttUtils.publish(mqttClient, controlTheme, deleteUnSuccessCloseCommand);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(TIMING_COMMAND_FAILED); // 连接超时,请检查设备
                        Log.e(TAG, "添加失败3--异常超时");
                    }
                }
            }
        });
    }

    /**
     * 重新连接设备，通过心跳检测是否能连上设备
     */
    private void restartConnectDevice() {
        @SuppressWarnings("deprecation")
        ProgressDialog progressDialog = new ProgressDialog(this);
        reConnectDeviceDialog = progressDialog;
        progressDialog.setTitle("正在重新连接设备...");
        progressDialog.setMessage("连接设备中...请稍候");
        progressDialog.show();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                while (isConncet) {
                    boolean result = heartBeat.deviceHearBeat(device);
                    if (result) {
                        isConncet = false;
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_SUCCESS);
                        break;
                    } else {
                        LogUtil.i(TAG, "连接设备失败");
                        isConncet = false;
                        handler.sendEmptyMessage(RESTART_CONNECT_DEVICE_FAILED);
                    }
                }
            }
        });
    }

    /**
     * 连接设备 TCP
     */
    private void connectTcp() {
        TcpConnectListener listener = new TcpConnectListener() {
            @Override
            public void onError(Exception error) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1; // 连接失败则改为离线状态
            }

            @Override
            public void onFinish(PrintStream dataOut, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接成功------>" + dataIn + "输出：" + dataOut);
                commandSendModel = 0;
                dataOutCommand = dataOut;
                dataInIformation = dataIn;
                isThreadRun = true;
                receiveDeviceInformation(dataInIformation);
            }
        };
        boolean isWifiSame = NetWorkUtils.isWifissIdSame(HeaterTimingActivity.this, device);// wifi
        if (device != null && isWifiSame) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), listener, socket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /**
     * 局域网接收定时情况
     */
    private void receiveDeviceInformation(final DataInputStream dataIn) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bs = new byte[400];
                while (isThreadRun) {
                    String receiveInformation = null;
                    Log.i(TAG, "等待收取设备回复信息");
                    int length = 0;
                    try {
                        length = dataIn.read(bs);
                        if (length == -1) {
                            break;
                        }
                        Log.i(TAG, "收到的设备信息长度：" + length);
                        if (length >= 14) {
                            receiveInformation = new String(bs, 0, length, "utf-8");
                        } else {
                            Log.i(TAG, "过滤信息长度小于14的");
                            continue;
                        }
                        Log.i(TAG, "收到设备的信息" + receiveInformation);
                        Bundle data = new Bundle();
                        if (DeviceDataJsonUtils.getDeviceDatas(receiveInformation) != null && isCommand) {
                            handler.sendEmptyMessage(TIMING_COMMAND_SUCCESS); // 局域网下定时成功
                        } else {
                            handler.sendEmptyMessage(TIMING_COMMAND_FAILED); // 局域网下定时失败
                            Log.e(TAG, "添加失败4--直连超时");
                        }

                    } catch (IOException e) {
                        if (handler != null)
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
                        if (handler != null)
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                        e.printStackTrace();
                        // 释放流资源
                        if (dataIn != null) {
                            try {
                                dataIn.close();
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * 保存定时到本地数据库
     *
     * @param model
     */
    private void saveLocalTimeData(DevTimes model) {
        if (isUpdate) { // 更新对象
            // 联动设备处理时间关系
            if (linkage != null) {
                switch (flag) {
                    case 3: // 水阀
                        Device tap = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备数据
                        DevTimes oldDevTime = devTimeDao.searchDevTimesByDevNumToOnec(tap.getDeviceId()); // 获取联动设备原有对象

                        DevTimes linkageDevTime = linkageDeviceOperation.updateDevTimes(oldDevTime, model); // 生成联动设备的更新对象
                        boolean updateStart = devTimeDao.updateDevTime(model); // 更新本设备
                        boolean updateClose = devTimeDao.updateDevTime(linkageDevTime); // 更新联动设备
                        if (updateStart && updateClose) {
                            handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                        }
                        break;
                    case 5: // 壁挂炉
                        Device wall = deviceDao.searchDevice(linkage.getWallDeviceId()); // 获取联动设备ID
                        DevTimes oldWallDevTime = devTimeDao.searchDevTimesByDevNumAndIndexToOnec(wall.getDeviceId(),
                                linkage.getWallIndex()); // 获取原有对象
                        DevTimes linkageWallDevTime = linkageDeviceOperation.updateDevTimes(oldWallDevTime, model);

                        boolean updateTimingClose1 = devTimeDao.updateDevTime(model);
                        boolean updateStart2Close = devTimeDao.updateDevTime(linkageWallDevTime);
                        if (updateTimingClose1) {
                            if (updateStart2Close) {
                                handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                            }
                        } else {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                        }
                        break;
                }
            } else {
                boolean updateTimingStart = devTimeDao.updateStartDevTimeByID(model);
                if (updateTimingStart) {
                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                } else {
                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                }
            }
        } else { // 添加操作
            if (linkage != null) { // 联动情况
                switch (flag) {
                    case 3: // 水阀
                        Device tap = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 联动设备
                        model.setCtrlItem(tapState.getState());
                        DevTimes linkageDevTime = linkageDeviceOperation.packagDevtimes(model, tap, linkage.getTapsIndex());
                        linkageDevTime.setTimingId(tap.getDeviceId()); // 联动设备的TimingId
                        model.setTimingId(model.getDevNum()); // 本设备的TimingId

                        boolean addWallDevTime = devTimeDao.insertDevTime(model); // 同时添加两个定时
                        boolean addTapDevTime = devTimeDao.insertDevTime(linkageDevTime);
                        if (addWallDevTime && addTapDevTime) {
                            handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                        }
                        break;
                    case 5: // 壁挂炉
                        Device wall = deviceDao.searchDevice(linkage.getWallDeviceId()); // 获取联动设备ID
                        model.setCtrlItem("0001");
                        DevTimes linkageWallDevTime = linkageDeviceOperation.packagDevtimes(model, wall, linkage.getWallIndex());
                        boolean correlationTapStart = devTimeDao.insertDevTime(linkageWallDevTime);
                        boolean addValveDevTime = devTimeDao.insertDevTime(model);
                        if (correlationTapStart && addValveDevTime) {
                            handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);

                        } else {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED);

                        }
                        break;
                }
            } else {
                if (devTimeDao.insertDevTime(model)) {
                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                } else {
                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                }
            }
        }
    }

    /**
     * 提交定时到服务器，并把结果带回上一界面
     */
    private void sendResultTimeDataFinishActivitys(final DevTimes model) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isUpdate) { // 更新对象
                    // Linked edits compute the partner's updated timing from its stored row and
                    // send both together; flag 3 passes the device's timing first, flag 5 the wall
                    // timing first.
                    if (linkage != null) { // 联动对象特殊处理
                        switch (flag) {
                            case 3: // 水阀
                                Device tap = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 获取联动设备数据
                                DevTimes oldDevTime = devTimeDao.searchDevTimesByDevNumToOnec(tap.getDeviceId()); // 获取联动设备原有对象

                                DevTimes linkageDevTime = linkageDeviceOperation.updateDevTimes(oldDevTime, model); // 更新默认
                                boolean updateStart2Open = linkageDeviceOperation.updateLinkageTimeingForServer(model,
                                        linkageDevTime);
                                if (updateStart2Open) {
                                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                                }
                                break;
                            case 5: // 壁挂炉
                                Device wall = deviceDao.searchDevice(linkage.getWallDeviceId()); // 获取联动设备ID
                                DevTimes oldWallDevTime = devTimeDao.searchDevTimesByDevNumAndIndexToOnec(wall.getDeviceId(),
                                        linkage.getWallIndex()); // 获取原有对象
                                DevTimes linkageWallDevTime = linkageDeviceOperation.updateDevTimes(oldWallDevTime, model);
                                boolean updateStartClose = linkageDeviceOperation.updateLinkageTimeingForServer(
                                        linkageWallDevTime, model);

                                if (updateStartClose) {
                                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                                }
                                break;
                        }
                    } else {
                        upDevTimes(model);
                    }
                } else {
                    // Linked adds read the tap state if command building did not load it, then
                    // send the device's and the linked device's timings together.
                    if (linkage != null) { // 联动情况
                        switch (flag) {
                            case 3: // 水阀
                                Device tap = deviceDao.searchDevice(linkage.getTapsDeviceId()); // 联动设备
                                if (tapState == null)
                                    tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId()); // 获取联动状态
                                model.setCtrlItem(tapState.getState());
                                DevTimes linkageDevTime = linkageDeviceOperation.packagDevtimes(model, tap, linkage.getTapsIndex());
                                boolean addWallClose = linkageDeviceOperation.addLinkageTimeingForServer(model,
                                        linkageDevTime);
                                if (addWallClose) {
                                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                                }
                                break;
                            case 5: // 壁挂炉
                                Device wall = deviceDao.searchDevice(linkage.getWallDeviceId());
                                model.setCtrlItem("0001");
                                DevTimes linkageWallDevTime = linkageDeviceOperation.packagDevtimes(model, wall, linkage.getWallIndex());
                                boolean addTapsStart = linkageDeviceOperation.addLinkageTimeingForServer(linkageWallDevTime,
                                        model);
                                if (addTapsStart) {
                                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                                }
                                break;
                        }
                    } else {
                        saveDevTimes(model); // 服务器添加
                    }
                }
                device.getHomeId().equals("-1");
            }
        });

        this.intent.putExtra("data", model);
    }

    /**
     * 服务器添加定时
     */
    private void saveDevTimes(DevTimes devTimes) {
        if (!device.getHomeId().equals("-1")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", devTimes.getDeviceSId());
                jsonObject.put("cycleFlag", devTimes.getcycleFlag());
                jsonObject.put("startLimitValue", devTimes.getLimitValue()); // 控制
                jsonObject.put("endLimitValue", devTimes.getCloseLimitValue());
                jsonObject.put("startAction", devTimes.getStartAck()); // 开
                jsonObject.put("endAction", devTimes.getCloseAck());
                jsonObject.put("ctrlItem", devTimes.getCtrlItem());
                jsonObject.put("shiftValue", devTimes.getShiftValue());
                jsonObject.put("index", devTimes.getcDevIndex()); // 联动Index
                jsonObject.put("startTime", devTimes.getDeviceStartTime());
                jsonObject.put("endTime", devTimes.getDeviceCloseTime());
                jsonObject.put("startTaskid", devTimes.getStartTaskId());
                jsonObject.put("endTaskid", devTimes.getCloseTaskId());
                jsonObject.put("customLoop", devTimes.getWeekLoop());
                jsonObject.put("userId", devTimes.getUserId());
                String serverResult = LoginNet.reportingDevServer(jsonObject, "timingDevice"); // 添加信息
                if (!StringUtils.isEmpty(serverResult)) {
                    JSONObject json = new JSONObject(serverResult);
                    if (json.has("type")) {
                        String type = json.getString("type");
                        if ("82200".equals(type)) {
                            if (json.has("timingId")) {
                                devTimes.setTimingId(json.getString("timingId")); // 定时ID号
                                boolean insertTimingDev = devTimeDao.insertDevTime(devTimes); // 插入本地数据库
                                if (insertTimingDev) {
                                    handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS); // 服务器定时成功
                                } else {
                                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                                }
                            } else {
                                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                            }
                        } else if ("82201".equals(type)) {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED); // 服务器添加定时失败
                        }
                    } else {
                        handler.sendEmptyMessage(SERVER_EXCEPTION); // json not has type 异常情况
                    }
                } else {
                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED); // 服务器无返回
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
            }
        } else {
            boolean insertTimingDev = devTimeDao.insertDevTime(devTimes); // 插入本地数据库
            if (insertTimingDev) {
                handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
            } else {
                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
            }
        }
    }

    /**
     * 服务器更新定时
     *
     * @param devTimes
     */
    private void upDevTimes(DevTimes devTimes) {
        if (!device.getHomeId().equals("-1")) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timingId", devTimes.getTimingId());
                jsonObject.put("cycleFlag", devTimes.getcycleFlag());
                jsonObject.put("startLimitValue", devTimes.getLimitValue());
                jsonObject.put("endLimitValue", devTimes.getCloseLimitValue());
                jsonObject.put("startAction", devTimes.getStartAck());
                jsonObject.put("endAction", devTimes.getCloseAck());
                jsonObject.put("startTaskid", devTimes.getStartTaskId());
                jsonObject.put("endTaskid", devTimes.getCloseTaskId());
                jsonObject.put("ctrlItem", devTimes.getCtrlItem());
                jsonObject.put("shiftValue", devTimes.getShiftValue());
                jsonObject.put("index", devTimes.getcDevIndex());
                jsonObject.put("startTime", devTimes.getDeviceStartTime());
                jsonObject.put("endTime", devTimes.getDeviceCloseTime());
                if (devTimes.getWeekLoop() != null) {
                    jsonObject.put("customLoop", devTimes.getWeekLoop()); // 循环周期信息
                } else {
                    jsonObject.put("customLoop", ""); // 循环周期信息
                }

                String serverResult = LoginNet.reportingDevServer(jsonObject, "redactTimingDevice");

                if (!StringUtils.isEmpty(serverResult)) {
                    JSONObject json = new JSONObject(serverResult);
                    if (json.has("type")) {
                        String type = json.getString("type");
                        if ("82205".equals(type)) {
                            boolean updateTimingStart = devTimeDao.updateStartDevTime(devTimes);
                            if (updateTimingStart) {
                                handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                            }
                        } else {
                            handler.sendEmptyMessage(DEVICE_TIMING_FAILED); // 服务器修改定时失败
                        }
                    } else {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                    }
                } else {
                    handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
            }
        } else {
            boolean updateDevTime = devTimeDao.updateDevTime(devTimes);
            if (updateDevTime) {
                handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
            } else {
                handler.sendEmptyMessage(DEVICE_TIMING_FAILED);

            }
        }
    }

    /**
     * 拼接水阀主题
     */
    private void splicingThemeValve(String mac) {
        publishThemeValve = "app/" + mac;
        subscribeThemeValve = "device/" + mac;
    }

    /**
     * 开启时间参数赋值
     *
     * @param devTimes
     */
    private void refreshStartTextView(DevTimes devTimes) {
        if (devTimes != null) {
            if (!StringUtils.isEmptyOrNull(devTimes.getDeviceStartTime())
                    && !StringUtils.isEmptyOrNull(devTimes.getStartAck())) {
                startTime = devTimes.getDeviceStartTime().split(" ")[0]; // 分割时间
                String[] time = startTime.split(":"); // 再次分割
                shour = time[0]; // 获取时间
                sMinute = time[1];
                ctpHour.setSelected(shour); // 设置当前小时、分钟
                ctpMinute.setSelected(sMinute);
                if (devTimes.getStartAck().equals("0")) {
                    ctpValue.setSelected("关");
                    tvSetStartTime.setText(devTimes.getDeviceStartTime() + " - 关");
                } else {
                    ctpValue.setSelected("开");
                    tvSetStartTime.setText(devTimes.getDeviceStartTime() + " - 开");
                }
            }
        }
    }

    /**
     * 关闭时间参数赋值
     *
     * @param times
     */
    private void refreshCloseTextView(DevTimes times) {
        if (times != null) {
            if (!StringUtils.isEmptyOrNull(times.getDeviceCloseTime())
                    && !StringUtils.isEmptyOrNull(times.getCloseAck())) {
                closeTime = times.getDeviceCloseTime().split(" ")[0]; // 分割时间
                String[] time = closeTime.split(":"); // 再次分割
                shour = time[0]; // 获取时间
                sMinute = time[1];
                ctpHour.setSelected(shour); // 设置当前小时、分钟
                ctpMinute.setSelected(sMinute);
                if (times.getCloseAck().equals("0")) {
                    ctpValue.setSelected("关");
                    tvSetCloseTime.setText(times.getDeviceCloseTime() + " - 关");
                } else {
                    ctpValue.setSelected("开");
                    tvSetCloseTime.setText(times.getDeviceCloseTime() + " - 开");
                }
            }
        }
    }

    /**
     * 带数值设备的开始时间参数赋值
     *
     * @param devTimes
     */
    private void refreshRelaStartTextView(DevTimes devTimes) {
        if (devTimes != null) {
            if (!StringUtils.isEmptyOrNull(devTimes.getDeviceStartTime())
                    && !StringUtils.isEmptyOrNull(devTimes.getLimitValue())) {
                startTime = devTimes.getDeviceStartTime().split(" ")[0]; // 分割时间
                String[] time = startTime.split(":"); // 再次分割
                shour = time[0]; // 获取时间
                sMinute = time[1];
                tempStart = devTimes.getLimitValue();
                ctpHour.setSelected(shour); // 设置当前小时、分钟
                ctpMinute.setSelected(sMinute);
                if (devTimes.getLimitValue().equals("4")) {
                    ctpValue.setSelected("关");
                    tvSetStartTime.setText(shour + ":" + sMinute + " - 关");
                } else {
                    ctpValue.setSelected(tempStart);
                    if (flag == 10 || flag == 11)
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "% ");
                    else
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart + "℃ ");
                }
            }
        }
    }

    /**
     * 带数值设备的结束时间参数赋值
     *
     * @param devTimes
     */
    private void refreshRelaCloseTextView(DevTimes devTimes) {
        if (devTimes != null) {
            if (!StringUtils.isEmptyOrNull(devTimes.getDeviceCloseTime())
                    && !StringUtils.isEmptyOrNull(devTimes.getCloseLimitValue())) {
                closeTime = devTimes.getDeviceCloseTime().split(" ")[0]; // 分割时间
                String[] time = closeTime.split(":"); // 再次分割
                shour = time[0]; // 获取时间
                sMinute = time[1];
                tempClose = devTimes.getCloseLimitValue();
                ctpHour.setSelected(shour); // 设置当前小时、分钟
                ctpMinute.setSelected(sMinute);
                if (devTimes.getCloseLimitValue().equals("4")) {
                    ctpValue.setSelected("关");
                    tvSetCloseTime.setText(shour + ":" + sMinute + " - 关");
                } else {
                    ctpValue.setSelected(tempClose);
                    if (flag == 10 || flag == 11)
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "% ");
                    else
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose + "℃ ");
                }
            }
        }
    }
}
