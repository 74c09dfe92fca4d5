/*
 * Lets the user create or edit a one-time air conditioner appointment: a start time with either a
 * temperature or "关", plus a mode, a fan speed and a fan direction. onCreate reads the device and
 * prepares the topics, DAOs and send mode. onStart chooses edit mode (an order passed in the
 * intent) or add mode (a new order with defaults) and wires the picker and dialogs, which write
 * their choices straight into the active DevOrder. Confirm builds a fresh DevOrder and its command
 * bytes, then either publishes over MQTT and waits for a matching reply or a five-second timeout,
 * or saves directly in local mode. Success saves or updates the order locally, uploads it when the
 * device has a home, returns it to the caller with result code 1002 and finishes; background
 * threads post their outcomes to the Handler.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceAirState;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.AirSwitchDialog;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 空调设置预约界面
 */
public class AirMakeAnAppointmentActivity extends BaseActivity implements IDeviceInfomationObserver {
    private final static String TAG = AirMakeAnAppointmentActivity.class.getSimpleName();
    /**
     * Message codes for handler. One switch dispatches all of them, so every value must stay
     * distinct: 0 and 1 are command results, 2 to 4 drive reconnection, 5 to 9 are save and upload
     * results, 10 is offline and 11 is a received reply.
     */
    private final static int RESTART_CONNECT_DEVICE = 2;
    private final static int RESTART_CONNECT_DEVICE_SUCCESS = 3;
    private final static int RESTART_CONNECT_DEVICE_FAILED = 4;
    private final static int SEND_ORDER_SUCCESS = 5;
    private final static int SEND_ORDER_FAILED = 6;
    private static final int SEND_COMMAND_SUCCESS = 1;
    private static final int SEND_COMMAND_FAILED = 0;
    private final static int SEND_CHANGE_SUCCESS = 7;
    private final static int SEND_CHANGE_FAILED = 8;
    private final static int SERVER_EXCEPTION = 9;
    private final static int DEVICE_OFFLINE = 10;
    private final static int DEVICE_RECEIVE = 11;
    /**
     * Result code passed to setResult when an order is saved; the caller receives the order under
     * "data" and the edit flag under "update".
     */
    private final static int RESUTL_CODEY = 1002;
    private TextView titleName;
    private RelativeLayout clickStartTime, model_adjust, direction_adjust, windy_adjust;
    private TextView tv_startTime;
    private TextView tv_model, tv_windy, tv_direction;
    private ImageView ivOpen, iv_model, iv_windy, iv_direction, back;
    private Button confirm;
    private Device airDevice;// 设备，包括板子的mac地址和设备的id号
    private AppContext context;
    private DateTimePicker dateTimePicker;
    /**
     * Temperature preselected in the picker in add mode, replaced by every picked value, "关"
     * included.
     */
    private String setValueOne = "25";
    /**
     * Cached pool for the heartbeat check, the reply timeout, the TCP read loop and the reconnect
     * loop.
     */
    private ExecutorService threadPoll;
    /**
     * Separate cached pool used only for the two server uploads.
     */
    private ExecutorService threadPool;
    private boolean isOpen;//表示已设置预约时间
    private SimpleDateFormat simpleDateYear;
    private SimpleDateFormat simpleDateTime;
    private String time;
    private String strDate1, strDate2;
    /**
     * Start time parsed from the picker's fields; its millisecond value becomes the order's
     * startTime.
     */
    private Date mDate;
    private HeartBeat heartBeat;
    /**
     * The print stream, input stream and socket of the LAN connection are set by the TCP connect
     * callbacks, and the input stream is handed to receiveDeviceInformation.
     */
    private PrintStream commandOut;
    /**
     * Keeps the TCP read loop going. onResume and each successful connect set it true; onPause and
     * every command result set it false, and the loop notices only after its current read returns.
     */
    private boolean isThreadRun;
    private DataInputStream dataInputStream;
    private Socket mSocket;
    /**
     * Loop flag for restartConnectDevice. RESTART_CONNECT_DEVICE sets it, and the loop clears it
     * after its first heartbeat whichever way that goes.
     */
    private boolean isConncet;
    /**
     * Last "type" code read from a server reply; 82300 counts as a saved appointment and 82305 as
     * an edited one.
     */
    private int type;
    /**
     * Progress dialog shown while restartConnectDevice runs; the SUCCESS and FAILED reconnect
     * messages dismiss it.
     */
    private ProgressDialog reConnectDeviceDialog;
    private DevOrderDao devOrderDao;
    private DeviceAirStateDao deviceAirStateDao;
    private InfraredMatchingDao infraredMatchingDao;
    private RelaDevicesDao relaDevicesDao;
    /**
     * Raw response of the last upload; null means the request gave nothing back and
     * SERVER_EXCEPTION is posted.
     */
    private String result;
    /**
     * Created only when confirm is pressed. The command result messages call isShowing on it, so
     * they rely on confirm having run first.
     */
    private Dialog sendCommandDialog;
    /**
     * Never changed in this class, so each built order gets cycleFlag "0".
     */
    private int index = 0;//循环标记
    /**
     * Source of MQTT messages; this screen registers as an observer in onResume and unregisters in
     * onDestroy, and update is called back.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private String redCode;//红外码
    // 订阅/   app给设备发送命令 主题
    private String publishTheme;
    // 订阅/   设备接收服务器的主题
    private String subscribeServerTheme;
    // 订阅/   设备接收app的命令的主题
    private String subscribeTheme;
    /**
     * Bytes built by the reply timeout and published on publishTheme.
     */
    private byte[] deleteCommand;
    // 时间的桶 以分钟位单位
    private Integer cmdIdTimeInteger;
    /**
     * Second half of the reply key; every place that builds a command sets it to 1.
     */
    private Short cmdId2;
    // 命令发送的模式 0.局域网内  1.由服务器转发给设备  2.无家族的本地模式  -1.设备离线
    private int commandSendModel = 1;
    /**
     * Add-mode command bytes; null until getPacketClass reaches its infrared branch, and
     * sendCommand publishes whatever it holds.
     */
    private byte[] command;
    /**
     * Edit-mode command bytes, set in the same way by getUpdateDevOrder.
     */
    private byte[] updateCommand;
    // 修改的预约结构体
    private DevOrder changeDevOrder;
    // 修改预约标志
    private boolean isUpdate = false;
    // 存储命令
    private List<String> cmdIdArrayList;
    /**
     * Cleared just before a send and set by any reply or command result; the five-second timeout
     * acts only while it is still false.
     */
    private boolean isReceiveInformation = false;
    /**
     * A parsed LAN reply counts as success only while this is true; each command result sets it
     * false.
     */
    private boolean isCommand = false;
    /**
     * Add-mode working order. The picker and dialogs write into it, and confirm replaces it with
     * the copy built by getPacketClass.
     */
    private DevOrder devOrder;
    /**
     * Infrared match for this device id, loaded once in loadViewLayout. When it is null no command
     * bytes are built and no reply key is stored.
     */
    private InfraredMatching infraredMatching;
    // 空调的数据状态
    private DeviceAirState deviceAirState;
    /**
     * Holds characters 4 to 17 of a reply string when splitAirModel runs.
     */
    private String airModel;
    private AirSwitchDialog switchDialog;
    /**
     * Mode labels in dialog order; index i pairs with arrModelImage[i]. Codes map 02→0, 03→1,
     * 05→2, 04→3, 06→4, 07→5, so label order is not code order.
     */
    private String[] arrModel = {"制冷", "除湿", "制热", "恒温", "停用", "断电"};
    private int[] arrModelImage = {R.drawable.ic_kt_zl_b, R.drawable.ic_kt_cs_b, R.drawable.ic_kt_zr_b, R.drawable.ic_kt_constant_temp_b, R.drawable.ic_kt_stop_off, R
            .drawable.ic_kt_power_off};
    /**
     * Fan speed labels; index i pairs with arrWindyImage[i] and with code "0" + (i + 1), so index
     * 2 is "03".
     */
    private String[] arrWindyLv = {"自动", "低级", "中级", "高级"};
    private int[] arrWindyImage = {R.drawable.ic_kt_fs_a_b, R.drawable.ic_kt_fs_2_b, R.drawable.ic_kt_fs_3_b, R.drawable.ic_kt_fs_4_b};
    /**
     * Direction labels; index 0 is the automatic flag "01", and indexes 1 to 3 are manual codes
     * "01" to "03" with the flag "00".
     */
    private String[] arrWindDirect = {"自动", "向上", "向中", "向下"};
    private int[] arrWindDirectImage = {R.drawable.ic_kt_fx_a_b, R.drawable.ic_kt_fx_s_b, R.drawable.ic_kt_fx_z_b, R.drawable.ic_kt_fx_x_b};
    /**
     * 发送命令处理
     */
    private Handler handler = new Handler() {
        // Runs on the main thread: the Handler is built with the no-arg constructor during field
        // initialisation, which binds it to the looper of the constructing thread, so worker
        // threads touch the UI only through these messages.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 收到信息
                case DEVICE_RECEIVE:
                    // Any reply marks the send as answered and records the device as reachable
                    // over the network.
                    isReceiveInformation = true;
                    airDevice.setDeviceNetworkType(1);
                    break;
                // 收到正常的信息
                case SEND_COMMAND_SUCCESS:
                    // A confirmed command: clears the reply wait so a pending timeout posts
                    // nothing more, then saves or updates the order of the current mode and
                    // finishes with a result.
                    isCommand = false;
                    isReceiveInformation = true;
                    if (sendCommandDialog.isShowing()) {
                        sendCommandDialog.dismiss();
                    }
                    //表示收到了app发送给设备的正确的命令
                    if (isUpdate) {
                        sendResultDataFinishActivity(changeDevOrder);
                    } else {
                        sendResultDataFinishActivity(devOrder);
                    }
                    // Stops the LAN read loop once the command is settled.
                    isThreadRun = false;
                    break;
                case SEND_COMMAND_FAILED:
                    // A failed command toasts and finishes without saving anything or setting a
                    // result.
                    isCommand = false;
                    isReceiveInformation = true;
                    if (sendCommandDialog.isShowing()) {
                        sendCommandDialog.dismiss();
                    }
                    ToastUtils.show("--------" + getResources().getString(R.string.add_makeAn_failed) + "--------");
                    isThreadRun = false;
                    finish();
                    break;
                //设置预约
                case SEND_ORDER_SUCCESS:
                    ToastUtils.show("预约成功");
                    break;
                case SEND_ORDER_FAILED:
                    ToastUtils.show("预约失败");
                    break;
                // 更新预约成功
                case SEND_CHANGE_SUCCESS:
                    ToastUtils.show("预约修改成功");
                    break;
                case SEND_CHANGE_FAILED:
                    ToastUtils.show("预约修改失败");
                    break;
                case SERVER_EXCEPTION:
                    ToastUtils.show("服务器异常");
                    break;
                case RESTART_CONNECT_DEVICE:
                    // The flag must be true before restartConnectDevice starts its thread, because
                    // the loop exits as soon as it reads false.
                    isConncet = true;
                    restartConnectDevice();
                    break;
                case RESTART_CONNECT_DEVICE_SUCCESS:
                    isConncet = false;
                    // Reconnects over the socket kept in mSocket and restarts the read loop before
                    // the progress dialog closes.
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
                case DEVICE_OFFLINE:
                    Log.i(TAG, "设备已离线");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // getDataAgain must run before loadViewLayout, which reads the device's mac and id.
        // findViewById must run before onStart, which writes the labels.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_appointment);
        getDataAgain();
        findViewById();
        loadViewLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取服务器端 回复信息的服务
        mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
        // 获取修改的
        changeDevOrder = (DevOrder) getIntent().getSerializableExtra("updateAirDevOrder");
        // An order in the intent means edit mode: it gets the current user id and its values fill
        // the labels.
        if (changeDevOrder != null) {
            String userId = TimeBucketUtil.getUserId(AirMakeAnAppointmentActivity.this);
            changeDevOrder.setUserId(userId);
            isUpdate = true;
            showDevOrderUi();
        } else {
            titleName.setText("单次预约");
            // The order is created only once, so returning to this screen in add mode keeps the
            // choices made so far.
            if (devOrder == null) {
                devOrder = new DevOrder();
                // These defaults are the codes for 制冷, automatic direction with the manual slot at
                // 向中, automatic fan speed and switch on.
                devOrder.setAirModel("02");//默认制冷
                devOrder.setWindyAutomaticDirection("01");//默认自动
                devOrder.setWindyManualDirection("02");//默认向中
                devOrder.setWindyLevel("01");//默认自动
                devOrder.setAirSwitch("01");//默认开启
            }
        }
        // 时间设置按钮
        if (isUpdate) {
            // The click listener keeps the order passed here; edit mode writes into
            // changeDevOrder, add mode into devOrder.
            timeSetting(changeDevOrder);
        } else {
            timeSetting(devOrder);
        }
        // 设置控件
        onDateTimePicker();
        // Listeners are set in onStart, so each return to the screen sets them again on the same
        // views.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the read loop flag cleared in onPause.
        isThreadRun = true;
        // The service is fetched again if onStart's lookup gave null; either way this screen is
        // added as an observer.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(AirMakeAnAppointmentActivity.this);
        } else {
            mqttReceiveDeviceInformationService = context.getMqttReceiveDeviceInformationService();
            Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
            mqttReceiveDeviceInformationService.addOberver(AirMakeAnAppointmentActivity.this);
        }

    }

    /**
     * 暂停线程
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Lets the LAN read loop end after its next read returns.
        isThreadRun = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束时移除观察者
        if (mqttReceiveDeviceInformationService != null) {
            // Unregisters so the service no longer calls update for this screen, and drops the
            // reference.
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
        // Only the last AirSwitchDialog and the last command dialog are tracked, so only those are
        // dismissed.
        if (switchDialog != null) {
            switchDialog.dismiss();
        }
        if (sendCommandDialog != null) {
            sendCommandDialog.dismiss();
        }
    }

    /**
     * Fills the labels from changeDevOrder. The mode sets both text and icon, while fan speed and
     * direction set text only. The automatic direction "01" is checked first and beats any manual
     * value. Codes not listed leave the layout's text.
     */
    private void showDevOrderUi() {
        tv_startTime.setText(changeDevOrder.getStartShowTime());
        ivOpen.setVisibility(View.VISIBLE);
        titleName.setText("修改预约");
        if (changeDevOrder.getAirModel().equals("02")) {//制冷
            tv_model.setText(arrModel[0]);
            iv_model.setImageResource(arrModelImage[0]);
        } else if (changeDevOrder.getAirModel().equals("03")) {//除湿
            tv_model.setText(arrModel[1]);
            iv_model.setImageResource(arrModelImage[1]);
        } else if (changeDevOrder.getAirModel().equals("04")) {//恒温
            tv_model.setText(arrModel[3]);
            iv_model.setImageResource(arrModelImage[3]);
        } else if (changeDevOrder.getAirModel().equals("05")) {//制热
            tv_model.setText(arrModel[2]);
            iv_model.setImageResource(arrModelImage[2]);
        } else if (changeDevOrder.getAirModel().equals("06")) {//停用
            tv_model.setText(arrModel[4]);
            iv_model.setImageResource(arrModelImage[4]);
        } else if (changeDevOrder.getAirModel().equals("07")) {//断电
            tv_model.setText(arrModel[5]);
            iv_model.setImageResource(arrModelImage[5]);
        }
        //风量自动01，低档02，中档03，高档04
        if (changeDevOrder.getWindyLevel().equals("01")) {
            tv_windy.setText(arrWindyLv[0]);
        } else if (changeDevOrder.getWindyLevel().equals("02")) {
            tv_windy.setText(arrWindyLv[1]);
        } else if (changeDevOrder.getWindyLevel().equals("03")) {
            tv_windy.setText(arrWindyLv[2]);
        } else if (changeDevOrder.getWindyLevel().equals("04")) {
            tv_windy.setText(arrWindyLv[3]);
        }

        if (changeDevOrder.getWindyAutomaticDirection().equals("01")) {
            tv_direction.setText(arrWindDirect[0]);
        } else if (changeDevOrder.getWindyManualDirection().equals("01")) {
            tv_direction.setText(arrWindDirect[1]);
        } else if (changeDevOrder.getWindyManualDirection().equals("02")) {
            tv_direction.setText(arrWindDirect[2]);
        } else if (changeDevOrder.getWindyManualDirection().equals("03")) {
            tv_direction.setText(arrWindDirect[3]);
        }
    }

    @Override
    protected void processLogic() {
        // 不需要写　空方法
    }

    @Override
    protected void loadViewLayout() {
        // context must be set first: onStart and onResume take the MQTT service from it.
        context = AppContext.getInstance();
        // Topics are built from the device's mac; update compares incoming topics against
        // subscribeTheme.
        splicingTheme(airDevice.getmMacId());
        this.threadPoll = Executors.newCachedThreadPool();
        this.heartBeat = new HeartBeat();
        this.devOrderDao = new DevOrderDao(this);
        this.deviceAirStateDao = new DeviceAirStateDao(this);
        this.relaDevicesDao = new RelaDevicesDao(this);
        this.infraredMatchingDao = new InfraredMatchingDao(this);
        // Looked up by device id; a null result makes both packet builders skip the command bytes.
        infraredMatching = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
        threadPool = Executors.newCachedThreadPool();
        // The key list must exist before a packet builder adds keys and before update looks them
        // up.
        cmdIdArrayList = new ArrayList<String>();
        // Runs after the pools and heartBeat are created, because hearBeat uses both.
        chooseSendCommandModel();
        // Looked up by device id; getPacketClass falls back to mode "2" when this is null.
        deviceAirState = deviceAirStateDao.searchOnec(airDevice.getDeviceId());
    }

    /**
     * Binds the start-time row to the picker for the given order. Each pick writes the switch,
     * temperature, task flag, start time and display time into that order and shows the start
     * icon.
     */
    private void timeSetting(final DevOrder settingDevOrder) {
        clickStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With 停用 or 断电 on the label, the picker is rebuilt with the 06 layout before it
                // is shown; otherwise the current instance is reused.
                String modelText = tv_model.getText().toString();

                if (modelText.equals("停用") || modelText.equals("断电")) {
                    switchDataTimePickerByModel("06");
                }
                dateTimePicker.show();
                // The listener is set after show; picks arrive only through this callback.
                dateTimePicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTempTimePickListener() {

                    @Override
                    public void onDateTimePicked(String year, String month, String day, String hour, String minute, String value) {
                        Toast.makeText(AirMakeAnAppointmentActivity.this, year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + value, Toast.LENGTH_SHORT).show();
                        ivOpen.setVisibility(View.VISIBLE);
                        // Remembered so a later add-mode preselection shows the last picked value.
                        setValueOne = value;
                        // "关" turns the air conditioner off: task flag "0", switch "00", and
                        // temperature fixed at "25" so later parsing still finds a number.
                        if (value.equals("关")) {
                            settingDevOrder.setStartAck("0");//任务开关关闭
                            settingDevOrder.setAirTemp("25");//温度默认值
                            settingDevOrder.setAirSwitch("00");//开关关闭
                            tv_startTime.setText((year + "-" + month + "-" + day + " " + hour + ":" + minute) + " 关");
                        } else {
                            settingDevOrder.setAirSwitch("01");//开关开启
                            // An empty value falls back to 19 degrees, so the temperature is never
                            // empty when the switch is on.
                            if (StringUtils.isEmptyOrNull(value)) {
                                settingDevOrder.setAirTemp("19");
                            } else {
                                settingDevOrder.setAirTemp(value);
                            }
                            settingDevOrder.setStartAck("1");//任务开关开启
                            tv_startTime.setText((year + "-" + month + "-" + day + " " + hour + ":" + minute) + " " + value);
                        }
                        // An edited order keeps its temperature in hex, as synced from the server.
                        if (isUpdate) {
                            // Edit mode stores the temperature as hex; getUpdateDevOrder turns it
                            // back to decimal with hexStrToDecString.
                            settingDevOrder.setAirTemp(ByteUtil.decStrToHexString(settingDevOrder.getAirTemp()));
                        }
                        // Picker parts are joined unpadded. getTime parses with "yyyy-MM-dd
                        // HH:mm", and SimpleDateFormat accepts any digit count for non-adjacent
                        // numeric fields, so hour 8 and minute 5 still parse.
                        strDate1 = year + "-" + month + "-" + day + " " + hour + ":" + minute;
                        mDate = getTime(strDate1);
                        Log.e(TAG, "--------方法格式化后的---------" + strDate1);
                        Log.e(TAG, mDate.getTime() + "==============Date类型=================");
                        // startTime is kept in milliseconds; the builders and uploads divide it by
                        // 60000 to send minutes, so 90000000 becomes 1500.
                        settingDevOrder.setStartTime(String.valueOf(mDate.getTime()));
                        Log.e(TAG, "值去哪里了---" + String.valueOf(mDate.getTime() / 1000 / 60) + "=====================");
                        // The display string is what edit mode later parses to preselect the
                        // picker.
                        settingDevOrder.setStartShowTime(strDate1);
                        Log.e(TAG, "是显示的么---" + strDate1 + "=====================");
                        Log.e(TAG, "---------" + String.valueOf(mDate.getTime()) + "-----------系统时间" +
                                System.currentTimeMillis() + (System.currentTimeMillis() / 1000 / 60));
                        isOpen = true;
                    }
                });

            }
        });

    }

    @Override
    protected void findViewById() {
        titleName = (TextView) findViewById(R.id.tv_airM_titlename);
        clickStartTime = (RelativeLayout) findViewById(R.id.rl_air_appoint_start);
        tv_startTime = (TextView) findViewById(R.id.tv_airM_set_starttime);
        ivOpen = (ImageView) findViewById(R.id.iv_air_setIcon);
        model_adjust = (RelativeLayout) findViewById(R.id.rl_model_adjust);
        windy_adjust = (RelativeLayout) findViewById(R.id.rl_windy_adjust);
        direction_adjust = (RelativeLayout) findViewById(R.id.rl_direction_adjust);
        tv_windy = (TextView) findViewById(R.id.tv_appoint_windy);
        tv_model = (TextView) findViewById(R.id.tv_appoint_model);
        tv_direction = (TextView) findViewById(R.id.tv_appoint_direction);
        iv_direction = (ImageView) findViewById(R.id.iv_air_direction_icon);
        iv_model = (ImageView) findViewById(R.id.iv_air_model_icon);
        iv_windy = (ImageView) findViewById(R.id.iv_air_windy_icon);
        back = (ImageView) findViewById(R.id.iv_air_appoint_back);
        confirm = (Button) findViewById(R.id.btn_airM_confirm);
    }

    @Override
    protected void setListener() {
        // The back button, confirm and the start icon go to onClick; the three adjust rows open
        // dialogs instead.
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        ivOpen.setOnClickListener(this);
        model_adjust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click builds a new AirSwitchDialog and replaces the field, then fills its
                // item listeners before show.
                switchDialog = new AirSwitchDialog(AirMakeAnAppointmentActivity.this);
                switchDialog.setClickButton(1);
                switchDialog.setTitle("模式选择");
                // Choices go to changeDevOrder in edit mode and to devOrder in add mode.
                if (isUpdate) {
                    modelSwitch(changeDevOrder);
                } else {
                    modelSwitch(devOrder);
                }
                switchDialog.show();
            }
        });
        windy_adjust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchDialog = new AirSwitchDialog(AirMakeAnAppointmentActivity.this);
                switchDialog.setClickButton(2);
                switchDialog.setTitle("风速选择");
                if (isUpdate) {
                    windyLvSwitch(changeDevOrder);
                } else {
                    windyLvSwitch(devOrder);
                }
                switchDialog.show();
            }
        });
        direction_adjust.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchDialog = new AirSwitchDialog(AirMakeAnAppointmentActivity.this);
                switchDialog.setClickButton(3);
                switchDialog.setTitle("风向选择");
                if (isUpdate) {
                    directionSwitch(changeDevOrder);
                } else {
                    directionSwitch(devOrder);
                }
                switchDialog.show();
            }
        });
    }

    /**
     * Binds the six dialog items to modes: items one to six set codes 02, 03, 05, 04, 06 and 07,
     * update the label and icon, and rebuild the picker for that mode.
     */
    private void modelSwitch(final DevOrder devOrder) {
        switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
            @Override
            public void OnSetOneItem() {
                iv_model.setImageResource(arrModelImage[0]);
                tv_model.setText(arrModel[0]);
                devOrder.setAirModel("02");
                switchDataTimePickerByModel("02");
            }
        });
        switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
            @Override
            public void OnSetTwoItem() {
                iv_model.setImageResource(arrModelImage[1]);
                tv_model.setText(arrModel[1]);
                devOrder.setAirModel("03");
                switchDataTimePickerByModel("03");
            }
        });
        switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
            @Override
            public void OnSetThrItem() {
                // Item three is 制热 with code "05", following the label array rather than code
                // order.
                iv_model.setImageResource(arrModelImage[2]);
                tv_model.setText(arrModel[2]);
                devOrder.setAirModel("05");
                switchDataTimePickerByModel("05");
            }
        });
        switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
            @Override
            public void OnSetFouItem() {
                // Item four is 恒温 with code "04".
                iv_model.setImageResource(arrModelImage[3]);
                tv_model.setText(arrModel[3]);
                devOrder.setAirModel("04");
                switchDataTimePickerByModel("04");
            }
        });
        switchDialog.setOnClickFivItemListener(new AirSwitchDialog.OnClickFivItemListener() {
            @Override
            public void OnSetFivItem() {
                iv_model.setImageResource(arrModelImage[4]);
                tv_model.setText(arrModel[4]);
                devOrder.setAirModel("06");
                switchDataTimePickerByModel("06");
            }
        });
        switchDialog.setOnClickSixItemListener(new AirSwitchDialog.OnClickSixItemListener() {
            @Override
            public void OnSetSixItem() {
                iv_model.setImageResource(arrModelImage[5]);
                tv_model.setText(arrModel[5]);
                devOrder.setAirModel("07");
                switchDataTimePickerByModel("07");
            }
        });


    }

    /**
     * Binds four direction items. The automatic item sets the flag "01" and leaves the manual slot
     * at "02"; the manual items set the flag "00" with "01", "02" or "03".
     */
    private void directionSwitch(final DevOrder devOrder) {
        switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
            @Override
            public void OnSetOneItem() {
                iv_direction.setImageResource(arrWindDirectImage[0]);
                tv_direction.setText(arrWindDirect[0]);
                devOrder.setWindyAutomaticDirection("01");
                devOrder.setWindyManualDirection("02");
            }
        });
        switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
            @Override
            public void OnSetTwoItem() {
                iv_direction.setImageResource(arrWindDirectImage[1]);
                tv_direction.setText(arrWindDirect[1]);
                devOrder.setWindyAutomaticDirection("00");
                devOrder.setWindyManualDirection("01");
            }
        });
        switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
            @Override
            public void OnSetThrItem() {
                iv_direction.setImageResource(arrWindDirectImage[2]);
                tv_direction.setText(arrWindDirect[2]);
                devOrder.setWindyAutomaticDirection("00");
                devOrder.setWindyManualDirection("02");
            }
        });
        switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
            @Override
            public void OnSetFouItem() {
                iv_direction.setImageResource(arrWindDirectImage[3]);
                tv_direction.setText(arrWindDirect[3]);
                devOrder.setWindyAutomaticDirection("00");
                devOrder.setWindyManualDirection("03");
            }
        });

    }

    /**
     * Binds four fan speed items to codes "01" to "04" and updates the label and icon.
     */
    private void windyLvSwitch(final DevOrder devOrder) {
        switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
            @Override
            public void OnSetOneItem() {
                iv_windy.setImageResource(arrWindyImage[0]);
                tv_windy.setText(arrWindyLv[0]);
                devOrder.setWindyLevel("01");
            }
        });
        switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
            @Override
            public void OnSetTwoItem() {
                iv_windy.setImageResource(arrWindyImage[1]);
                tv_windy.setText(arrWindyLv[1]);
                devOrder.setWindyLevel("02");
            }
        });
        switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
            @Override
            public void OnSetThrItem() {
                iv_windy.setImageResource(arrWindyImage[2]);
                tv_windy.setText(arrWindyLv[2]);
                devOrder.setWindyLevel("03");
            }
        });
        switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
            @Override
            public void OnSetFouItem() {
                iv_windy.setImageResource(arrWindyImage[3]);
                tv_windy.setText(arrWindyLv[3]);
                devOrder.setWindyLevel("04");
            }
        });
    }

    @Override
    protected void getDataAgain() {
        // Every later step uses airDevice, so the caller must pass a Device under "device".
        airDevice = (Device) getIntent().getSerializableExtra("device");
    }

    /**
     * 根据模式判断显示的时间空格
     *
     * @param model
     */
    private void switchDataTimePickerByModel(String model) {
        // Replaces dateTimePicker with a new instance whose last constructor argument is 4 for 03,
        // 5 for 06 and 07, and 3 otherwise, the same 3 that onDateTimePicker uses. The ranges and
        // preselected item are set only in onDateTimePicker.
        switch (model) {
            case "03"://除湿
                dateTimePicker = new DateTimePicker(AirMakeAnAppointmentActivity.this, 0, 3, 4);
                break;
            case "06"://停用
                dateTimePicker = new DateTimePicker(AirMakeAnAppointmentActivity.this, 0, 3, 5);
                break;
            case "07"://断电
                dateTimePicker = new DateTimePicker(AirMakeAnAppointmentActivity.this, 0, 3, 5);
                break;
            default:
                dateTimePicker = new DateTimePicker(AirMakeAnAppointmentActivity.this, 0, 3, 3);
                break;
        }
    }

    /**
     * Creates the picker, limits times to the whole day and dates to the span starting on the
     * first day of the current year, then preselects either now (add mode) or the stored start
     * time with its temperature (edit mode).
     */
    public void onDateTimePicker() {

        dateTimePicker = new DateTimePicker(AirMakeAnAppointmentActivity.this, 0, 3, 3);
        // Two-digit year pattern; add mode prefixes "20" to the parsed year, so two-digit year NN
        // becomes 20NN.
        simpleDateYear = new SimpleDateFormat("yy-MM-dd");
        simpleDateTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        dateTimePicker.setTimeRangeStart(0, 0);//时间的范围
        dateTimePicker.setTimeRangeEnd(23, 59);
        int startYear = FireDateUtils.getCurrentYear();
        // 设置日期选择范围
        dateTimePicker.setDateRangeStart(startYear, 1, 1);
        dateTimePicker.setDateRangeEnd(2050, 12, 30);
        if (!isUpdate) {
            // Splitting "yy-MM-dd" and "HH:mm:ss" gives three numbers each; only hour and minute
            // of the time are used.
            String dateYear = simpleDateYear.format(System.currentTimeMillis());
            String dateTime = simpleDateTime.format(System.currentTimeMillis());
            String[] dateNowYear = dateYear.split("-");
            String[] dateNowTime = dateTime.split(":");
            List<Integer> listDate = new ArrayList<Integer>();
            List<Integer> listTime = new ArrayList<Integer>();
            for (String dateStr : dateNowYear) {
                listDate.add(Integer.valueOf(dateStr));
            }
            for (String timeStr : dateNowTime) {
                listTime.add(Integer.valueOf(timeStr));
            }

            int yearDate = listDate.get(0);
            int monthDate = listDate.get(1);
            int dayDate = listDate.get(2);
            int hourTime = listTime.get(0);
            int minTime = listTime.get(1);
            Log.i(TAG, "年" + yearDate + "--月--" + monthDate + "--日--" + dayDate + "--时--" + hourTime + "--分--" + minTime);
            // Concatenating "20" with the parsed integer rebuilds the four-digit year, and
            // setValueOne supplies the preselected temperature.
            dateTimePicker.setSelectedItem(Integer.valueOf("20" + yearDate), monthDate, dayDate, hourTime, minTime, setValueOne);
        } else {
            // Edit mode reads the stored display string written by the picker callback.
            time = changeDevOrder.getStartShowTime();
            Log.e(TAG, time + "--------更新进入的time----------");

            Date date1 = null;
            try {
                // With the yy pattern, SimpleDateFormat takes a year of more than two digits
                // literally when parsing, so a stored four-digit year comes back unchanged.
                date1 = simpleDateYear.parse(time);
                Log.e(TAG, date1 + "----更新的年----");

                // The date and the time are parsed separately, then reformatted as "yyyy-MM-dd"
                // and "HH:mm:ss" to split into numbers.
                Date date2 = sdf.parse(time);
                Log.e(TAG, date2 + "----更新的时间----");

                String date = new SimpleDateFormat("yyyy-MM-dd").format(date1);
                String time = new SimpleDateFormat("HH:mm:ss").format(date2);

                Log.e(TAG, ",,,,,,时间格式,,,,,,," + time);
                String[] dateNowYear = date.split("-");
                String[] dateNowTime = time.split(":");
                List<Integer> listDate = new ArrayList<Integer>();
                List<Integer> listTime = new ArrayList<Integer>();
                for (String dateStr : dateNowYear) {
                    listDate.add(Integer.valueOf(dateStr));
                    Log.e(TAG, ",,,,,,日期,,,,,,," + listDate.toString());
                }
                for (String timeStr : dateNowTime) {
                    listTime.add(Integer.valueOf(timeStr));
                    Log.e(TAG, "......时间......." + listTime.toString());
                }

                int yearDate = listDate.get(0);
                int monthDate = listDate.get(1);
                int dayDate = listDate.get(2);
                int hourTime = listTime.get(0);
                int minTime = listTime.get(1);
                Log.i(TAG, "年" + yearDate + "--月--" + monthDate + "--日--" + dayDate + "--时--" + hourTime + "--分--" + minTime + "--温度--" + changeDevOrder
                        .getAirTemp());
                // The stored temperature is hex, so it is converted back to decimal for the
                // picker.
                dateTimePicker.setSelectedItem(yearDate, monthDate, dayDate, hourTime, minTime, ByteUtil.hexStrToDecString(changeDevOrder.getAirTemp()));
            } catch (ParseException e) {
                // A parse failure only prints the stack trace, leaving the picker without a
                // preselected item.
                e.printStackTrace();
            }

        }
    }

    /**
     * 将字符串转为时间
     */
    public static Date getTime(String monitorTime) {
        // Returns null when monitorTime does not match "yyyy-MM-dd HH:mm"; the picker callback
        // calls getTime on the result without a check.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = sdf.parse(monitorTime);
            Log.e(TAG, "++++++++++" + date + "--------");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class sees every click before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            // 返回
            case R.id.iv_air_appoint_back:
                finish();
                break;
            // 设置
            case R.id.btn_airM_confirm:
                // A start time is required: an empty label or "未设置" only shows a toast.
                if (!StringUtils.isEmpty(tv_startTime.getText().toString())) {
                    if (!tv_startTime.getText().toString().equals("未设置")) {
                        if (isUpdate) {
                            // The loading dialog is created here so that the result messages and
                            // onDestroy can dismiss it.
                            sendCommandDialog = DataInitDialog.createLoadingDialog(this, "正在修改预约，请稍后");
                            // Labels are read back into the order first, because the packet
                            // builders copy the order's fields.
                            isUpdateSetIconAndText(changeDevOrder);
                            // Building the packet also builds the command bytes and stores the
                            // reply key, so this must come before the send below.
                            changeDevOrder = getUpdateDevOrder();
                        } else {
                            sendCommandDialog = DataInitDialog.createLoadingDialog(this, "正在添加预约，请稍后");
                            isUpdateSetIconAndText(devOrder);
                            devOrder = getPacketClass();
                        }
                        // The mode decides the path: -1 shows a toast, 0 and 1 wait for a reply or
                        // the timeout, and 2 saves at once.
                        switch (commandSendModel) {
                            case -1:
                                ToastUtils.show(getResources().getString(R.string.device_online));
                                break;
                            case 0:
                                sendCommandDialog.show();
                                // Cleared before the timeout thread starts, so only a reply that
                                // arrives after this point cancels the timeout.
                                isReceiveInformation = false;
                                syncThreadTimeout();
                                break;
                            case 1://局域网外,连接服务器端 由服务器端转发给设备
                                sendCommandDialog.show();
                                isReceiveInformation = false;
                                if (isUpdate) {
                                    // Edit and add mode send different byte arrays, both filled by
                                    // the builder called just above.
                                    sendCommand(updateCommand);
                                } else {
                                    sendCommand(command);
                                }
                                // Five seconds without a reply count as success; see
                                // syncThreadTimeout.
                                syncThreadTimeout();
                                break;
                            // Without a home the order is saved locally right away and no command
                            // is sent.
                            case 2://无家族的本地模式,直接保存预约
                                sendCommandDialog.show();
                                if (isUpdate) {
                                    sendResultDataFinishActivity(changeDevOrder);
                                } else {
                                    sendResultDataFinishActivity(devOrder);
                                }
                                break;

                        }

                    } else {
                        ToastUtils.show("请设置预约时间");
                    }
                } else {
                    ToastUtils.show("请设置预约时间");
                }
                break;
            // 设置预约时间开始按钮
            case R.id.iv_air_setIcon:
                // Clears the start fields of the active order; the label becomes "未设置", which
                // blocks confirm until a new time is picked.
                if (isUpdate) {
                    changeDevOrder.setStartTime(null);
                    changeDevOrder.setStartShowTime(null);
                    changeDevOrder.setStartAck(null);
                } else {
                    devOrder.setStartTime(null);
                    devOrder.setStartShowTime(null);
                    devOrder.setStartAck(null);
                }
                ivOpen.setVisibility(View.INVISIBLE);
                tv_startTime.setText("未设置");
                break;
        }
    }

    /**
     * MQTT observer callback, called by the service. Only messages on "device/<mac>" with
     * messageType "0" are matched against the pending reply keys; messages on any other topic post
     * DEVICE_OFFLINE, which only logs.
     */
    @Override
    public void update(String nameTheme, DevcieMessageBody messageBody) {
        // 主题判断
        if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(nameTheme)) {
            //服务器端转发给设备的json格式信息
            // 判断设备命令发送后 返回的结果
            if (messageBody.getMessageType() != null && messageBody.getMessageType().equals("0")) {
                // The key must equal an entry stored by a packet builder: the minute bucket
                // followed by cmdId2.
                String cmdIdKey = messageBody.getCmdID1() + messageBody.getCmdID2();
                if (cmdIdArrayList != null && cmdIdArrayList.contains(cmdIdKey)) {
                    cmdIdArrayList.remove(cmdIdKey);
                    // Success is posted only when the last pending key is answered; keys that are
                    // unknown or answered twice are ignored.
                    if (cmdIdArrayList.size() == 0) {
                        if (handler != null) {
                            handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                        }
                    }
                }
            }
        } else {
            // The Handler moves the result onto the main thread whichever thread calls update.
            handler.sendEmptyMessage(DEVICE_OFFLINE);
        }

    }


    /**
     * Reads the visible labels back into codes. Only 制冷, 除湿 and 制热 rewrite the mode, so other
     * modes keep the code set by the dialog. Only manual direction labels are mapped, and the
     * automatic flag is not touched.
     */
    private void isUpdateSetIconAndText(DevOrder devOrder) {
        String model = tv_model.getText().toString();
        String windy = tv_windy.getText().toString();
        String direction = tv_direction.getText().toString();

        if (model.equals(arrModel[0])) {
            devOrder.setAirModel("02");
        } else if (model.equals(arrModel[1])) {
            devOrder.setAirModel("03");
        } else if (model.equals(arrModel[2])) {
            devOrder.setAirModel("05");
        }

        //风量自动01，低档02，中档03，高档04
        if (windy.equals(arrWindyLv[0])) {
            devOrder.setWindyLevel("01");
        } else if (windy.equals(arrWindyLv[1])) {
            devOrder.setWindyLevel("02");
        } else if (windy.equals(arrWindyLv[2])) {
            devOrder.setWindyLevel("03");
        } else if (windy.equals(arrWindyLv[3])) {
            devOrder.setWindyLevel("04");
        }

        if (direction.equals("向上")) {
            devOrder.setWindyManualDirection("01");
        } else if (direction.equals("向中")) {
            devOrder.setWindyManualDirection("02");
        } else if (direction.equals("向下")) {
            devOrder.setWindyManualDirection("03");
        }
    }

    /**
     * 选择发送的命令模式
     */
    // 0.局域网内  1.由服务器转发给设备  2.无家族的本地模式  -1.设备离线
    private void chooseSendCommandModel() {
        // 无家族时为本地模式
        if (airDevice != null && "-1".equals(airDevice.getHomeId())) {
            // A device with home id "-1" uses local mode 2, and the method returns before the MQTT
            // client is checked.
            commandSendModel = 2;
            return;
        }
        // With the MQTT client connected and the device marked as networked (type 1), commands go
        // through the server.
        if ((mqttClient.isConnected()) && (airDevice.getDeviceNetworkType() == 1)) {// 当连接服务器端
            commandSendModel = 1;
        } else {
            // 是否属于与手机同一局域网
            boolean bool = NetWorkUtils.isWifissIdSame(this, airDevice);
            // 有设备 并且为同一局域网
            if ((airDevice != null) && bool) {
                // 进行心跳检测 连接局域网内
                hearBeat();
            } else {
                // -1 makes confirm show a toast instead of sending.
                commandSendModel = -1;
            }
        }
    }

    /**
     * 进行心跳检测
     */
    private void hearBeat() {
        // The check runs only for devices marked LAN-only (type 0). It runs on threadPoll, so
        // commandSendModel keeps its previous value until a failed heartbeat sets it to -1.
        if (airDevice.getDeviceNetworkType() == 0) {
            threadPoll.execute(new Runnable() {

                @Override
                public void run() {
                    boolean result = heartBeat.deviceHearBeat(airDevice);
                    if (!result) {
                        // Marks the device offline and blocks later sends from this screen.
                        airDevice.setDeviceNetworkType(-1);// 设备处于离线状态
                        commandSendModel = -1;
                    }
                }
            });
        }
    }

    /**
     * 发送的封装对象
     *
     * @return
     */
    private DevOrder getPacketClass() {
        // 模式  02制冷  03除湿  04恒温  05制热  06停用  07断电
        String userId = TimeBucketUtil.getUserId(AirMakeAnAppointmentActivity.this);
        // Copies the working order into a new one with a fresh task id, the user id and type "06".
        // With the infrared match and a home, it also builds the command bytes and stores their
        // reply key.
        DevOrder orderEntity = new DevOrder();
        orderEntity.setUserId(userId);
        orderEntity.setDevNum(airDevice.getDeviceId());//设备ID
        orderEntity.setTaskId("" + TimeBucketUtil.getCommandId(AirMakeAnAppointmentActivity.this));//任务ID
        orderEntity.setStartAck(devOrder.getStartAck());//任务开关
        orderEntity.setStartTime(devOrder.getStartTime());//设置的定时时间
        orderEntity.setStartShowTime(devOrder.getStartShowTime());//时间显示
        // Always "0", taken from index.
        orderEntity.setcycleFlag("" + index);
        orderEntity.setType("06");//空调
        // Integer.toHexString adds no padding, so 25 becomes "19" and 9 would become "9"; the
        // order itself keeps the decimal value.
        String hexAirTemp = Integer.toHexString(Integer.parseInt(devOrder.getAirTemp()));//十六进制的温度
        orderEntity.setAirTemp(devOrder.getAirTemp());//只用来显示温度,10进制的温度值
        String windyLevel = devOrder.getWindyLevel();//风量等级
        orderEntity.setWindyLevel(windyLevel);
        String windyManuDirection = devOrder.getWindyManualDirection();//风向
        orderEntity.setWindyManualDirection(windyManuDirection);
        String windyAutDirection = devOrder.getWindyAutomaticDirection();//是否是自动风向
        orderEntity.setWindyAutomaticDirection(windyAutDirection);
        // A missing switch value defaults to "01", on.
        String airSwitch = (devOrder.getAirSwitch() != null) ? devOrder.getAirSwitch() : "01";//空调的开关,有开关状态
        orderEntity.setAirSwitch(airSwitch);
        String airModel = devOrder.getAirModel();//空调的模式
        orderEntity.setAirModel(airModel);

        // For 25 degrees with speed "01", manual "02", automatic "01", switch "01" and mode "02",
        // limitValue is "19" + "01" + "02" + "01" + "01" + "02" + "02" = "19010201010202".
        String limitValue = hexAirTemp + windyLevel + windyManuDirection + windyAutDirection + airSwitch + "02" + airModel;
        Log.e(TAG, "+++现有的+++" + limitValue);
        String ctrlItem;
        // For 停用 and 断电, the control item comes from the mode stored in deviceAirState. With no
        // stored state it takes cool ("2"), the mode the air conditioner screen starts from.
        if (airModel.equals("06") || airModel.equals("07")) {
            ctrlItem = DeviceUtils.getCtrlItemByModel("0" + (deviceAirState != null ? deviceAirState.getAir_Mode() : "2"));
        } else {
            ctrlItem = DeviceUtils.getCtrlItemByModel(airModel);
        }
        orderEntity.setCtrlItem(ctrlItem);//控制的条件
        // The task flag set by the picker is replaced here by the value DeviceUtils derives from
        // the mode.
        String action = DeviceUtils.getTaskActionByModel(airModel);
        orderEntity.setStartAck(action);
        // Without an infrared match the order keeps no device index and no limitValue, and command
        // keeps its previous bytes.
        if (infraredMatching != null) {
            orderEntity.setcDevIndex(infraredMatching.getIr_index());
            String state = infraredMatching.getF_infraredCode();
            String ctrlitemType = infraredMatching.getF_uniqueCode();
            // limitValue, shiftValue and the command are filled only when an infrared code exists
            // and the device has a home.
            if (state != null) {
                //有家族时才拼接命令
                if (!airDevice.getHomeId().equals("-1")) {
                    AirCompareMatchUtils.subRedCommandToObject(state, ctrlitemType).getLineNumber();

                    orderEntity.setLimitValue(limitValue);
                    Log.e(TAG, "+++拼接后的红外码+++" + orderEntity.getLimitValue());//红外码
                    // relaDevices supplies the shift value and the device index sent with the
                    // command.
                    RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
                    String shiftValue = DeviceUtils.getShiftValueByModel(airModel, relaDevices);

                    orderEntity.setshiftValue(shiftValue);//模式改变

                    // 拼接命令  发送给设备
                    String time = "" + (Long.parseLong(orderEntity.getStartTime()) / 1000 / 60);//定时时间戳
                    // 存储时间桶
                    cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
                    // The reply key joins the minute bucket and cmdId2: bucket 28000000 with 1
                    // gives "280000001". When this branch is skipped no key is stored, so only the
                    // timeout can end the wait.
                    cmdId2 = 1;
                    cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                    // The splice call's result is not used; the bytes are read afterwards from
                    // DeviceDataJsonUtils.getSendByteData(), so that read must follow it directly.
                    CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, orderEntity.getTaskId(), null, orderEntity,
                            cmdIdTimeInteger, cmdId2, (byte) 0, relaDevices.getcDevIndex(), orderEntity.getAirTemp(),
                            orderEntity.getStartAck(), "1", time, userId);

                    command = DeviceDataJsonUtils.getSendByteData();
                }

            }
        }
        // The returned copy replaces devOrder, which the result messages save.
        return orderEntity;
    }

    /**
     * 获取更新的结构体
     *
     * @return
     */
    private DevOrder getUpdateDevOrder() {
        // 模式  02制冷  03除湿  04恒温  05制热  06停用  07断电
        DevOrder orderEntity = new DevOrder();
        // Builds a fresh order from changeDevOrder, keeping its task id, user id and device index;
        // the temperature is decimal here and hex again inside limitValue.
        orderEntity.setDevNum(airDevice.getDeviceId());//设备ID
        orderEntity.setTaskId(changeDevOrder.getTaskId());//任务ID
        orderEntity.setUserId(changeDevOrder.getUserId());
        orderEntity.setcycleFlag("" + index);
        orderEntity.setType("6");//空调
        // The edit temperature is stored in hex, so it is turned back to decimal for the order.
        String airTemp = ByteUtil.hexStrToDecString(changeDevOrder.getAirTemp());//将十六进制的温度转换为十进制的温度
        orderEntity.setAirTemp(airTemp);//只用来显示温度
        String windyLevel = changeDevOrder.getWindyLevel();//风量等级
        orderEntity.setWindyLevel(windyLevel);
        String windyManuDirection = changeDevOrder.getWindyManualDirection();//风向
        orderEntity.setWindyManualDirection(windyManuDirection);
        String windyAutDirection = changeDevOrder.getWindyAutomaticDirection();//是否是自动风向
        orderEntity.setWindyAutomaticDirection(windyAutDirection);
        String airSwitch = (changeDevOrder.getAirSwitch() != null) ? changeDevOrder.getAirSwitch() : "01";//空调的开关,有开关状态
        orderEntity.setAirSwitch(airSwitch);
        String airModel = changeDevOrder.getAirModel();//空调的模式
        orderEntity.setAirModel(airModel);

        // limitValue needs hex, so the decimal temperature goes back through ByteUtil.
        String hexAirTemp = ByteUtil.decStrToHexString(airTemp);
        String limitValue = hexAirTemp + windyLevel + windyManuDirection + windyAutDirection + airSwitch + "02" + airModel;
        Log.e(TAG, "+++现有的+++" + limitValue);

        orderEntity.setStartTime(changeDevOrder.getStartTime());//设置的定时时间
        orderEntity.setStartShowTime(changeDevOrder.getStartShowTime());//时间显示

        // The control item comes straight from the mode, with no stored-state lookup for 06 or 07.
        String ctrlItem = DeviceUtils.getCtrlItemByModel(airModel);
        orderEntity.setCtrlItem(ctrlItem);//控制的条件
        String action = DeviceUtils.getTaskActionByModel(airModel);
        orderEntity.setStartAck(action);
        // This branch does not check that the infrared code is present; only the match and a home
        // id other than "-1" are required.
        if (infraredMatching != null) {
            String state = infraredMatching.getF_infraredCode();
            String ctrlitemType = infraredMatching.getF_uniqueCode();
            //有家族时才拼接命令
            if (!airDevice.getHomeId().equals("-1")) {
                AirCompareMatchUtils.subRedCommandToObject(state, ctrlitemType).getLineNumber();

                orderEntity.setcDevIndex(changeDevOrder.getcDevIndex());

                orderEntity.setLimitValue(limitValue);
                Log.e(TAG, "+++拼接后的红外码+++" + orderEntity.getLimitValue());//红外码
                String userId = TimeBucketUtil.getUserId(AirMakeAnAppointmentActivity.this);

                RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
                String shiftValue = DeviceUtils.getShiftValueByModel(airModel, relaDevices);

                orderEntity.setshiftValue(shiftValue);//模式改变

                // 拼接命令  发送给设备
                String time = String.valueOf((Long.parseLong(orderEntity.getStartTime()) / 1000 / 60));//定时时间戳
                // 存储时间桶
                cmdIdTimeInteger = (new Long(System.currentTimeMillis() / 1000 / 60)).intValue();
                cmdId2 = 1;
                // Same reply key scheme as add mode; the key list is shared, so keys from earlier
                // confirms on this screen stay pending.
                cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
                CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, orderEntity.getTaskId(), null, orderEntity,
                        cmdIdTimeInteger, cmdId2, (byte) 0, relaDevices.getcDevIndex(), orderEntity.getAirTemp(),
                        orderEntity.getStartAck(), "1", time, userId);

                // The bytes are read right after the splice call, as in getPacketClass.
                updateCommand = DeviceDataJsonUtils.getSendByteData();
            }
        }
        return orderEntity;
    }

    /**
     * 拼接主题
     *
     * @param mac
     */
    private void splicingTheme(String mac) {
        // For mac M the topics are "app/M" for publishing, "device/M" for replies and "server/M",
        // which nothing here reads.
        publishTheme = "app" + "/" + mac; // app  拼接主题
        subscribeTheme = "device" + "/" + mac; //  设备	拼接主题
        subscribeServerTheme = "server/" + mac; //服务器拼接主题
    }

    /**
     * 发送命令后 的超时处理
     */
    private void syncThreadTimeout() {
        // 5秒后仍未收到回复，则按成功处理并下发删除命令
        threadPoll.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on threadPoll, so the five-second wait does not block the UI.
                    Thread.sleep(5000);
                    if (!isReceiveInformation) {
                        // With no reply the command is treated as successful, so the order is
                        // saved and the screen finishes.
                        handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                        if (cmdIdArrayList != null) {

                            // 存储时间桶
                            cmdIdTimeInteger = (new Long(System.currentTimeMillis() / 1000 / 60)).intValue();
                            cmdId2 = 1;
                            if (isUpdate) {
                                // The delete command targets the task of the order being saved,
                                // edited or added, and is published on the app topic.
                                CommandHexSpliceUtils.command_Delete_Infrared_Time(airDevice, changeDevOrder.getTaskId(), changeDevOrder.getcDevIndex(),
                                        cmdIdTimeInteger, cmdId2, (byte) 0, changeDevOrder.getUserId());
                            } else {
                                CommandHexSpliceUtils.command_Delete_Infrared_Time(airDevice, devOrder.getTaskId(), devOrder.getcDevIndex(), cmdIdTimeInteger,
                                        cmdId2
                                        , (byte) 0, devOrder.getUserId());
                            }
                            deleteCommand = DeviceDataJsonUtils.getSendByteData();
                            MqttUtils.publish(mqttClient, publishTheme, deleteCommand);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupted wait also counts as success unless a reply already arrived.
                    if (!isReceiveInformation) {
                        handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                    }
                }
            }
        });
    }


    /**
     * 截取模式
     *
     * @param resultString
     */
    private void splitAirModel(String resultString) {
        // Keeps characters 4 to 17, fourteen in all; a string shorter than 18 characters makes
        // substring throw.
        airModel = resultString.substring(4, 18);
    }

    /**
     * 局域网内连接设备并发送命令
     *
     * @param command
     */
    private void lanSendCommand(final String command) {
        // On connect the mode becomes LAN (0), the streams are kept, the command is written as one
        // line and the read loop starts; a connect error sets the mode to -1.
        TcpConnectListener connectInter = new TcpConnectListener() {

            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket mSocket) {
                Log.i(TAG, "连接设备成功");
                commandSendModel = 0;
                commandOut = out;
                dataInputStream = in;
                // println adds a line separator after the command text.
                out.println(command);
                isThreadRun = true;
                // 局域网状态下接收设备的回复命令
                receiveDeviceInformation(dataInputStream);
            }

            @Override
            public void onError(Exception e) {
                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1;
            }
        };

        // Each call opens a new Socket and stores it, and connectTcp reuses this stored socket.
        mSocket = new Socket();
        if (airDevice != null) {
            // 连接设备
            EspTcpIp.connectDevice(airDevice.getIP(), airDevice.getPort(), connectInter, mSocket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /**
     * 发送命令
     *
     * @param command
     */
    private void sendCommand(byte[] command) {
        MqttUtils.publish(mqttClient, publishTheme, command);
    }

    /**
     * 连接设备获取流
     */
    private void connectTcp() {
        // Same callbacks as lanSendCommand but nothing is written; only the streams are kept and
        // the read loop restarted.
        TcpConnectListener connectInter = new TcpConnectListener() {
            @Override
            public void onFinish(PrintStream out, DataInputStream in, Socket mSocket) {
                Log.i(TAG, "连接成功------>" + in + "输出：" + out);
                commandSendModel = 0;
                commandOut = out;
                dataInputStream = in;
                isThreadRun = true;
                receiveDeviceInformation(dataInputStream);
            }

            @Override
            public void onError(Exception e) {

                Log.i(TAG, "局域网下连接设备连接设备失败");
                commandSendModel = -1;
            }
        };

        // The device must still share the phone's Wi-Fi; otherwise the mode becomes -1 and nothing
        // connects.
        boolean iSBool = NetWorkUtils.isWifissIdSame(this, airDevice);
        if ((airDevice != null) && iSBool) {
            // 连接设备
            EspTcpIp.connectDevice(airDevice.getIP(), airDevice.getPort(), connectInter, mSocket);
        } else {
            Log.i(TAG, "不处于同一局域网下，设备离线");
            commandSendModel = -1;
        }
    }

    /**
     * 局域网内 发送命令后 进行设备回复信息的监听
     *
     * @param mIn
     */
    private void receiveDeviceInformation(final DataInputStream mIn) {
        // 开启线程 等着接收设备的回复信息
        threadPoll.execute(new Runnable() {

            @Override
            public void run() {
                // Each read fills at most 400 bytes, so a longer reply arrives over several reads,
                // each handled on its own.
                byte[] buffer = new byte[400];
                int length = 0;
                // The loop is checked only between reads; a blocked read keeps the thread until
                // data, end of stream or an error.
                while (isThreadRun) {
                    Log.i(TAG, "等待收取设备回复信息");
                    try {
                        // Reads shorter than 14 bytes are skipped. -1 at end of stream ends
                        // the loop.
                        if ((length = mIn.read(buffer)) == -1) {
                            break;
                        }
                        if (length < 14) {
                            Log.i(TAG, "通信包长度小于14");
                            continue;
                        }
                        isReceiveInformation = true;
                        // Bytes are decoded as UTF-8 text before parsing.
                        String devBackInformation = new String(buffer, 0, length, "utf-8");
                        Log.i(TAG, "收到设备的信息" + devBackInformation);

                        Bundle bundle = new Bundle();
                        // 收到设备发来的数据，进行解析
                        if (DeviceDataJsonUtils.getDeviceDatas(devBackInformation) != null && isCommand) {
                            handler.sendEmptyMessage(SEND_COMMAND_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(SEND_COMMAND_FAILED);
                        }
                    } catch (IOException e) {
                        if (handler != null) {
                            // A read error first asks the main thread to reconnect and then
                            // reports the command as failed. The stream is closed and the loop
                            // ends.
                            handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
                        }
                        if (handler != null) {
                            handler.sendEmptyMessage(SEND_COMMAND_FAILED);
                        }
                        e.printStackTrace();
                        if (mIn != null) {
                            try {
                                mIn.close();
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

    /**
     * 保存预约并返回结果，结束此界面
     */
    private void sendResultDataFinishActivity(DevOrder devOrder) {
        // Saves or updates locally first, then returns the order to the caller with result code
        // 1002 and finishes, without waiting for any upload started by the save.
        if (isUpdate) {
            updateDeviceTime(devOrder);
        } else {
            saveDviceModel(devOrder);
        }
        Intent intent = new Intent();
        // DevOrder travels as an intent extra, so it must stay serializable.
        intent.putExtra("data", devOrder);
        if (isUpdate) {
            intent.putExtra("update", true);
        } else {
            intent.putExtra("update", false);
        }
        intent.setClass(AirMakeAnAppointmentActivity.this, MakeAnAppointmentActivity.class);
        // setResult must come before finish for the caller to receive the result.
        setResult(RESUTL_CODEY, intent);
        finish();
    }

    /**
     * 将预约的数据保存到本地数据库中，有家族时再上传服务器
     */
    private void saveDviceModel(DevOrder devOrder) {
        // A failed insert stops here with a failure toast. Otherwise a home id of "-1" reports
        // success at once, and any other home id starts the server upload.
        boolean isInsertDevOrderSuccess = devOrderDao.insertDevOrder(devOrder);
        if (!isInsertDevOrderSuccess) {
            handler.sendEmptyMessage(SEND_ORDER_FAILED);
            return;
        } else {
            // 本地数据库添加成功，则在服务器端添加
            // 如果家族ID不等于-1
            if (!airDevice.getHomeId().equals("-1")) {
                uploadingSaveServer(devOrder);
            } else {
                // 表示设备处于本地模式,预约成功
                handler.sendEmptyMessage(SEND_ORDER_SUCCESS);
                return;
            }
        }
    }

    /**
     * 更新预约时间
     *
     * @param devOrder
     */
    private void updateDeviceTime(DevOrder devOrder) {
        // A failed update posts SEND_ORDER_FAILED, the same message a failed insert uses.
        boolean isUpdateSuccess = devOrderDao.updateDevOrder(devOrder);
        if (!isUpdateSuccess) {
            handler.sendEmptyMessage(SEND_ORDER_FAILED);
            return;
        } else {
            // 本地数据库更新成功，则在服务器端更新
            // 如果家族ID不等于-1
            if (!airDevice.getHomeId().equals("-1")) {
                uploadingUpdateServer(devOrder);
            } else {
                // 表示设备处于本地模式,预约成功
                handler.sendEmptyMessage(SEND_ORDER_SUCCESS);
                return;
            }
        }

    }

    /**
     * 上传预约至服务器
     */
    private void uploadingSaveServer(final DevOrder devOrder) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("devNum", devOrder.getDevNum());
                    object.put("taskId", devOrder.getTaskId());
                    // The server takes minutes: startTime "1800000" becomes 1800000 / 1000 / 60 =
                    // 30.
                    String minutesTime = String.valueOf((Long.parseLong(devOrder.getStartTime()) / 1000 / 60));
                    object.put("startTime", minutesTime);
                    object.put("cycleFlag", devOrder.getcycleFlag());
                    object.put("startAck", devOrder.getStartAck());
                    object.put("limitValue", devOrder.getLimitValue());
                    object.put("ctrlItem", devOrder.getCtrlItem());
                    object.put("shiftValue", devOrder.getshiftValue());
                    object.put("masterDevNum", devOrder.getMasterDevNum());
                    object.put("userId", devOrder.getUserId());
                    object.put("index", devOrder.getcDevIndex());
                    // Blocking network call, which is why it runs on threadPool.
                    result = LoginNet.reportingDevServer(object, "appointmentDevice");
                    if (result == null) {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                        return;
                    }
                    Log.i(TAG, "---返回的结果---" + result);
                    // Waits one second on the pool thread before parsing the reply; the UI thread
                    // is not held.
                    Thread.sleep(1000);
                    JSONObject deiveObject = new JSONObject(result);
                    // A reply without "type" posts nothing, so no toast appears.
                    if (deiveObject.has("type")) {
                        type = JsonTools.getInt(deiveObject, "type");
                        if (type == 82300) {
                            handler.sendEmptyMessage(SEND_ORDER_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(SEND_ORDER_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    // Parse, interrupt and network errors are only printed; no message reaches the
                    // Handler.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传修改的预约至服务器
     */
    private void uploadingUpdateServer(final DevOrder devOrder) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("devNum", devOrder.getDevNum());
                    object.put("taskId", devOrder.getTaskId());
                    String minutesTime = String.valueOf((Long.parseLong(devOrder.getStartTime()) / 1000 / 60));
                    object.put("startTime", minutesTime);
                    object.put("cycleFlag", devOrder.getcycleFlag());
                    object.put("startAck", devOrder.getStartAck());
                    object.put("limitValue", devOrder.getLimitValue());
                    // Android's JSONObject.put with a null value removes the key, so ctrlItem,
                    // shiftValue and masterDevNum are absent from the edit request.
                    object.put("ctrlItem", null);
                    object.put("shiftValue", null);
                    object.put("masterDevNum", null);
                    object.put("userId", devOrder.getUserId());
                    result = LoginNet.reportingDevServer(object, "redactAppointmentDevice");
                    if (result == null) {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                        return;
                    }
                    Log.i(TAG, "---返回的结果---" + result);
                    Thread.sleep(1000);
                    JSONObject deiveObject = new JSONObject(result);
                    if (deiveObject.has("type")) {
                        type = JsonTools.getInt(deiveObject, "type");
                        // 82305 is the success code for an edit; anything else posts
                        // SEND_CHANGE_FAILED.
                        if (type == 82305) {
                            handler.sendEmptyMessage(SEND_CHANGE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(SEND_CHANGE_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 重新连接设备
     */
    private void restartConnectDevice() {
        // The dialog is shown before the thread starts; the SUCCESS and FAILED messages dismiss
        // it.
        reConnectDeviceDialog = new ProgressDialog(this);
        reConnectDeviceDialog.setTitle("正在重新连接设备...");
        reConnectDeviceDialog.setMessage("连接设备中...请稍候");
        reConnectDeviceDialog.show();

        threadPoll.execute(new Runnable() {

            @Override
            public void run() {
                HeartBeat heartBeat = new HeartBeat();
                // At most one heartbeat is sent: success and failure both clear isConncet, so the
                // loop ends after the first try.
                while (isConncet) {
                    boolean isSuccess = heartBeat.deviceHearBeat(airDevice);
                    if (isSuccess) {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
