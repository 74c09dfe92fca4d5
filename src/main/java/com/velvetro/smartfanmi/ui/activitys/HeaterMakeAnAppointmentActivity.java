/*
 * Lets the user add or edit one timed reservation (a DevOrder) for a device by picking a date,
 * time and value in a DateTimePicker. On confirm it builds the order and its command frames with
 * CommandHexSpliceUtils. It then sends the frames through udpConnectDevice or MQTT, depending on
 * commandSendModel. An acknowledgement comes back through the MQTT observer update() or the TCP
 * reader, and a worker that sleeps five seconds sends delete frames if none came. After an
 * acknowledgement the order is saved to the local database or reported to the server through
 * LoginNet, and setResult hands it back to the caller. Pool tasks touch no views: they post
 * message codes to the Handler and share flags such as isReceiveInformation, isThreadRun and
 * isConncet, plus the pending command-id list, with the UI thread.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.LinkageDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DateTimePicker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * app local control,add reservation, modify reservation
 */
public class HeaterMakeAnAppointmentActivity extends BaseActivity implements IDeviceInfomationObserver {

    private static final String TAG = HeaterMakeAnAppointmentActivity.class.getSimpleName();

    /**
     * Result code passed to setResult by the ORDER_SUCCESS branch; the calling screen gets the
     * order under "data" and a boolean "update" alongside it.
     */
    private static final int RESUTL_CODEY = 1002;
    /**
     * Message codes that worker threads and listeners post to handler; each value selects one
     * branch of handleMessage, and a code without a matching case there does nothing because the
     * switch has no default.
     */
    private static final int SERVER_EXCEPTION = 8;
    private static final int ORDER_SUCCESS = 5;
    private static final int ORDER_FAILED = 6;
    private static final int ORDER_NOTHING = 7;
    private static final int SEND_COMMAND_FAILED = 0;
    private static final int SEND_COMMAND_SUCCESS = 1;
    private static final int RESTART_CONNECT_DEVICE = 2;
    private static final int RESTART_CONNECT_DEVICE_SUCCESS = 3;
    private static final int RESTART_CONNECT_DEVICE_FAILED = 4;
    private static final int DEVICE_OFFLINE = 9;
    private static final int DEVICE_RECEIVE = 10;
    /**
     * Written as shiftValue for flags 2, 3, 5, 10 and 11; nothing in this class reassigns it, so
     * every order built here carries "1".
     */
    private String currentValue_two = "1";
    /**
     * True when the intent carried an "updateDevOrder"; every later choice between
     * changeDevOrder/updateCommand and devOrder/startCommand reads it.
     */
    private boolean isUpdate = false;
    /**
     * Set by any device reply (TCP reader, DEVICE_RECEIVE or a successful send) and cleared right
     * after a command is sent; the timeout worker reads it after sleeping five seconds to decide
     * whether to report the device offline.
     */
    private boolean isReceiveInformation = false;
    /**
     * Cleared whenever a send outcome is handled; the TCP reader posts SEND_COMMAND_SUCCESS only
     * while it is true.
     */
    private boolean isCommand = false;
    /**
     * Last value picked in the picker's final column: "开", "关" or a number string. The default
     * "20" preselects the picker in add mode, and getPacketClass and getUpdateDevOrder map it to
     * startAck and limitValue.
     */
    private String setValueOne = "20";
    /**
     * How onClick delivers commands: 0 sends through udpConnectDevice, 1 publishes over MQTT, -1
     * only shows a toast, and 2 marks an unbound device whose confirm path returns before this
     * value is read. Starts at 1 and is rewritten by chooseSendCommandModel, the TCP listeners and
     * the heartbeat worker.
     */
    private int commandSendModel = 1;
    /**
     * Stored as cycleFlag; nothing here changes it, so the orders built here always carry "0".
     */
    private int index = 0;
    private DeviceDataOperation deviceDataOperation;
    /**
     * MQTT publish topics, "app/" plus the MAC of this device and of the linked device; filled by
     * splicingTheme and splicingThemeValve.
     */
    private String publishTheme, publishThemeValve;
    private ProgressDialog reConnectDeviceDialog;
    /**
     * Keys of commands still waiting for an acknowledgement, each the minute count followed by
     * cmdId2, for example "1001". update() removes a key when its ack arrives and reports success
     * once the list is empty.
     */
    private ArrayList<String> cmdIdArrayList;
    private LinkageDeviceOperation linkageDeviceOperation;
    private PrintStream commandOut;
    private DataInputStream dataInputStream;
    /**
     * Cached pool that runs every background task here: heartbeat, TCP reader, timeout, server
     * upload and reconnect. onDestroy shuts it down and nulls it.
     */
    private ExecutorService threadPoll;
    /**
     * Loop guard for the TCP reader; onResume sets it, while onPause, onDestroy and both send
     * outcomes clear it, which ends the loop at its next pass.
     */
    private boolean isThreadRun;
    /**
     * Add-mode frames for this device and, with a linkage, for the linked device. Each is read
     * from DeviceDataJsonUtils.getSendByteData() right after the CommandHexSpliceUtils call that
     * builds it, so those pairs must stay together and in order.
     */
    private byte[] startCommand, startCommandValve;
    /**
     * Edit-mode counterparts of startCommand and startCommandValve, filled by getUpdateDevOrder.
     */
    private byte[] updateCommand, updateCommandValve;
    /**
     * deleteUnSuccessCloseCommand and its Linkage counterpart below hold delete frames built by
     * deleteUnSuccessConmand; syncThreadTimeout sends them when no reply arrives within five
     * seconds.
     */
    private byte[] deleteUnSuccessStartCommand = null, deleteUnSuccessCloseCommand = null;
    private byte[] deleteUnSuccessStartCommandLinkage = null, deleteUnSuccessCloseCommandLinkage = null;
    /**
     * Loading dialog created on confirm; the handler branches dismiss it, and onDestroy dismisses
     * it and drops it.
     */
    private Dialog sendCommandDialog;
    /**
     * Socket handed to EspTcpIp.connectDevice; onDestroy closes it when set.
     */
    private Socket mSocket;
    /**
     * Keeps the reconnect worker looping; RESTART_CONNECT_DEVICE sets it before starting that
     * worker, and the worker clears it after one heartbeat.
     */
    private boolean isConncet;

    private TextView timeStart, tvTitleName;
    private Button btn_confirm;
    private RelativeLayout rl_start;
    private ImageView back, ivOpen;

    private Device device;
    private DeviceDao deviceDao;
    /**
     * Command id: minutes since the epoch truncated to int, plus a second part that is always 0x01
     * here. For 6,000,000 ms the minute count is 6,000,000 / 1000 / 60 = 100, giving the pending
     * key "1001".
     */
    private Integer cmdIdTimeInteger;
    private Short cmdId2;
    private String subscribeTheme, subscribeServerTheme, subscribeThemeValve;

    /**
     * Pairing with a second device, looked up only for flags 3 and 5; when it is non-null,
     * commands, local rows and server calls cover both devices.
     */
    private LinkageDeviceBean linkage;
    /**
     * devOrder collects the picked time in add mode; model is the order last passed to
     * sendResultDataFinishActivity and becomes the "data" extra of the result intent.
     */
    private DevOrder devOrder, model;
    private DevOrderDao devOrderDao;
    private LinkageDeviceDao linkageDeviceDao;
    /**
     * State row of the linked tap device; its getState picks ctrlItem "0002" for "1" and "0001"
     * otherwise, and that choice is kept in its temp state.
     */
    private TapsStateBean tapState;
    private TapsStateDao tapsStateDao;
    /**
     * Device variant taken from the intent. It picks the picker mode, the label suffix, which
     * fields the order gets and which builder runs: flag 1 uses command_Edit_Time, the others
     * command_Edit_Rel_Time.
     */
    private int flag;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * the dialog, toast, finish and local-save work triggered by background tasks therefore
     * happens on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed send ends the screen: the reader stops and the activity finishes after
                // the offline toast.
                case SEND_COMMAND_FAILED:
                    isCommand = false;
                    if (sendCommandDialog != null) {
                        sendCommandDialog.dismiss();
                    }
                    ToastUtils.show("设备已离线,请检查设备");
                    isThreadRun = false;
                    finish();
                    break;
                // The built order is in changeDevOrder when editing and in devOrder when adding,
                // because onClick stored it there. In local mode it is saved on this thread;
                // otherwise sendResultDataFinishActivity reports it to the server on a worker.
                case SEND_COMMAND_SUCCESS:
                    isCommand = false;
                    isReceiveInformation = true;
                    if (sendCommandDialog != null) {
                        sendCommandDialog.dismiss();
                    }
                    if (isLocalModel()) {
                        if (isUpdate) {
                            saveLocalDevOrderData(changeDevOrder);
                        } else {
                            saveLocalDevOrderData(devOrder);
                        }
                    } else {
                        if (isUpdate) {
                            sendResultDataFinishActivity(changeDevOrder);
                        } else {
                            sendResultDataFinishActivity(devOrder);
                        }
                    }
                    isThreadRun = false;
                    break;

                // isConncet must be true before restartConnectDevice starts, because its worker
                // loops only while the flag holds.
                case RESTART_CONNECT_DEVICE:
                    isConncet = true;
                    restartConnectDevice();
                    break;

                // After the heartbeat reached the device, a fresh TCP connection is opened; on
                // success connectTcp switches to mode 0 and restarts the reader.
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    isConncet = false;
                    connectTcp();
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;

                case RESTART_CONNECT_DEVICE_FAILED:
                    if (reConnectDeviceDialog != null) {
                        reConnectDeviceDialog.dismiss();
                    }
                    break;

                // Posted when a server reply has no "type" field.
                case SERVER_EXCEPTION:
                    ToastUtils.show("服务器异常");
                    finish();
                    break;
                // Relies on sendCommandDialog having been created in onClick, which runs before
                // any path that can post this code. The result intent carries model and the edit
                // flag, so the caller can tell a changed order from a new one.
                case ORDER_SUCCESS:
                    sendCommandDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("data", model);
                    if (isUpdate) {
                        intent.putExtra("update", true);
                        intent.setClass(HeaterMakeAnAppointmentActivity.this, MakeAnAppointmentActivity.class);
                        setResult(RESUTL_CODEY, intent);
                        HeaterMakeAnAppointmentActivity.this.finish();
                        ToastUtils.show("修改成功");
                    } else {
                        intent.putExtra("update", false);
                        intent.setClass(HeaterMakeAnAppointmentActivity.this, MakeAnAppointmentActivity.class);
                        setResult(RESUTL_CODEY, intent);
                        HeaterMakeAnAppointmentActivity.this.finish();
                        ToastUtils.show("添加成功");
                    }
                    break;
                // Posted when a local write or server call fails, including server types 82301 and
                // 82306.
                case ORDER_FAILED:
                    ToastUtils.show("添加失败");
                    finish();
                    break;
                // Posted only by uploadingUpdateServer when the server answers with type 82304.
                case ORDER_NOTHING:
                    ToastUtils.show("预约不存在");
                    finish();
                    break;
                // Posted by the timeout worker; unlike SEND_COMMAND_FAILED it leaves the activity
                // open, so the user can confirm again.
                case DEVICE_OFFLINE:
                    if (sendCommandDialog != null) {
                        sendCommandDialog.dismiss();
                    }
                    ToastUtils.show("连接超时,请检查您的设备");
                    break;
                // Marks the device as reachable; network type 1 is the value
                // chooseSendCommandModel requires before it picks MQTT.
                case DEVICE_RECEIVE:
                    isReceiveInformation = true;
                    device.setDeviceNetworkType(1);
                    break;
            }
        }
    };
    /**
     * simpleDateYear ("yy-MM-dd") and simpleDateTime ("HH:mm:ss") split the current or stored time
     * into picker fields in onDateTimePicker.
     */
    private SimpleDateFormat simpleDateYear;
    private SimpleDateFormat simpleDateTime;
    private DateTimePicker dateTimePicker;
    private Date mDateStart;
    /**
     * Picked time in "yyyy-MM-dd HH:mm" form, also stored in the order as startShowTime.
     */
    private String strDateStart;
    /**
     * Show-time string of the order being edited, chosen in onDateTimePicker.
     */
    private String time;
    private RelaDevicesDao relaDevicesDao;
    private RelaDevices relaDevicesHeater;
    /**
     * Add-mode start time in minutes since the epoch; it goes into the device frame and to the
     * server as "startTime".
     */
    private long startTimeMin;
    /**
     * Edit-mode counterpart of startTimeMin, filled by getUpdateDevOrder and read by
     * uploadingUpdateServer.
     */
    private long upStartTimeMin;
    private RelaDevices relaDevicesWall;
    private AppContext appContext;
    /**
     * Order being edited, taken from the intent; null means add mode. timeSetting writes a newly
     * picked time into this object, and after confirm it is replaced by the order built from it.
     */
    private DevOrder changeDevOrder;

    /**
     * The call order matters: getDataAgain must set device, flag and changeDevOrder before
     * onDateTimePicker and loadViewLayout read them, and findViewById must run before any view is
     * used. loadViewLayout also sets appContext, which onStart needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heater_makeanappiontment);
        getDataAgain();
        findViewById();
        onDateTimePicker();
        loadViewLayout();
    }

    /*
     * 获取到低页传递过来的控制设备
     */
    @Override
    protected void getDataAgain() {
        // The caller must supply "device" and "flag"; a missing flag makes the unboxing cast to
        // int throw.
        device = (Device) this.getIntent().getSerializableExtra("device");
        flag = (int) this.getIntent().getSerializableExtra("flag");
        // A present "updateDevOrder" switches the whole screen to edit mode.
        changeDevOrder = (DevOrder) this.getIntent().getSerializableExtra("updateDevOrder");
        if (changeDevOrder != null) {
            isUpdate = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetched again on every start because onPause drops the reference.
        mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
        // In add mode a fresh DevOrder is created on every onStart and timeSetting binds the
        // picker callback to it; in edit mode the picker writes into changeDevOrder itself.
        if (changeDevOrder != null) {
            showDevOrderUi();
        } else {
            tvTitleName.setText("单次预约");
            devOrder = new DevOrder();
        }
        if (isUpdate) {  //如果是true表示 修改预约,如果是false表示 新增预约
            timeSetting(changeDevOrder);
        } else {
            timeSetting(devOrder);
        }
        setListener();
    }

    /**
     * Shows the stored order in the time row. Flag 1 shows the on or off label from startAck;
     * other flags show "关" when limitValue is "4" (the code getPacketClass stores for "关") and
     * otherwise the value with ℃, so limitValue "22" appends "22℃".
     */
    private void showDevOrderUi() {
        if (flag == 1 && changeDevOrder.getStartAck().equals("1")) {
            timeStart.setText(changeDevOrder.getStartShowTime() + "   " + "开");
        } else if (flag == 1 && changeDevOrder.getStartAck().equals("0")) {
            timeStart.setText(changeDevOrder.getStartShowTime() + "   " + "关");
        } else {
            if (changeDevOrder.getLimitValue().equals("4")) {
                timeStart.setText(changeDevOrder.getStartShowTime() + "   " + "关");
            } else {
                timeStart.setText(changeDevOrder.getStartShowTime() + "   " + changeDevOrder.getLimitValue() + "℃");
            }
        }
        timeStart.setTextColor(Color.parseColor("#03A9F4"));
        ivOpen.setVisibility(View.VISIBLE);
        tvTitleName.setText("修改预约");
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Runs after getDataAgain because it reads device and flag. It builds the MQTT topics, the
     * pool and the DAOs, finds the linkage for flags 3 and 5, and last picks the delivery mode,
     * which depends on the fields set just before it.
     */
    @Override
    protected void loadViewLayout() {

        appContext = AppContext.getInstance();

        // A device MAC "A1B2" gives publish topic "app/A1B2" and subscribe topic "device/A1B2".
        splicingTheme(device.getmMacId());

        heartBeat = new HeartBeat();
        threadPoll = Executors.newCachedThreadPool();
        deviceDao = new DeviceDao(appContext);
        devOrderDao = new DevOrderDao(appContext);
        relaDevicesDao = new RelaDevicesDao(appContext);
        linkageDeviceDao = new LinkageDeviceDao(appContext);
        tapsStateDao = new TapsStateDao(appContext);
        cmdIdArrayList = new ArrayList<>();
        // Both helpers take this activity as their context; the linkage helper packages and
        // updates partner orders and reports paired orders to the server.
        deviceDataOperation = new DeviceDataOperation(HeaterMakeAnAppointmentActivity.this);
        linkageDeviceOperation = new LinkageDeviceOperation(HeaterMakeAnAppointmentActivity.this);
        switch (flag) {
            case 3:
                // Room id stored under the device MAC; "null" is the default when there is no
                // entry and is then passed on as the room id.
                String string = SharePrefUtil.getString(this, device.getmMacId(), "null");//烧录 大保的房间id
                linkage = linkageDeviceDao.wallAndRoomToSearchLinkage(device.getDeviceId(), string);
                break;
            case 5:
                // Flag 5 looks up the pairing by the device's own room id rather than the stored
                // one.
                linkage = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                break;
        }
        // Reads mqttClient, which comes from BaseActivity.
        chooseSendCommandModel();
    }

    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.iv_settime_back);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);             //保存设置
        rl_start = (RelativeLayout) findViewById(R.id.rl_start);       //开始时间设置
        timeStart = (TextView) findViewById(R.id.tv_set_starttime);   //获得开始时间时间位置
        ivOpen = (ImageView) findViewById(R.id.iv_settime_pointer);    //清除指针
        tvTitleName = (TextView) findViewById(R.id.tv_settime_titlename);
    }

    @Override
    protected void setListener() {
        // The activity itself handles these clicks in onClick; the time row gets its own listener
        // in timeSetting.
        back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
    }

    /*
        设定开始时间参数
     */
    private void timeSetting(final DevOrder devOrder) {
        // Each tap opens the picker and registers a new callback that writes into the DevOrder
        // given here. onStart therefore decides which object receives the time: devOrder when
        // adding, changeDevOrder when editing.
        rl_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimePicker.show();
                dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTempTimePickListener() {
                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String second) {
                        Toast.makeText(HeaterMakeAnAppointmentActivity.this, year + "-" + month + "-" + day + "-" + hour + "-"
                                + minute, Toast.LENGTH_SHORT).show();
                        ivOpen.setVisibility(View.VISIBLE);
                        // The label suffix follows the picked value: "关" and "开" are shown as they
                        // are, flags 10 and 11 add %, and any other number adds ℃, so value "22"
                        // with flag 2 ends in "22℃".
                        if (second.equals("关")) {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + second);
                        } else if (second.equals("开")) {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + second);
                        } else if (flag == 10 || flag == 11) {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + second + "%");
                        } else {
                            timeStart.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + "   " + second + "℃");
                        }
                        // Kept for getPacketClass and getUpdateDevOrder, which map it to startAck
                        // and limitValue.
                        setValueOne = second;
                        timeStart.setTextColor(getResources().getColor(R.color.convention_blue));

                        // Rebuilt in the "yyyy-MM-dd HH:mm" form that getTime parses in the
                        // default time zone.
                        strDateStart = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        mDateStart = getTime(strDateStart);
                        Log.e(TAG, "--------strDateStart---------" + strDateStart);
                        Log.e(TAG, mDateStart + "==============mDate=================");
                        // startTime is stored as epoch milliseconds in string form; the builders
                        // later divide it by 60,000 to get minutes.
                        devOrder.setStartTime(String.valueOf(mDateStart.getTime()));
                        Log.e(TAG, "值去哪里了---" + String.valueOf(mDateStart.getTime() / 1000 / 60) + "=====================");
                        devOrder.setStartShowTime(strDateStart.toString());
                        Log.e(TAG, "是显示的么---" + strDateStart.toString() + "=====================");

                        Log.e(TAG, "---------" + mDateStart.getTime() + "-----------" + System.currentTimeMillis());
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_settime_back:
                finish();
                break;
            case R.id.iv_settime_pointer:
                // Resetting the label to "未设置" is what blocks the next confirm, because confirm
                // compares the label text.
                ivOpen.setVisibility(View.INVISIBLE);
                timeStart.setText("未设置");
                mDateStart = null;
                break;
            case R.id.btn_confirm:
                // Confirm goes ahead only when the time label shows a picked time; this text
                // comparison is the only check.
                if (!timeStart.getText().toString().equals("未设置")) {
                    // homeId "-1" takes the unbound path: the builders skip frame building for it,
                    // the order goes straight to sendResultDataFinishActivity, and the break
                    // leaves the outer switch so nothing is sent to the device.
                    if (!device.getHomeId().equals("-1")) {
                        // For a bound device, building the order also fills the command frames and
                        // adds one key to cmdIdArrayList, so it must come before the switch below
                        // reads the frames.
                        if (isUpdate) {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(HeaterMakeAnAppointmentActivity.this, "正在修改预约，请稍后");
                            changeDevOrder = getUpdateDevOrder();
                        } else {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(HeaterMakeAnAppointmentActivity.this, "正在添加预约，请稍后");
                            devOrder = getPacketClass();
                        }
                    } else {
                        if (isUpdate) {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(HeaterMakeAnAppointmentActivity.this, "正在更新预约，请稍后");
                            sendCommandDialog.show();
                            changeDevOrder = getUpdateDevOrder();
                            sendResultDataFinishActivity(changeDevOrder);
                        } else {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(HeaterMakeAnAppointmentActivity.this, "正在添加预约，请稍后");
                            sendCommandDialog.show();
                            devOrder = getPacketClass();
                            sendResultDataFinishActivity(devOrder);
                        }
                        break;
                    }
                    // Mode 2 never gets here, because the unbound branch above breaks first.
                    switch (commandSendModel) {
                        case 0:
                            sendCommandDialog.show();
                            if (isUpdate) {
                                if (linkage != null) {
                                    // With a linkage, the linked device's frame goes first and
                                    // this device's frame second.
                                    udpConnectDevice.executeUdpClient(device, updateCommandValve);
                                    udpConnectDevice.executeUdpClient(device, updateCommand);
                                } else {
                                    udpConnectDevice.executeUdpClient(device, updateCommand);
                                }
                            } else {
                                if (linkage != null) {
                                    udpConnectDevice.executeUdpClient(device, startCommandValve);
                                    udpConnectDevice.executeUdpClient(device, startCommand);
                                } else {
                                    udpConnectDevice.executeUdpClient(device, startCommand);
                                }
                            }
                            // The timeout worker is scheduled before the flag is cleared, which is
                            // sound only because it sleeps 5000 ms before reading
                            // isReceiveInformation; a reply within that window leaves the flag
                            // true and stops the offline report.
                            syncThreadTimeout();
                            isReceiveInformation = false;
                            break;
                        // Mode -1: the dialog was created but is never shown, and only a toast
                        // appears.
                        case -1:
                            ToastUtils.show(getResources().getString(R.string.device_online));
                            break;
                        // Mode 1: frames go to "app/" + MAC, and acknowledgements come back
                        // through update() on "device/" + MAC.
                        case 1:
                            sendCommandDialog.show();
                            if (isUpdate) {
                                if (linkage != null) {
                                    MqttUtils.publish(mqttClient, publishThemeValve, updateCommandValve);
                                    MqttUtils.publish(mqttClient, publishTheme, updateCommand);
                                } else {
                                    MqttUtils.publish(mqttClient, publishTheme, updateCommand);
                                }
                            } else {
                                if (linkage != null) {
                                    MqttUtils.publish(mqttClient, publishThemeValve, startCommandValve);
                                    MqttUtils.publish(mqttClient, publishTheme, startCommand);
                                } else {
                                    MqttUtils.publish(mqttClient, publishTheme, startCommand);
                                }
                            }
                            syncThreadTimeout();
                            isReceiveInformation = false;
                            break;
                    }
                } else {
                    ToastUtils.show("请选择预约时间");
                }
                break;
        }
    }

    /**
     * Opens a TCP link when the phone is on the same Wi-Fi SSID as the device. On success it
     * switches delivery to mode 0, keeps the streams and starts the reader; on error or a
     * different network it sets mode -1. It is started only from the
     * RESTART_CONNECT_DEVICE_SUCCESS branch.
     */
    private void connectTcp() {
        TcpConnectListener tcpConnectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接成功------>" + dataIn + "输出：" + out);
                commandSendModel = 0;
                commandOut = out;
                dataInputStream = dataIn;
                // isThreadRun must be set before the reader starts, since the reader loop checks
                // it before each read.
                isThreadRun = true;
                receiveDeviceInformation(dataInputStream);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1;
            }
        };
        boolean wifissIdSame = NetWorkUtils.isWifissIdSame(this, device);

        if (device != null && wifissIdSame) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), tcpConnectListener, mSocket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /*
        下发指令
     */
    private void lanSendCommand(final String command) {
        // Same connection flow as connectTcp, but once connected it writes the given command as
        // one text line, and it uses a new Socket on each call without checking the Wi-Fi SSID.
        TcpConnectListener tcpConnectListener = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream dataIn, Socket socket) {
                Log.i(TAG, "连接设备成功");
                commandSendModel = 0;
                commandOut = out;
                dataInputStream = dataIn;
                out.println(command);
                isThreadRun = true;
                receiveDeviceInformation(dataInputStream);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1;
            }
        };
        mSocket = new Socket();
        if (device != null) {
            EspTcpIp.connectDevice(device.getIP(), device.getPort(), tcpConnectListener, mSocket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /*
        选择指令下发策略
     */
    private void chooseSendCommandModel() {
        // Checks run in order: local mode gives 0, homeId "-1" gives 2, a connected MQTT client
        // with network type 1 gives 1, and a shared SSID starts a heartbeat. Example: MQTT down,
        // same SSID and network type 0, so commandSendModel keeps its current value (at first 1)
        // while the heartbeat runs, and drops to -1 only if the heartbeat fails.
        if (isLocalModel()) {
            commandSendModel = 0;
        } else if (device != null && "-1".equals(device.getHomeId())) {//设备没有绑定服务器
            commandSendModel = 2;
        } else if (mqttClient.isConnected() && device.getDeviceNetworkType() == 1) {
            commandSendModel = 1;
        } else {
            boolean wifissIdSame = NetWorkUtils.isWifissIdSame(this, device);

            if (device != null && wifissIdSame) {
                hearBeat();
            } else {
                commandSendModel = -1;
            }
        }
    }

    /**
     * Heartbeat helper created in loadViewLayout and used by hearBeat; restartConnectDevice makes
     * its own instance.
     */
    private HeartBeat heartBeat;

    /**
     * Runs only for network type 0. The heartbeat blocks, so it runs on the pool; a failed check
     * marks the device -1 and switches delivery to -1, and success changes nothing.
     */
    private void hearBeat() {
        if (device.getDeviceNetworkType() == 0) {
            threadPoll.execute(new Runnable() {
                @Override
                public void run() {
                    boolean isOnline = heartBeat.deviceHearBeat(device);
                    if (!isOnline) {
                        device.setDeviceNetworkType(-1);
                        commandSendModel = -1;
                    }
                }
            });
        }
    }

    /**
     * Reads device replies until isThreadRun is cleared, the stream ends or a read fails. Each
     * read fills at most 400 bytes and is decoded as UTF-8, so a longer reply is split over
     * several passes and each part is judged on its own.
     */
    private void receiveDeviceInformation(final DataInputStream dataInputStrea) {

        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                while (isThreadRun) {
                    Bundle b = new Bundle();
                    String msg = "";
                    Log.i(TAG, "等待收取设备回复信息");
                    int msgLenth;
                    byte[] buff = new byte[400];
                    try {
                        msgLenth = dataInputStrea.read(buff);
                        // -1 means the device closed the connection and ends the loop. Shorter
                        // packets are skipped without touching isReceiveInformation.
                        if (msgLenth == -1) {
                            break;
                        }
                        // Reads of 14 bytes or more count as a reply: they set
                        // isReceiveInformation, which keeps the timeout worker from reporting the
                        // device offline.
                        if (msgLenth >= 14) {
                            isReceiveInformation = true;
                            msg = (new String(buff, 0, msgLenth, "utf-8"));
                            Log.i(TAG, "收到设备的信息" + msg);
                        } else {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        // A parsed reply while isCommand is set reports success; any other
                        // full-length reply reports a failed send, which finishes the activity.
                        if (DeviceDataJsonUtils.getDeviceDatas(msg) != null && isCommand) {
                            handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(SEND_COMMAND_FAILED);
                        }
                    } catch (IOException e) {
                        // The null checks cover the handler being cleared by onDestroy. Both codes
                        // are posted, so a read error opens the reconnect dialog and then the
                        // failure branch finishes the screen.
                        if (handler != null) {
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(SEND_COMMAND_FAILED);

                        }
                        e.printStackTrace();
                        if (dataInputStrea != null) {
                            try {
                                dataInputStrea.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void update(String theme, DevcieMessageBody msg) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(theme)) {
            Log.e(TAG, "接收到订阅的信息：" + msg.toString());
            String resultCode = msg.getResultCode();
            String messageType = msg.getMessageType();
            String cmdId = msg.getCmdID1() + msg.getCmdID2();
            if (resultCode != null && resultCode.equals("0") && messageType.equals("0") && cmdIdArrayList.contains(cmdId)
                    ) {
                // remove drops only one matching key, so a key queued twice needs two acks.
                cmdIdArrayList.remove(cmdId);
                if (cmdIdArrayList.size() == 0 && handler != null) {
                    handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isThreadRun = true;
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isThreadRun = false;
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isThreadRun = false;
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        if (threadPoll != null) {

            threadPoll.shutdown();
            threadPoll = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(sendCommandDialog!=null){
            sendCommandDialog.dismiss();
            sendCommandDialog = null;
        }
    }

    /*
        弹框中设置时间
     */
    public void onDateTimePicker() {
        // 日期时间选择器
        if (flag == 1) {
            // Sets up the picker before onStart binds it. The last constructor argument depends on
            // flag (1, 10 or 0) and comes with a different value column. Times span 00:00 to 23:59
            // and dates start on the first day of the current month. Add mode preselects the
            // current time; edit mode preselects the stored time and value.
            dateTimePicker = new DateTimePicker(this, 0, 3, 1);
        } else if (flag == 10 || flag == 11) {
            dateTimePicker = new DateTimePicker(this, 0, 3, 10);
        } else {
            dateTimePicker = new DateTimePicker(this, 0, 3, 0);
        }
        // Two-digit year pattern; in add mode the year is rebuilt as "20" followed by the parsed
        // number.
        simpleDateYear = new SimpleDateFormat("yy-MM-dd");
        simpleDateTime = new SimpleDateFormat("HH:mm:ss");
        final SimpleDateFormat mformat = new SimpleDateFormat("yy-MM-dd HH:mm");
        // 设置时间段，可精确到分钟
        dateTimePicker.setTimeRangeStart(0, 0);

        dateTimePicker.setTimeRangeEnd(23, 59);

        int year = FireDateUtils.getCurrentYear();
        int month = FireDateUtils.getCurrentMonth() + 1;
        dateTimePicker.setDateRangeStart(year, month, 1);
        dateTimePicker.setDateRangeEnd(2050, 12, 30);

        // Add mode splits the current time into numbers, so "HH:mm:ss" "08:05:30" gives hour 8 and
        // minute 5; flag 1 preselects no value, and other flags preselect setValueOne.
        if (!isUpdate) {
            long l = System.currentTimeMillis();
            final String[] systemYMdHm = simpleDateYear.format(l).split("-");
            final String[] systemHMsimpleDateTime = simpleDateTime.format(l).split(":");
            ArrayList<Integer> arrYMd = new ArrayList<>();
            ArrayList<Integer> arrHms = new ArrayList<>();
            for (String strYMd : systemYMdHm) {
                arrYMd.add(Integer.valueOf(strYMd));
            }

            for (String strH : systemHMsimpleDateTime) {
                arrHms.add(Integer.valueOf(strH));
            }
            int i1 = arrYMd.get(0);
            int i2 = arrYMd.get(1);
            int i3 = arrYMd.get(2);
            int hour = arrHms.get(0);
            int min = arrHms.get(1);
            if (flag == 1) {
                dateTimePicker.setSelectedItem(Integer.valueOf("20" + i1), i2, i3, hour, min);
            } else {
                dateTimePicker.setSelectedItem(Integer.valueOf("20" + i1), i2, i3, hour, min, setValueOne);
            }
        } else {
            // Edit mode uses the close show time when there is no start time, and the start show
            // time when there is no close time.
            if (changeDevOrder.getStartTime() == null) {
                time = changeDevOrder.getCloseShowTime();
            } else
                if (changeDevOrder.getCloseTime() == null) {
                time = changeDevOrder.getStartShowTime();
            }
            Date dateTime = null;
            Date parse = null;
            try {
                // 转换成yyyy-MM-dd格式
                parse = simpleDateYear.parse(time);
                dateTime = mformat.parse(time);
                String format1 = new SimpleDateFormat("yyyy-MM-dd").format(parse);
                String format = new SimpleDateFormat("HH:mm:ss").format(dateTime);
                Log.e(TAG, ",,,,,,时间格式,,,,,," + format);
                final String[] systemYMdHm = format1.split("-");
                final String[] systemHMsimpleDateTime = format.split(":");
                ArrayList<Integer> arrYMd = new ArrayList<>();
                ArrayList<Integer> arrHms = new ArrayList<>();
                for (String strYMd : systemYMdHm) {
                    arrYMd.add(Integer.valueOf(strYMd));
                    Log.e(TAG, ",,,,,,日期,,,,,," + arrYMd.toString());
                }

                for (String strH : systemHMsimpleDateTime) {
                    arrHms.add(Integer.valueOf(strH));
                    Log.e(TAG, "......时间......." + arrHms.toString());
                }
                int iy = arrYMd.get(0);
                int im = arrYMd.get(1);
                int id = arrYMd.get(2);
                int ih = arrHms.get(0);
                int imin = arrHms.get(1);

                // Value preselection mirrors showDevOrderUi: flag 1 maps startAck "0" and "1" to 关
                // and 开, other flags map limitValue "4" to 关 and pass any other value on
                // unchanged. A ParseException leaves the picker at its defaults.
                if (flag == 1) {
                    if (changeDevOrder.getStartAck().equals("0")) {
                        dateTimePicker.setSelectedItem(iy, im, id, ih, imin, "关");
                    } else if (changeDevOrder.getStartAck().equals("1")) {
                        dateTimePicker.setSelectedItem(iy, im, id, ih, imin, "开");
                    }
                } else {
                    if (changeDevOrder.getLimitValue().equals("4")) {
                        dateTimePicker.setSelectedItem(iy, im, id, ih, imin, "关");
                    } else {
                        dateTimePicker.setSelectedItem(iy, im, id, ih, imin, changeDevOrder.getLimitValue());
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns null on a ParseException.
     */
    public static Date getTime(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d;
        try {
            d = sdf.parse(user_time);
            Log.e(TAG, "++++++++++" + d + "--------");
            return d;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
        组装新增预约并生成下发指令
     */
    private DevOrder getPacketClass() {
        // Builds the add-mode order from the picked value, a fresh task id and the current user.
        // For a bound device it also builds the add frames and the timeout delete frames and
        // queues one command id. Example: flag 2 with value "22" gives startAck "1", limitValue
        // "22", shiftValue "1" and ctrlItem "0001".
        DevOrder model = new DevOrder();
        String userId = TimeBucketUtil.getUserId(this);
        model.setDevNum(device.getDeviceId());
        model.setUserId(userId);

        model.setcycleFlag("" + index);
        model.setTaskId("" + TimeBucketUtil.getTaskId(this));
        // 开 and any number give startAck "1", and 关 gives "0".
        if (setValueOne.equals("开")) {
            model.setStartAck(String.valueOf(1));
        } else if (setValueOne.equals("关")) {
            model.setStartAck(String.valueOf(0));
        } else {
            model.setStartAck(String.valueOf(1));
        }
        // For these flags 关 becomes limitValue "4"; showDevOrderUi and onDateTimePicker read "4"
        // back as 关.
        if (flag == 2 || flag == 3 || flag == 5 || flag == 10 || flag == 11) {
            if (setValueOne.equals("关")) {
                model.setLimitValue("4");
            } else {
                model.setLimitValue(setValueOne);
            }
            model.setshiftValue(currentValue_two);
        }
        if (flag == 2 || flag == 10 || flag == 11) {
            // purposeId "21" uses the room id stored under the MAC and other devices use their own
            // room id; the lookup must find a row, because its fields are read straight away.
            if (device.getPurposeId().equals("21")) {
                String string = SharePrefUtil.getString(this, device.getmMacId(), "null");
                relaDevicesHeater = relaDevicesDao.getRelaDevicesByRoomId(device.getDeviceId(), string);
            } else {
                relaDevicesHeater = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
            }
            model.setcDevIndex(relaDevicesHeater.getcDevIndex());
            model.setMasterDevNum(relaDevicesHeater.getMDevicesId());
            // %04d pads the item number to four digits, so 1, 4 and 8 become "0001", "0004" and
            // "0008".
            if (flag == 2) {
                model.setCtrlItem(String.format("%04d", 1));
            } else if (flag == 10) {
                model.setCtrlItem(String.format("%04d", 4));
            } else if (flag == 11) {
                model.setCtrlItem(String.format("%04d", 8));
            }
        } else if (flag == 3) {
            // Flag 3 without a pairing finds the relation by the stored room id; with a pairing it
            // takes index and master from the linkage, and ctrlItem is set later from the tap
            // state.
            if (linkage == null) {
                String string = SharePrefUtil.getString(this, device.getmMacId(), "null");//烧录 大保的房间id
                relaDevicesWall = relaDevicesDao.getRelaDevicesByRoomId(device.getDeviceId(), string);
                model.setcDevIndex(relaDevicesWall.getcDevIndex());
                model.setMasterDevNum(relaDevicesWall.getMDevicesId());
                model.setCtrlItem(String.format("%04d", 1));
            } else {
                model.setcDevIndex(linkage.getWallIndex());
                model.setMasterDevNum(linkage.getMasterDeviceId());
            }
        } else if (flag == 5) {
            // Flag 5 reloads the pairing here, and the frame building below reads it.
            linkage = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
            model.setcDevIndex(linkage.getTapsIndex());
            model.setMasterDevNum(linkage.getMasterDeviceId());
        }

        // Minutes since the epoch as an int; for 6,000,000 ms this is 100, and with cmdId2 0x01
        // the pending key becomes "1001".
        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
        cmdId2 = 0x01;
        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
        // Copies the time the picker callback wrote into devOrder; Long.parseLong needs that
        // millisecond string, and 6,000,000 gives startTimeMin 100.
        model.setStartTime(devOrder.getStartTime());
        model.setStartShowTime(devOrder.getStartShowTime());
        startTimeMin = Long.parseLong(model.getStartTime()) / 1000 / 60;
        Log.i(TAG, "Long.toString(startTime): " + startTimeMin);
        // Frames are built only for a bound device.
        if (!device.getHomeId().equals("-1")) {
            if (flag == 1) {
                // Flag 1 uses the timer builder, with its own delete frame.
                CommandHexSpliceUtils.command_Edit_Time(device, model.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0,
                        model.getStartAck(), model.getcycleFlag(), "1", startTimeMin + ",", userId);
                startCommand = DeviceDataJsonUtils.getSendByteData();
                // deleteUnSuccessConmand reads cmdIdTimeInteger from the clock again; within the
                // same minute it equals the value already queued.
                deleteUnSuccessConmand(1, model);
            } else if (flag == 2 || flag == 10 || flag == 11) {
                CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                        model.getLimitValue(), model.getStartAck(), "1", startTimeMin + "", userId);
                startCommand = DeviceDataJsonUtils.getSendByteData();
                deleteUnSuccessConmand(2, model);
            } else if (flag == 3) {
                if (linkage == null) {
                    CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                            cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                            model.getLimitValue(), model.getStartAck(), "1", startTimeMin + "", userId);
                    startCommand = DeviceDataJsonUtils.getSendByteData();
                    deleteUnSuccessConmand(3, model);
                } else {
                    // The linked tap device's frame is built first, always with startAck "1", and
                    // its valve topic comes from the tap device's MAC; its ctrlItem follows the
                    // tap state, "0002" for state "1" and "0001" otherwise.
                    if (linkage.getTapsIndex() != null) {
                        Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                        splicingThemeValve(tapsDevice.getmMacId());
                        tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                        if (tapState.getState().equals("1")) {
                            tapState.setTempState("0002");
                            model.setCtrlItem("0002");
                        } else {
                            tapState.setTempState("0001");
                            model.setCtrlItem("0001");
                        }
                        CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, model.getTaskId(), null, model,
                                cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getTapsIndex(),
                                model.getLimitValue(), "1", "1", startTimeMin + "", userId);
                        startCommandValve = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(3, model);

                        CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                                cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                                model.getLimitValue(), model.getStartAck(), "1", startTimeMin + "", userId);
                        startCommand = DeviceDataJsonUtils.getSendByteData();
                        deleteUnSuccessConmand(3, model);
                    }
                }
            } else if (flag == 5) {
                // Flag 5 builds the valve frame for the wall device on that device's topic, then
                // builds this device's frame with the tap index and the tap's temp state ("0002"
                // or "0001") as startAck.
                Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                splicingThemeValve(wallDevice.getmMacId());
                tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                if (tapState.getState().equals("1")) {
                    tapState.setTempState("0002");
                    model.setCtrlItem("0002");
                } else {
                    tapState.setTempState("0001");
                    model.setCtrlItem("0001");
                }
                CommandHexSpliceUtils.command_Edit_Rel_Time(wallDevice, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                        model.getLimitValue(), "1", "1", startTimeMin + "", userId);
                startCommandValve = DeviceDataJsonUtils.getSendByteData();
                deleteUnSuccessConmand(5, model);

                CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getTapsIndex(),
                        model.getLimitValue(), tapState.getTempState(), "1", startTimeMin + "", userId);
                startCommand = DeviceDataJsonUtils.getSendByteData();
                deleteUnSuccessConmand(5, model);
            }

        }
        Log.i(TAG, "开启指令串: " + startCommand);
        return model;
    }

    /*
        修改动作
     */
    private DevOrder getUpdateDevOrder() {
        // Builds the edited order and keeps the original task id and user id, so the device and
        // the server match it to the same task. The start times come from changeDevOrder, into
        // which timeSetting wrote any newly picked time. For a bound device it builds the edit
        // frames and queues one command id.
        DevOrder model = new DevOrder();
        model.setDevNum(device.getDeviceId());
        model.setUserId(changeDevOrder.getUserId());
        model.setcycleFlag("" + index);
        model.setTaskId(changeDevOrder.getTaskId());
        // Flag 1 keeps the original startAck when the picked value is neither 开 nor 关; other flags
        // fall back to "1".
        if (setValueOne.equals("开")) {
            model.setStartAck(String.valueOf(1));
        } else if (setValueOne.equals("关")) {
            model.setStartAck(String.valueOf(0));
        } else if (flag == 1) {
            model.setStartAck(changeDevOrder.getStartAck());
        } else {
            model.setStartAck(String.valueOf(1));
        }
        if (flag == 2 || flag == 3 || flag == 5 || flag == 10 || flag == 11) {
            if (setValueOne.equals("关")) {
                model.setLimitValue("4");
            } else {
                model.setLimitValue(setValueOne);
            }
            model.setshiftValue(currentValue_two);
        }
        model.setStartShowTime(changeDevOrder.getStartShowTime());
        model.setStartTime(changeDevOrder.getStartTime());
        Log.i(TAG, timeStart.getText().toString() + "++++++开启栏的时间++++++++");
        // Minutes since the epoch; 6,000,000 ms gives 100.
        upStartTimeMin = Long.parseLong(model.getStartTime()) / 1000 / 60;
        cmdIdTimeInteger = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        cmdId2 = 0x01;
        cmdIdArrayList.add(cmdIdTimeInteger + "" + cmdId2);
        if (!device.getHomeId().equals("-1")) {
            if (flag == 1) {
                CommandHexSpliceUtils.command_Edit_Time(device, model.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0,
                        model.getStartAck(), model.getcycleFlag(), "1", upStartTimeMin + ",", model.getUserId());
                updateCommand = DeviceDataJsonUtils.getSendByteData();
            }
            if (flag == 2 || flag == 10 || flag == 11) {
                if (device.getPurposeId().equals("21")) {
                    String string = SharePrefUtil.getString(this, device.getmMacId(), "null");
                    relaDevicesHeater = relaDevicesDao.getRelaDevicesByRoomId(device.getDeviceId(), string);
                } else {
                    relaDevicesHeater = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
                }
                model.setcDevIndex(relaDevicesHeater.getcDevIndex());
                model.setMasterDevNum(relaDevicesHeater.getMDevicesId());
                // Keeps the original ctrlItem, whereas add mode derives it from the flag.
                model.setCtrlItem(changeDevOrder.getCtrlItem());
                CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                        model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                updateCommand = DeviceDataJsonUtils.getSendByteData();
            } else if (flag == 3) {
                if (linkage == null) {
                    relaDevicesWall = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
                    model.setcDevIndex(relaDevicesWall.getcDevIndex());
                    model.setMasterDevNum(relaDevicesWall.getMDevicesId());
                    model.setCtrlItem("0001");
                    CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                            cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                            model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                    updateCommand = DeviceDataJsonUtils.getSendByteData();
                } else {
                    // ctrlItem is "0001" while this device's frame is built and is then replaced
                    // by the tap-state value for the linked tap's frame, which is the value the
                    // returned order keeps.
                    model.setcDevIndex(linkage.getWallIndex());
                    model.setMasterDevNum(linkage.getMasterDeviceId());
                    model.setCtrlItem("0001");
                    CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                            cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                            model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                    updateCommand = DeviceDataJsonUtils.getSendByteData();

                    Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                    splicingThemeValve(tapsDevice.getmMacId());
                    tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                    if (tapState.getState().equals("1")) {
                        tapState.setTempState("0002");
                        model.setCtrlItem("0002");
                    } else {
                        tapState.setTempState("0001");
                        model.setCtrlItem("0001");
                    }
                    CommandHexSpliceUtils.command_Edit_Rel_Time(tapsDevice, model.getTaskId(), null, model,
                            cmdIdTimeInteger, cmdId2, (byte) 0, linkage.getTapsIndex(),
                            model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                    updateCommandValve = DeviceDataJsonUtils.getSendByteData();
                }
            } else if (flag == 5) {
                // Flag 5 builds the valve frame from this device with the tap index, then the main
                // frame from the wall device; publishThemeValve ends up as the wall device's
                // topic, and the order keeps ctrlItem "0001".
                linkage = linkageDeviceDao.tapsAndRoomToSearchLinkage(device.getDeviceId(), device.getRoomId());
                Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                model.setcDevIndex(linkage.getTapsIndex());
                model.setMasterDevNum(linkage.getMasterDeviceId());

                tapState = tapsStateDao.searchTapsDevices(linkage.getTapsDeviceId());
                if (tapState.getState().equals("1")) {
                    tapState.setTempState("0002");
                    model.setCtrlItem("0002");
                } else {
                    tapState.setTempState("0001");
                    model.setCtrlItem("0001");
                }
                CommandHexSpliceUtils.command_Edit_Rel_Time(device, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                        model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                updateCommandValve = DeviceDataJsonUtils.getSendByteData();

                splicingThemeValve(wallDevice.getmMacId());
                model.setCtrlItem("0001");
                CommandHexSpliceUtils.command_Edit_Rel_Time(wallDevice, model.getTaskId(), null, model,
                        cmdIdTimeInteger, cmdId2, (byte) 0, model.getcDevIndex(),
                        model.getLimitValue(), model.getStartAck(), "1", upStartTimeMin + "", model.getUserId());
                updateCommand = DeviceDataJsonUtils.getSendByteData();
            }
        }
        return model;
    }

    /**
     * Local-mode save, called from handleMessage on the UI thread. Edits mark the row with local
     * state 2 and additions with 1. With a pairing, the partner order is updated or created
     * through LinkageDeviceOperation, and both writes must succeed for ORDER_SUCCESS; linkage is
     * set only for flags 3 and 5, so the switch covers every paired case.
     */
    private void saveLocalDevOrderData(final DevOrder devOrder) {
        if (isUpdate) {
            devOrder.setLocalDataState(2);
            if (linkage != null) {
                switch (flag) {
                    case 3:
                        Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                        // get(0) needs at least one stored order for the partner's index and
                        // device id.
                        DevOrder tapsDevOrder = devOrderDao.searchDevOrderByIndex(linkage.getTapsIndex(), tapsDevice.getDeviceId()).get(0);
                        tapsDevOrder = linkageDeviceOperation.updateDevorder(tapsDevOrder, devOrder);
                        boolean isTapsDevOrder = devOrderDao.updateDevOrder(devOrder);
                        boolean isWallDevOrder = devOrderDao.updateDevOrder(tapsDevOrder);
                        if (isWallDevOrder && isTapsDevOrder) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                        break;
                    case 5:
                        Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                        DevOrder wallDevOrder = devOrderDao.searchDevOrderByIndex(linkage.getWallIndex(), wallDevice.getDeviceId()).get(0);
                        wallDevOrder = linkageDeviceOperation.updateDevorder(wallDevOrder, devOrder);
                        boolean isUpdateWall = devOrderDao.updateDevOrder(wallDevOrder);
                        boolean isUpdateTaps = devOrderDao.updateDevOrder(devOrder);
                        if (isUpdateWall && isUpdateTaps) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                        break;
                }

            } else {
                boolean updateDevOrder = devOrderDao.updateDevOrder(devOrder);
                if (updateDevOrder) {
                    handler.sendEmptyMessage(ORDER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(ORDER_FAILED);
                }
            }
        } else {
            devOrder.setLocalDataState(1);
            if (linkage != null) {
                switch (flag) {
                    case 3:
                        Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                        // The partner order is packaged from this one with the tap device, its
                        // index and the tap state; flag 5 below uses the wall device and "0001"
                        // instead.
                        DevOrder tapsDevOrder = linkageDeviceOperation.packagDevOrder(devOrder, tapsDevice, linkage.getTapsIndex(), tapState.getState());
                        boolean isTapsDevOrder = devOrderDao.insertDevOrder(devOrder);
                        boolean isWallDevOrder = devOrderDao.insertDevOrder(tapsDevOrder);
                        if (isWallDevOrder && isTapsDevOrder) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                        break;
                    case 5:
                        Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                        DevOrder wallDevOrder = linkageDeviceOperation.packagDevOrder(devOrder, wallDevice, linkage.getWallIndex(), "0001");
                        boolean isInsertDevOrderWall = devOrderDao.insertDevOrder(wallDevOrder);
                        boolean isInsertDevOrderTaps = devOrderDao.insertDevOrder(devOrder);
                        if (isInsertDevOrderWall && isInsertDevOrderTaps) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                        break;
                }
            } else {
                boolean insertDevOrder = devOrderDao.insertDevOrder(devOrder);
                if (insertDevOrder) {
                    handler.sendEmptyMessage(ORDER_SUCCESS);
                } else {
                    handler.sendEmptyMessage(ORDER_FAILED);
                }
            }
        }
    }

    /**
     * Stores model for the ORDER_SUCCESS intent, then does the server work on a pool thread so
     * network calls stay off the UI thread. Paired orders go through LinkageDeviceOperation with
     * both orders; others go through uploadingUpdateServer or addDevOrderServer, which post their
     * outcome to handler.
     */
    private void sendResultDataFinishActivity(final DevOrder model) {
        this.model = model;
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {

                if (isUpdate) {
                    if (linkage != null) {
                        switch (flag) {
                            case 3:
                                Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                                DevOrder tapsDevOrder = devOrderDao.searchDevOrderByIndex(linkage.getTapsIndex(), tapsDevice.getDeviceId()).get(0);
                                tapsDevOrder = linkageDeviceOperation.updateDevorder(tapsDevOrder, model);
                                // For flag 3 this order is the first argument and the tap order
                                // the second; flag 5 passes the wall order first.
                                boolean isUpdateDeviceOrderTaps = linkageDeviceOperation.updateDeviceOrderToServer(model, tapsDevOrder);
                                if (isUpdateDeviceOrderTaps) {
                                    handler.sendEmptyMessage(ORDER_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(ORDER_FAILED);
                                }
                                break;
                            case 5:
                                Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                                DevOrder wallDevOrder = devOrderDao.searchDevOrderByIndex(linkage.getWallIndex(), wallDevice.getDeviceId()).get(0);
                                wallDevOrder = linkageDeviceOperation.updateDevorder(wallDevOrder, model);
                                boolean isUpdateDeviceOrderWall = linkageDeviceOperation.updateDeviceOrderToServer(wallDevOrder, model);
                                if (isUpdateDeviceOrderWall) {
                                    handler.sendEmptyMessage(ORDER_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(ORDER_FAILED);
                                }
                                break;
                        }
                    } else {
                        uploadingUpdateServer(model);
                    }
                } else {
                    if (linkage != null) {
                        switch (flag) {
                            case 3:
                                Device tapsDevice = deviceDao.searchDevice(linkage.getTapsDeviceId());
                                DevOrder tapsDevOrder = linkageDeviceOperation.packagDevOrder(model, tapsDevice, linkage.getTapsIndex(), tapState.getState());
                                boolean isTapsDevOrder = linkageDeviceOperation.addDeviceOrderToServer(model, tapsDevOrder);
                                if (isTapsDevOrder) {
                                    handler.sendEmptyMessage(ORDER_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(ORDER_FAILED);
                                }
                                break;
                            case 5:
                                Device wallDevice = deviceDao.searchDevice(linkage.getWallDeviceId());
                                DevOrder wallDevOrder = linkageDeviceOperation.packagDevOrder(model, wallDevice, linkage.getWallIndex(), "0001");
                                boolean addDeviceOrderWall = linkageDeviceOperation.addDeviceOrderToServer(wallDevOrder, model);
                                if (addDeviceOrderWall) {
                                    handler.sendEmptyMessage(ORDER_SUCCESS);
                                } else {
                                    handler.sendEmptyMessage(ORDER_FAILED);
                                }
                                break;
                        }
                    } else {
                        addDevOrderServer(model);
                    }

                }
            }
        });
    }

    /*
        生成下发超时后用于删除该预约的指令
     */
    private void deleteUnSuccessConmand(int flag, DevOrder packageClass) {
        // Builds the frame that removes the just-added task again if the device does not answer.
        // Flag 1 uses the timer delete; other flags use the relay delete with the order's device
        // index. The flag parameter hides the field of the same name. With a pairing the frame
        // goes into the Linkage field, otherwise into deleteUnSuccessCloseCommand, and both are
        // built for this device.
        cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
        cmdId2 = 0x01;
        if (flag == 1) {
            CommandHexSpliceUtils.command_Delete_Time(device, packageClass.getTaskId(), cmdIdTimeInteger, cmdId2, (byte) 0,
                    packageClass.getUserId());
            deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
        } else {
            if (linkage != null) {
                CommandHexSpliceUtils.command_Delete_Rel_Time(device, packageClass.getTaskId(), packageClass.getcDevIndex(),
                        cmdIdTimeInteger, cmdId2, (byte) 0, packageClass.getUserId());
                deleteUnSuccessCloseCommandLinkage = DeviceDataJsonUtils.getSendByteData();
            } else {
                CommandHexSpliceUtils.command_Delete_Rel_Time(device, packageClass.getTaskId(), packageClass.getcDevIndex(),
                        cmdIdTimeInteger, cmdId2, (byte) 0, packageClass.getUserId());
                deleteUnSuccessCloseCommand = DeviceDataJsonUtils.getSendByteData();
            }
        }
    }


    /**
     * Waits 5000 ms on a pool thread. If no reply has set isReceiveInformation by then, it posts
     * DEVICE_OFFLINE and sends the delete frames, through udpConnectDevice in local mode and over
     * MQTT otherwise. For flags 3 and 5 with a pairing, the Linkage frame goes first on its own
     * topic.
     */
    private void syncThreadTimeout() {
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(DEVICE_OFFLINE);
                        if (cmdIdArrayList != null) {
                            if (isLocalModel()) {
                                if (flag == 3 || flag == 5) {
                                    if (linkage != null) {
                                        udpConnectDevice.executeUdpClient(device, deleteUnSuccessCloseCommandLinkage);
                                    }

                                }
                                udpConnectDevice.executeUdpClient(device, deleteUnSuccessCloseCommand);

                            } else {
                                if (flag == 3 || flag == 5) {
                                    if (linkage != null) {
                                        MqttUtils.publish(mqttClient, publishThemeValve, deleteUnSuccessCloseCommandLinkage);
                                        Log.e(TAG, "删除联动指令发送------");
                                    }

                                }
                                MqttUtils.publish(mqttClient, publishTheme, deleteUnSuccessCloseCommand);
                                Log.e(TAG, "删除指令发送");
                            }
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared observer service from AppContext; fetched in onStart and onResume, and dropped in
     * onPause and onDestroy after unregistering.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /*
       重新连接设备
    */
    private void restartConnectDevice() {
        // Shows a progress dialog and runs a heartbeat on the pool. Both outcomes clear isConncet,
        // so the loop always ends after one check: success posts RESTART_CONNECT_DEVICE_SUCCESS
        // and failure posts RESTART_CONNECT_DEVICE_FAILED, and either branch dismisses the dialog.
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();
        threadPoll.execute(new Runnable() {
            @Override
            public void run() {
                HeartBeat beat = new HeartBeat();
                while (isConncet) {
                    boolean deviceIsOnline = beat.deviceHearBeat(device);
                    if (deviceIsOnline) {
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

    /*************************************************************************
     * 功能描述：处理按返回键事件
     ************************************************************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false, so the superclass never handles the
        // back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Runs on the pool thread from sendResultDataFinishActivity. A bound device is reported as
     * "appointmentDevice", with startTime in minutes (startTimeMin) and cycleFlag fixed to "0".
     * Server type 82300 stores the order locally, 82301 posts ORDER_FAILED, a reply without "type"
     * posts SERVER_EXCEPTION, and any other type or a thrown exception posts nothing, so the
     * dialog stays up. An unbound device is only inserted locally.
     */
    private void addDevOrderServer(DevOrder model) {
        if (!device.getHomeId().equals("-1")) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("devNum", model.getDevNum());
                jsonObject.put("taskId", model.getTaskId());
                jsonObject.put("startTime", Long.toString(startTimeMin));
                jsonObject.put("startAck", model.getStartAck());
                jsonObject.put("cycleFlag", "0");
                jsonObject.put("limitValue", model.getLimitValue());
                jsonObject.put("ctrlItem", model.getCtrlItem());
                jsonObject.put("shiftValue", model.getshiftValue());
                jsonObject.put("index", model.getcDevIndex());
                jsonObject.put("userId", model.getUserId());
                String string = LoginNet.reportingDevServer(jsonObject, "appointmentDevice");
                JSONObject jsonObject1 = new JSONObject(string);
                if (jsonObject1.has("type")) {
                    int addDevorder = JsonTools.getInt(jsonObject1, "type");
                    if (82300 == addDevorder) {
                        if (devOrderDao.insertDevOrder(model)) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                    } else if (82301 == addDevorder) {
                        handler.sendEmptyMessage(ORDER_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        } else {
            if (devOrderDao.insertDevOrder(model)) {
                handler.sendEmptyMessage(ORDER_SUCCESS);
            } else {
                handler.sendEmptyMessage(ORDER_FAILED);
            }
        }
    }

    /**
     * Edit counterpart of addDevOrderServer, sent as "redactAppointmentDevice" with
     * upStartTimeMin. Type 82305 updates the local row, 82306 posts ORDER_FAILED, 82304 posts
     * ORDER_NOTHING, and a reply without "type" posts SERVER_EXCEPTION; an unbound device is only
     * updated locally.
     */
    private void uploadingUpdateServer(DevOrder model) {
        if (!device.getHomeId().equals("-1")) {
            JSONObject jsonObject = new JSONObject();
            try {
                LoginNet loginNet = new LoginNet();

                jsonObject.put("devNum", model.getDevNum());
                jsonObject.put("taskId", model.getTaskId());
                jsonObject.put("startTime", Long.toString(upStartTimeMin));
                jsonObject.put("cycleFlag", "0");
                jsonObject.put("startAck", model.getStartAck());
                jsonObject.put("limitValue", model.getLimitValue());
                jsonObject.put("ctrlItem", model.getCtrlItem());
                jsonObject.put("shiftValue", model.getshiftValue());
                jsonObject.put("index", model.getcDevIndex());
                jsonObject.put("userId", model.getUserId());
                String string = LoginNet.reportingDevServer(jsonObject, "redactAppointmentDevice");
                JSONObject jsonObject1 = new JSONObject(string);
                if (jsonObject1.has("type")) {
                    int addDevorder = JsonTools.getInt(jsonObject1, "type");
                    if (82305 == addDevorder) {
                        if (devOrderDao.updateDevOrder(model)) {
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(ORDER_FAILED);
                        }
                    } else if (82306 == addDevorder) {
                        handler.sendEmptyMessage(ORDER_FAILED);
                    } else if (82304 == addDevorder) {
                        handler.sendEmptyMessage(ORDER_NOTHING);
                    }
                } else {
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            } catch (JSONException | XmlPullParserException | IOException e) {
                e.printStackTrace();
            }

        } else {
            if (devOrderDao.updateDevOrder(model)) {
                handler.sendEmptyMessage(ORDER_SUCCESS);
            } else {
                handler.sendEmptyMessage(ORDER_FAILED);
            }
        }
    }

    //拼接设备的主题
    private void splicingTheme(String macId) {
        // For MAC "A1B2" this gives "app/A1B2" to publish to, "device/A1B2" to match in update(),
        // and "server/A1B2".
        publishTheme = "app/" + macId;
        subscribeTheme = "device/" + macId;
        subscribeServerTheme = "server/" + macId;
    }

    //拼接阀门的主题
    private void splicingThemeValve(String macId) {
        // Topics of the linked device; it is called while frames are built, so publishThemeValve
        // follows the last paired device used.
        publishThemeValve = "app/" + macId;
        subscribeThemeValve = "device/" + macId;
    }

}
