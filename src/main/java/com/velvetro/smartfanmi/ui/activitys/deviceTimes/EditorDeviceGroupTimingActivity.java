/*
 * Lets the user add or edit a start timer, a close timer or both for one channel of a device whose
 * purpose id is "36", picking hour, minute and an on/off action for each side. On confirm it reads
 * the on-screen labels back into times, turns them and the chosen weekdays into per-side minute
 * counts, builds one timing command per side, publishes them over MQTT and records each command id
 * in a pending list. The update observer removes ids as matching device replies arrive, and once
 * the list is empty the timer is uploaded to the server on a pool thread, after which the screen
 * closes. A parallel 5000 ms wait reports failure and publishes prepared delete commands if the
 * replies are not all in by then. The hour and minute picker values are shared by both sides, and
 * the start and close rows switch which side they edit.
 */
package com.velvetro.smartfanmi.ui.activitys.deviceTimes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.PopWindowCustomListener;
import com.velvetro.smartfanmi.listener.PopWindowListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.CustomTimePicker;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PopWindowViewExit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 编辑多路设备定时
 */
public class EditorDeviceGroupTimingActivity extends BaseActivity implements IDeviceInfomationObserver {
    private ImageView ivBack;//返回按钮
    private static final String TAG = EditorDeviceGroupTimingActivity.class.getName();
    //设备对象
    private Device device;
    private AppContext appContext;
    //获取设备对象类
    private DeviceDao deviceDao;
    private DeviceDataOperation deviceDataOperation;
    /**
     * Rebuilt by splitTime on each confirm. everyDaycycle or timeSwitch then add one Long minute
     * count per scheduled day to startList and closeList. dayList gets either the string "7" or
     * each Integer weekday.
     */
    private ArrayList closeList;
    private ArrayList startList;
    private ArrayList dayList;
    private Dialog addDialog;//加载设备Dialog
    /**
     * Cached pool that runs the 5000 ms reply wait and the server upload; it is shut down and
     * nulled in onDestroy.
     */
    private ExecutorService threadPool;
    /**
     * Main-thread handler that turns the message codes below into dialog, toast and finish
     * actions. It is nulled in onDestroy, so sendToScreen drops late results.
     */
    private Handler mHandler;
    //--------控制控件
    private TextView tvSetStartTime;//开启时间
    private TextView tvSetCloseTime;//关闭时间
    private ImageView ivStartPointer;//开启箭头
    private ImageView ivClosePointer;//关闭箭头
    private RelativeLayout rlStartTime;
    private RelativeLayout rlCloseTime;
    private RelativeLayout rlExitTime;
    private CustomTimePicker ctpHour;//小时选择空间
    private CustomTimePicker ctpMinute;//分钟选择空间
    private CustomTimePicker ctpValue;//定时选择空间
    private TextView textTemp;
    private Button btnConfirm;//确认按钮
    private TextView tvRepeatCount;//重复次数
    /**
     * Two-digit hour string on the hour picker, e.g. "08". It is shared with sMinute by the start
     * and close sides, so every label and time string is built from whichever values the pickers
     * last held.
     */
    private String shour;//小时
    /**
     * Start time as "HH:mm", or null once the start side is cleared; confirm treats null as no
     * start timer.
     */
    private String startTime;
    private String closeTime;
    /**
     * Set only in processLogic, when the intent carries an "updateTime" timer. Until then every
     * method takes the add path.
     */
    private boolean isUpdate = false;//是否为修改定时
    private String startHour;
    private String closeHour;
    private String startMinute;
    private String closeMinute;
    private DevTimes updateDevTimes;//更改
    private DevTimes devTimes;
    private Calendar calendar;
    private SimpleDateFormat hourAndMinute;
    /**
     * Clock readings taken once in initTime. currentWeek runs from 0 for Sunday to 6 for Saturday,
     * the same numbering as the weekday digits in weekLoop.
     */
    private int switchHour, switchMinute, currentWeek, currenthour, currentminute;
    private String sMinute;
    /**
     * 1 means every day and 2 a weekday list on the add path. The repeat popup can also store 3
     * and 4, and an edit starts from the timer's own flag.
     */
    private int cycleFlag = 0;
    /**
     * Sorted weekday numbers 0-6 from the custom popup. It is null until the user commits a custom
     * choice, and an empty array when no day was ticked.
     */
    private int[] customTimingCycle;//自定义的周期
    private String userId;//user_id
    private TextView tvTitleName;//标题名称
    /**
     * Picks the side that the hour, minute and action pickers write to; the start and close rows
     * toggle it.
     */
    private boolean isStartTime = true;//是否为开启时间 默认为true
    private String tempStart;//  存储开启临时选择变量
    private String tempClose;//  存储关闭临时选择变量
    /**
     * Each flag marks a side as taking part in an add: that side's command is published, and on
     * timeout its delete command is sent. Clearing a side with its arrow sets its flag to false.
     */
    private boolean isSwitchStart = true;
    private boolean isSwitchClose = false;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    //通迅指令
    private String publishTheme;
    private String subscribeTheme;
    private String subscribeServerTheme;
    private byte[] startCommand;//开启指令
    private byte[] closeCommand;//关闭指令
    /**
     * Command id pair: the current time in whole minutes, plus 1 for the start side or 2 for the
     * close side. The two are joined as strings into cmdIdArrayList, e.g. 28000000 and 2 give
     * "280000002".
     */
    private Integer cmdIdTimeInteger;
    private Short cmdId2;
    /**
     * Written on the main thread and read by the timeout thread after its sleep, hence volatile.
     * True means all the device replies have arrived.
     */
    private volatile boolean isReceiveInformation = false;
    /**
     * Local record of the controlled channel, looked up as the device id followed by "_1" or "_2".
     * Its id and sid go into new timers.
     */
    private Device controlLocaDevice;
    /**
     * Ids of published commands that still await a device reply. update removes each one as it is
     * acknowledged and reports success when the list becomes empty.
     */
    private ArrayList<String> cmdIdArrayList;//编辑定时条状码
    /**
     * Prebuilt delete commands for each side's task id. The timeout thread publishes them so that
     * a timer the device did not confirm is removed again.
     */
    private byte[] deleteUnSuccessStartCommand = null;//删除开启失败返回指令
    private byte[] deleteUnSuccessCloseCommand = null;//删除关闭失败返回指令
    //通信成功返回值
    private static final int TIMING_COMMAND_SUCCESS = 1;
    private static final int TIMING_COMMAND_FAILED = 0;
    private static final int DEVICE_TIMING_SUCCESS = 2;
    private static final int DEVICE_TIMING_FAILED = 3;
    /**
     * Task ids of the timer being edited: the single id when it had one side, or separate start
     * and close ids when it had both.
     */
    private String updateOneTaskId = null;
    private String updateTwoStartTaskId = null;
    private String updateTwoCloseTaskId = null;

    /**
     * Edit commands built by getUpdateDevTimes and published on confirm for each side that has a
     * task id.
     */
    private byte[] upStartCommand = null;
    private byte[] upCloseCommand = null;

    /**
     * Shift value written into every new timer.
     */
    private String currentValue_two = "1";
    /**
     * Channel taken from the "location" extra and passed unchanged into every command. Values
     * other than "1" and "2" still look up channel 1's record.
     */
    private String controlLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. loadViewLayout reads the device that initTime and initTimePicker
        // need, findViewById binds the views that the picker setup fills, and initTime sets shour,
        // sMinute and tempStart before initTimePicker selects them.
        loadViewLayout();
        findViewById();
        initTime();
        initTimePicker();
        getDataAgain();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just at creation. Returning to the screen therefore re-applies
        // the intent's timer or the add defaults, overwriting any picks that were not confirmed.
        processLogic();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replies are observed only while the screen is resumed. A reply that arrives while it is
        // paused is not counted, and the wait can then report failure.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks already queued still run after shutdown. A pending wait or upload then finds
        // mHandler null and sends nothing.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (addDialog != null) {
            addDialog.dismiss();
            addDialog = null;
        }
    }

    /**
     * Hands a pool thread's outcome to the handler, unless onDestroy has already cleared it: a
     * timeout or upload may end after the screen is gone.
     */
    private void sendToScreen(int what) {
        // Reads the field once, so onDestroy nulling it between the check and the send cannot
        // cause a null dereference.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void loadViewLayout() {
        // Runs first in onCreate. Besides setting the layout, it creates the pool, the handler,
        // the DAOs and the pending id list, and reads the device and channel from the intent.
        setContentView(R.layout.activity_heater_time);
        appContext = AppContext.getInstance();
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        threadPool = Executors.newCachedThreadPool();
        // Created on the main thread without a Looper argument, so messages sent from pool threads
        // are handled here on the UI thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Every pending command id has been acknowledged. This only starts the server
                    // upload, whose result comes back as code 2 or 3.
                    case TIMING_COMMAND_SUCCESS://通信成功
                        // Set before the upload so the timeout thread, which may still be
                        // sleeping, does not report a failure.
                        isReceiveInformation = true;
                        if (isUpdate) {
                            sendResultTimeDataFinishActivitys(updateDevTimes);
                        } else {
                            sendResultTimeDataFinishActivitys(devTimes);
                        }
                        break;
                    // Sent by the timeout thread when replies are missing; the screen closes
                    // without uploading anything.
                    case TIMING_COMMAND_FAILED://通信失败
                        if (addDialog.isShowing()) {
                            addDialog.hide();
                        }
                        ToastUtils.show("连接超时,请检查设备");
                        isReceiveInformation = false;
                        EditorDeviceGroupTimingActivity.this.finish();
                        break;
                    // The upload succeeded: the toast names an update or an add, then the screen
                    // closes.
                    case DEVICE_TIMING_SUCCESS:
                        isReceiveInformation = true;
                        if (addDialog.isShowing()) {
                            addDialog.hide();
                        }
                        if (isUpdate) {
                            ToastUtils.show("更新成功");
                        } else {
                            ToastUtils.show("添加成功");
                        }
                        EditorDeviceGroupTimingActivity.this.finish();
                        break;
                    // The upload failed after the device accepted the commands; the screen still
                    // closes and nothing is retried.
                    case DEVICE_TIMING_FAILED:
                        isReceiveInformation = true;
                        if (addDialog.isShowing()) {
                            addDialog.hide();
                        }
                        ToastUtils.show("设置定时失败，请重新设置");
                        EditorDeviceGroupTimingActivity.this.finish();
                        break;
                }
            }
        };
        deviceDao = new DeviceDao(this);
        deviceDataOperation = new DeviceDataOperation(this);
        cmdIdArrayList = new ArrayList<>();
        devTimes = new DevTimes();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras must hold a "Device", because the topics and the channel lookup below depend
        // on it.
        device = (Device) bundle.getSerializable("Device");
        // Builds the publish and reply topics from the device's mac id before any command is sent.
        splicingTheme(device.getmMacId());//绑定主题
        // A missing "location" would make the string switch below throw a NullPointerException.
        controlLocation = bundle.getString("location");
        //获取控制设备对像
        switch (controlLocation) {
            case "1":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_1");
                break;
            case "2":
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_2");
                break;
            default:
                controlLocaDevice = deviceDao.searchDevice(device.getDeviceId() + "_1");
                break;
        }
    }

    /**
     * 初始化View
     */
    @Override
    protected void findViewById() {
        ctpHour = (CustomTimePicker) findViewById(R.id.ctp_hour);
        ctpMinute = (CustomTimePicker) findViewById(R.id.ctp_minute);
        ctpValue = (CustomTimePicker) findViewById(R.id.ctp_heater_value);
        tvSetStartTime = (TextView) findViewById(R.id.tv_set_starttime);
        tvSetCloseTime = (TextView) findViewById(R.id.tv_set_closetime);
        ivStartPointer = (ImageView) findViewById(R.id.iv_settime_pointer);
        ivClosePointer = (ImageView) findViewById(R.id.iv_set_closetime_pointer);
        rlStartTime = (RelativeLayout) findViewById(R.id.rl_start);
        rlCloseTime = (RelativeLayout) findViewById(R.id.rl_close);
        rlExitTime = (RelativeLayout) findViewById(R.id.rl_repeat);
        ivBack = (ImageView) findViewById(R.id.iv_settime_back);
        tvRepeatCount = (TextView) findViewById(R.id.tv_repeatcount);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvTitleName = (TextView) findViewById(R.id.tv_settime_titlename);
        textTemp = (TextView) findViewById(R.id.temp_value_tv);
    }

    /**
     * 接收设置，根据是添加还是修改，设置数据
     */
    @Override
    protected void processLogic() {
        // Decides between add and edit from the "updateTime" extra and fills the pickers and
        // labels to match.
        Bundle bundle = getIntent().getExtras();
        updateDevTimes = (DevTimes) bundle.getSerializable("updateTime");
        if (updateDevTimes != null) {
            isUpdate = true;
            // Cleared here and set to "0" only for a start-only timer of purpose "36".
            updateDevTimes.setcDevIndex(null);
            // Three exclusive shapes are handled: start only, close only, and both. A timer with
            // neither time set leaves the labels as they were laid out.
            if (updateDevTimes.getDeviceStartTime() != null && updateDevTimes.getDeviceCloseTime() == null) {
                //解析开启时间
                String[] startTime_s = updateDevTimes.getDeviceStartTime().split(" ");
                // The stored time is split on a space and then on a colon: "08:30" gives startTime
                // "08:30", shour "08" and sMinute "30".
                startTime = startTime_s[0];
                String[] startTimes = startTime.split(":");
                shour = startTimes[0];
                sMinute = startTimes[1];
                //解析设置开关值
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                // A single-side edit keeps its one task id here so that confirm can reuse it.
                updateOneTaskId = updateDevTimes.getStartTaskId();

                switch (device.getPurposeId()) {
                    case "36"://操作双控继电器定时
                        updateDevTimes.setcDevIndex("0");//用来填充第二个控制语句 表示当前定时为双控继点器
                        // A startAck of "0" shows 关 and any other value shows 开. When closeAck is
                        // also set, the next block runs after this one and decides both the picker
                        // value and the start label.
                        if (updateDevTimes.getStartAck() != null) {
                            if (updateDevTimes.getStartAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "开");
                            }
                        }
                        if (updateDevTimes.getCloseAck() != null) {
                            if (updateDevTimes.getCloseAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "开");
                            }
                        }
                        break;
                    default:
                        break;

                }
            }
            if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() == null) {
                //解析关闭时间
                isStartTime = false;
                // The close row becomes active, and the start label reads "未设置", which confirm
                // treats as no start time.
                isSwitchStart = false;
                isSwitchClose = true;
                ivClosePointer.setVisibility(View.VISIBLE);
                ivStartPointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
                tvSetStartTime.setText("未设置");
                String[] strings_time = updateDevTimes.getDeviceCloseTime().split(" ");
                closeTime = strings_time[0];
                String[] str_time = closeTime.split(":");
                shour = str_time[0];
                sMinute = str_time[1];
                ctpHour.setSelected(str_time[0]);
                ctpMinute.setSelected(str_time[1]);
                // The close task id becomes the single id that confirm reuses.
                updateOneTaskId = updateDevTimes.getCloseTaskId();
                switch (device.getPurposeId()) {
                    case "36"://操作双控继电器定时
                        if (updateDevTimes.getStartAck() != null) {
                            if (updateDevTimes.getStartAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "开");
                            }
                        }
                        if (updateDevTimes.getCloseAck() != null) {
                            if (updateDevTimes.getCloseAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "开");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // Both sides are set: the start side is active and the pickers show the start time,
            // while closeTime is kept for confirm.
            if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() != null) {
                //修改双定时
                isStartTime = true;
                isSwitchStart = true;
                isSwitchClose = false;
                ivStartPointer.setVisibility(View.VISIBLE);
                ivClosePointer.setVisibility(View.INVISIBLE);
                //----------解析开启时间
                String[] startTime_s = updateDevTimes.getDeviceStartTime().split(" ");
                startTime = startTime_s[0];
                String[] startTimes = startTime.split(":");
                shour = startTimes[0];
                sMinute = startTimes[1];
                //----------解析关闭时间
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                // Both ids are kept so that confirm can reuse them and getUpdateDevTimes can
                // delete the original timer of a side the user cleared.
                updateTwoStartTaskId = updateDevTimes.getStartTaskId();
                String[] strings_time = updateDevTimes.getDeviceCloseTime().split(" ");
                closeTime = strings_time[0];
                String[] str_time = closeTime.split(":");
                updateTwoCloseTaskId = updateDevTimes.getCloseTaskId();
                //设置开关值
                switch (device.getPurposeId()) {
                    case "36"://操作双控继电器定时
                        // The picker value and the start label follow startAck. The close label is
                        // first set from startAck and then replaced from closeAck when that is
                        // present.
                        if (updateDevTimes.getStartAck() != null) {
                            if (updateDevTimes.getStartAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "开");
                            }
                        }
                        if (updateDevTimes.getStartAck() != null) {
                            if (updateDevTimes.getStartAck().equals("0")) {
                                ctpValue.setSelected("关");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "关");
                            } else {
                                ctpValue.setSelected("开");
                                tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + "开");
                            }
                        }
                        if (updateDevTimes.getStartAck() != null) {
                            if (updateDevTimes.getStartAck().equals("0")) {
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "关");
                            } else {
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "开");
                            }
                        }
                        if (updateDevTimes.getCloseAck() != null) {
                            if (updateDevTimes.getCloseAck().equals("0")) {
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "关");
                            } else {
                                tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + "开");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            // The time pickers write each side's label with tempStart or tempClose, so they start
            // from the timer's own actions.
            tempStart = "1".equals(updateDevTimes.getStartAck()) ? "开" : "关";
            tempClose = "1".equals(updateDevTimes.getCloseAck()) ? "开" : "关";
            // Turns the stored weekLoop digits into the repeat label, which confirm later parses
            // back.
            setCycle(updateDevTimes.getWeekLoop());
            tvTitleName.setText("编辑定时");
            // The stored flag must be a numeric string, or parseInt throws.
            cycleFlag = Integer.parseInt(updateDevTimes.getcycleFlag());
        } else {
            // A new timer starts with the off action, matching the tempStart set in initTime.
            devTimes.setStartAck("0");
            if (device.getPurposeId().equals("36")) {
                // Labels use the form "HH:mm - action", which confirm splits on spaces into time,
                // dash and action; here, for example, "14:05 - 关" from the current clock.
                tvSetStartTime.setText(shour + ":" + sMinute + " - 关");
            }
            tvRepeatCount.setText(Constants.CYCLE_NAME[1]);
            tvTitleName.setText("添加定时");
        }
    }

    /**
     * 获取新数据
     */
    @Override
    protected void getDataAgain() {
        // The user id goes into each new timer and into every command.
        userId = TimeBucketUtil.getUserId(this);
    }

    /**
     * 给控件设置监听
     */
    @Override
    protected void setListener() {
        // Action picker: stores 开 or 关 for the active side and rebuilds that side's label from the
        // current shour and sMinute.
        ctpValue.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (isStartTime) {
                    tempStart = text;
                    if (tempStart.equals("关")) {
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                    } else {
                        tvSetStartTime.setText(shour + ":" + sMinute + " - " + "开");
                    }
                    ctpValue.setSelected(tempStart);
                } else {
                    tempClose = text;
                    if (tempClose.equals("关")) {
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                    } else {
                        tvSetCloseTime.setText(shour + ":" + sMinute + " - " + "开");
                    }
                    ctpValue.setSelected(tempClose);
                }
            }
        });

        // Hour picker: the shared shour is updated and the active side's time and label follow it.
        // Switching rows keeps the picker values, so after a start of 08:30 and a tap on the close
        // row, picking hour 09 gives closeTime "09:30".
        ctpHour.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                shour = text;
                if (isStartTime) {
                    startTime = shour + ":" + sMinute;
                    tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                } else {
                    closeTime = shour + ":" + sMinute;
                    tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                }
            }
        });
        // Minute picker; it works like the hour picker but for sMinute.
        ctpMinute.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                sMinute = text;
                if (isStartTime) {
                    startTime = shour + ":" + sMinute;
                    tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
                } else {
                    closeTime = shour + ":" + sMinute;
                    tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
                }
            }
        });


        //开启
        rlStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flags, arrows and colours change; the pickers keep their values until
                // the next pick.
                isStartTime = true;
                isSwitchStart = true;
                ivStartPointer.setVisibility(View.VISIBLE);
                ivClosePointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_blue));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_gray));
                switch (device.getPurposeId()) {
                    case "36"://操作双控继电器定时
                        if (isUpdate) {
                            // Writes the current value back, so the stored start action is
                            // unchanged.
                            updateDevTimes.setStartAck(updateDevTimes.getStartAck());
                        } else {
                            // Resets the add timer's start action; confirm sets it again from the
                            // label.
                            devTimes.setStartAck("0");
                        }
                        break;
                    default:
                        break;

                }
            }
        });
        rlCloseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isSwitchClose without clearing isSwitchStart, so once both rows have been
                // visited both sides are sent.
                isStartTime = false;
                isSwitchClose = true;
                ivClosePointer.setVisibility(View.VISIBLE);
                ivStartPointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
                tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
                switch (device.getPurposeId()) {
                    case "36"://操作双控继电器定时
                        if (isUpdate) {
                            updateDevTimes.setCloseAck(updateDevTimes.getCloseAck());
                        } else {
                            // On add, the close side copies the start action and the current
                            // picker time, so its label stops reading "未设置" as soon as the row is
                            // tapped.
                            tempClose = tempStart;
                            if (tempClose.equals("关")) {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - 关");
                            } else {
                                tvSetCloseTime.setText(shour + ":" + sMinute + " - 开");
                            }
                            // As on the start side, the stored action is recomputed from the label
                            // on confirm.
                            devTimes.setCloseAck("0");
                        }
                        break;
                    default:
                        break;

                }
            }
        });

        //重复周期
        rlExitTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims the window to half opacity; the popup's dismiss listener restores it.
                showPopWindow(view);
                backgroundAlpha(0.5f);
            }
        });
        // Back, confirm and both arrows are handled in onClick(View).
        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        ivStartPointer.setOnClickListener(this);
        ivClosePointer.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen without sending anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_settime_back:
                finish();
                break;
            // The start arrow clears the start side. Its fields on the working timer become null,
            // the pickers return to the time read in initTime, and the label reads "未设置" so that
            // confirm skips it.
            case R.id.iv_settime_pointer:
                if (isUpdate) {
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
                // Zero-pads to match the two-digit picker entries, e.g. 7 becomes "07".
                if (currenthour < 10) {
                    shour = "0" + currenthour;
                } else {
                    shour = currenthour + "";
                }
                if (currentminute < 10) {
                    sMinute = "0" + currentminute;
                } else {
                    sMinute = currentminute + "";
                }
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                ctpValue.setSelected(tempStart);
                ivStartPointer.setVisibility(View.INVISIBLE);
                tvSetStartTime.setText("未设置");
                // With isSwitchStart false, the add path publishes no start command and the
                // timeout sends no start delete.
                isSwitchStart = false;
                startTime = null;
                break;
            // The close arrow mirrors the start arrow for the close side.
            case R.id.iv_set_closetime_pointer:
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
                    shour = currenthour + "";
                }
                if (currentminute < 10) {
                    sMinute = "0" + currentminute;
                } else {
                    sMinute = currentminute + "";
                }
                ctpHour.setSelected(shour);
                ctpMinute.setSelected(sMinute);
                ctpValue.setSelected(tempClose);
                ivClosePointer.setVisibility(View.INVISIBLE);
                tvSetCloseTime.setText("未设置");
                isSwitchClose = false;
                closeTime = null;
                break;
            // Confirm: reads both labels back into times and actions, assigns task ids, checks the
            // input, builds the commands and publishes them.
            case R.id.btn_confirm:
                //-------开启时间
                if (!tvSetStartTime.getText().toString().equals("未设置")) {
                    // A label such as "08:30 - 开" splits on spaces into ["08:30", "-", "开"]; index
                    // 0 is the time and index 2 the action.
                    String[] strings_time = tvSetStartTime.getText().toString().split(" ");
                    startTime = strings_time[0];
                    devTimes.setDeviceStartTime(startTime);
                    // Splitting on ℃ keeps the text before that sign; for 开 or 关 the action is
                    // unchanged.
                    String[] s_data = strings_time[2].split("℃");
                    switch (device.getPurposeId()) {
                        case "36"://操作双控继电器定时
                            if (s_data[0].equals("关")) {
                                if (isUpdate) {
                                    updateDevTimes.setStartAck("0");
                                } else {
                                    devTimes.setStartAck("0");
                                    devTimes.setDeviceStartTime(startTime);
                                    // Each new side gets its own task id here, and
                                    // getPacketsDevTimes later sets fresh ones on the timer it
                                    // builds.
                                    devTimes.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
                                }
                            } else {
                                if (isUpdate) {
                                    updateDevTimes.setStartAck("1");
                                } else {
                                    devTimes.setStartAck("1");
                                    devTimes.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
                                }
                            }
                            break;
                        default:
                            break;

                    }
                }
                //-------关闭时间
                if (!tvSetCloseTime.getText().toString().equals("未设置")) {
                    String[] strings_time = tvSetCloseTime.getText().toString().split(" ");
                    closeTime = strings_time[0];
                    devTimes.setDeviceCloseTime(closeTime);
                    String[] s_data = strings_time[2].split("℃");
                    switch (device.getPurposeId()) {
                        case "36"://操作双控继电器定时
                            if (s_data[0].equals("关")) {
                                if (isUpdate) {
                                    updateDevTimes.setCloseAck("0");
                                } else {
                                    devTimes.setCloseAck("0");
                                    devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");

                                }
                            } else {
                                if (isUpdate) {
                                    updateDevTimes.setCloseAck("1");
                                } else {
                                    devTimes.setCloseAck("1");
                                    devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                //单定时修改
                if (isUpdate) {
                    // On edit, a side that stays alone reuses the matching id of a two-sided
                    // timer, or else the single id the timer had.
                    if (startTime != null && closeTime == null) {
                        updateDevTimes.setDeviceStartTime(startTime);
                        if (updateTwoStartTaskId != null) {
                            updateDevTimes.setStartTaskId(updateTwoStartTaskId);
                        } else {
                            updateDevTimes.setStartTaskId(updateOneTaskId);
                        }
                    } else {
                        if (closeTime != null && startTime == null) {
                            updateDevTimes.setDeviceCloseTime(closeTime);
                            if (updateTwoCloseTaskId != null) {
                                updateDevTimes.setCloseTaskId(updateTwoCloseTaskId);
                            } else {
                                updateDevTimes.setCloseTaskId(updateOneTaskId);
                            }
                        } else {
                            // When both sides are set, only a side without an id gets a new one,
                            // e.g. a start-only timer that gains a close time.
                            if (startTime != null && closeTime != null) {
                                updateDevTimes.setDeviceStartTime(startTime);
                                updateDevTimes.setDeviceCloseTime(closeTime);
                                if (updateDevTimes.getStartTaskId() == null) {
                                    updateDevTimes.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
                                }
                                if (updateDevTimes.getCloseTaskId() == null) {
                                    updateDevTimes.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
                                }
                            }
                        }
                    }
                }
                //判断开关时间是否相同
                if (startTime != null && closeTime != null) {
                    // Equal strings are rejected, e.g. "08:30" on both sides.
                    if (startTime.equals(closeTime)) {
                        ToastUtils.show("开启和关闭时间不能相同");
                        return;
                    }
                }
                // At least one side must be set; if both times are empty or null, confirm stops
                // here.
                if (!StringUtils.isEmpty(startTime) || !StringUtils.isEmpty(closeTime)) {
                } else {
                    ToastUtils.show("请选择定时时间");
                    return;
                }
                // With a home id of "-1", nothing is built or sent and the screen stays open.
                if (!device.getHomeId().equals("-1")) {
                    if (isUpdate) {
                        // The dialog is created here but shown only for network type 1.
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在修改定时，请稍后");
                        // getUpdateDevTimes fills the pending id list and the up commands before
                        // anything is published.
                        updateDevTimes = getUpdateDevTimes();
                    } else {
                        addDialog = DataInitDialog.createLoadingDialog(this, "正在添加定时，请稍后");
                        // Must run first, because it sets the hour and minute fields that
                        // everyDaycycle and switchWeek convert.
                        splitTime();
                        // The add path decides the cycle from the label. Every day, or all seven
                        // day names written out, is cycle 1 with the single day "7". Anything else
                        // is cycle 2 and goes through switchWeek.
                        // Custom picked in the popup but not committed leaves no days: every day.
                        if (tvRepeatCount.getText().toString().equals("每天") || customTimingCycle == null) {
                            cycleFlag = 1;
                            everyDaycycle();
                        } else if (tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
                            cycleFlag = 1;
                            everyDaycycle();
                        } else {
                            cycleFlag = 2;
                            switchWeek();
                        }
                        // Builds the commands for the sides flagged by isSwitchStart and
                        // isSwitchClose and queues their ids.
                        devTimes = getPacketsDevTimes();
                    }
                    // Type -1 only shows a toast and type 1 publishes; any other type leaves the
                    // built commands unsent.
                    switch (device.getDeviceNetworkType()) {//判断连接方式
                        case -1:
                            ToastUtils.show(getResources().getString(R.string.device_online));
                            break;
                        case 1:
                            addDialog.show();
                            if (isUpdate) {//更新定时功能下发指令
                                // A side is sent when it has a task id; clearing the side with its
                                // arrow set that id to null.
                                if (updateDevTimes.getStartTaskId() != null) {
                                    MqttUtils.publish(mqttClient, publishTheme, upStartCommand);
                                }
                                if (updateDevTimes.getCloseTaskId() != null) {
                                    MqttUtils.publish(mqttClient, publishTheme, upCloseCommand);
                                }
                            } else {
                                // The add path sends by flag, the same test getPacketsDevTimes
                                // used when building.
                                if (isSwitchStart) {
                                    MqttUtils.publish(mqttClient, publishTheme, startCommand);
                                }
                                if (isSwitchClose) {
                                    MqttUtils.publish(mqttClient, publishTheme, closeCommand);
                                }
                            }
                            // Reset before the wait thread starts, so it can only become true
                            // through replies received after this send.
                            isReceiveInformation = false;
                            syncThreadTimeout();//开启线程
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Waits on a pool thread for the device replies. If they have not all arrived, it reports
     * failure, which hides the dialog and closes the screen, and then publishes the prepared
     * delete command for each side that was sent.
     */
    private void syncThreadTimeout() {
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The device has 5000 ms to answer. isReceiveInformation becomes true once
                    // all its replies are in, so a server upload still running at this point
                    // is left to finish.
                    Thread.sleep(5000);
                    if (isReceiveInformation == false) {
                        // Failure is reported before the deletes are published; the handler closes
                        // the screen either way.
                        sendToScreen(TIMING_COMMAND_FAILED);
                        if (cmdIdArrayList != null) {
                            if (isSwitchStart) {
                                if (deleteUnSuccessStartCommand != null) {
                                    MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessStartCommand);
                                }
                            }
                            if (isSwitchClose) {
                                if (deleteUnSuccessCloseCommand != null) {
                                    MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessCloseCommand);
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the wait without reporting anything.
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Observer callback for incoming device messages. Only messages on "device/<mac>" of type "52"
     * with result code "0" or "4" count. The command id is rebuilt by joining CmdID1 and CmdID2 so
     * that it matches the entries queued on send.
     */
    @Override
    public void update(String theme, DevcieMessageBody stateBody) {
        if (subscribeTheme != null && subscribeTheme.equals(theme)) {
            String resultCode = stateBody.getResultCode();//操作反馈状态码
            // The joined string matches the send side's cmdIdTimeInteger + "" + cmdId2, e.g.
            // "28000000" and "1" give "280000001".
            String cmdid = stateBody.getCmdID1() + stateBody.getCmdID2();
            if (stateBody.getMessageType().equals("52")) {
                if (resultCode != null) {
                    if (resultCode.equals("0") || resultCode.equals("4")) {
                        if (cmdIdArrayList != null) {
                            // Only ids that are still pending count, so a repeated reply for the
                            // same command is ignored.
                            if (cmdIdArrayList.contains(cmdid)) {
                                cmdIdArrayList.remove(cmdid);
                                // Success is sent once, when the last pending id is removed.
                                if (cmdIdArrayList.size() == 0) {
                                    mHandler.sendEmptyMessage(TIMING_COMMAND_SUCCESS);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化时间
     */
    private void initTime() {
        // Reads the clock twice: a formatted "HH:mm" string for switchHour and switchMinute, and a
        // Calendar for the weekday, hour and minute.
        calendar = Calendar.getInstance();
        hourAndMinute = new SimpleDateFormat("HH:mm");
        String time = hourAndMinute.format(System.currentTimeMillis());
        String[] timeSplit = time.split(":");
        ArrayList<Integer> listData = new ArrayList<>();
        for (String stringTime : timeSplit) {
            int i = Integer.valueOf(stringTime);
            listData.add(i);
        }
        switchHour = listData.get(0);//转换的时
        switchMinute = listData.get(1);//转换的分
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0-6 with
        // Sunday as 0.
        currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        currenthour = calendar.get(Calendar.HOUR_OF_DAY);
        currentminute = calendar.get(Calendar.MINUTE);
        // isUpdate is still false here because processLogic runs later, in onStart, so this block
        // also runs for edits; processLogic then replaces these values from the edited timer.
        if (!isUpdate) {
            if (currenthour < 10) {
                shour = "0" + currenthour;
            } else {
                shour = currenthour + "";
            }
            if (currentminute < 10) {
                sMinute = "0" + currentminute;
            } else {
                sMinute = currentminute + "";
            }
            // Only purpose "36" gets default actions; for any other purpose, tempStart and
            // tempClose stay null.
            switch (device.getPurposeId()) {
                case "36"://操作双控继电器定时
                    tempStart = "关";
                    tempClose = "关";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 时间选择控件
     */
    private void initTimePicker() {
        // Fills the hour list "00"-"23", the minute list "00"-"59" and, for purpose "36", the
        // action list 开 and 关, then selects the values set by initTime.
        List<String> listHour = new ArrayList<>();
        List<String> listMinute = new ArrayList<>();
        List<String> listValue = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listHour.add(i < 10 ? "0" + i : "" + i);
        }

        for (int i = 0; i < 60; i++) {
            listMinute.add(i < 10 ? "0" + i : "" + i);
        }
        // Other purposes get an empty action list.
        switch (device.getPurposeId()) {
            case "36"://操作双控继电器定时
                listValue.add("开");
                listValue.add("关");
                textTemp.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        if (!isUpdate) {
            ctpValue.setSelected(tempStart);
        }
        ctpValue.setData(listValue);
        ctpHour.setData(listHour);
        ctpMinute.setData(listMinute);
        ctpHour.setSelected(shour);
        ctpMinute.setSelected(sMinute);
    }

    /**
     * 数字转中文日
     *
     * @param week 字符数字
     */
    private void setCycle(String week) {
        // Each character must be a digit, or parseInt throws. For example, "135" builds "周一 周三 周五
        // ", while "7", all seven digits, or exactly 1-5 show 每天 or 工作日 instead.
        StringBuilder builder = new StringBuilder();
        List<Integer> cy = new ArrayList<>();
        for (int i = 0; i < week.length(); i++) {
            Integer it = Integer.parseInt(week.substring(i, i + 1));
            cy.add(it);
        }
        for (int i = 0; i < cy.size(); i++) {
            if (cy.get(i) == 0) {
                builder.append("周日");
                builder.append(" ");
            } else if (cy.get(i) == 1) {
                builder.append("周一");
                builder.append(" ");
            } else if (cy.get(i) == 2) {
                builder.append("周二");
                builder.append(" ");
            } else if (cy.get(i) == 3) {
                builder.append("周三");
                builder.append(" ");
            } else if (cy.get(i) == 4) {
                builder.append("周四");
                builder.append(" ");
            } else if (cy.get(i) == 5) {
                builder.append("周五");
                builder.append(" ");
            } else if (cy.get(i) == 6) {
                // 周六 gets no trailing space, unlike the other days, e.g. "06" builds "周日 周六".
                builder.append("周六");
            }
        }
        if (week.contains("7")) {
            tvRepeatCount.setText("每天");
        } else if (week.contains("0") && week.contains("1") && week.contains("2") && week.contains("3") && week.contains("4") && week.contains("5") && week.contains("6")) {
            tvRepeatCount.setText("每天");
        } else if (week.contains("1") && week.contains("2") && week.contains("3") && week.contains("4") && week.contains("5") && !week.contains("0") && !week.contains("6")) {
            tvRepeatCount.setText("工作日");
        } else {
            tvRepeatCount.setText(builder);
        }
    }

    /**
     * No-op click listener handed to the repeat popup.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private PopupWindow.OnDismissListener onDismissListener;

    /**
     * popwindow显示
     */
    public void showPopWindow(View view) {
        // Opens the repeat popup at the bottom of main_view with the current cycleFlag. The
        // listeners below store its result in cycleFlag, in the repeat label and in
        // customTimingCycle.
        PopWindowViewExit exit = new PopWindowViewExit(this, onClickListener, cycleFlag, onDismissListener);
        exit.showAtLocation((View) findViewById(R.id.main_view), Gravity.BOTTOM, 0, 0);
        exit.setOnItemOnClickListener(new PopWindowListener() {
            @Override
            public void onFinish(int flg) {
                // A preset choice sets cycleFlag and the label from string resources;
                // customTimingCycle keeps any earlier custom days.
                cycleFlag = flg;
                switch (flg) {
                    case 1://每天
                        tvRepeatCount.setText(R.string.timing_exiteveryone);
                        break;
                    case 2://工作日
                        tvRepeatCount.setText(R.string.timing_exitgzr);
                        break;
                    case 3://周末
                        tvRepeatCount.setText(R.string.timing_exitweekend);
                        break;
                    case 4://自定义
                        tvRepeatCount.setText(R.string.timing_exitcustom);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
        exit.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // popupWindow隐藏时恢复背景透明度
                backgroundAlpha(1f);
            }
        });
        exit.setOnCustomListener(new PopWindowCustomListener() {
            @Override
            public void onFinish(HashMap<Integer, Boolean> flg) {
                // Two passes over the day map: the first counts the ticked days to size the array
                // and the second fills it. For example, {1=true, 3=false, 5=true} gives [1, 5].
                int num = 0;
                for (Map.Entry<Integer, Boolean> hashMap : flg.entrySet()) {
                    if (hashMap.getValue()) {
                        num++;
                    }
                    System.out.println("key:" + hashMap.getKey() + "对应的值为：" + hashMap.getValue());
                }
                int temp[] = new int[num];
                int i = 0;
                for (Map.Entry<Integer, Boolean> hashMap : flg.entrySet()) {
                    if (hashMap.getValue()) {
                        temp[i] = hashMap.getKey();
                        System.out.println("数组:" + hashMap.getKey() + "对应的值为：" + temp[i]);
                        i++;
                    }
                }
                // Sorted so that the label and the later minute lists follow weekday order,
                // whatever order the map returned.
                customTimingCycle = sortTiming(temp);
                StringBuilder builder = new StringBuilder();
                for (int j = 0; j < customTimingCycle.length; j++) {
                    if (customTimingCycle[j] == 0) {
                        builder.append("周日");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 1) {
                        builder.append("周一");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 2) {
                        builder.append("周二");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 3) {
                        builder.append("周三");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 4) {
                        builder.append("周四");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 5) {
                        builder.append("周五");
                        builder.append(" ");
                    } else if (customTimingCycle[j] == 6) {
                        builder.append("周六");
                        builder.append(" ");
                    }
                }
                //定时周期
                if (builder.toString().equals("")) {
                    // When no day is ticked, the every-day label is shown, while customTimingCycle
                    // is left as an empty array.
                    tvRepeatCount.setText(getResources().getString(R.string.timing_exiteveryone));
                } else {
                    // Exactly Monday to Friday reads 工作日 and all seven days read 每天, the texts
                    // that confirm and getUpdateDevTimes test for.
                    if (builder.toString().equals("周一 周二 周三 周四 周五 ")) {
                        tvRepeatCount.setText("工作日");
                    } else if (builder.toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
                        tvRepeatCount.setText("每天");
                    } else {
                        tvRepeatCount.setText(builder.toString());
                    }
                }
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha runs from 0.0 to 1.0; 0.5 dims the screen while the popup shows.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Sorts in place and returns the same array.
     */
    private int[] sortTiming(int[] arr) {
        Arrays.sort(arr);
        return arr;
    }

    /**
     * 把时间格式化成数字
     */
    private void splitTime() {
        // Fresh lists are created on each call, so a second confirm does not append to the minutes
        // of the first attempt.
        startList = new ArrayList<>();
        closeList = new ArrayList<>();
        dayList = new ArrayList<>();
        List<String> startTime_l = new ArrayList<>();
        List<String> closeTime_l = new ArrayList<>();
        // A label such as "08:30 - 开" splits on colons into "08" and "30 - 开", and the first word
        // of the second part is the minute. A side reading "未设置" keeps its previous hour and
        // minute fields.
        if (!tvSetStartTime.getText().toString().equals("未设置")) {
            String[] strings_time = tvSetStartTime.getText().toString().split(":");
            for (String time : strings_time) {
                startTime_l.add(time);
            }
            startHour = startTime_l.get(0);
            String[] start = startTime_l.get(1).split(" ");
            startMinute = start[0];
        }

        if (!tvSetCloseTime.getText().toString().equals("未设置")) {
            String[] strings_time = tvSetCloseTime.getText().toString().split(":");
            for (String string_time : strings_time) {
                closeTime_l.add(string_time);
            }
            closeHour = closeTime_l.get(0);
            String[] close = closeTime_l.get(1).split(" ");
            closeMinute = close[0];
        }
    }

    /**
     * 每天定时
     */
    private void everyDaycycle() {
        // Each time becomes whole minutes since the epoch via getTime() / 1000 / 60, taken from
        // the date FireDateUtils builds for that hour and minute.
        long mStartTimes = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime() / 1000 / 60;
        long mCloseTimes = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime() / 1000 / 60;
        //已过的时间顺延一天（单位为分钟）
        if (mStartTimes < System.currentTimeMillis() / 1000 / 60) {
            // 24 * 60 * 60 / 60 is 1440 minutes, one day, so a time earlier than the current
            // minute moves a day later.
            mStartTimes = mStartTimes + (1) * 24 * 60 * 60 / 60;
        }
        if (mCloseTimes < System.currentTimeMillis() / 1000 / 60) {
            mCloseTimes = mCloseTimes + (1) * 24 * 60 * 60 / 60;
        }
        startList.add(mStartTimes);
        closeList.add(mCloseTimes);
        // The single day "7" marks an every-day timer in weekLoop.
        dayList.add("7");
    }

    /**
     * 设置自定义定时
     */
    private void switchWeek() {

        // The add path only reaches here with customTimingCycle set. On an edit without custom
        // days, the timer's stored weekLoop is read, and it is still the old one, since
        // getUpdateDevTimes sets the new one only afterwards.
        if (customTimingCycle != null) {//自定义定时走这里
            for (int i = 0; i < customTimingCycle.length; i++) {
                timeSwitch(customTimingCycle, i);
                dayList.add(customTimingCycle[i]);
            }
        } else {//更改返回值解析
            String dayStr = updateDevTimes.getWeekLoop();
            int[] dayInt = new int[dayStr.length()];
            for (int i = 0; i < dayStr.length(); i++) {
                char day = dayStr.charAt(i);//取出一个字符
                int parseInt = Integer.parseInt(String.valueOf(day));//将字符转换为int
                dayInt[i] = parseInt;
                timeSwitch(dayInt, i);
                dayList.add(dayInt[i]);
            }
        }
    }

    /**
     * 根据周期返回值 返回分钟数
     *
     * @param day
     * @param index
     */
    private void timeSwitch(int[] day, int index) {
        // Adds one start and one close minute count for weekday day[index], measured from
        // currentWeek. An earlier weekday moves 7 - (currentWeek - day) days ahead: on Wednesday
        // (3), Monday (1) is 5 days on, so 5 * 1440 = 7200 minutes are added. A later weekday adds
        // the gap between the two days.
        if (day[index] < this.currentWeek) {
            long mStartTimes = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime() / 1000 / 60;
            long mCloseTimes = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime() / 1000 / 60;
            mStartTimes = mStartTimes + (7 - Math.abs(day[index] - this.currentWeek)) * 24 * 60 * 60 / 60;
            mCloseTimes = mCloseTimes + (7 - Math.abs(day[index] - this.currentWeek)) * 24 * 60 * 60 / 60;
            startList.add(mStartTimes);
            closeList.add(mCloseTimes);
        } else if (day[index] == this.currentWeek) {
            // A close-only timer has no start time; its close time decides.
            int hour = Integer.parseInt(startHour != null ? startHour : closeHour);
            int minute = Integer.parseInt(startMinute != null ? startMinute : closeMinute);
            // Same weekday as today. A start time at or before the captured hour and minute moves
            // forward 7 - 0 = 7 days, counted in minutes; a later time stays on today.
            // The tests use switchHour and switchMinute from initTime, not a fresh clock reading.
            if (switchHour > hour && hour >= 0 || switchHour == hour && switchMinute > minute || switchHour == hour && switchMinute == minute) {
                long mStartTimes = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime() / 1000 / 60 + (7 - Math.abs(day[index] - this.currentWeek)) * 24 * 60 * 60 / 60;
                long mCloseTimes = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime() / 1000 / 60 + (7 - Math.abs(day[index] - this.currentWeek)) * 24 * 60 * 60 / 60;
                startList.add(mStartTimes);
                closeList.add(mCloseTimes);
            } else if (switchHour < hour && hour < 24 || switchHour == hour && switchMinute < minute) {
                long mStartTimes = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime() / 1000 / 60;
                long mCloseTimes = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime() / 1000 / 60;
                startList.add(mStartTimes);
                closeList.add(mCloseTimes);
            }
        } else if (day[index] > this.currentWeek) {
            // Here the offset is added in seconds and the sum divided by 60. For example, Friday
            // (5) seen from Wednesday (3) adds 2 * 86400 seconds, which gives the same minute
            // count as the other branches.
            long mStartTimes = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00").getTime() / 1000 + (day[index] - this.currentWeek) * 24 * 60 * 60;
            long mCloseTimes = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00").getTime() / 1000 + (day[index] - this.currentWeek) * 24 * 60 * 60;
            mStartTimes = mStartTimes / 60;
            mCloseTimes = mCloseTimes / 60;
            startList.add(mStartTimes);
            closeList.add(mCloseTimes);
        }
    }

    /**
     * 指令操作失败执行方法
     */
    private void deleteUnSuccessConmand(boolean isStartValue, DevTimes devTimes) {
        // Builds, but does not send, the delete command for one side's task id of the given timer;
        // the timeout thread publishes it. The command bytes are read with getSendByteData right
        // after the splice call, the same pairing used throughout this class.
        cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
        cmdId2 = (short) 1;
        switch (device.getPurposeId()) {
            case "36"://操作双控继电器定时
                if (isStartValue) {
                    CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, devTimes.getStartTaskId(), cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0, devTimes.getUserId());
                    deleteUnSuccessStartCommand = DeviceDataJsonUtils.getSendByteData();
                } else {
                    CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, devTimes.getCloseTaskId(), cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0, devTimes.getUserId());
                    deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加定时，通过得到的参数重新封装一个新类，然后拼接通信指令
     */
    private DevTimes getPacketsDevTimes() {
        // Copies the confirmed start and close data from devTimes into a new timer with fresh task
        // ids, the channel's device id and sid, the user id and the shift value. It then adds the
        // weekLoop and builds the edit and delete commands for each flagged side.
        DevTimes times = new DevTimes();
        times.setDevNum(controlLocaDevice.getDeviceId());
        times.setDeviceSId(controlLocaDevice.getDeviceSid());
        times.setUserId(userId);
        times.setShiftValue(currentValue_two);//之前设置的值
        // Three shapes, as in processLogic: start only, close only, or both; a null time marks a
        // missing side.
        if (devTimes.getDeviceStartTime() != null && devTimes.getDeviceCloseTime() == null) {
            times.setStartAck(devTimes.getStartAck());
            times.setDeviceStartTime(devTimes.getDeviceStartTime());
            times.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
        } else if (devTimes.getDeviceCloseTime() != null && devTimes.getDeviceStartTime() == null) {
            times.setCloseAck(devTimes.getCloseAck());
            times.setDeviceCloseTime(closeTime);
            times.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
        } else if (devTimes.getDeviceStartTime() != null && devTimes.getDeviceCloseTime() != null) {
            times.setStartAck(devTimes.getStartAck());
            times.setCloseAck(devTimes.getCloseAck());
            times.setDeviceStartTime(devTimes.getDeviceStartTime());
            times.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
            times.setDeviceCloseTime(closeTime);
            times.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
        }
        // The joined weekday list; its length is passed as the day count in each command.
        String dayStr = StringUtils.ListToString(dayList);
        if (dayStr.length() == 7) {
            times.setcycleFlag(cycleFlag + "");
        } else {
            times.setcycleFlag(cycleFlag + "");
        }
        times.setWeekLoop(dayStr);
        // Per-day minute counts for each side, in the same order as dayList.
        String startStr = StringUtils.listToString(startList);
        String closeStr = StringUtils.listToString(closeList);

        //生成指令
        if (!device.getHomeId().equals("-1")) {
            String purposeId = device.getPurposeId();
            switch (purposeId) {
                case "36"://操作双控继电器定时
                    // For each side, a new command id made from the current minute plus 1 or 2 is
                    // queued before its command is built, and then the matching delete command is
                    // prepared.
                    if (isSwitchStart) {
                        cmdIdTimeInteger = (int) (System.currentTimeMillis() / 1000 / 60);
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, times.getStartTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0, times.getStartAck(), controlLocation, times.getcycleFlag(), Integer.toString(dayStr.length()), startStr, userId);
                        startCommand = DeviceDataJsonUtils.getSendByteData();
                        // The delete reuses the timer's task id for that side, so on timeout it
                        // targets the timer just sent.
                        deleteUnSuccessConmand(true, times);
                    }
                    if (isSwitchClose) {
                        cmdIdTimeInteger = (int) (System.currentTimeMillis() / 1000 / 60);
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, times.getCloseTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0, times.getCloseAck(), controlLocation, times.getcycleFlag(), Integer.toString(dayStr.length()), closeStr, userId);
                        closeCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(false, times);
                    }
                    break;
                default:
                    break;
            }
        }
        return times;
    }


    /**
     * 更改定时，通过得到的参数重新封装一个新类，然后拼接通信指令
     */
    private DevTimes getUpdateDevTimes() {
        // Edit path: turns the repeat label back into weekday digits, picks cycle 1 or 2, fills
        // the minute lists and builds one edit command for each side that has a task id.
        splitTime();
        StringBuilder builder = new StringBuilder();
        // For example, "周一 周三 " splits into 周一 and 周三 and becomes "13", while "每天" becomes "7" and
        // "工作日" becomes "12345".
        String[] days = tvRepeatCount.getText().toString().split(" ");
        if (tvRepeatCount.getText().toString().equals("每天")) {
            builder.append("7");
        } else if (tvRepeatCount.getText().toString().equals("工作日")) {
            builder.append("12345");
        } else {
            for (int i = 0; i < days.length; i++) {
                if (days[i].equals("周日")) {
                    builder.append(0);
                } else if (days[i].equals("周一")) {
                    builder.append(1);
                } else if (days[i].equals("周二")) {
                    builder.append(2);
                } else if (days[i].equals("周三")) {
                    builder.append(3);
                } else if (days[i].equals("周四")) {
                    builder.append(4);
                } else if (days[i].equals("周五")) {
                    builder.append(5);
                } else if (days[i].equals("周六")) {
                    builder.append(6);
                }
            }
            // Custom picked in the popup but not committed names no day: the days switchWeek
            // takes are kept.
            if (builder.length() == 0 && customTimingCycle != null) {
                for (int day : customTimingCycle) {
                    builder.append(day);
                }
            } else if (builder.length() == 0) {
                builder.append(updateDevTimes.getWeekLoop());
            }
            // All seven days collapse to the every-day form "7".
            if (builder.toString().equals("0123456")) {
                builder.setLength(0);
                builder.append("7");
            }
        }

        String startStr = null;
        String closeStr = null;
        // "7" gives cycle 1 and one entry per side; any other day string gives cycle 2 and one
        // entry per day from switchWeek.
        if (builder.toString().equals("7")) {//每天
            updateDevTimes.setcycleFlag("1");
            everyDaycycle();
        } else {//其它
            updateDevTimes.setcycleFlag("2");
            switchWeek();
        }
        // Set after switchWeek, which for non-custom days still reads the timer's previous
        // weekLoop.
        updateDevTimes.setWeekLoop(builder.toString());
        if (startList != null) {
            startStr = StringUtils.listToString(startList);
        }
        if (closeList != null) {
            closeStr = StringUtils.listToString(closeList);
        }
        if (!device.getHomeId().equals("-1")) {
            switch (device.getPurposeId()) {
                case "36"://操作双控继电器定时
                    // A side is edited only when it has a task id. The count passed is the number
                    // of day digits, e.g. 5 for "12345".
                    if (updateDevTimes.getStartTaskId() != null) {
                        cmdIdTimeInteger = (int) (System.currentTimeMillis() / 1000 / 60);
                        cmdId2 = (short) 1;
                        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, updateDevTimes.getStartTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getStartAck(), controlLocation, updateDevTimes.getcycleFlag(), Integer.toString(builder.length()), startStr, userId);
                        upStartCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    if (updateDevTimes.getCloseTaskId() != null) {
                        cmdIdTimeInteger = (int) (System.currentTimeMillis() / 1000 / 60);
                        cmdId2 = (short) 2;
                        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
                        CommandHexSpliceUtils.command_Edit_Double_Control_Time(device, updateDevTimes.getCloseTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0, updateDevTimes.getCloseAck(), controlLocation, updateDevTimes.getcycleFlag(), Integer.toString(builder.length()), closeStr, userId);
                        upCloseCommand = DeviceDataJsonUtils.getSendByteData();
                    }
                    // When the original timer had both sides and one was cleared with its arrow,
                    // that side's original task id is deleted at once. These deletes are not
                    // queued in cmdIdArrayList, so their replies do not count.
                    if (updateTwoStartTaskId != null && updateTwoCloseTaskId != null) {//为了删除单定时状态问题
                        cmdIdTimeInteger = (int) (System.currentTimeMillis() / 1000 / 60);
                        cmdId2 = (short) 1;
                        if (updateDevTimes.getStartTaskId() == null) {
                            CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, updateTwoStartTaskId, cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0, updateDevTimes.getUserId());
                            deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessCloseCommand);
                        }
                        if (updateDevTimes.getCloseTaskId() == null) {
                            CommandHexSpliceUtils.command_Delete_Double_Control_Time(device, updateTwoCloseTaskId, cmdIdTimeInteger, cmdId2, controlLocation, (byte) 0, updateDevTimes.getUserId());
                            deleteUnSuccessStartCommand = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessStartCommand);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return updateDevTimes;
    }

    /**
     * 添加或编辑定时时，将定时数据提交到云端服务器
     *
     * @param model DeviceTimes
     */
    private void sendResultTimeDataFinishActivitys(DevTimes model) {
        // Runs the server upload on a pool thread, as an add or an update according to isUpdate,
        // and posts code 2 or 3; the handler then closes the screen.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isUpdate) {
                    if (deviceDataOperation.updateDeviceTimesToServer(model)) {
                        sendToScreen(DEVICE_TIMING_SUCCESS);
                    } else {
                        sendToScreen(DEVICE_TIMING_FAILED);
                    }
                } else {
                    if (deviceDataOperation.addDeviceTimesToServer(model)) {
                        sendToScreen(DEVICE_TIMING_SUCCESS);
                    } else {
                        sendToScreen(DEVICE_TIMING_FAILED);
                    }
                }
            }
        });

    }

    /**
     * Topics for a mac id "A1": commands are published to "app/A1", replies are matched on
     * "device/A1", and "server/A1" is also stored.
     */
    private void splicingTheme(String deviceId) {
        publishTheme = "app/" + deviceId;
        subscribeTheme = "device/" + deviceId;
        subscribeServerTheme = "server/" + deviceId;
    }
}
